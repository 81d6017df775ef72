/*
 * Adapts an iterator lazily: each call to next() takes one source element and runs it through the
 * transformer, so nothing is converted ahead of time. hasNext() simply asks the source.
 */
package com.zenratec.connectplace.common.utils;

import androidx.annotation.NonNull;

import java.util.Iterator;

public final class TransformedStream<S, D> implements Iterator<D>, Iterable<D> {

    private final Iterator<S> iteratorSource;
    private final Transformer<S, D> transformer;

    public TransformedStream(@NonNull Iterator<S> iteratorSource, @NonNull Transformer<S, D> transformer) {
        this.iteratorSource = iteratorSource;
        this.transformer = transformer;
    }

    public TransformedStream(@NonNull Iterable<S> iterable, @NonNull Transformer<S, D> transformer) {
        this(iterable.iterator(), transformer);
    }

    @Override
    public boolean hasNext() {
        return iteratorSource.hasNext();
    }

    @Override
    @NonNull
    public D next() {
        return transformer.transform(iteratorSource.next());
    }

    @Override
    @NonNull
    public Iterator<D> iterator() {
        // Returns itself, so every for-each loop over one instance shares the same source
        // position, and a second loop sees only the elements left.
        return this;
    }
}
