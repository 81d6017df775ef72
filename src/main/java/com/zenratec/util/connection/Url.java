package com.zenratec.util.connection;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * HTTP request builder: a root, path segments, GET and POST parameters, headers and Cache-Control
 * directives. String values are written as given (callers encode them when they need to); byte[]
 * values are raw bytes and are percent-encoded here.
 */
public class Url {

    private static final String CACHE_CONTROL = "Cache-Control";

    /**
     * One constant per root of HerowUrlBuilder, in the same order: UrlOption indexes the roots by
     * the ordinal.
     */
    public enum UrlType {
        /**
         * Ordinals index the roots; adding or moving a constant needs the same change in
         * HerowUrlBuilder.
         */
        PROD, MOBILE_2, MOBILE_3, MOBILE_4, MOBILE_5, MOBILE_6, MOBILE_7, MOBILE_8, MOBILE_9, MOBILE_10
    }

    private final UrlRoot urlRoot;
    private final List<String> paths = new ArrayList<>();
    /**
     * Insertion order is kept; a repeated key replaces the value but keeps its first position.
     */
    private final Map<String, Object> getParameters = new LinkedHashMap<>();
    private final Map<String, Object> postParameters = new LinkedHashMap<>();
    private final Map<String, Object> headers = new LinkedHashMap<>();
    private final Set<String> cacheControl = new LinkedHashSet<>();

    /**
     * Uses the default root of UrlOption.
     */
    public Url() {
        // The default root is read at each construction, not cached.
        this(UrlOption.getInstance().getDefaultUrl());
    }

    public Url(UrlRoot urlRoot) {
        this.urlRoot = urlRoot;
    }

    public UrlRoot getUrlRoot() {
        return urlRoot;
    }

    public String getUrlRootPath() {
        return urlRoot.getRootUrl();
    }

    public Url addPath(String path) {
        paths.add(path);
        return this;
    }

    public Url addGetParameter(String key, String value) {
        getParameters.put(key, value);
        return this;
    }

    public Url addGetParameter(String key, int value) {
        getParameters.put(key, value);
        return this;
    }

    public Url addGetParameter(String key, long value) {
        getParameters.put(key, value);
        return this;
    }

    public Url addGetParameter(String key, byte[] value) {
        getParameters.put(key, value);
        return this;
    }

    public Url addPostParameter(String key, String value) {
        postParameters.put(key, value);
        return this;
    }

    public Url addPostParameter(String key, byte[] value) {
        postParameters.put(key, value);
        return this;
    }

    public boolean hasPostParameters() {
        return !postParameters.isEmpty();
    }

    public Map<String, Object> getPostParameters() {
        // The live map is returned; changes made by the caller change the body.
        return postParameters;
    }

    /**
     * @return the form body, key=value pairs joined with '&amp;'
     */
    public String getPostParametersAsString() {
        return join(postParameters);
    }

    /**
     * A second header with the same key replaces the first.
     */
    public Url addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }

    /**
     * Records a directive, e.g. "noCache", sent as Cache-Control by the next
     * generateHeaderCacheControl.
     */
    public Url addHeaderCacheControl(String directive) {
        cacheControl.add(directive);
        return this;
    }

    /**
     * Forgets a directive; a header already generated stays for the request under way.
     */
    public void removeHeaderCacheControl(String directive) {
        cacheControl.remove(directive);
    }

    /**
     * Turns the recorded directives into the Cache-Control header ("noCache" gives "no-cache").
     */
    public void generateHeaderCacheControl() {
        if (cacheControl.isEmpty()) {
            // No directive left drops the header, so removing one and generating again clears it.
            headers.remove(CACHE_CONTROL);
            return;
        }
        StringBuilder value = new StringBuilder();
        for (String directive : cacheControl) {
            if (value.length() > 0) {
                value.append(", ");
            }
            // A dash goes between a lower-case and an upper-case letter: "noCache" gives
            // "no-cache", "maxAge=60" gives "max-age=60".
            value.append(directive.replaceAll("([a-z])([A-Z])", "$1-$2").toLowerCase());
        }
        headers.put(CACHE_CONTROL, value.toString());
    }

    /**
     * @return the full url: root, path segments and query
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(getUrlRootPath());
        for (String path : paths) {
            if (builder.length() == 0 || builder.charAt(builder.length() - 1) != '/') {
                builder.append('/');
            }
            builder.append(path);
        }
        if (!getParameters.isEmpty()) {
            builder.append('?').append(join(getParameters));
        }
        return builder.toString();
    }

    private static String join(Map<String, Object> parameters) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            // Keys are written as given, never encoded.
            builder.append(entry.getKey()).append('=').append(render(entry.getValue()));
        }
        return builder.toString();
    }

    private static String render(Object value) {
        if (value instanceof byte[]) {
            try {
                // ISO-8859-1 maps each byte to one char, so the encoding yields the bytes
                // themselves: {0x20, 0xFF} gives "+%FF".
                return URLEncoder.encode(new String((byte[]) value, StandardCharsets.ISO_8859_1), "ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        // Strings, ints and longs go out as their text; a null value writes "null".
        return String.valueOf(value);
    }
}
