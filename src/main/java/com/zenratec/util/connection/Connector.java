/*
 * Defines an HTTP connector that is generic over the client's request type, with one lazily
 * created shared instance and shared buffer and timeout constants. addHeaders walks the Url's
 * header entries and hands each one to the abstract addHeader(key, value, request) that a subclass
 * implements. Subclasses also supply connect, which returns a ConnectionResponse, and
 * setRequestMethod.
 */
package com.zenratec.util.connection;

import androidx.annotation.NonNull;

import com.zenratec.util.Cancelable;
import com.zenratec.util.handler.ResponseHandler;
import com.zenratec.util.handler.UploadHandler;

import java.util.Map;

/**
 * Wrap library of http connection.
 *
 * @param <Request> - Http client library.
 */
public abstract class Connector<Request> {

    public static final String GZIP = "gzip";

    private static Connector<?> INSTANCE = null;

    /**
     * 8 * 1024 gives 8192 bytes.
     */
    public static final int BUFFER_SIZE = 8 * 1024;

    /** Socket connection time out in ms. */
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 10000;
    public static final int SOCKET_TIMEOUT = 10000;

    public static Connector<?> getInstance() {
        // The first call creates a ConnectorAfterFroyo, and later calls return that same object,
        // so a request method set on it applies to every caller.
        if (INSTANCE == null) {
            INSTANCE = new ConnectorAfterFroyo();
        }
        return INSTANCE;
    }

    public void addHeaders(Url url, Request request) {
        for (Map.Entry<String, Object> entry : url.getHeaders().entrySet()) {
            addHeader(entry, request);
        }
    }

    public void addHeader(Map.Entry<String, Object> entry, Request request) {
        addHeader(entry.getKey(), entry.getValue(), request);
    }

    public abstract void addHeader(String key, Object value, Request request);

    public abstract ConnectionResponse connect(Url url, ResponseHandler<?> responseHandler, UploadHandler uploadHandler, int connectionTimeout,
            int readTimeout, int retry, Cancelable cancelable);

    /**
     * toString returns the header name as sent, so acceptEncoding yields "Accept-Encoding".
     */
    public enum HeaderValues {
        acceptEncoding("Accept-Encoding");

        private final String header;

        HeaderValues(String header) {
            this.header = header;
        }

        @Override
        @NonNull
        public String toString() {
            return header;
        }
    }

    public abstract void setRequestMethod(@NonNull HttpRequestMethod requestMethod);
}
