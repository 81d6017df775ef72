/*
 * Contract for a context source that can be started, stopped, queried for its latest value and
 * observed by listeners, and whose state is loaded from and saved to a DataHolder.
 */
package com.zenratec.connectplace.provider.context;

import com.zenratec.connectplace.common.utils.dataholder.DataHolderUpdater;
import com.zenratec.connectplace.provider.context.model.ContextListener;

public interface ContextProvider<Context> extends DataHolderUpdater {

    void start();

    void stop();

    boolean isEnabled();

    Context getLastContext();

    void registerContextListener(ContextListener<Context> contextListener);
}
