/*
 * Extends the caching resolver with listeners that are told the outcome of each resolve and again
 * after each provider answer. resolve stores the latest ResolverInfo, notifies listeners with
 * either that info or an in-progress signal, then starts the fetch. When the provider answers, the
 * base class updates the cache and this class re-runs the cache scan over the places in the stored
 * info. That scan reuses the stored fetch id, and its new info is sent to listeners. Listeners
 * live in a copy-on-write set, so notification iterates over a snapshot while registration may
 * change the set.
 */
package com.zenratec.connectplace.provider;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.Reset;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderInfo;
import com.zenratec.connectplace.common.utils.provider.ProviderStatus;
import com.zenratec.connectplace.provider.model.ResolverInfo;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PlaceContentResolverWithListener<MyPlaceContent extends PlaceContent> extends PlaceContentResolver<MyPlaceContent> implements Reset, ResolverListenerRegister {
    /**
     * Adding a listener twice keeps one copy, and a listener may unregister during notification
     * without breaking the loop.
     */
    private final Set<ResolverListener<MyPlaceContent>> resolverListenerSet = new CopyOnWriteArraySet<>();
    /**
     * Latest info from resolve; while it is null, a provider answer updates the cache but notifies
     * no one.
     */
    private ResolverInfo<MyPlaceContent> resolverInfo;

    public PlaceContentResolverWithListener(@NonNull Provider<MyPlaceContent> contentProvider, @NonNull ProviderCallErrorLimiter providerCallErrorLimiter) {
        super(contentProvider, providerCallErrorLimiter);
    }

    public PlaceContentResolverWithListener(@NonNull Provider<MyPlaceContent> contentProvider) {
        super(contentProvider);
    }

    @Override
    public synchronized void registerResolverListener(ResolverListener resolverListener) {
        resolverListenerSet.add(resolverListener);
    }

    @Override
    public synchronized void unregisterResolverInfo(ResolverListener resolverListener) {
        resolverListenerSet.remove(resolverListener);
    }

    @Override
    public void clear() {
        resolverListenerSet.clear();
    }

    @Override
    public synchronized ResolverInfo<MyPlaceContent> resolve(List<Place> places) {
        Logger.d(TAG, "resolve");
        ResolverInfo<MyPlaceContent> resolverInfo;
        resolverInfo = doResolution(places);
        onResolve(resolverInfo);
        fetchContent(resolverInfo);
        return resolverInfo;
    }

    /**
     * SUCCESS sends the full info. A fetch that will really be sent, with places queued and no
     * waiting time left, sends only the in-progress signal. Every other case sends the full info,
     * for example a status of IN_PROGRESS with two places queued and a waiting time of 3000 ms.
     */
    void onResolve(ResolverInfo<MyPlaceContent> resolverInfo) {
        this.resolverInfo = resolverInfo;
        if (resolverInfo.getStatus() == ProviderStatus.SUCCESS) {
            notifyListeners(resolverInfo);
        } else if (!resolverInfo.getFetchData().isEmpty() &&
                resolverInfo.getTimeRemainingBeforeCallingProvider() <= 0) {
            notifyListenersInProgress();
        } else {
            notifyListeners(resolverInfo);
        }
    }

    @Override
    public synchronized void receiveUpdate(String fetcherId, List<MyPlaceContent> placeContentList, List<Place> unresolvedPlaces) {
        super.receiveUpdate(fetcherId, placeContentList, unresolvedPlaces);

        onReceiveFeedUpdate();

    }

    @Override
    public synchronized void receiveError(String fetcherId, List<Place> pLieux, ErrorProviderInfo errorProviderInfo) {
        super.receiveError(fetcherId, pLieux, errorProviderInfo);

        onReceiveFeedUpdate();
    }

    private void onReceiveFeedUpdate() {
        if (resolverInfo != null) {
            // The stored fetch id keeps this scan from marking places IN_PROGRESS, because this
            // path notifies listeners without calling the provider.
            ResolverInfo<MyPlaceContent> resolverInfo = doResolution(this.resolverInfo.getAllDetectedPlaces(), this.resolverInfo.getFetchData().getId());
            Log.d(TAG, "onReceiveFeedUpdate - notifyListeners");
            notifyListeners(resolverInfo);
        }
    }

    private void notifyListenersInProgress() {
        for (ResolverListener<MyPlaceContent> resolverListener : resolverListenerSet) {
            resolverListener.onResolvingInProgress();
        }
    }

    private void notifyListeners(ResolverInfo<MyPlaceContent> resolverInfo) {
        for (ResolverListener<MyPlaceContent> resolverListener : resolverListenerSet) {
            resolverListener.onResolve(resolverInfo);
        }
    }

    @VisibleForTesting
    Set<ResolverListener<MyPlaceContent>> getResolverListenerSet() {
        return resolverListenerSet;
    }

    @VisibleForTesting
    ResolverInfo<MyPlaceContent> getResolverInfo() {
        return resolverInfo;
    }

    /**
     * Empties the cache but keeps the registered listeners; clear does the opposite.
     */
    public synchronized void reset() {
        clearCache();
    }
}
