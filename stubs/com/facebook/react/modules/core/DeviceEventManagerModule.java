// Stand-in for the React Native bridge (com.facebook.react:react-native): the React Native host
// that loads the module doesn't run here.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
