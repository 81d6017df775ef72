/*
 * Builds a URL string by appending query parameters to a base URL, in the order each key was first
 * added. from creates the builder, addParameter chains, and build renders the string, returning an
 * empty string for a null base.
 */
package com.zenratec.connectplace.geodetection.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class URLBuilder {

    private final Map<String, String> parameters;

    private String baseURL;
    private StringBuilder url;

    private URLBuilder(String baseURL) {
        this.baseURL = baseURL;
        url = new StringBuilder();
        parameters = new LinkedHashMap<>();
    }

    public static URLBuilder from(String baseURL) {
        return new URLBuilder(baseURL);
    }

    public URLBuilder addParameter(String key, Object value) {
        // Null keys or values are skipped. Adding a key again replaces its value but keeps its
        // first position in the LinkedHashMap.
        if (key != null && value != null) parameters.put(key, value.toString());
        return this;
    }

    public String build() {
        if (baseURL == null) return "";
        url.append(baseURL);
        int i = 0;
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            String parameterName = parameter.getKey();
            String parameterValue = parameter.getValue();
            // The first parameter gets '?' and the rest '&': base with a=1 then b=x gives
            // base?a=1&b=x.
            String addChar = (i == 0) ? "?" : "&";
            url.append(addChar)
                    .append(parameterName)
                    .append("=")
                    .append(parameterValue);
            i++;
        }

        return url.toString();
    }

}
