/*
 * Writes the location and radius of a fetch as a JSON request body and keeps the FetchInfo so the
 * provider callbacks can hand it back. The body object is built once in the constructor, and
 * handle serializes it to the stream.
 */
package com.zenratec.herow.detection.connection;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.geodetection.model.FetchInfo;
import com.zenratec.connectplace.geodetection.model.locations.LocationWithContext;
import com.zenratec.util.Cancelable;
import com.zenratec.connectplace.common.utils.file.IOUtilities;
import com.zenratec.util.Log;
import com.zenratec.util.handler.UploadHandler;
import com.google.gson.Gson;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * Writes the location and radius of a fetch as the Json body of the request.
 */
public class UploadLocationParam implements UploadHandler {

    private final String TAG ="UploadLocationParam";
    private final FetchInfo fetchInfo;
    private Gson gson;
    /**
     * Built once from the FetchInfo in the constructor, so handle always writes the values read at
     * construction time.
     */
    private final LocationParam locationParam;

    public UploadLocationParam(FetchInfo fetchInfo) {
        this.fetchInfo = fetchInfo;
        locationParam = new LocationParam(fetchInfo);
        this.gson = new Gson();
    }

    /**
     * Gson serializes this class's fields by reflection, so the body keys are "loc" and "radius";
     * the getters are not involved.
     */
    private class LocationParam {
        LocationWithContext loc;
        float radius;

        public LocationParam(FetchInfo fetchInfo) {
            this.loc = fetchInfo.getLocation();
            // Divided by 1000 as a float, e.g. a radius of 1500 is sent as 1.5.
            this.radius = fetchInfo.getRadius()/1000f;
        }

        public LocationWithContext getLoc() {
            return loc;
        }

        public float getRadius() {
            return radius;
        }
    }

    @Override
    public boolean handle(OutputStream outputStream, Cancelable canceleable) {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            gson.toJson(locationParam, writer);
            // Serializes a second time only to log the same body.
            Logger.d(TAG, "parameters: %s", gson.toJson(locationParam));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e, "Cant encode the feed in UTF-8");
        } finally {
            // Flushing before closing makes the buffered JSON reach the output stream.
            IOUtilities.flushStream(writer);
            IOUtilities.closeStream(writer);
        }
        // Returns true every time, including after an encoding failure.
        return true;
    }

    public FetchInfo getFetchInfo() {
        return fetchInfo;
    }

    @Override
    public void doOnAnswerFeed(int i) {
    }
}
