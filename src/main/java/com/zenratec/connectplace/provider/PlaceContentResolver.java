/*
 * Resolves place contents for detected places through an LRU cache of per-place entries and a
 * content provider that answers through callbacks. resolve first scans the cache in doResolution
 * to collect cached content, queue places that need a fetch and compute an overall status.
 * fetchContent then calls the provider unless the error limiter still imposes a waiting time. The
 * provider answers through receiveUpdate or receiveError, which write content and statuses into
 * the cache entries and inform the error limiter and the health check manager. They also record
 * the last global status that later status calculations compare against. resolve and both
 * callbacks are synchronized on the resolver.
 */
package com.zenratec.connectplace.provider;

import android.util.LruCache;

import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManagerRegister;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderInfo;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderListener;
import com.zenratec.connectplace.common.utils.provider.ProviderStatus;
import com.zenratec.connectplace.provider.context.ContextProvider;
import com.zenratec.connectplace.provider.context.model.Context;
import com.zenratec.connectplace.provider.context.model.ContextListener;
import com.zenratec.connectplace.provider.model.FetchData;
import com.zenratec.connectplace.provider.model.FetcherIdGenerator;
import com.zenratec.connectplace.provider.model.PlaceCacheInfo;
import com.zenratec.connectplace.provider.model.PlaceUpdater;
import com.zenratec.connectplace.provider.model.ResolverInfo;

import java.util.ArrayList;
import java.util.List;

