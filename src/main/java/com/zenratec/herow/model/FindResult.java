/*
 * Pairs a total match count with the list of loaded items; the varargs constructor merges several
 * results.
 */
package com.zenratec.herow.model;

import java.util.ArrayList;

public class FindResult<E> {

    private long countAll;
    private final ArrayList<E> result;

    public FindResult(long countAll, ArrayList<E> result) {
        this.countAll = countAll;
        this.result = result;
    }

    /**
     * Counts add up and items are concatenated in argument order, e.g. counts 10 and 5 give
     * countAll 15; no arguments give 0 and an empty list.
     */
    public FindResult(FindResult<E>... findResults) {
        this.result = new ArrayList<>();
        int totalCount = 0;
        for (FindResult<E> findResult : findResults) {
            totalCount += findResult.getCountAll();
            this.result.addAll(findResult.getResult());
        }
        this.countAll = totalCount;
    }

    public long getCountAll() {
        return countAll;
    }

    public void setCountAll(long countAll) {
        this.countAll = countAll;
    }

    public ArrayList<E> getResult() {
        return result;
    }
}
