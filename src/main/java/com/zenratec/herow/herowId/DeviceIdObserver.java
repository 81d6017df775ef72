/*
 * Watches the system ANDROID_ID setting and copies each new device id into UserInfo, which marks
 * the user data for resending when the value changed. Registration happens in the constructor,
 * with callbacks delivered on a BackgroundTaskManager handler; unregistration happens in finalize.
 */
package com.zenratec.herow.herowId;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.provider.Settings;

import com.zenratec.connectplace.bgthread.thread.BackgroundTaskManager;
import com.zenratec.util.Utils;

import java.lang.ref.WeakReference;

public class DeviceIdObserver extends ContentObserver {

    private ContentResolver contentResolver;
    /**
     * Held weakly so the observer doesn't keep the context alive; once it is collected, changes
     * are ignored.
     */
    private WeakReference<Context> contextWeakReference;
    private UserInfo userInfo;


    public DeviceIdObserver(Context context, UserInfo userInfo) {
        super(BackgroundTaskManager.obtainHandler());
        this.contextWeakReference = new WeakReference<>(context);
        this.userInfo = userInfo;
        contentResolver = context.getContentResolver();
        // notifyForDescendants is false, so only this exact URI triggers onChange.
        contentResolver.registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.ANDROID_ID), false,
                this);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        Context context = contextWeakReference.get();

        if (context != null) {
            String newId = Utils.getDeviceId(context);
            if (newId != null) {
                userInfo.setDeviceId(newId);
            }
        }

    }

    private void unregister() {
        contentResolver.unregisterContentObserver(this);
    }


    @Override
    protected void finalize() throws Throwable {
        unregister();
        super.finalize();
    }
}
