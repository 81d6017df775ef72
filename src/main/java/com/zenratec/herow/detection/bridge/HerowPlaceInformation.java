/*
 * Adapts a HerowContent record to the PlaceInformation contract. At construction it copies
 * identity, proximity, links, tag and notification flags into fields, while latitude, longitude,
 * radius, type and place are read live from the wrapped content. Subclasses fill the display texts
 * (title, description, speech, images, group) and then rely on the getters here, several of which
 * fall back or test for emptiness rather than for null. Instances travel as Parcelables, so the
 * write and read methods must list fields in the same order.
 */
package com.zenratec.herow.detection.bridge;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.actions.model.PlaceInformation;
import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.PlaceProximity;
import com.zenratec.herow.model.sdk.HerowContent;
import com.zenratec.herow.model.sdk.Technology;

import java.util.Objects;
import java.util.UUID;

public class HerowPlaceInformation implements PlaceInformation {

    protected String placeId;

    protected String title;

    protected String description;

    protected String textToSpeech;

    protected String image;

    protected String thumbnail;

    protected String url;

    protected String uri;

    protected String tag;

    protected String group;

    protected String groupId;

    protected boolean isPersistent;

    protected boolean isOnExit;

    protected double dwellTime;

    /**
     * Starts as UNKNOWN, but a parcel that stored a null proximity restores it as null, so readers
     * cannot assume a non-null value.
     */
    protected PlaceProximity.PLACE_PROXIMITY placeProximity = PlaceProximity.PLACE_PROXIMITY.UNKNOWN;

    /**
     * Source record. The no-argument constructor leaves it null, and every getter that delegates
     * to it (type, coordinates, place, radius) needs it set first.
     */
    protected HerowContent herowContent;

    public HerowPlaceInformation() {
        super();
    }

    /**
     * The content must not be null, since its getters are called directly. A missing url, uri or
     * tag becomes an empty string, so the has... checks see it as absent. Title, description and
     * the other display texts are left for subclasses to fill.
     */
    public HerowPlaceInformation(HerowContent herowContent) {
        this.herowContent = herowContent;
        this.placeId = herowContent.getPlaceId();
        this.placeProximity = herowContent.getProximity();
        // A fresh random id per instance, so two objects built from the same content get different
        // group ids. groupId takes no part in equals or hashCode.
        this.groupId = generateId();
        this.url = herowContent.getRedirectUrl() != null ? herowContent.getRedirectUrl() : "";
        this.uri = herowContent.getUri() != null ? herowContent.getUri() : "";
        this.tag = herowContent.getTag() != null ? herowContent.getTag() : "";
        isPersistent = herowContent.isPersistent();
        isOnExit = herowContent.isOnExit();
        dwellTime = herowContent.dwellTime();
    }

