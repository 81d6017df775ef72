// Stand-in for the React Native bridge (com.facebook.react:react-native): the React Native host
// that loads the module doesn't run here.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
