/*
 * Combines the latest context, the last location and the nearby places into one context log.
 * Location updates, changes in the nearby-place list and context updates each refresh their own
 * piece of state and may trigger a log. No log is sent until at least one context has arrived.
 */
package com.zenratec.herow.detection.analytics.loggenerator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.detection.PlaceInProximity;
import com.zenratec.connectplace.common.utils.ListUtils;
import com.zenratec.connectplace.geodetection.model.interfaces.callbacks.LocationCallback;
import com.zenratec.connectplace.geodetection.model.locations.LocationResult;
import com.zenratec.connectplace.geodetection.model.locations.LocationWithContext;
import com.zenratec.connectplace.provider.context.ContextProvider;
import com.zenratec.connectplace.provider.context.model.Context;
import com.zenratec.connectplace.provider.context.model.ContextListener;
import com.zenratec.herow.analytics.AnalyticsManager;
import com.zenratec.herow.detection.analytics.model.HerowLogContext;

import java.util.ArrayList;
import java.util.List;

public class LogGeneratorContext implements ContextListener<Context>, LocationCallback, PlaceInProximity {

    /**
     * Copy of the last nearby-place list, starting empty, so an empty first update matches it and
     * triggers no log.
     */
    private List<Place> previousList;
    private final AnalyticsManager analyticsManager;
    private LocationWithContext lastLocation;
    private LocationWithContext lastLocationWhileOnContextUpdate;
    private Context previousContext;

    public LogGeneratorContext(AnalyticsManager analyticsManager) {
        this.analyticsManager = analyticsManager;
        previousList = new ArrayList<>();
    }

    @Override
    public void onLocationUpdate(@Nullable LocationResult locationResult) {
        if (locationResult != null) {
            // Each non-null result replaces the stored location and logs at once, even if the
            // coordinates did not change; a null result is ignored.
            lastLocation = new LocationWithContext(locationResult.getLastLocation());
            sendLog();
        }
    }

    @Override
    public void placesInProximity(@NonNull List<Place> places) {
        if (!ListUtils.isEquals(previousList, places)) {
            previousList = new ArrayList<>(places);
            sendLog();
        }
    }

    @Override
    public void onContextUpdate(ContextProvider<Context> contextProvider, Context context) {
        // The context is stored before the location check, so any log sent here carries the new
        // context.
        previousContext = context;
        if (!isSameLocation()) {
            sendLog();
        }
        // Updated after the check, so the next context update compares against the location seen
        // at this one.
        lastLocationWhileOnContextUpdate = lastLocation;
    }

    private boolean isSameLocation() {
        // The first context update has no earlier location to compare, so it always counts as
        // moved and sends a log.
        if (lastLocationWhileOnContextUpdate == null) {
            return false;
        } else {
            return lastLocation.lat().equals(lastLocationWhileOnContextUpdate.lat())
                    && lastLocation.lng().equals(lastLocationWhileOnContextUpdate.lng());
        }
    }

    private void sendLog() {
        if (previousContext != null) {
            HerowLogContext herowLog = new HerowLogContext(previousContext, lastLocation, previousList);
            analyticsManager.sendLog(herowLog);
        }
    }
}
