/*
 * Streams a JSON object whose first array-valued property lists access records, and applies each
 * record to the Access table. GsonDeserializeAccessToCv turns each element into ContentValues.
 * Deleted records are removed by idMongo, and the others are inserted or replaced, all inside one
 * transaction. The result is the count of rows inserted or replaced.
 */
package com.zenratec.herow.handler;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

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

public class ResponseHandlerAccessToDb extends ResponseHandler<Long> {
    private static final String TAG = "ResponseHandlerCompany";
    private final SQLiteOpenHelperActionInterface mSQLiteHelper;

    public ResponseHandlerAccessToDb(final SQLiteOpenHelperActionInterface sqLiteHelper) {
        mSQLiteHelper = sqLiteHelper;
    }

    @Override
    public void handle(InputStream input, Cancelable cancelable) {
        final SQLiteDatabaseInterface db = mSQLiteHelper.getWritableDatabase();
        // All deletes and inserts share this transaction, which commits only if
        // setTransactionSuccessful is reached; otherwise endTransaction rolls every change back.
        db.beginTransaction();
        JsonReader reader = null;
        long result = 0;
        try {
            final GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(ContentValues.class, new GsonDeserializeAccessToCv());
            final Gson mGson = gsonBuilder.create();
            reader = new JsonReader(new InputStreamReader(input, "UTF-8"));
            reader.beginObject();
            // Leading non-array properties are skipped, so the first array-valued property is
            // taken as the record list.
            while (reader.hasNext() && reader.peek() != JsonToken.BEGIN_ARRAY) {
                // skip the non-array property parsing
                reader.skipValue();
            }
            reader.beginArray();
            Log.d(TAG, "reader before while ", db.toString());
            while (reader.hasNext()) {
                final ContentValues cont = mGson.fromJson(reader, ContentValues.class);
                if (cont.getAsBoolean("deleted")) {
                    Log.d(TAG, "do delete ", db.delete("Access", "idMongo=?", new String[]{cont.getAsString("idMongo")}));
                } else {
                    // CONFLICT_REPLACE replaces an existing row that clashes on a unique
                    // constraint, and such a replace still counts in result.
                    Log.d(TAG, "do insert ", db.insertWithOnConflict("Access", null, cont, SQLiteDatabase.CONFLICT_REPLACE));
                    result++;
                }
            }
            reader.endArray();
            // Trailing properties are skipped so that endObject sees the closing brace.
            while (reader.hasNext() && reader.peek() != JsonToken.END_OBJECT) {
                reader.skipValue();
            }
            reader.endObject();
            db.setTransactionSuccessful();
            Log.d(TAG, ">>> DB set transaction Successful ");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e, "error parsing encoding : ");
        } catch (IOException e) {
            // After an I/O error the transaction is rolled back, yet result still reports the rows
            // handled before the failure.
            Log.e(TAG, e, "error parsing io : ");
        } finally {
            Log.d(TAG, ">>> do the finally");
            IOUtilities.closeStream(reader);
            db.endTransaction();
        }
        Log.d(TAG, ">set result lines ", String.valueOf(result));
        setResult(result);
    }


}
