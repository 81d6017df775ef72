/*
 * Tracks the runtime status of a set of permissions across activity lifecycle events. On each
 * resume it keeps a weak reference to the activity. On Marshmallow and later it then checks every
 * permission to check, notifies all listeners with the statuses, requests the permissions marked
 * to ask that have never been requested, and stores the result. On pause it drops the reference.
 * Because askPermissions and checkPermissionStatus(String) depend on that reference, they act only
 * between a resume and the next pause and return 0 or null otherwise.
 */
package com.zenratec.connectplace.common.utils.permission;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Check permissions of a given list. Each time that an activity is resumed, the status of
 * permissions are updated, listeners are notified and the permissions to ask that have never been
 * requested are requested.
 */
public class PermissionChecker implements Application.ActivityLifecycleCallbacks {

    /**
     * Request code sent with every requestPermissions call made here.
     */
    public static final int REQUEST_CODE = 2007;

    /**
     * Read on each resume. A permission that is in permissionsToAsk but has been removed from here
     * is neither checked nor requested.
     */
    private final Set<String> permissionsToCheck = new HashSet<>();

    private final Set<String> permissionsToAsk = new HashSet<>();

    /**
     * Being a set, registering the same listener twice keeps one entry and gives one notification
     * per resume; the order of notification is unspecified.
     */
    private final Set<PermissionListener> permissionListeners = new HashSet<>();

    /**
     * Weak, so the checker does not keep an activity alive. It is null before the first resume and
     * after each pause, and get() may still return null.
     */
    private WeakReference<Activity> currentActivity;

    /**
     * Result of the last resume on Marshmallow or later, exposed only through getResult.
     */
    private PermissionCheckerResult result;

    @VisibleForTesting
    Set<String> getPermisisonsToCheck() {
        return permissionsToCheck;
    }

    @VisibleForTesting
    Set<PermissionListener> getPermissionListeners() {
        return permissionListeners;
    }

    @VisibleForTesting
    PermissionCheckerResult getResult() {
        return result;
    }

    public void addPermissionToAsk(String permission) {
        permissionsToAsk.add(permission);
        addPermissionToCheck(permission);
    }

    /**
     * Also stops checking the permission, even if it had been added separately through
     * addPermissionToCheck.
     */
    public void removePermissionToAsk(String permission) {
        permissionsToAsk.remove(permission);
        removePermissionToCheck(permission);
    }

    public void addPermissionToCheck(String permission) {
        permissionsToCheck.add(permission);
        // With no resumed activity, the new permission is first checked on the next resume.
        Activity activity = null != currentActivity ? currentActivity.get() : null;
        if (activity != null) {
            updatePermissionsStatus(activity, permissionsToCheck);
        }
    }

    public void removePermissionToCheck(String permission) {
        permissionsToCheck.remove(permission);
    }

    public void registerPermissionListener(PermissionListener permissionListener) {
        this.permissionListeners.add(permissionListener);
    }

    public void unregisterPermissionListener(PermissionListener permissionListener) {
        this.permissionListeners.remove(permissionListener);
    }

    /**
     * Below Marshmallow permissions are granted at install time, so everything is reported as
     * GRANTED. Otherwise a denied permission is ALREADY_REQUESTED_BUT_DENIED only when
     * shouldShowRequestPermissionRationale returns true, and NEVER_REQUESTED in every other case.
     */
    public PermissionStatus checkPermissionStatus(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isGranted = PackageManager.PERMISSION_GRANTED
                    == activity.checkSelfPermission(permission);
            if (isGranted) {
                return PermissionStatus.GRANTED;
            } else if (activity.shouldShowRequestPermissionRationale(permission)) {
                return PermissionStatus.ALREADY_REQUESTED_BUT_DENIED;
            } else {
                return PermissionStatus.NEVER_REQUESTED;
            }
        } else {
            return PermissionStatus.GRANTED;
        }
    }

    @Nullable
    public PermissionStatus checkPermissionStatus(String permission) {
        Activity currentactivity = null != currentActivity ? currentActivity.get() : null;
        if (null == currentactivity) {
            return null;
        }
        return checkPermissionStatus(currentactivity, permission);
    }

    /**
     * Passes the list both as the permissions to check and as the ones allowed to be requested, so
     * every given permission that is NEVER_REQUESTED is requested in one call; the method returns
     * how many were requested. For example, given CAMERA and RECORD_AUDIO with CAMERA already
     * granted, only RECORD_AUDIO is requested and 1 is returned. Below Marshmallow or with no
     * resumed activity, nothing is requested and 0 is returned. A permission passed twice is
     * requested and counted twice, and listeners are not notified.
     */
    public int askPermissions(String... permissions) {
        List<String> permissionsList = Arrays.asList(permissions);
        Activity activity = null != currentActivity ? currentActivity.get() : null;
        if (null != activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionCheckerResult result = updatePermissionsStatus(activity, permissionsList,
                    permissionsList);
            askNecessaryPermission(activity, result.getPermissionsToAsk());
            return result.getPermissionsToAsk().size();
        }
        return 0;
    }

    PermissionCheckerResult updatePermissionsStatus(Activity activity,
            @NonNull Collection<String> permissions) {
        return updatePermissionsStatus(activity, permissions, null);
    }

    /**
     * Builds one PermissionInfo per permission in iteration order, which is unspecified for the
     * sets used on resume. A permission goes to the ask list only if it is NEVER_REQUESTED and
     * also appears in permissionsToRequest. A null permissionsToRequest, as the two-argument
     * overload passes, means nothing is asked.
     */
    PermissionCheckerResult updatePermissionsStatus(Activity activity,
            @NonNull Collection<String> permissions,
            @Nullable Collection<String> permissionsToRequest) {
        PermissionCheckerResult result = new PermissionCheckerResult();
        for (String permission : permissions) {
            PermissionInfo permissionInfo = new PermissionInfo(permission,
                    checkPermissionStatus(activity, permission));
            if (PermissionStatus.NEVER_REQUESTED == permissionInfo.getPermissionStatus()) {
                if (null != permissionsToRequest && permissionsToRequest.contains(permission)) {
                    result.addPermissionsToAsk(permission);
                }
            }
            result.addPermissionInfo(permissionInfo);
        }
        return result;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    void askNecessaryPermission(Activity activity, List<String> permissionsToAsk) {
        int permissionsToAskSize = permissionsToAsk.size();
        if (0 != permissionsToAskSize) {
            activity.requestPermissions(permissionsToAsk.toArray(new String[permissionsToAskSize]),
                    REQUEST_CODE);
        }
    }

    /**
     * Each listener gets the same list instance, so a change one listener makes to it is seen by
     * the listeners called after it.
     */
    void notifyListeners(List<PermissionInfo> permissionInfos) {
        for (PermissionListener listener : this.permissionListeners) {
            listener.onPermissionUpdate(permissionInfos);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (null != currentActivity) {
            currentActivity.clear();
        }
        currentActivity = new WeakReference<>(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionCheckerResult result = updatePermissionsStatus(activity, permissionsToCheck,
                    permissionsToAsk);
            notifyListeners(result.getPermissionInfos());
            askNecessaryPermission(activity, result.getPermissionsToAsk());
            this.result = result;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (null != currentActivity) {
            currentActivity.clear();
        }
        currentActivity = null;
    }

    /**
     * The remaining lifecycle callbacks are required by the interface and do nothing.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }


}
