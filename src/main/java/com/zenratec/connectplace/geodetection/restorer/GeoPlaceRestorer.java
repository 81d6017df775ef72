/*
 * Caches the places fetched by a wrapped provider in a local file and answers later fetches from
 * that file when it still covers them. fetchPlaces goes straight to the provider when no file
 * exists; otherwise it starts a RestorerLoaderAsyncTask, which reads the file and calls back
 * updatePlaces or onPlacesLoadingFail with this restorer as the source. Places coming from the
 * provider are saved asynchronously and forwarded to every registered notifier, while places read
 * from the file are forwarded without being saved again. A failed file load falls back to the
 * provider, and a provider failure is passed on to the notifiers.
 */
package com.zenratec.connectplace.geodetection.restorer;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.common.utils.InterfaceAdapter;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.Reset;
import com.zenratec.connectplace.common.utils.file.FileAsyncParameter;
import com.zenratec.connectplace.common.utils.file.FileSaveAsyncTask;
import com.zenratec.connectplace.common.utils.file.FileUtils;
import com.zenratec.connectplace.common.utils.file.handler.GsonFileLoaderHandler;
import com.zenratec.connectplace.common.utils.file.handler.GsonFileSaverHandler;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderInfo;
import com.zenratec.connectplace.geodetection.model.FetchInfo;
import com.zenratec.connectplace.geodetection.model.interfaces.PlaceLoaderNotifier;
import com.zenratec.connectplace.geodetection.model.interfaces.PlaceProvider;
import com.zenratec.connectplace.geodetection.model.interfaces.PlaceRestorer;
import com.zenratec.connectplace.geodetection.model.locations.PlaceInfo;
import com.zenratec.connectplace.geodetection.model.parameters.PlaceRestorerParameter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GeoPlaceRestorer<GeoPlaceLocation extends PlaceLocation> implements
        PlaceRestorer<GeoPlaceLocation>, ParameterUpdater<PlaceRestorerParameter>, Reset {

    private static final String TAG = "GeoPlaceRestorer";

    /**
     * Single file name shared by loading, saving and reset, so each save overwrites the previous
     * cache.
     */
    protected static final String FILE_RESTORER_PATH = "connectplace.restorer.geofences";
    private final List<PlaceLoaderNotifier<GeoPlaceLocation>> placeLoaderNotifiers;
    private final Context context;
    private final PlaceProvider<GeoPlaceLocation> placeProvider;

    /**
     * Read only when a load starts, so a parameter set by updateParameters affects later loads,
     * not one already running.
     */
    private PlaceRestorerParameter parameter;
    private FileSaveAsyncTask fileSaverAsyncTask;
    /**
     * Holds only the most recent load task; fetchInProgress looks at this one alone.
     */
    private RestorerLoaderAsyncTask<GeoPlaceLocation> restorerLoaderAsyncTask;
    private final Gson gson;

    public GeoPlaceRestorer(Context context, PlaceProvider<GeoPlaceLocation> placeProvider) {
        this.context = context.getApplicationContext();
        this.placeProvider = placeProvider;
        // Default security distance of 200, kept until updateParameters replaces the parameter.
        parameter = new PlaceRestorerParameter(200);
        placeLoaderNotifiers = new ArrayList<>();
        // Provider results come back through updatePlaces and onPlacesLoadingFail with the
        // provider as source, which is what lets updatePlaces tell them apart from file results.
        this.placeProvider.registerPlaceLoaderNotifier(this);
        // One Gson instance serves both loading and saving, so both sides use the same adapters
        // and exclusion rule.
        gson = buildGson();
        fileSaverAsyncTask = new FileSaveAsyncTask();
    }

    private Gson buildGson() {
        GsonBuilder builder = new GsonBuilder();
        // Elements declared as PlaceLocation go through InterfaceAdapter, and Location values go
        // through the flat-property serializer instead of reflection.
        builder.registerTypeAdapter(PlaceLocation.class, new InterfaceAdapter());
        builder.registerTypeAdapter(Location.class, new LocationGsonSerializer());
        builder.setExclusionStrategies(new LocationExclusionStrategy());
        return builder.create();
    }

    @Override
    public void registerPlaceLoaderNotifier(@NonNull PlaceLoaderNotifier placeLoaderNotifier) {
        placeLoaderNotifiers.add(placeLoaderNotifier);
    }

    @Override
    public synchronized boolean fetchInProgress() {
        // A running provider fetch counts as in progress even when no file load exists.
        if (placeProvider.fetchInProgress()) {
            return true;
        }

        if (restorerLoaderAsyncTask == null) {
            return false;
        }
        // PENDING covers a task created but not yet started; the task's own flag is cleared only
        // in onPostExecute.
        return restorerLoaderAsyncTask.getStatus() == AsyncTask.Status.PENDING || restorerLoaderAsyncTask.isRunning();
    }

    @Override
    synchronized public void fetchPlaces(FetchInfo fetchInfo) {
        Logger.d(TAG, "fetchInfo=" + fetchInfo);
        // Only the file's presence is checked here; a stale or unreadable file still goes through
        // the loader, which then falls back to the provider via onPlacesLoadingFail.
        if (!FileUtils.fileExists(context, FILE_RESTORER_PATH)) {
            placeProvider.fetchPlaces(fetchInfo);
        } else {
            loadPlaceInfo(fetchInfo);
        }
    }

    public void loadPlaceInfo(FetchInfo fetchInfo) {
        // A new task is created on each call because an AsyncTask instance can execute only once;
        // the current security distance is captured at this point.
        restorerLoaderAsyncTask = new RestorerLoaderAsyncTask<>(this,
                parameter.getSecurityDistance(), fetchInfo);

        GsonFileLoaderHandler<PlaceInfo<GeoPlaceLocation>> handler = new GsonFileLoaderHandler<>(getType(), gson);
        FileAsyncParameter<PlaceInfo<GeoPlaceLocation>> restorerAsyncParameter = new FileAsyncParameter<>(
                context, FILE_RESTORER_PATH, handler);

        restorerLoaderAsyncTask.execute(restorerAsyncParameter);
    }

    @Override
    public void updatePlaces(PlaceProvider placeProvider, FetchInfo fetchInfo, List<GeoPlaceLocation> places) {
        Logger.d(TAG, "Update places");
        // Places delivered by this restorer came from the file, so only places from another
        // provider are written, which stops a load from rewriting the cache.
        if (placeProvider != this) {
            savePlaceInfo(new PlaceInfo<>(fetchInfo, places));
        }
        for (PlaceLoaderNotifier placeLoaderNotifier : placeLoaderNotifiers) {
            // Notifiers always see this restorer as the source, whichever path actually delivered
            // the places.
            placeLoaderNotifier.updatePlaces(this, fetchInfo, places);
        }
    }

    void savePlaceInfo(PlaceInfo<GeoPlaceLocation> placeInfo) {
        // Replaced on each save for the same reason as the loader: an AsyncTask instance runs
        // once.
        fileSaverAsyncTask = new FileSaveAsyncTask();
        GsonFileSaverHandler<PlaceInfo<GeoPlaceLocation>> handler = new GsonFileSaverHandler<>(placeInfo, getType(), gson);
        FileAsyncParameter<Void> parameter = new FileAsyncParameter<>(
                context, FILE_RESTORER_PATH, handler);

        fileSaverAsyncTask.execute(parameter);
    }
    @Override
    public void onPlacesLoadingFail(PlaceProvider placeProvider, FetchInfo fetchInfo, ErrorProviderInfo errorProviderInfo) {
        // A cache miss or a stale cache from the loader triggers a real provider fetch, whose
        // results then arrive in updatePlaces and get saved.
        if (placeProvider == this) {
            this.placeProvider.fetchPlaces(fetchInfo);
        } else {
            for (PlaceLoaderNotifier placeLoaderNotifier : placeLoaderNotifiers) {
                placeLoaderNotifier.onPlacesLoadingFail(this, fetchInfo, errorProviderInfo);
            }
        }
    }
    @Override
    public void updateParameters(@NonNull PlaceRestorerParameter parameter) {
        this.parameter = parameter;
    }

    Type getType() {
        // Built with PlaceLocation rather than the type parameter, because the parameter is erased
        // at runtime; the elements then go through the InterfaceAdapter registered for
        // PlaceLocation.
        return TypeToken.getParameterized(PlaceInfo.class, PlaceLocation.class)
                .getType();
    }

    Gson getGson() {
        return gson;
    }

    @Override
    synchronized public void reset() {
        // With the file gone, the next fetchPlaces goes to the provider; tasks already started are
        // not touched here.
        FileUtils.deleteFile(context, FILE_RESTORER_PATH);
    }
}
