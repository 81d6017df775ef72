/*
 * Reads a company tree from the response and flattens it into a list of HerowCompany. Each node
 * holds its data under "t" and optional "children". parseChildren walks the tree depth first,
 * adding each parent before its children. It passes the depth to updateName.
 */
package com.zenratec.herow.handler;

import com.zenratec.herow.model.HerowCompany;
import com.zenratec.util.Cancelable;
import com.zenratec.util.Log;
import com.zenratec.util.handler.ResponseHandler;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ResponseHandlerCompany extends ResponseHandler<Object> {
    private static final String TAG = "ResponseHandlerCompany";

    @Override
    public void handle(InputStream input, Cancelable cancelable) {
        try {
            List<HerowCompany> result = new ArrayList<>();
            JsonReader reader = new JsonReader(new InputStreamReader(input, "UTF-8"));
            final JsonElement jsonElement = new Gson().fromJson(reader, JsonElement.class);
            // The root must be a JSON object; the tree starts at depth 0.
            parseChildren(jsonElement.getAsJsonObject(), result, 0);
            setResult(result);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e, "error parsing encoding : ");
        }
    }

    public void parseChildren(final JsonObject jsonObject, final List<HerowCompany> companies, final int level) {
        if (jsonObject == null) {
            return;
        }
        Log.d(TAG, "parseChildren ", String.valueOf(level));
        // Every node needs a "t" object, since a missing one makes get return null and
        // getAsJsonObject throw.
        final JsonObject t = jsonObject.get("t").getAsJsonObject();
        final HerowCompany company = new HerowCompany();
        company.parseJson(t);
        company.updateName(level);
        companies.add(company);
        // A root A with children B (which has child C) and D gives A at 0, B at 1, C at 2 and D at
        // 1. A "children" value that is not an array is ignored.
        if (jsonObject.has("children") && jsonObject.get("children").isJsonArray()) {
            for (JsonElement child : jsonObject.get("children").getAsJsonArray()) {
                parseChildren(child.getAsJsonObject(), companies, level + 1);
            }
        }

    }

}
