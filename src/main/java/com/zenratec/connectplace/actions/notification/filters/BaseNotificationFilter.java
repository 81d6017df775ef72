/*
 * Accepts every request and keeps no state. It approves every creation and deletion, and ignores
 * every lifecycle, persistence and parameter call. FILTER_NAME is static but not final, so code
 * can reassign it and change the name a chain stores this filter under.
 */
package com.zenratec.connectplace.actions.notification.filters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenratec.connectplace.actions.model.notification.PlaceNotification;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;

public class BaseNotificationFilter implements NotificationFilter<DataHolder> {
    public static String FILTER_NAME = "baseNotificationFilter";

    @Override
    public String getName() {
        return FILTER_NAME;
    }

    @Override
    public boolean createNewNotification(@NonNull PlaceNotification placeNotification) {
        // Because it always returns true, a chain never stops at this filter.
        return true;
    }

    @Override
    public boolean deleteCurrentNotification(@Nullable PlaceNotification placeNotification) {
        return true;
    }

    @Override
    public void onNotificationCreated(@NonNull PlaceNotification placeNotification, boolean current) {

    }

    @Override
    public void onNotificationDeleted(@Nullable PlaceNotification placeNotification, boolean current) {
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void load(@NonNull DataHolder datasHolder) {

    }

    @Override
    public void save(@NonNull DataHolder datasHolder) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void updateParameters(@NonNull Object parameters) {

    }
}
