/*
 * Wraps a place notification with optional full-size and thumbnail bitmaps, exposing null-tolerant
 * deep-link and welcome checks so callers can test a wrapper whose notification was never set.
 */
package com.zenratec.connectplace.actions.model.notification;

import android.graphics.Bitmap;
import android.text.TextUtils;

public class PlaceNotificationImage {

    private Bitmap imageBitmap;
    private Bitmap thumbnailBitmap;
    private PlaceNotification placeNotification;

    public PlaceNotificationImage(PlaceNotification placeNotification) {
        this.placeNotification = placeNotification;
    }

    public PlaceNotificationImage(Bitmap imageBitmap, Bitmap thumbnailBitmap, PlaceNotification placeNotification) {
        this.imageBitmap = imageBitmap;
        this.thumbnailBitmap = thumbnailBitmap;
        this.placeNotification = placeNotification;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    public Bitmap getThumbnailBitmap() {
        return thumbnailBitmap;
    }

    public void setThumbnailBitmap(Bitmap thumbnailBitmap) {
        this.thumbnailBitmap = thumbnailBitmap;
    }

    public PlaceNotification getPlaceNotification() {
        return placeNotification;
    }

    public void setPlaceNotification(PlaceNotification placeNotification) {
        this.placeNotification = placeNotification;
    }

    /**
     * Empty string when no notification is held, otherwise the notification's own deep link, which
     * may itself be null.
     */
    public String getDeepLink() {
        if (placeNotification == null) {
            return "";
        }
        return placeNotification.getDeepLink();
    }

    public boolean isDeepLinkEmpty() {
        if (placeNotification == null) {
            return true;
        }
        // Null and zero-length deep links both count as empty, because TextUtils.isEmpty covers
        // null.
        return TextUtils.isEmpty(placeNotification.getDeepLink()) || placeNotification.getDeepLink().length()<=0;
    }

    public boolean isWelcomeNotification() {
        if (placeNotification == null) {
            return false;
        }
        // Decided purely by runtime type: any PlaceWelcomeNotification implementation counts,
        // whatever its type parameter.
        if (placeNotification instanceof PlaceWelcomeNotification) {
            return true;
        }
        return false;
    }

    /**
     * Tests only the full-size image; a wrapper holding just a thumbnail returns false.
     */
    public boolean hasImage() {
        return imageBitmap != null;
    }

    @Override
    public String toString() {
        // Requires placeNotification to be set, since its toString() is called directly.
        return "PlaceNotificationImage [ " +
                "imageBitmap=" + imageBitmap +
                ", thumbnailBitmap=" + thumbnailBitmap +
                ", placeNotification=" + placeNotification.toString() +
                " ]";
    }
}
