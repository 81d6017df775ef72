/*
 * Registry contract for ResolverListener objects: add one, remove one through
 * unregisterResolverInfo, or clear them all.
 */
package com.zenratec.connectplace.provider;

import com.zenratec.connectplace.common.content.PlaceContent;

public interface ResolverListenerRegister<MyPlaceContent extends PlaceContent> {

    void registerResolverListener(ResolverListener<MyPlaceContent> resolverListener);

    void unregisterResolverInfo(ResolverListener<MyPlaceContent> resolverListener);

    void clear();
}
