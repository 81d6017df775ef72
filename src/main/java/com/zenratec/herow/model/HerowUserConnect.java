/*
 * Holds the signed-in user's OAuth session and company as a process-wide singleton, persisted as
 * JSON in shared preferences. getInstance loads it once and falls back to an empty user, and
 * cleanInstance forces the next call to reload. setUserFromMap stores a token response, and
 * addHeader then adds the Authorization and company headers to outgoing URLs. reset clears the
 * token through updateToken.
 */
package com.zenratec.herow.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.common.utils.Reset;
import com.zenratec.herow.asyncTask.HerowConnectorParameter;
import com.zenratec.herow.url.UrlAdmin;
import com.zenratec.util.Log;
import com.zenratec.util.connection.ConnectorParameter;
import com.zenratec.util.connection.Url;
import com.zenratec.util.connection.model.UserConnect;
import com.zenratec.util.handler.ResponseHandlerHashMap;
import com.zenratec.util.sharedpreferences.SharedPreferenceName;
import com.zenratec.util.sharedpreferences.SharedPreferencesManager;
import com.google.gson.annotations.Expose;

import java.util.Map;

@SharedPreferenceName(name = "userAdtag")
public class HerowUserConnect extends UserConnect implements Reset {
    private static HerowUserConnect INSTANCE;

    @Expose
    private HerowCompany company;
    private String headerToken;
    private String refreshToken;
    @Expose
    private boolean hasDownloadPoiTableManagement = false;

    private HerowUserConnect() {

    }

    /**
     * Any exception or IllegalAccessError during loading is logged and swallowed. A null result
     * also yields a fresh empty user, so callers get a non-null instance.
     */
    public static HerowUserConnect getInstance() {
        if (INSTANCE == null) {
            try {
                SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance();
                Log.d("UserConnect", "load user");
                INSTANCE = (HerowUserConnect) sharedPreferencesManager.loadFromJson("UserConnect", HerowUserConnect.class, false);
            } catch (final Exception e) {
                Log.d("UserConnect", e, "error while loading user : ");
            } catch (final IllegalAccessError e) {
                Log.d("UserConnect", e, "error while loading user : ");
            }
            if (INSTANCE == null) {
                INSTANCE = new HerowUserConnect();
            }
        }
        return INSTANCE;
    }

    public static void cleanInstance() {
        INSTANCE = null;
    }


    /**
     * Builds the request to this user's token URL; the request itself is flagged as needing no
     * token.
     */
    public ConnectorParameter<Map<String, Object>> getConnectorParameter() {
        ResponseHandlerHashMap callback = new ResponseHandlerHashMap();
        UrlAdmin urlAdmin = new UrlAdmin();
        HerowConnectorParameter<Map<String, Object>> connectorParameter = new HerowConnectorParameter<>(callback, urlAdmin.getToken(this));
        connectorParameter.setNeedToken(false);
        return connectorParameter;
    }

    private void initHeaderToken(final String accessToken) {
        Log.d("UserConnect", "init header token");
        headerToken = "OAuth " + accessToken;
    }

    public String getHeaderToken() {
        return headerToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public HerowCompany getCompany() {
        return company;
    }

    public void setCompany(final HerowCompany company) {
        this.company = company;
    }

    public boolean isHasDownloadPoiTableManagement() {
        return hasDownloadPoiTableManagement;
    }

    public void setHasDownloadPoiTableManagement(final boolean hasDownloadPoiTableManagement) {
        this.hasDownloadPoiTableManagement = hasDownloadPoiTableManagement;
    }


    /**
     * Expects accessToken, refreshToken and a numeric expiresIn read as a Double, the way Gson
     * parses JSON numbers. The value is multiplied by 1000, e.g. 3600.0 becomes 3600000. A missing
     * expiresIn throws before any state changes. Returns false only for a null map.
     */
    public boolean setUserFromMap(final Map<String, Object> result) {
        if (result == null) {
            return false;
        }
        String accessToken = (String) result.get(JsonFields.ACCESS_TOKEN);
        Log.d("UserConnect", "token time ", result.get(JsonFields.EXPIRES_IN).toString());
        updateToken(accessToken, (int) ((double) (Double) result.get(JsonFields.EXPIRES_IN) * 1000));
        setRefreshToken((String) result.get(JsonFields.REFRESH_TOKEN));
        initHeaderToken(accessToken);
        return true;
    }

    /**
     * Returns false only when a token is required and getToken gives null or empty, and the URL
     * then gets no headers. The company header is skipped when no company is set.
     */
    public boolean addHeader(final Url url, final boolean needToken, final boolean needCompany) {

        Log.d("UserConnect", "add header - get token ", url.toString());
        if (needToken) {
            String token = getToken();
            if (TextUtils.isEmpty(token)) {
                return false;
            }
            url.addHeader("Authorization", "OAuth " + token);
        }
        if (needCompany && company != null) {
            url.addHeader("ADTAG_FORCOMPANY", company.getKey());
        }
        return true;
    }

    /**
     * Clears the token by calling updateToken with null and zero; the company and refresh token
     * are kept.
     */
    @Override
    public void reset() {
        updateToken(null, 0);
    }

    @NonNull
    @Override
    public String toString() {
        return super.toString() + " Company " + (company == null ? "null" : company.toString());
    }
}
