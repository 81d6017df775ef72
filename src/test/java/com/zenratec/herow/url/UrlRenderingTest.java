/*
 * Points every URL type at one test host, with the root and token credentials given
 * base64-encoded, then checks what the Url classes render: the token request's form body and
 * one-shot no-cache header, the query parameters of the login and access URLs, and how a plain Url
 * joins paths and keeps headers.
 */
package com.zenratec.herow.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.zenratec.util.connection.Url;
import com.zenratec.util.connection.UrlOption;
import com.zenratec.util.connection.UrlRoot;
import com.zenratec.util.connection.model.UserConnect;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * What Url renders for the UrlAdtag requests: the url with its path and query, the form body and
 * the headers.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlRenderingTest {

    private static String base64(String text) {
        // NO_WRAP keeps line breaks out of the encoded text.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @BeforeClass
    public static void pointTheRootsAtATestHost() {
        UrlRoot[] roots = new UrlRoot[Url.UrlType.values().length];
        // The secret s+c/=é holds characters that must be percent-encoded, so its form rendering
        // below, s%2Bc%2F%3D%C3%A9, shows the encoding, with é as the two UTF-8 bytes C3 A9.
        Arrays.fill(roots, new UrlRootHerow(base64("http://host:1/api"),
                new TokenLogin(base64("client"), base64("s+c/=é"), base64("http://back/cb"))));
        UrlOption.initInstance(Url.UrlType.PROD, false, roots, roots);
    }

    @Test
    public void tokenRequestIsAFormWithEncodedSecretAndAOneShotNoCache() {
        UrlAdmin url = new UrlAdmin().getToken(new UserConnect("a@b", "p&w") { });

        assertEquals("http://host:1/api/auth/authorize/token", url.toString());
        assertTrue(url.hasPostParameters());
        // The username and password are encoded too (@ as %40, & as %26), the password goes out
        // both as password and as code, and redirect_uri is left as given.
        assertEquals("client_id=client&client_secret=s%2Bc%2F%3D%C3%A9&redirect_uri=http://back/cb"
                + "&grant_type=password&username=a%40b&password=p%26w&code=p%26w", url.getPostParametersAsString());

        url.generateHeaderCacheControl();
        assertEquals("no-cache", url.getHeaders().get("Cache-Control"));
        // Once the noCache option is removed, generating again leaves no Cache-Control header at
        // all.
        url.removeHeaderCacheControl("noCache");
        url.generateHeaderCacheControl();
        assertFalse(url.getHeaders().containsKey("Cache-Control"));
    }

    @Test
    public void queryParametersOfEveryTypeFollowThePath() {
        UrlUser user = new UrlUser().loginUrl();
        assertEquals("http://host:1/api/v2/sdk/appdemo?client_id=client&client_secret=s%2Bc%2F%3D%C3%A9"
                + "&redirect_uri=http://back/cb", user.toString());
        assertEquals("application/json", user.getHeaders().get("Content-Type"));
        assertFalse(user.hasPostParameters());

        // The null third argument adds no parameter, so only from, size and pattern follow the
        // path.
        UrlAccess access = new UrlAccess().findAll(20, 10, null, "caf");
        assertEquals("http://host:1/api/content/tag/access?from=20&size=10&pattern=caf", access.toString());
    }

    @Test
    public void aRootWithATrailingSlashGetsNoDoubleSlash() {
        Url url = new Url(new UrlRoot("http://host/")).addPath("a").addPath("b");
        url.addHeader("X-Test", "1");
        // A second value for the same header replaces the first.
        url.addHeader("X-Test", "2");
        assertEquals("http://host/a/b", url.toString());
        assertEquals("2", url.getHeaders().get("X-Test"));
    }
}
