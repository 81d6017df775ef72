/*
 * Builds authentication and identity request URLs on UrlAdtag: the company tree, a password-grant
 * token request, the current identity and logout. Each method appends its path segments and
 * returns this.
 */
package com.zenratec.herow.url;

import com.zenratec.util.Log;
import com.zenratec.util.connection.model.UserConnect;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * This class is used to get the token and the tree
 */
public class UrlAdmin extends UrlAdtag {

    private static String TAG = "UrlAdmin";

    public UrlAdmin getTree() {
        addPath("auth").addPath("v2").addPath("company").addPath("tree");
        return this;
    }

    /**
     * Sends grant_type=password, the URL-encoded login as username, and the URL-encoded password
     * as both password and code. If encoding fails, the error is logged and that parameter is not
     * added.
     */
    public UrlAdmin getToken(final UserConnect user) {
        addPath("auth").addPath("authorize").addPath("token");

        addTokenLogin();

        addHeaderCacheControl("noCache");

        addPostParameter("grant_type", "password");
        try {
            addPostParameter("username", URLEncoder.encode(user.getLogin(), "UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, e, "impossible to encode username");
        }
        try {
            addPostParameter("password", URLEncoder.encode(user.getPassword(), "UTF-8"));
            addPostParameter("code", URLEncoder.encode(user.getPassword(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e, "impossible to encode password");
        }

        return this;
    }

    public UrlAdmin getOpenId() {
        addPath("id").addPath("me");
        return this;
    }

    public UrlAdmin getLogout() {
        addPath("id").addPath("logout");
        return this;

    }
}
