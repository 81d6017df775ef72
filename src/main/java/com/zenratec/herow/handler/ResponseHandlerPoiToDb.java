package com.zenratec.herow.handler;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zenratec.herow.model.HerowPoiTableCreator;
import com.zenratec.util.Cancelable;
import com.zenratec.connectplace.common.utils.file.IOUtilities;
import com.zenratec.util.Log;
import com.zenratec.util.handler.ResponseHandler;
import com.zenratec.util.sqlBridge.SQLiteDatabaseInterface;
import com.zenratec.util.sqlBridge.SQLiteOpenHelperActionInterface;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * Parse the poi feed and write each poi into the Poi table;
 * the result is the number of parsed entries
 */
public class ResponseHandlerPoiToDb extends ResponseHandler<Object> {
    private static final String TAG = "ResponseHandlerPoiToDb";

    private final SQLiteOpenHelperActionInterface mSQLiteHelper;
    private final HerowPoiTableCreator mHerowPoiTableCreator;

    public ResponseHandlerPoiToDb(SQLiteOpenHelperActionInterface helper, HerowPoiTableCreator poiTableManagement) {
        mSQLiteHelper = helper;
        mHerowPoiTableCreator = poiTableManagement;
    }

    public void handle(InputStream inputStream, Cancelable cancelable) {
        long rowId = 0;
        long rows = 0;

        JsonReader reader = null;
        // This goes through the whole feed in one transaction, so either all rows commit or none
        // do.
        Log.d(TAG, "Create db ", mSQLiteHelper.toString(), " poiTableManagement ", mHerowPoiTableCreator.toString());
        SQLiteDatabaseInterface db = mSQLiteHelper.getWritableDatabase();
        db.beginTransaction();

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Each array element is turned into Poi table column values by the table creator.
        gsonBuilder.registerTypeAdapter(ContentValues.class, new GsonDeserializePoiToCv(mHerowPoiTableCreator));
        final Gson gson = gsonBuilder.create();

        try {

            // step1 // wrap the stream
            reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));

            // step2 // Consume the first token
            reader.beginObject();

            // step3 // skip every value before the first array
            // and open it
            while (reader.hasNext() && reader.peek() != JsonToken.BEGIN_ARRAY) {
                reader.skipValue();
            }

            // If the object has no array, this throws and the transaction is rolled back.
            reader.beginArray();
            Log.d(TAG, "reader before while ", db.toString());
            // step4 // and try to consume the poi we can
            while (reader.hasNext()) {
                Log.d(TAG, "try parsing ", rowId);
                ContentValues cv = gson.fromJson(reader, ContentValues.class);
                // parsing may fail on a corrupted feed: skip null values
                if (cv != null) {
                    // if a poi is deleted, try and remove from DB.
                    if (cv.getAsBoolean("deleted")) {
                        Log.d(TAG, "do delete ", db.delete("Poi",
                                "idMongo=?",
                                new String[]{cv.getAsString("idMongo")}));
                    }
                    // else do an insert with replace on conflict
                    else {
                        // An existing row with the same key is overwritten.
                        rowId = db.insertWithOnConflict("Poi", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                        Log.d(TAG, "do insert ", rowId);
                    }
                }
                // Counts every parsed element, including nulls and deletes, not only inserted
                // rows.
                rows++;
            }

            reader.endArray();

            // step5 // consume everything and catch potential errors
            while (reader.hasNext() && reader.peek() != JsonToken.END_OBJECT) {
                reader.skipValue();
            }
            // step 6 // finally end the JsonObject
            reader.endObject();

            // Only reached when the whole object parsed; any error leaves the transaction to roll
            // back.
            db.setTransactionSuccessful();
            Log.d(TAG, ">>> DB set transaction Successful ");

        } catch (final UnsupportedEncodingException e) {
            Log.e(TAG, e, "error parsing encoding : ");
        } catch (final IOException e) {
            Log.e(TAG, e, "error parsing io : ");
            rows = 0;
        } finally {
            Log.d(TAG, ">>> do the finally");
            IOUtilities.closeStream(reader);
            db.endTransaction();
        }

        // The count is set even after a failure; it is then zero, as nothing was stored.
        setResult(rows);
    }
}
