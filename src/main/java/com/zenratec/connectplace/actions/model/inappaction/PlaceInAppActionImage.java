/*
 * Pairs an in-app action with an optional thumbnail bitmap; the deep-link accessors fall back to
 * empty values when no action is held, and recycle() drops both references.
 */
package com.zenratec.connectplace.actions.model.inappaction;

import android.graphics.Bitmap;
import android.text.TextUtils;

public class PlaceInAppActionImage {

    private Bitmap thumbnailBitmap;
    private PlaceInAppAction placeInAppAction;

    public PlaceInAppActionImage(PlaceInAppAction placeInAppAction) {
        this.placeInAppAction = placeInAppAction;
    }

    public PlaceInAppActionImage(PlaceInAppAction placeInAppAction, Bitmap thumbnailBitmap) {
        this.placeInAppAction = placeInAppAction;
        this.thumbnailBitmap = thumbnailBitmap;
    }

    public Bitmap getThumbnailBitmap() {
        return thumbnailBitmap;
    }

    public void setThumbnailBitmap(Bitmap thumbnailBitmap) {
        this.thumbnailBitmap = thumbnailBitmap;
    }

    public PlaceInAppAction getPlaceInAppAction() {
        return placeInAppAction;
    }

    public void setPlaceInAppAction(PlaceInAppAction placeInAppAction) {
        this.placeInAppAction = placeInAppAction;
    }

    /**
     * Returns an empty string instead of failing when no action is held, for example after
     * recycle().
     */
    public String getDeepLink() {
        if (placeInAppAction == null) {
            return "";
        }
        return placeInAppAction.getDeepLink();
    }

    public boolean isDeepLinkEmpty() {
        if (placeInAppAction == null) {
            return true;
        }
        // TextUtils.isEmpty is true for null or zero length, so a null deep link counts as empty.
        return TextUtils.isEmpty(placeInAppAction.getDeepLink()) || placeInAppAction.getDeepLink().length()<=0;
    }

    /**
     * Only the thumbnail is checked; the action may still be null.
     */
    public boolean hasThumbnail() {
        return thumbnailBitmap != null;
    }

    /**
     * Clears both references so this holder no longer keeps the bitmap or the action reachable.
     */
    public void recycle() {
        placeInAppAction = null;
        thumbnailBitmap = null;
    }

    @Override
    public String toString() {
        return "ExtendedPlaceNotification [ " +
                ", thumbnailBitmap=" + thumbnailBitmap +
                ", placeInAppAction=" + placeInAppAction.toString() +
                " ]";
    }
}
