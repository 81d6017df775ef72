package com.zenratec.connectplace.common.utils;

import androidx.annotation.NonNull;

/**
 * The Transformer is an interface used to define a common method transform.
 * For example, we can declare a Transformer from a Foo object to an Bar object.<br>
 * Then we can apply this transformer on a Iterable, to have resulting stream.
 */
public interface Transformer<S, D> {

    /**
     * Must return a non-null result for every non-null source, because TransformedStream.next
     * hands the result on as non-null.
     */
    @NonNull
    D transform(@NonNull S source);
}
