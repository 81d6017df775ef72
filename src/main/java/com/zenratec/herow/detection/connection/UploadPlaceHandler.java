/*
 * Serializes the places of one fetch result to JSON and writes them as the body of an upload. The
 * constructor wraps the FetchData's places in an inner PlacesList, which converts beacon and
 * location places into wrapper objects and pairs them with a motion context. handle() later
 * streams that PlacesList through Gson into the given output stream as UTF-8, then flushes and
 * closes the writer. Conversion happens once, at construction, so places added to the FetchData
 * afterwards are not uploaded, even though getPlaces() still reads the live list.
 */
package com.zenratec.herow.detection.connection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.provider.context.model.Context;
import com.zenratec.connectplace.provider.context.model.motion.MotionContext;
import com.zenratec.connectplace.provider.context.model.motion.MotionTransition;
import com.zenratec.connectplace.provider.context.model.motion.MotionType;
import com.zenratec.connectplace.provider.context.model.motion.TransitionType;
import com.zenratec.connectplace.provider.model.FetchData;
import com.zenratec.herow.detection.bridge.HerowAppleBeacon;
import com.zenratec.herow.detection.bridge.HerowHashPlace;
import com.zenratec.herow.detection.bridge.HerowPlaceLocation;
import com.zenratec.herow.detection.parser.AppleBeacon;
import com.zenratec.util.Cancelable;
import com.zenratec.connectplace.common.utils.file.IOUtilities;
import com.zenratec.util.Log;
import com.zenratec.util.handler.UploadHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class UploadPlaceHandler implements UploadHandler {

    private static final String TAG = "UploadPlaceHandler";

    /**
     * Assigned only inside handle(), so the finally block there can flush and close the same
     * writer that Gson wrote to.
     */
    private BufferedWriter bufferWriter;
    @NonNull
    private final FetchData fetchData;

    @NonNull
    private final PlacesList placesList;

    @NonNull
    public List<Place> getPlaces() {
        return fetchData.getPlaces();
    }

    @Nullable
    public String getFetchId() {
        return fetchData.getId();
    }

    public UploadPlaceHandler(@NonNull FetchData fetchData) {
        this.fetchData = fetchData;
        // Must run after fetchData is assigned, because the PlacesList constructor reads
        // fetchData.getContext() through the enclosing instance.
        placesList = new PlacesList(fetchData.getPlaces());
    }

    /**
     * Non-static so it can reach the enclosing fetchData; its two fields are what Gson writes,
     * with each field name used as the JSON key.
     */
    private class PlacesList {
        @NonNull
        private final Context context;

        @NonNull
        private final List<Object> technos;

        private PlacesList(@NonNull List<Place> places) {
            technos = convertPlaces(places);
            // The resolver's last context goes with the places; without one, motion is unknown.
            context = fetchData.getContext() != null ? fetchData.getContext()
                    : new Context(new MotionContext(new MotionTransition(MotionType.UNKNOWN, TransitionType.ACTIVITY_TRANSITION_UNKNOWN)));
        }

        /**
         * Convert a list of place from SDK to wrapper in order to serialize it to a JSON object
         *
         * @param places : place from the fetch data
         * @return a list of wrapped place
         */
        @NonNull
        private List<Object> convertPlaces(@NonNull List<Place> places) {
            // Places that are neither AppleBeacon nor HerowPlaceLocation are skipped, so the
            // result can be shorter than the input; for example, three places, one of another
            // type, give two entries.
            List<Object> technos = new ArrayList<>(places.size());
            for (Place place : places) {
                // AppleBeacon is tested first, so a place matching both types is wrapped as a
                // beacon.
                if (place instanceof AppleBeacon) {
                    technos.add(new HerowAppleBeacon((AppleBeacon) place));
                } else if (place instanceof HerowPlaceLocation) {
                    technos.add(new HerowHashPlace((HerowPlaceLocation) place));
                }
            }
            return technos;
        }

        @NonNull
        public List<Object> getTechnos() {
            return technos;
        }
    }

    /**
     * The response code of the upload is not acted on here.
     */
    @Override
    public void doOnAnswerFeed(int responseCode) {

    }

    @Override
    public boolean handle(@NonNull OutputStream outputStream, @NonNull Cancelable cancelable) {
        // A default Gson instance, so only non-transient fields of PlacesList and its wrappers end
        // up in the JSON.
        Gson gson = new GsonBuilder().create();
        try {
            // Only UnsupportedEncodingException is caught; it is logged and the method still
            // returns true, while unchecked exceptions from Gson propagate after the finally block
            // has run.
            bufferWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            gson.toJson(placesList, bufferWriter);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e, "Cant encode the feed in UTF-8");
        } finally {
            // Flushing before closing pushes any buffered characters to outputStream; this runs on
            // success and on failure alike.
            IOUtilities.flushStream(bufferWriter);
            IOUtilities.closeStream(bufferWriter);
        }
        return true;
    }
}
