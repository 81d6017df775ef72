package com.zenratec.util;

import android.app.Activity;
import android.view.View;

/**
 * Util with generic manipulation of Views
 */
public class ViewUtils {

    /**
     * Set Specific listener to all view given by id int
     *
     * @param activity
     *            the activity to find id corresponding to the view
     * @param listener
     *            the listener to attach
     * @param ids
     *            the ids of the views
     */
    public static void setListenerToView(final Activity activity, final View.OnClickListener listener, final int... ids) {
        // Every id must exist in the activity's current layout. A missing one makes findViewById
        // return null, and the call throws partway through the list.
        for (int id : ids) {
            activity.findViewById(id).setOnClickListener(listener);
        }
    }

    /**
     * Set Specific listener to all view given by id int
     *
     * @param root
     *            the Root to find id corresponding to the view
     * @param listener
     *            the listener to attach
     * @param ids
     *            the ids of the views
     */
    public static void setListenerToView(final View root, final View.OnClickListener listener, final int... ids) {
        // The views are searched under root only. Views attached before a missing id keep the
        // listener.
        for (final int id : ids) {
            root.findViewById(id).setOnClickListener(listener);
        }
    }

}
