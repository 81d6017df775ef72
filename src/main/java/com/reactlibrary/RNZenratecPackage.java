/*
 * Exposes RNZenratecModule to a React Native host as the package's only native module, with no
 * view managers.
 */
package com.reactlibrary;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers RNZenratecModule with the React Native host.
 */
public class RNZenratecPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // Each call builds a new module around the given context; ExampleReactHost takes index 0 of
    // this list.
    return Collections.<NativeModule>singletonList(new RNZenratecModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