public class PlaceContentResolver<MyPlaceContent extends PlaceContent> implements Resolver<MyPlaceContent>, Receiver<MyPlaceContent>, ProximityHealthCheckManagerRegister,
        ContextListener<com.zenratec.connectplace.provider.context.model.Context> {

    static final String TAG = "PlaceContentResolver";

    /**
     * The LruCache counts each entry as one, so beyond 50 places the least recently used entry is
     * evicted with its content and statuses.
     */
    private static final int LRU_CACHE_SIZE = 50;

    private final Provider<MyPlaceContent> contentProvider;
    private final FetcherIdGenerator fetcherIdGenerator;
    /**
     * Keyed by place id; each entry holds the content, the last and previous resolve statuses and
     * the next update time.
     */
    final LruCache<String, PlaceCacheInfo<MyPlaceContent>> placeCacheInfoLruCache;
    private final ProviderCallErrorLimiter providerCallErrorLimiter;
    /**
     * Latest context from the context provider, attached to each FetchData; it stays null until
     * the first context update.
     */
    Context lastContext;
    private ErrorProviderListener errorProviderListener;
    /**
     * Global status of the last provider answer: SUCCESS after receiveUpdate, the error's status
     * after receiveError, and null before any answer.
     */
    ProviderStatus lastResolveStatus;
    private ProximityHealthCheckManager proximityHealthCheckManager;

    public PlaceContentResolver(Provider<MyPlaceContent> contentProvider, ProviderCallErrorLimiter providerCallErrorLimiter) {
        this.contentProvider = contentProvider;
        this.providerCallErrorLimiter = providerCallErrorLimiter;
        this.placeCacheInfoLruCache = new LruCache<>(LRU_CACHE_SIZE);
        this.fetcherIdGenerator = new FetcherIdGenerator();
    }

    public PlaceContentResolver(Provider<MyPlaceContent> contentProvider) {
        this(contentProvider, new ProviderCallErrorLimiterDefault());
    }

    public void setErrorProviderListener(ErrorProviderListener errorProviderListener) {
        this.errorProviderListener = errorProviderListener;
    }

    @Override
    public void onContextUpdate(ContextProvider<Context> contextProvider, Context context) {
        this.lastContext = context;
    }

    @Override
    public synchronized ResolverInfo<MyPlaceContent> resolve(List<Place> places) {
        Logger.d(TAG, "resolve");
        ResolverInfo<MyPlaceContent> resolverInfo;
        resolverInfo = doResolution(places);
        fetchContent(resolverInfo);
        return resolverInfo;
    }

    ResolverInfo<MyPlaceContent> doResolution(List<Place> places) {
        return doResolution(places, null);
    }

    /**
     * A null fetcherId means a fresh resolution that generates a new id and marks refetched places
     * IN_PROGRESS; a non-null id is a re-scan after a provider answer that reuses that id. The
     * limiter's waiting time is read once for all places.
     */
    ResolverInfo<MyPlaceContent> doResolution(List<Place> places, String fetcherId) {
        List<Place> placesToBeFetched = new ArrayList<>();
        List<MyPlaceContent> placeContentList = new ArrayList<>();
        List<ProviderStatus> providerStatusList = new ArrayList<>();
        long waitingTimeBeforeFetch = providerCallErrorLimiter.getWaitingTime();
        for (Place place : places) {
            PlaceCacheInfo<MyPlaceContent> cachedPlaceInfo = placeCacheInfoLruCache.get(place.getId());
            // A blank entry is stored at once so the place is known to the cache, and it is queued
            // whatever the waiting time; fetchContent still applies the waiting time before
            // calling the provider.
            if (cachedPlaceInfo == null) {
                Logger.d(TAG, "Place ID ( %s ): not in cache actually...", place.getId());
                placeCacheInfoLruCache.put(place.getId(), new PlaceCacheInfo<MyPlaceContent>());
                placesToBeFetched.add(place);
                providerStatusList.add(ProviderStatus.IN_PROGRESS);
            } else {
                final ProviderStatus currentLastResolveStatus = cachedPlaceInfo.getLastResolveStatus();
                final MyPlaceContent placeContent = cachedPlaceInfo.getPlaceContent();
                if (placeContent != null) {
                    Logger.d(TAG, "Place ID ( %s ): present in cache." , place.getId());
                    // Content that implements PlaceUpdater is refreshed with the newly detected
                    // place before it is returned.
                    if (placeContent instanceof PlaceUpdater) {
                        ((PlaceUpdater) placeContent).updatePlace(place);
                    }
                    placeContentList.add(placeContent);
                }
                // Refetch only when no fetch is already in progress and the entry is either due
                // for update or its last answer was not SUCCESS; for example, an entry with
                // NETWORK_ERROR that is not yet due still qualifies, while an IN_PROGRESS entry
                // never does.
                if (currentLastResolveStatus != ProviderStatus.IN_PROGRESS &&
                        (cachedPlaceInfo.isTimeToUpdate() || currentLastResolveStatus != ProviderStatus.SUCCESS)) {
                    doResolutionPlaceToUpdate(fetcherId, place, cachedPlaceInfo, waitingTimeBeforeFetch, placesToBeFetched);
                } else {
                    updatePreviousCacheStatus(cachedPlaceInfo);
                }
                // The status reported for the place is the previous status set by
                // updatePreviousCacheStatus just above, not the raw last status.
                providerStatusList.add(cachedPlaceInfo.getPreviousResolveStatus());

            }
        }
        // FetchData may hold no places; fetchContent then skips the provider.
        final FetchData fetchData = new FetchData((fetcherId == null ? fetcherIdGenerator.generateId() : fetcherId), placesToBeFetched, lastContext);
        final ProviderStatus providerStatus = determineResolveStatus(providerStatusList);
        return new ResolverInfo<>(places, placeContentList, fetchData, providerStatus, waitingTimeBeforeFetch);
    }

    /**
     * The place is queued only when the waiting time is zero or less; otherwise its entry keeps
     * its status until a later resolve. Only a fresh resolution marks it IN_PROGRESS, because the
     * re-scan after an answer only notifies listeners and never calls the provider.
     */
    void doResolutionPlaceToUpdate(String fetcherId, Place place, PlaceCacheInfo<MyPlaceContent> pLieuCacheInfo, long waitingTimeBeforeFetching, List<Place> placesToBeFetched) {
        Logger.d(TAG, "Place ID ( %s ): in cache but information need to be fetch", place.getId());
        updatePreviousCacheStatus(pLieuCacheInfo);
        if (waitingTimeBeforeFetching <= 0) {
            placesToBeFetched.add(place);
            if (fetcherId == null) {
                pLieuCacheInfo.setLastResolveStatus(ProviderStatus.IN_PROGRESS);
            }
        }
    }

    /**
     * Copies the last status when it equals the global status or is SUCCESS, and otherwise reports
     * IN_PROGRESS, except that an IN_PROGRESS entry keeps a previous status matching the global
     * status or SUCCESS. Example: with global NETWORK_ERROR, an entry last at BACKEND_ERROR
     * reports IN_PROGRESS, one at NETWORK_ERROR reports NETWORK_ERROR, and one at IN_PROGRESS with
     * previous SUCCESS keeps SUCCESS.
     */
    void updatePreviousCacheStatus(PlaceCacheInfo<MyPlaceContent> pLieuCacheInfo) {
        if (pLieuCacheInfo.getLastResolveStatus() != lastResolveStatus
                && pLieuCacheInfo.getLastResolveStatus() != ProviderStatus.SUCCESS) {
            if (pLieuCacheInfo.getLastResolveStatus() == ProviderStatus.IN_PROGRESS) {
                if (pLieuCacheInfo.getPreviousResolveStatus() != lastResolveStatus &&
                        pLieuCacheInfo.getPreviousResolveStatus() != ProviderStatus.SUCCESS) {
                    pLieuCacheInfo.setPreviousResolveStatus(ProviderStatus.IN_PROGRESS);
                }
            } else {
                pLieuCacheInfo.setPreviousResolveStatus(ProviderStatus.IN_PROGRESS);
            }
        } else {
            pLieuCacheInfo.setPreviousResolveStatus(pLieuCacheInfo.getLastResolveStatus());
        }
    }

    /**
     * The waiting time checked here is the one stored when the info was built, while the error
     * message reads the limiter again, so the two numbers can differ.
     */
    void fetchContent(ResolverInfo<MyPlaceContent> resolverInfo) {
        if (!resolverInfo.getFetchData().isEmpty()) {
            if (resolverInfo.getTimeRemainingBeforeCallingProvider() <= 0) {
                contentProvider.fetch(resolverInfo.getFetchData(), this);
            } else {
                final String errorMessage = "Pl.Cont. to be downloaded but blocked by the PCEL - provider can be called in " + providerCallErrorLimiter.getWaitingTime() + " ms";
                if (errorProviderListener != null) {
                    errorProviderListener.onProviderError(TAG, -2, errorMessage, resolverInfo.getFetchData().getPlaces());
                }
                Logger.d(TAG, errorMessage);
            }
        }
    }

    /**
     * Errors win: the first BACKEND_ERROR, NETWORK_ERROR or DB_ERROR in list order is returned at
     * once, for example [SUCCESS, IN_PROGRESS, DB_ERROR] gives DB_ERROR. Otherwise any IN_PROGRESS
     * gives IN_PROGRESS, and an empty list gives SUCCESS.
     */
    ProviderStatus determineResolveStatus(List<ProviderStatus> providerStatusList) {
        boolean isInProgress = false;
        for (ProviderStatus currentStatus : providerStatusList) {
            Logger.d(TAG, "determineStatus - currentStatus: %s", currentStatus.toString());
            switch (currentStatus) {
                case BACKEND_ERROR:
                case NETWORK_ERROR:
                case DB_ERROR:
                    return currentStatus;
                case IN_PROGRESS:
                    isInProgress = true;
                    break;
            }
        }
        return isInProgress ? ProviderStatus.IN_PROGRESS : ProviderStatus.SUCCESS;
    }

    @Override
    public synchronized void receiveUpdate(String fetcherId, List<MyPlaceContent> placeContentList, List<Place> unresolvedPlaces) {
        // The global status is set to SUCCESS before the cache is updated, so the scans that
        // follow compare entries against SUCCESS.
        lastResolveStatus = ProviderStatus.SUCCESS;
        Logger.d(TAG, "receive successfull getLastContext");

        providerCallErrorLimiter.addSuccess();

        handlePlaceContent(placeContentList);

        handleUnresolvedPlaces(unresolvedPlaces);

    }

    /**
     * An entry evicted in the meantime, or never seen, is recreated so that the returned content
     * is kept.
     */
    void handlePlaceContent(List<MyPlaceContent> placeContentList) {
        for (MyPlaceContent placeContent : placeContentList) {
            PlaceCacheInfo<MyPlaceContent> pLieuCacheInfo = placeCacheInfoLruCache.get(placeContent.getPlaceId());
            if (pLieuCacheInfo == null) {
                pLieuCacheInfo = new PlaceCacheInfo<>();
            }
            Logger.d(TAG, "Place ID ( %s ): content has been updated", placeContent.getPlaceId());
            pLieuCacheInfo.updateContent(placeContent);
            pLieuCacheInfo.setLastResolveStatus(ProviderStatus.SUCCESS);
            placeCacheInfoLruCache.put(placeContent.getPlaceId(), pLieuCacheInfo);
        }
    }

    /**
     * Places the provider answered without content get SUCCESS and a new next update time, so
     * later scans report them as SUCCESS and do not refetch them until they are due.
     */
    void handleUnresolvedPlaces(List<Place> unresolvedPlaces) {
        for (Place place : unresolvedPlaces) {
            PlaceCacheInfo<MyPlaceContent> pLieuCacheInfo = placeCacheInfoLruCache.get(place.getId());
            if (pLieuCacheInfo == null) {
                pLieuCacheInfo = new PlaceCacheInfo<>();
            }
            Logger.d(TAG, "Unresolved Place ID ( %s ): no content associated.", place.getId());
            pLieuCacheInfo.setLastResolveStatus(ProviderStatus.SUCCESS);
            pLieuCacheInfo.updateNextUpdateTime();
            placeCacheInfoLruCache.put(place.getId(), pLieuCacheInfo);
        }
        if (proximityHealthCheckManager != null) {
            proximityHealthCheckManager.onProximityServiceUp(21, 22, 23);
        }
    }

    @Override
    public void receiveError(String fetcherId, List<Place> pLieux, ErrorProviderInfo errorProviderInfo) {
        synchronized (this) {
            Logger.d(TAG, "error during resolving operation: %s", errorProviderInfo.getDescription());


            // Compares with the previous global status before it is overwritten below; moving this
            // check after the assignment would make it always false.
            if (lastResolveStatus != null && lastResolveStatus != errorProviderInfo.getStatus() &&
                    proximityHealthCheckManager != null) {
                proximityHealthCheckManager.onProximityServiceUp(lastResolveStatus.getValue());
            }

            if (errorProviderListener != null) {
                errorProviderListener.onProviderError(TAG, errorProviderInfo.getCode(), errorProviderInfo.getDescription(), pLieux);
            }
            lastResolveStatus = errorProviderInfo.getStatus();
            // Network errors are not counted, so only backend, database and other non-network
            // failures feed the limiter's waiting time.
            if (errorProviderInfo.getStatus() != ProviderStatus.NETWORK_ERROR) {
                providerCallErrorLimiter.addError();
            }

            if (proximityHealthCheckManager != null) {
                proximityHealthCheckManager.onProximityServiceDown(errorProviderInfo.getStatus().getValue(), errorProviderInfo.getDescription());
            }

            // Each failed place records the error as its last status, so the next resolve queues
            // it again once the waiting time allows.
            for (Place place : pLieux) {
                PlaceCacheInfo<MyPlaceContent> pLieuCacheInfo = placeCacheInfoLruCache.get(place.getId());
                if (pLieuCacheInfo == null) {
                    pLieuCacheInfo = new PlaceCacheInfo<>();
                }
                pLieuCacheInfo.setLastResolveStatus(errorProviderInfo.getStatus());
                placeCacheInfoLruCache.put(place.getId(), pLieuCacheInfo);
            }
        }
    }

    @VisibleForTesting
    protected ProximityHealthCheckManager getProximityHealthCheckManager() {
        return proximityHealthCheckManager;
    }

    @Override
    public void setProximityHealthCheckManager(ProximityHealthCheckManager proximityHealthCheckManager) {
        // Passing null detaches the manager, after which every health callback is skipped.
        this.proximityHealthCheckManager = proximityHealthCheckManager;
        if (proximityHealthCheckManager != null) {
            proximityHealthCheckManager.registerService(2);
        }
    }

    public void clearCache() {
        // Drops every entry, so each place is fetched again on its next resolve.
        placeCacheInfoLruCache.evictAll();
    }

}
