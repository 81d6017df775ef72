/*
 * Contract for a place's content and notification settings: media, text, grouping, tags, deep
 * link, location, radius, proximity and dwell time, with a has-check for most optional fields.
 */
package com.zenratec.connectplace.actions.model;

import android.os.Parcelable;

import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.common.content.PlaceProximity;

public interface PlaceInformation extends PlaceContent, Parcelable {

    String getDeepLink();

    int getRadius();

    PlaceProximity.PLACE_PROXIMITY getPlaceProximity();

    double getDwellTime();

    @Override
    String getPlaceId();

    String getThumbnail();

    String getImage();

    String getTitle();

    String getDescription();

    String getGroup();

    String getGroupId();

    String getTag();

    String getTextToSpeech();

    boolean getNotificationIsPersistent();

    boolean getNotificationIsOnExit();

    boolean hasThumbnail();

    boolean hasImage();

    boolean hasTitle();

    boolean hasDescription();

    boolean hasGroup();

    boolean hasTag();

    boolean hasTextToSpeech();

    /**
     * Overload that tests for one given tag, unlike the no-argument form above.
     */
    boolean hasTag(String tag);

    boolean hasDeepLink();

    double getLatitude();

    double getLongitude();

    boolean hasContent();
}
