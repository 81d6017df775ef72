/*
 * Builds request URLs for the access endpoints, using UrlAdtag's path and query helpers. Each
 * finder appends fixed path segments and paging parameters to this instance and returns this, so
 * calls can be chained. Optional sort and filter values are sent only when TextUtils.isEmpty
 * reports them non-empty, which treats null and "" alike.
 */
package com.zenratec.herow.url;

import android.text.TextUtils;

public class UrlAccess extends UrlAdtag {
    private final static String TAG = "UrlAccess";

    /**
     * Path content/tag/access with from and size query parameters, unlike the page-based finders
     * below. Sort and pattern are added only when non-empty.
     */
    public UrlAccess findAll(final int from, final int size, final String sort,
                             final String pattern) {
        addPath("content").addPath("tag").addPath("access");

        addGetParameter("from", from).addGetParameter("size", size);

        if (!TextUtils.isEmpty(sort)) {
            addGetParameter("sort", sort);
        }

        if (!TextUtils.isEmpty(pattern)) {
            addGetParameter("pattern", pattern);
        }

        return this;
    }

    /**
     * Path content/v2/tag/access/mobileApplication/find with page and size. fromDate is always
     * sent, even when it is 0.
     */
    public UrlAccess findForMobileApplication(final int page, final int size, final String sort,
                                              final long fromDate) {
        addPath("content").addPath("v2").addPath("tag").addPath("access").addPath("mobileApplication")
                .addPath("find");

        addGetParameter("page", page).addGetParameter("size", size);

        if (!TextUtils.isEmpty(sort)) {
            addGetParameter("sort", sort);
        }
        addGetParameter("fromDate", fromDate);

        return this;
    }
    /**
     * Same parameters and rules as findForMobileApplication, but under
     * content/adlinker/access/access/mobileApplication/find.
     */
    public UrlAccess findForMobileApplicationWithGroupFilters(final int page, final int size, final String sort,
                                              final long fromDate) {
        addPath("content").addPath("adlinker").addPath("access").addPath("access").addPath("mobileApplication")
                .addPath("find");

        addGetParameter("page", page).addGetParameter("size", size);

        if (!TextUtils.isEmpty(sort)) {
            addGetParameter("sort", sort);
        }
        addGetParameter("fromDate", fromDate);

        return this;
    }
}
