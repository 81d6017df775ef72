/*
 * Callback contract for resolution: onResolve receives a finished, non-null ResolverInfo, and
 * onResolvingInProgress reports the in-progress state.
 */
package com.zenratec.connectplace.provider;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.provider.model.ResolverInfo;

public interface ResolverListener<MyPlaceContent extends PlaceContent> {

    void onResolve(@NonNull ResolverInfo<MyPlaceContent> resolverInfo);

    void onResolvingInProgress();
}
