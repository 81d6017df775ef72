/*
 * Keeps a root URL string together with lists of parameter names to rewrite and to ignore, all set
 * at construction.
 */
package com.zenratec.util.connection;

/**
 * this class is used to create a url instance
 */
public class UrlRoot {
    private final String mRootUrl;
    private final String[] mParametersRewrite;
    private final String[] mParametersIgnore;

    public UrlRoot(String rootUrl) {
        // The single-string form uses empty lists, so the deprecated getters return an empty array
        // rather than null for it.
        this(rootUrl, new String[0], new String[0]);
    }

    public UrlRoot(String rootUrl, String[] paramsToRewrite, String[] paramsToIgnore) {

        mRootUrl = rootUrl;
        mParametersRewrite = paramsToRewrite;
        mParametersIgnore = paramsToIgnore;

    }

    public String getRootUrl() {
        return mRootUrl;
    }

    @Deprecated()
    public String[] getParametersRewrite() {
        return mParametersRewrite;
    }

    @Deprecated()
    public String[] getParametersIgnore() {
        return mParametersIgnore;
    }

}
