/*
 * Reads JSON from an input stream into an object of the configured class or type with Gson, for
 * use as an AsyncInputHandler. Each constructor pair sets exactly one of classToLoad or type, and
 * handle uses whichever one is set.
 */
package com.zenratec.connectplace.common.utils.file.handler;

import com.zenratec.connectplace.common.utils.async.AsyncInputHandler;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class GsonFileLoaderHandler<Result> implements AsyncInputHandler<Result> {

    private Type type;
    private Class<Result> classToLoad;
    private Gson gson;

    public GsonFileLoaderHandler(Class<Result> classToLoad) {
        this(classToLoad, new Gson());
    }

    public GsonFileLoaderHandler(Type type) {
        this(type, new Gson());
    }

    public GsonFileLoaderHandler(Type type, Gson gson) {
        this.type = type;
        this.gson = gson;
    }

    public GsonFileLoaderHandler(Class<Result> classToLoad, Gson gson) {
        this.classToLoad = classToLoad;
        this.gson = gson;
    }

    @Override
    public Result handle(InputStream input) throws Exception {
        // classToLoad wins when it is set. Otherwise the Type from the Type constructors is used,
        // which can carry generic parameters that a Class cannot.
        return gson.fromJson(new JsonReader(new InputStreamReader(input)), classToLoad == null ? type: classToLoad);
    }
}
