/*
 * Immutable holder of the login, password and URI given at construction; HerowUrlBuilder attaches
 * one to each API root.
 */
package com.zenratec.herow.url;

public class TokenLogin {

    private final String login;

    private final String password;

    private final String uri;

    /**
     * No argument is checked, so null values are stored as given.
     */
    public TokenLogin(final String login, final String password, final String uri) {
        this.login = login;
        this.password = password;
        this.uri = uri;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public String getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return "TokenLogin [login=" + login + ", password=" + password + "]";
    }

}
