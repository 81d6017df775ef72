// Stand-in for the React Native bridge (com.facebook.react:react-native): the React Native host
// that loads the module doesn't run here. A real map of the values put in it.
package com.facebook.react.bridge;

import java.util.HashMap;

public class WritableNativeMap {

    private final HashMap<String, Object> values = new HashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return (String) values.get(key);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
