/*
 * Builds the v2/sdk/appdemo login URL, placing the client id, secret and redirect URI in the query
 * string rather than in the POST body that UrlAdtag uses.
 */
package com.zenratec.herow.url;

import android.util.Base64;

public class UrlUser extends UrlAdtag {
	
	public UrlUser() {	}

	public UrlUser loginUrl() {
		addPath(Path.VERSION_2).addPath(Path.SDK).addPath(Path.APPDEMO);
		addHeader(Header.CONTENT_TYPE, Header.Value.JSON);
		addTokenLogin();
		return this;
	}

	@Override
	public UrlAdtag addTokenLogin() {
		UrlRootHerow urlRoot = (UrlRootHerow) getUrlRoot();
		addTokenLogin(urlRoot.getTokenLogin());
		addGetParameter(Parameter.REDIRECT_URI, new String(Base64.decode(urlRoot.getTokenLogin().getUri(), Base64.DEFAULT)));

		return this;
	}

	private void addTokenLogin(TokenLogin tokenLogin) {
		addGetParameter(Parameter.CLIENT_ID, new String(Base64.decode(tokenLogin.getLogin(), Base64.DEFAULT)));
		addGetParameter(Parameter.CLIENT_SECRET, Base64.decode(tokenLogin.getPassword(), Base64.DEFAULT));
	}
}
