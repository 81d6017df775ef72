/*
 * Callback that receives the reporting provider and its new value. Context here is a type
 * parameter that hides the Context model class.
 */
package com.zenratec.connectplace.provider.context.model;

import com.zenratec.connectplace.provider.context.ContextProvider;

public interface ContextListener<Context> {
    void onContextUpdate(ContextProvider<Context> contextContextProvider, Context context);
}
