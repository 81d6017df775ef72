/*
 * Holds a user's login, password and keep-information flag together with a session token and its
 * expiry time. updateToken stores a token and computes its expiry under tokenLock, and getToken
 * takes the same lock and drops the token once that expiry has passed, so callers get null instead
 * of an expired token. The login and password getters return an empty string for null, and
 * isFilled requires both to be non-empty.
 */
package com.zenratec.util.connection.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zenratec.util.Log;
import com.zenratec.util.sharedpreferences.SharedPreferenceItem;
import com.google.gson.annotations.Expose;

public class UserConnect {
    public static final String TAG = "UserConnect";

    /** Margin subtracted from the token lifetime so that it is refreshed before it expires */
    private static final int SECURITY_TIME = 300;

    @SharedPreferenceItem(defaultValue = "")
    @Expose
    private String login;

    @SharedPreferenceItem(defaultValue = "")
    @Expose
    private String password;

    @SharedPreferenceItem(defaultValue = "false")
    @Expose
    private boolean keepUserInformation;

    private String token;

    private final Object tokenLock = new Object();

    /**
     * Epoch milliseconds after which the token counts as expired; the initial 0 makes isTokenValid
     * false until updateToken runs.
     */
    private long expiracyTime = 0;

    protected UserConnect() {}

    protected UserConnect(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public boolean isTokenValid() {
        return expiracyTime > System.currentTimeMillis();
    }

    public String getToken() {
        synchronized (tokenLock) {
            Log.d(TAG, "Token ", token, " valid ", String.valueOf(isTokenValid()));
            // Clearing the field means an expired token is never handed out; it stays null until
            // updateToken stores a new one.
            if (!isTokenValid()) {
                token = null;
            }
            return token;
        }
    }

    public void setUser(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public String getLogin() {
        return (login == null) ? "" : login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return (password == null) ? "" : password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    protected void updateToken(String token, int expiresIn) {
        synchronized (tokenLock) {
            this.token = token;
            generateExpiracyTime(expiresIn);
        }
    }

    /**
     * lifeDuration is added to the millisecond clock as is, e.g. 3600000 at time T gives an expiry
     * of T + 3599700.
     */
    void generateExpiracyTime(int lifeDuration) {
        this.expiracyTime = System.currentTimeMillis() + lifeDuration - SECURITY_TIME;
    }

    public boolean isKeepUserInformation() {
        return keepUserInformation;
    }

    public boolean isFilled() {
        return !TextUtils.isEmpty(login) && !TextUtils.isEmpty(password);
    }

    public void setKeepUserInformation(boolean keepUserInformation) {
        this.keepUserInformation = keepUserInformation;
    }

    @NonNull
    @Override
    public String toString() {
        String to = "";
        to += "login : " + login;
        to += " password : " + password;
        to += " keepUserInformation : " + keepUserInformation;
        return to;
    }
}
