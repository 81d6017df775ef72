/*
 * Reads the cached PlaceInfo through FileLoaderAsyncTask and, once it completes, decides whether
 * the cache can answer the requested fetch. A usable cache is reported through updatePlaces with
 * the cached fetch info; an absent or stale cache is reported through onPlacesLoadingFail with
 * DB_ERROR, which GeoPlaceRestorer turns into a provider fetch. The running flag starts true at
 * construction and is cleared on completion, so the restorer can report a load as in progress.
 */
package com.zenratec.connectplace.geodetection.restorer;

import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.common.utils.Clock;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.file.FileAsyncParameter;
import com.zenratec.connectplace.common.utils.file.FileLoaderAsyncTask;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderInfo;
import com.zenratec.connectplace.common.utils.provider.ProviderStatus;
import com.zenratec.connectplace.geodetection.model.FetchInfo;
import com.zenratec.connectplace.geodetection.model.interfaces.PlaceRestorer;
import com.zenratec.connectplace.geodetection.model.locations.PlaceInfo;

import java.util.concurrent.atomic.AtomicBoolean;

class RestorerLoaderAsyncTask<GeoPlaceLocation extends PlaceLocation> extends FileLoaderAsyncTask<PlaceInfo<GeoPlaceLocation>> {

    private static final String TAG = "RestorerLoaderAsyncTask";

    private final PlaceRestorer<GeoPlaceLocation> placeRestorer;
    private final int securityDistance;
    private final FetchInfo fetchInfo;
    /**
     * Set true in the constructor, before execute is called, so a task that is created but not yet
     * started also counts as running.
     */
    private AtomicBoolean isRunning;

    public RestorerLoaderAsyncTask(PlaceRestorer<GeoPlaceLocation> placeRestorer,
                                   int securityDistance, FetchInfo fetchInfo) {
        this.isRunning = new AtomicBoolean(true);
        this.placeRestorer = placeRestorer;
        this.securityDistance = securityDistance;
        this.fetchInfo = fetchInfo;
    }

    @Override
    protected void onPostExecute(FileAsyncParameter<PlaceInfo<GeoPlaceLocation>> placeInfo) {
        Logger.d(TAG, "Restorer task done");

        super.onPostExecute(placeInfo);

        // Cleared before the callbacks run, so this task no longer counts as in progress while
        // they run.
        isRunning.set(false);

        // A null result means no PlaceInfo was read from the file.
        PlaceInfo<GeoPlaceLocation> info = placeInfo.getResult();

        if (info != null) {
            if (isFetchInfoStillUpToDate(info.getFetchInfo(), fetchInfo)) {
                // The cached fetch info is passed on rather than the requested one, so receivers
                // see the time and radius the places were actually fetched for.
                placeRestorer.updatePlaces(placeRestorer, info.getFetchInfo(), info.getPlaces());
            } else {
                placeRestorer.onPlacesLoadingFail(placeRestorer, fetchInfo, new ErrorProviderInfo(ProviderStatus.DB_ERROR,
                        -3, "cache is out of date"));
            }
        } else {
            placeRestorer.onPlacesLoadingFail(placeRestorer, fetchInfo, new ErrorProviderInfo(ProviderStatus.DB_ERROR,
                    -3, "place is not in cache"));
        }
    }

    public boolean isRunning() {
        return isRunning.get();
    }

    /**
     * The cache must pass both a time check and a distance check. For example, with a cached
     * radius of 1000, a security distance of 200 and a new position 700 away, 700 < 800 holds and
     * the cache is reused; at 850 away the provider is asked again.
     */
    public boolean isFetchInfoStillUpToDate(FetchInfo oldFetchInfo, FetchInfo fetchInfo) {
        // Once the cached next-update time is earlier than the current clock, the cache is stale
        // regardless of position.
        if (oldFetchInfo.getNextUpdateTime() < Clock.getCurrentTime()) {
            return false;
        }

        // the cached places stay valid while the new position is inside the cached radius minus a safety margin
        return oldFetchInfo.getLocation().convertToNativeLocation("connectPlace")
                .distanceTo(fetchInfo.getLocation().convertToNativeLocation("connectPlace"))
                < (oldFetchInfo.getRadius() - securityDistance);
    }

}
