/*
 * Parses a UTF-8 JSON response into a HerowPoiTableFieldsManagement, calls setUpFields on it and
 * sets it as the result, then drains the rest of the input stream before closing the reader.
 */
package com.zenratec.herow.handler;

import com.zenratec.herow.model.HerowPoiTableFieldsManagement;
import com.zenratec.util.Cancelable;
import com.zenratec.connectplace.common.utils.file.IOUtilities;
import com.zenratec.util.Log;
import com.zenratec.util.handler.ResponseHandler;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * Handle the response describing the poi table fields and set it up as
 * the result
 */
public class ResponseHandlerPoiTableFieldsManagement extends ResponseHandler<Object> {
	private static final String TAG = "ResponseHandler";

	public void handle(InputStream inputStream, Cancelable cancelable) {
		Object result = null;

		JsonReader reader = null;

		try {
			reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));

			final Gson gson = new Gson();

			result = gson.fromJson(reader, HerowPoiTableFieldsManagement.class);
					((HerowPoiTableFieldsManagement)result).setUpFields();

			setResult(result);

		} catch (final UnsupportedEncodingException e) {
			Log.e(TAG, e, "error parsing encoding : ");

		} finally {
			try {
				// This read consumes one byte for the log; the loop then reads byte by byte to -1,
				// so the stream is fully consumed even when parsing stopped early.
				Log.d(TAG, "finally finish to read feed: ", inputStream.read());
				while (inputStream.read() != -1) {
				}

			} catch (final IOException e) {
				Log.e(TAG, e, "error while finishing reading feeed: ");
			}

			IOUtilities.closeStream(reader);
		}
	}
}
