/*
 * Pairs a server root with the TokenLogin whose credentials UrlAdtag.addTokenLogin reads; the root
 * has no extra paths or fixed headers unless given.
 */
package com.zenratec.herow.url;

import com.zenratec.util.connection.UrlRoot;

public class UrlRootHerow extends UrlRoot {

	private TokenLogin mTokenLogin;
	
	/* ********************************
	 * CONSTRUCTORS
	 * ********************************/
	public UrlRootHerow(String server, TokenLogin tokenLogin) {
		super(server, new String[0], new String[0]);
		mTokenLogin = tokenLogin;
	}

	/**
	 * Leaves the token null, as does the three-argument constructor, so such roots cannot be used
	 * with addTokenLogin.
	 */
	public UrlRootHerow(String server) {
		super(server, new String[0], new String[0]);		
	}
	
	public UrlRootHerow(String server, String[] paths, String[] headersFixed) {
		super(server, paths, headersFixed);
	}

	/* ********************************
	 * PUBLIC METHODS
	 * ********************************/
	public TokenLogin getTokenLogin() {
		return mTokenLogin;
	}
}
