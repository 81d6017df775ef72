/*
 * A parcelable in-app action for a place, built from detected HerowContent, from a welcome
 * notification, or restored from a Parcel. On top of the inherited place fields, it holds default
 * and custom conditions, an action type and a desired proximity. Identity is the place id alone:
 * equals and hashCode compare only placeId, which is also the key HerowPlaceInAppActionCache uses.
 * The Parcel constructor must read fields in exactly the order writeToParcel writes them,
 * superclass part first.
 */
package com.zenratec.herow.detection.bridge;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.actions.model.inappaction.PlaceInAppAction;
import com.zenratec.connectplace.actions.model.notification.PlaceWelcomeNotification;
import com.zenratec.connectplace.common.content.PlaceProximity;
import com.zenratec.herow.model.sdk.HerowContent;

public class HerowPlaceInAppAction extends HerowPlaceInformation implements PlaceInAppAction {

    /**
     * Delegates to the protected Parcel constructor, which reads back what writeToParcel wrote.
     */
    public static final Parcelable.Creator<HerowPlaceInAppAction> CREATOR = new Parcelable.Creator<HerowPlaceInAppAction>() {
        @Override
        public HerowPlaceInAppAction createFromParcel(Parcel source) {
            return new HerowPlaceInAppAction(source);
        }

        @Override
        public HerowPlaceInAppAction[] newArray(int size) {
            return new HerowPlaceInAppAction[size];
        }
    };

    private String defaultConditions;
    private String customConditions;
    private String alertActionType;
    private PlaceProximity.PLACE_PROXIMITY desiredProximity;

    public HerowPlaceInAppAction() {
    }

    public HerowPlaceInAppAction(HerowContent herowContent) {
        super(herowContent);
        title = herowContent.getInAppActionTitle();
        description = herowContent.getInAppActionDescription();
        textToSpeech = herowContent.getInAppActionTextToSpeech();
        thumbnail = herowContent.getInAppActionThumbnail();
        alertActionType = herowContent.getAction();
        // An empty default condition becomes the literal "none", so actions from this constructor
        // report "none" rather than "" until setDefaultConditions changes it; the value must not
        // be null, since length() is called on it.
        defaultConditions = herowContent.getDefaultInAppActionCondition().length() > 0 ? herowContent.getDefaultInAppActionCondition() : "none";
        customConditions = herowContent.getCustomCondition();
        desiredProximity = herowContent.getAlertActionProximity();

        // image and group are forced to empty strings after the superclass constructor has run.
        image = "";
        group = "";
    }

    /**
     * Copies only the place id, texts, thumbnail and deep link (as uri); conditions, action type
     * and desired proximity stay null, so hasCustomConditions returns false and
     * getDefaultConditions returns null, not "none".
     */
    public HerowPlaceInAppAction(PlaceWelcomeNotification placeWelcomeNotification) {
        placeId = placeWelcomeNotification.getPlaceId();
        title = placeWelcomeNotification.getTitle();
        description = placeWelcomeNotification.getDescription();
        textToSpeech = placeWelcomeNotification.getTextToSpeech();
        thumbnail = placeWelcomeNotification.getThumbnail();
        uri = placeWelcomeNotification.getDeepLink();
    }

    public void setDefaultConditions(String defaultConditions) {
        this.defaultConditions = defaultConditions;
    }

    @Override
    public String getDefaultConditions() {
        return defaultConditions;
    }

    @Override
    public String getCustomConditions() {
        return customConditions;
    }

    @Override
    public boolean hasContent() {
        // Widens the parent's content check so that a non-empty tag alone is enough.
        return super.hasContent() || !isEmpty(getTag());
    }

    @Override
    public boolean hasCustomConditions() {
        // TextUtils.isEmpty treats both null and "" as empty; for example, the null left by the
        // welcome-notification constructor gives false.
        return !TextUtils.isEmpty(customConditions);
    }

    @Override
    public String getAction() {
        return alertActionType;
    }

    @Override
    public PlaceProximity.PLACE_PROXIMITY getActionProximity() {
        return desiredProximity;
    }

    public void setDesiredProximity(PlaceProximity.PLACE_PROXIMITY desiredProximity) {
        this.desiredProximity = desiredProximity;
    }

    public void setCustomConditions(String customConditions) {
        this.customConditions = customConditions;
    }

    @Override
    @NonNull
    public String toString() {
        return "AdtagPlaceInAppActions [ placeId='" + placeId + "', title='" + title + "', description='" + description + "', textToSpeech='" + textToSpeech + '\'' + ", " +
                "image='" + image + "', thumbnail='" + thumbnail + "'" + ", defaultConditions='" + defaultConditions + "', deepLink='" + getDeepLink() + "', customConditions='" + customConditions + '\'' +
                ", groupId='" + groupId + "', " + "placeProximity=" + placeProximity + ", desiredProximity=" + desiredProximity + " ]";
    }

    @Override
    public boolean equals(Object object) {
        // The instanceof test also rejects null, so null and unrelated types return false before
        // any field is read.
        if (!(object instanceof HerowPlaceInAppAction))
            return false;

        if (object == this)
            return true;

        final HerowPlaceInAppAction rhs = (HerowPlaceInAppAction) object;
        // Equality is by placeId only: two actions for the same place with different titles or
        // conditions are equal, and placeId must be non-null on both.
        return rhs.placeId.equals(this.placeId);
    }

    @Override
    public int hashCode() {
        // The 17/31 combination over placeId alone stays consistent with equals, so equal place
        // ids always give equal hash codes.
        int result = 17;
        result = 31 * result + placeId.hashCode();
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.defaultConditions);
        dest.writeString(this.customConditions);
        dest.writeString(this.alertActionType);
        // The enum is written as its ordinal, with -1 for null; for example, ordinal 2 is read
        // back as values()[2], so writer and reader must share the same constant order.
        dest.writeInt(this.desiredProximity == null ? -1 : this.desiredProximity.ordinal());
    }

    /**
     * Reads the superclass part first, then these four values in exactly the write order; any
     * change to writeToParcel must be mirrored here.
     */
    protected HerowPlaceInAppAction(Parcel in) {
        super(in);
        this.defaultConditions = in.readString();
        this.customConditions = in.readString();
        this.alertActionType = in.readString();
        int tmpDesiredProximity = in.readInt();
        // -1 restores null; any other value indexes PLACE_PROXIMITY.values().
        this.desiredProximity = tmpDesiredProximity == -1 ? null : PlaceProximity.PLACE_PROXIMITY.values()[tmpDesiredProximity];
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

}
