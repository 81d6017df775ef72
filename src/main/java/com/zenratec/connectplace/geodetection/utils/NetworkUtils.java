/*
 * Performs blocking HTTP requests with JSON headers and returns the bodies as text or JSON,
 * turning failures into empty results. getJsonData issues a GET, the default method of
 * HttpURLConnection. postData configures a POST through buildHttpURLConnection and writes the
 * body. getResponse then checks the status before readResponse collects the text.
 */
package com.zenratec.connectplace.geodetection.utils;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.common.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtils {

    private static final String TAG = "NetworkUtils";

    public static JSONObject getJsonData(@NonNull String url) {
        // If connecting, reading or parsing fails, this empty object is returned unchanged. With
        // 5-second connect and read timeouts, a slow server also ends in this empty result.
        JSONObject jsonObject = new JSONObject();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.addRequestProperty("Accept", "application/json");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.connect();
            // There is no status check here. HttpURLConnection throws an IOException from
            // getInputStream on error statuses, and the outer catch handles it.
            String text = readResponse(conn.getInputStream());
            try {
                jsonObject = new JSONObject(text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            Logger.e(TAG, e.getMessage());
        }
        return jsonObject;
    }

    public static String postData(@NonNull String url, @NonNull String data) {
        String response = "";
        try {
            URL u = new URL(url);
            HttpURLConnection connection = buildHttpURLConnection(u.openConnection());
            // The body is sent as UTF-8 bytes, while readResponse decodes the reply with the
            // platform default charset.
            byte[] outputBytes = data.getBytes("UTF-8");
            OutputStream os = connection.getOutputStream();
            os.write(outputBytes);
            os.flush();
            os.close();
            // Any exception, including a status other than 200 or 204 from getResponse, leaves
            // response as the empty string.
            response = getResponse(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @NonNull
    private static HttpURLConnection buildHttpURLConnection(@NonNull URLConnection urlConnection) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) urlConnection;
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // Headers, method and doOutput must all be set before connect(); HttpURLConnection rejects
        // these changes once connected.
        connection.connect();
        return connection;
    }

    private static String getResponse(@NonNull HttpURLConnection connection) throws Exception {
        // Only 200 OK and 204 No Content pass; any other code becomes an Exception whose message
        // carries that code.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK && connection.getResponseCode() != HttpURLConnection.HTTP_NO_CONTENT) {
            throw new Exception("An error occurred... " + connection.getResponseCode());
        } else {
            return readResponse(connection.getInputStream());
        }
    }

    private static String readResponse(@NonNull InputStream inputStream) throws IOException {
        final StringBuilder sb = new StringBuilder();
        String line;
        final BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, Charset.defaultCharset()));
        // readLine strips line terminators, so a multi-line body comes back joined with no
        // separators.
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        return sb.toString();
    }

}
