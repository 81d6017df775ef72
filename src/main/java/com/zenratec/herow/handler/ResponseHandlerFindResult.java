/*
 * Parses a JSON response body into a FindResult of either a caller-given Type or one chosen from
 * OBJECT_TYPE, and publishes it with setResult. When built from an OBJECT_TYPE, handle maps it
 * through generateType on its first call and keeps the Type in objectType, so later calls reuse
 * it.
 */
package com.zenratec.herow.handler;

import com.zenratec.herow.model.Access;
import com.zenratec.herow.model.FindResult;
import com.zenratec.herow.model.FullPoi;
import com.zenratec.util.Cancelable;
import com.zenratec.connectplace.common.utils.file.IOUtilities;
import com.zenratec.util.Log;
import com.zenratec.util.handler.ResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

/**
 * Handle a find response and set the result as a FindResult of the
 * requested type
 */
public class ResponseHandlerFindResult extends ResponseHandler<Object> {
	private static final String TAG = "ResponseHandlerPoiToDb";
	private Type objectType;
	private OBJECT_TYPE type;

	public ResponseHandlerFindResult(final Type obj) {
		objectType = obj;
	}

	public ResponseHandlerFindResult(OBJECT_TYPE type) {
		this.type = type;
	}

	@Override
	public void handle(final InputStream inputStream, Cancelable cancelable) {
		Object result = null;
		JsonReader reader = null;
		// Only the enum constructor leaves objectType null; the mapped Type is stored so the
		// switch runs once per handler.
		if (objectType == null)
			objectType = generateType(type);
		try {
			reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
			result =  new Gson().fromJson(reader, objectType);
		} catch (final UnsupportedEncodingException e) {
			Log.e(TAG, e, "error parsing encoding : ");
		} finally {
			IOUtilities.closeStream(reader);
		}
		// Reached with a null result when the UTF-8 reader cannot be built, since only that
		// exception is caught above.
		setResult(result);
	}

	/**
	 * Decide what is the type of the incoming object
	 *
	 * @return the corresponding type
	 */

	public Type generateType(OBJECT_TYPE type) {
		// TypeToken subclasses keep the generic argument, e.g. FindResult<FullPoi>, which a plain
		// class literal would lose to erasure; a constant without a case yields null.
		switch (type) {
			case POI:
				return new TypeToken<FindResult<FullPoi>>(){}.getType();
			case ACCESS:
				return new TypeToken<FindResult<Access>>(){}.getType();
			default:
				return null;
		}
	}

	/**
	 * Define the type of the incoming object.
	 */
	public enum OBJECT_TYPE {
		POI,
		ACCESS
	}
}
