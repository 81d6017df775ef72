/*
 * Callback through which the chain reports, by name, the filter that refused a create or delete
 * request, together with the notification involved.
 */
package com.zenratec.connectplace.actions.notification.filters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenratec.connectplace.actions.model.notification.PlaceNotification;

public interface NotificationFilterListener {
    void filterCreateNewNotification(@NonNull String filterName, @NonNull PlaceNotification placeNotification);
    void filterDeleteCurrentNotification(@NonNull String filterName, @Nullable PlaceNotification placeNotification);
}
