/*
 * Builds a React context around an Android context and records each JS call the native module
 * makes through it as a "first-arg second-arg" string in events. It also keeps the module that
 * RNZenratecPackage creates, so ExampleRun can call it.
 */
package com.zenratec.example;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.reactlibrary.RNZenratecModule;
import com.reactlibrary.RNZenratecPackage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The React Native host's part: it loads the package's module and receives the events it emits.
 */
public class ExampleReactHost {

    final List<String> events = new CopyOnWriteArrayList<>();
    final RNZenratecModule module;

    ExampleReactHost(Context context) {
        ReactApplicationContext reactContext = new ReactApplicationContext(context);
        reactContext.addJSCallListener((jsModule, method, args) -> {
            String event = args[0] + " " + args[1];
            events.add(event);
            System.out.println("[example] JS event " + event);
        });
        // The package returns a one-element list holding an RNZenratecModule, so index 0 and the
        // cast hold.
        module = (RNZenratecModule) new RNZenratecPackage().createNativeModules(reactContext).get(0);
    }
}
