/*
 * Puts the child context providers behind one process-wide ContextProvider of Context, and the
 * child list holds only the motion provider. The class registers itself as a listener on each
 * child. After updateParameters has run once, every child update is saved through the shared
 * DataHolder and sent on to the registered listeners as a new Context built from the motion
 * provider's last value. updateParameters also restores saved child state and starts or stops each
 * child by its enabled flag. The single instance is created by initInstance or Builder.build and
 * read with getInstance.
 */
package com.zenratec.connectplace.provider.context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.provider.context.model.Context;
import com.zenratec.connectplace.provider.context.model.ContextListener;
import com.zenratec.connectplace.provider.context.model.ContextParameters;

import java.util.ArrayList;
import java.util.List;

public class GlobalContextProvider implements ContextProvider<Context>, ContextListener<Object>, ParameterUpdater<ContextParameters> {

    public static final String TAG = "GlobalContextProvider";
    /**
     * Marks that at least one child state has been saved, so updateParameters only loads children
     * when there is something to restore.
     */
    private static final String IS_ONE_DATA_SAVED = "com.ct.globalContextProvider.isOneDataSave";
    /**
     * Shared by initInstance, getInstance and Builder.build; whichever of the two creators runs
     * first decides the context and DataHolder.
     */
    private static GlobalContextProvider INSTANCE;

    private MotionContextProvider motionContextProvider;
    private final List<ContextListener<Context>> contextListeners;
    private final List<ContextProvider<?>> contextProviders;
    private final DataHolder dataHolder;
    private boolean isUpdateParametersDone;
    protected GlobalContextProvider(android.content.Context context, DataHolder dataHolder) {
        motionContextProvider = new MotionContextProvider(context);
        contextListeners = new ArrayList<>();
        contextProviders = new ArrayList<>();
        this.dataHolder = dataHolder;
        registerToContexts();
        isUpdateParametersDone = false;
    }

    /**
     * Later calls return the existing instance and ignore their arguments.
     */
    public static GlobalContextProvider initInstance(android.content.Context context, DataHolder dataHolder) {
        if (INSTANCE == null) {
            INSTANCE = new GlobalContextProvider(context, dataHolder);
        }
        return INSTANCE;
    }

    /**
     * Throws unless initInstance or Builder.build has already run.
     */
    public static GlobalContextProvider getInstance() {
        if (INSTANCE == null) {
            throw new RuntimeException("The singleton instance must be initiate using the init method");
        }
        return INSTANCE;
    }

    private void registerToContexts() {
        // A raw cast is needed because this class listens for Object while the motion provider
        // takes MotionContext listeners.
        motionContextProvider.registerContextListener((ContextListener) this);
        contextProviders.add(motionContextProvider);
    }

    @VisibleForTesting
    boolean isUpdateParametersDone(){
        return isUpdateParametersDone;
    }

    @VisibleForTesting
    public void setUpdateParametersDone(boolean updateParametersDone) {
        isUpdateParametersDone = updateParametersDone;
    }

    /**
     * start, stop, load and save all throw, because lifecycle and persistence are handled per
     * child in updateParameters and onContextUpdate.
     */
    @Override
    public void start() {
        throw new RuntimeException("Must not be called at the GlobalContextProvider");
    }

    @Override
    public void stop() {
        throw new RuntimeException("Must not be called at the GlobalContextProvider");
    }

    @Override
    public Context getLastContext() {
        // Each call wraps the motion provider's current value in a new Context, even when that
        // value is still null.
        return new Context(motionContextProvider.getLastContext());
    }

    public MotionContextProvider getMotionContextProvider() {
        return motionContextProvider;
    }

    @Override
    public void registerContextListener(ContextListener<Context> contextListener) {
        contextListeners.add(contextListener);
    }

    @Override
    public void onContextUpdate(ContextProvider<Object> contextProvider, Object lastContext) {
        // Updates that arrive before the first updateParameters are dropped, including the ones
        // child load() sends during that first call.
        if (isUpdateParametersDone) {
            contextProvider.save(dataHolder);
            dataHolder.putBoolean(IS_ONE_DATA_SAVED, true);
            dataHolder.apply();
            notifyListeners();
        }
    }

    private void notifyListeners() {
        Context context = getLastContext();
        for (ContextListener<Context> contextListener : contextListeners) {
            contextListener.onContextUpdate(this, context);
        }
    }

    @Override
    public void updateParameters(@NonNull ContextParameters contextParameters) {
        Logger.d(TAG, "update parameters");
        // Motion parameters are set before the loop, because the start or stop choice and
        // MotionContextProvider.load both read the enabled flag.
        motionContextProvider.updateParameters(contextParameters.getMotionParameters());
        boolean isOneDataSave = dataHolder.getBoolean(IS_ONE_DATA_SAVED);
        for (ContextProvider<?> contextProvider : contextProviders) {
            if (isOneDataSave) {
                contextProvider.load(dataHolder);
            }
            if (contextProvider.isEnabled()) {
                contextProvider.start();
            } else {
                contextProvider.stop();
            }
        }
        isUpdateParametersDone = true;
        // Example: when a save happened earlier, listeners get the restored context once at the
        // end; on a fresh store nothing is sent until a child reports an update.
        if (isOneDataSave) {
            notifyListeners();
        }
    }

    @Override
    public void load(@NonNull DataHolder dataHolder) {
        throw new RuntimeException("Must not be called at the GlobalContextProvider");
    }

    @Override
    public void save(@NonNull DataHolder dataHolder) {
        throw new RuntimeException("Must not be called at the GlobalContextProvider");
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * An alternative to initInstance that checks its inputs first; if an instance already exists,
     * it is kept and a warning is logged.
     */
    public class Builder {
        private android.content.Context context;
        private DataHolder dataHolder;

        public Builder setContext(android.content.Context context) {
            this.context = context;
            return this;
        }

        public Builder setDataHolder(DataHolder dataHoler) {
            this.dataHolder = dataHoler;
            return this;
        }

        public void build() {
            if (INSTANCE == null) {
                if (context == null) {
                    throw new RuntimeException("The context must be defined");
                }
                if (dataHolder == null) {
                    throw new RuntimeException("The data holder must be defined");
                }
                INSTANCE = new GlobalContextProvider(context, dataHolder);
            } else {
                Logger.w(TAG, "The instance has been already initiated");
            }
        }
    }
}
