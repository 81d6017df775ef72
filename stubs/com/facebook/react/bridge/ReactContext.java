// Stand-in for the React Native bridge (com.facebook.react:react-native): the React Native host
// that loads the module doesn't run here. Calls to a JavaScript module are handed to the
// listeners that the host side registers.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {

    /** What the host side of the bridge receives: a JavaScript module's method and its arguments. */
    public interface JSCallListener {
        void onJSCall(Class<? extends JavaScriptModule> module, String method, Object[] args);
    }

    private final List<JSCallListener> listeners = new CopyOnWriteArrayList<>();

    public ReactContext(Context base) {
        super(base);
    }

    public void addJSCallListener(JSCallListener listener) {
        listeners.add(listener);
    }

    public <T extends JavaScriptModule> T getJSModule(final Class<T> module) {
        return module.cast(Proxy.newProxyInstance(module.getClassLoader(), new Class<?>[]{module}, (proxy, method, args) -> {
            for (JSCallListener listener : listeners) {
                listener.onJSCall(module, method.getName(), args);
            }
            return null;
        }));
    }
}
