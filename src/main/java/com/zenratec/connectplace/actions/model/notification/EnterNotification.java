/*
 * Marker subtype of PlaceNotification adding no members, distinguishing enter notifications by
 * type.
 */
package com.zenratec.connectplace.actions.model.notification;

public interface EnterNotification extends PlaceNotification {
}
