/*
 * Marker subtype of PlaceNotification adding no members, distinguishing exit notifications by
 * type.
 */
package com.zenratec.connectplace.actions.model.notification;

public interface ExitNotification extends PlaceNotification {
}
