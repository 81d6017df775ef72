/*
 * Welcome notification that wraps another notification of a chosen subtype, which can be replaced,
 * and carries a minimum display time.
 */
package com.zenratec.connectplace.actions.model.notification;

public interface PlaceWelcomeNotification<MyPlaceNotification extends PlaceNotification> extends PlaceNotification {
    int getMinDisplayTime();

    MyPlaceNotification getPlaceNotification();

    void updatePlaceNotification(MyPlaceNotification placeNotification);
}