    public Technology.TYPE getType() {
        return getHerowContent().getType();
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getTextToSpeech() {
        // Falls back in order: the speech text if non-empty, else the description if non-empty,
        // else the title, which may itself be null. Example: speech "", description null, title
        // "Cafe" gives "Cafe".
        return (textToSpeech != null && textToSpeech.length() > 0 ? textToSpeech : (description != null && description.length() > 0 ? description : title));
    }

    public void setTextToSpeech(String textToSpeech) {
        this.textToSpeech = textToSpeech;
    }

    @Override
    public boolean hasImage() {
        return image != null && image.length() > 0;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public boolean hasThumbnail() {
        return thumbnail != null && thumbnail.length() > 0;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public String getImage() {
        return image;
    }

    @Override
    public String getThumbnail() {
        return thumbnail;
    }

    @Override
    public String getDeepLink() {
        return uri;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public String getPlaceId() {
        return placeId;
    }

    @Override
    public String getGroup() {
        return group;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public double getLatitude() {
        return herowContent.getPoi().getLatitude();
    }

    @Override
    public double getLongitude() {
        return herowContent.getPoi().getLongitude();
    }

    @Override
    public boolean hasTitle() {
        return !TextUtils.isEmpty(title);
    }

    @Override
    public boolean hasDescription() {
        return !TextUtils.isEmpty(description);
    }

    @Override
    public boolean hasTextToSpeech() {
        // Looks only at the speech field, so this can be false while getTextToSpeech still returns
        // the description or title.
        return !TextUtils.isEmpty(textToSpeech);
    }

    @Override
    public boolean hasGroup() {
        return !TextUtils.isEmpty(group);
    }

    @Override
    public boolean hasDeepLink() {
        return !TextUtils.isEmpty(uri);
    }

    @Override
    public boolean hasTag() {
        return !TextUtils.isEmpty(tag);
    }

    @Override
    public boolean getNotificationIsPersistent() {
        return isPersistent;
    }

    @Override
    public boolean getNotificationIsOnExit() {
        return isOnExit;
    }

    @Override
    public double getDwellTime() {
        return dwellTime;
    }

    @Override
    public boolean hasTag(String tagPart) {
        // Substring match on the whole tag: with tag "food,drink", both "drink" and "food,d"
        // return true. An empty or null tag returns false before contains is reached.
        if (hasTag()) {
            return tag.contains(tagPart);
        }
        return false;
    }

    @Override
    public boolean hasContent() {
        // True when at least one of title and description has text; images, speech text and links
        // do not count.
        return !(isEmpty(getTitle()) && isEmpty(getDescription()));
    }

    protected boolean isEmpty(String str) {
        return str == null || str.length() <= 0;
    }

    @Override
    public PlaceProximity.PLACE_PROXIMITY getPlaceProximity() {
        return placeProximity;
    }

    /**
     * @return Random String (UUID Format)
     */
    public String generateId() {
        // Each call returns a new random value; the constructor uses it once for groupId.
        return UUID.randomUUID().toString();
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setDeepLink(String deeplink) {
        this.uri = deeplink;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public HerowContent getHerowContent() {
        return herowContent;
    }

    public void setHerowContent(HerowContent herowContent) {
        this.herowContent = herowContent;
    }

    public void setPlaceProximity(PlaceProximity.PLACE_PROXIMITY placeProximity) {
        this.placeProximity = placeProximity;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Place getPlace() {
        return herowContent.getPlace();
    }

    @Override
    public int getRadius() {
        return getHerowContent().getRadius();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a subclass instance never equals a base instance even
        // with the same fields. Subclasses that redefine equals do not go through this check.
        if (o == null || getClass() != o.getClass()) return false;
        HerowPlaceInformation that = (HerowPlaceInformation) o;

        // Only placeId and the wrapped content decide equality; texts, group and proximity are
        // ignored, which keeps this in line with hashCode.
        if (!Objects.equals(placeId, that.placeId)) return false;
        return Objects.equals(herowContent, that.herowContent);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, combined as 31 * hash(placeId) + hash(content), with
        // 0 for a null field.
        int result = placeId != null ? placeId.hashCode() : 0;
        result = 31 * result + (herowContent != null ? herowContent.hashCode() : 0);
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "HerowPlaceInformation [ " +
                "placeId='" + placeId + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", textToSpeech='" + textToSpeech + '\'' +
                ", image='" + image + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", url='" + url + '\'' +
                ", uri='" + uri + '\'' +
                ", tag='" + tag + '\'' +
                ", group='" + group + '\'' +
                ", groupId='" + groupId + '\'' +
                ", placeProximity=" + placeProximity +
                ", herowContent=" + herowContent +
                " ]";
    }

    /*
     ********** Parcelable ***************
     */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the wire format. The Parcel constructor must read the same fields in
        // the same order, and subclasses append their own fields after this block.
        dest.writeString(placeId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(textToSpeech);
        dest.writeString(image);
        dest.writeString(thumbnail);
        dest.writeString(url);
        dest.writeString(uri);
        dest.writeString(tag);
        dest.writeString(group);
        dest.writeString(groupId);
        // Booleans go out as one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte(isPersistent ? (byte) 1 : (byte) 0);
        dest.writeByte(isOnExit ? (byte) 1 : (byte) 0);
        dest.writeDouble(dwellTime);
        // Proximity is stored by enum ordinal, with -1 for null, so reordering the enum constants
        // changes what an already written parcel decodes to.
        dest.writeInt(placeProximity == null ? -1 : placeProximity.ordinal());
        dest.writeParcelable(this.herowContent, flags);
    }

    /**
     * Used by CREATOR and by subclass Parcel constructors, which call it first and then read their
     * appended fields.
     */
    protected HerowPlaceInformation(Parcel in) {
        placeId = in.readString();
        title = in.readString();
        description = in.readString();
        textToSpeech = in.readString();
        image = in.readString();
        thumbnail = in.readString();
        url = in.readString();
        uri = in.readString();
        tag = in.readString();
        group = in.readString();
        groupId = in.readString();
        isPersistent = in.readByte() != 0;
        isOnExit = in.readByte() != 0;
        dwellTime = in.readDouble();
        int tmpPlaceProximity = in.readInt();
        // Reverses the ordinal encoding: -1 gives null, and any other value indexes the enum's
        // values array.
        placeProximity = tmpPlaceProximity == -1 ? null : PlaceProximity.PLACE_PROXIMITY.values()[tmpPlaceProximity];
        herowContent = in.readParcelable(HerowContent.class.getClassLoader());
    }

    public static final Parcelable.Creator<HerowPlaceInformation> CREATOR = new Parcelable.Creator<HerowPlaceInformation>() {
        @Override
        public HerowPlaceInformation createFromParcel(Parcel source) {
            return new HerowPlaceInformation(source);
        }

        @Override
        public HerowPlaceInformation[] newArray(int size) {
            return new HerowPlaceInformation[size];
        }
    };
}
