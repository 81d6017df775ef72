// Stand-in for the React Native bridge (com.facebook.react:react-native): the React Native host
// that loads the module doesn't run here.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
