/*
 * Builds a notification from HerowContent by adding the content's notification texts and images on
 * top of the base place data. It starts with no delay and looks up a group name through the shared
 * HerowInitializer's region filter configuration. Equality is narrowed to the place id alone. The
 * delay is appended to the base parcel fields, and the initializer reference is not carried across
 * a parcel.
 */
package com.zenratec.herow.detection.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratec.connectplace.actions.model.Campaign;
import com.zenratec.connectplace.actions.model.notification.PlaceNotification;
import com.zenratec.herow.HerowInitializer;
import com.zenratec.herow.model.HerowGroupConfiguration;
import com.zenratec.herow.model.sdk.HerowContent;

public class HerowPlaceNotification extends HerowPlaceInformation implements PlaceNotification {

    private static final int DEFAULT_DELAY = 0;

    protected int delay;

    /**
     * Not written to the parcel, and the Parcel constructor does not set it, so a restored
     * instance holds null here.
     */
    private transient HerowInitializer herowInitializer;

    public HerowPlaceNotification() {
        super();
        herowInitializer = HerowInitializer.getInstance();
    }

    public HerowPlaceNotification(HerowContent herowContent) {
        // The parent constructor must run first: it stores herowContent, which initGroupName reads
        // once the initializer has been fetched on the next line.
        super(herowContent);
        herowInitializer = HerowInitializer.getInstance();
        title = herowContent.getNotificationTitle();
        description = herowContent.getNotificationDescription();
        textToSpeech = herowContent.getNotificationTextToSpeech();
        image = herowContent.getNotificationImage();
        thumbnail = herowContent.getNotificationThumbnail();
        delay = DEFAULT_DELAY;
        group = initGroupName();
    }

    private String initGroupName() {
        // Stays empty when the initializer, its region filter configuration or the content is
        // missing; otherwise it takes the content's value for the configured category and field
        // name.
        String groupName = "";
        if (herowInitializer != null) {
            HerowGroupConfiguration groupConfiguration = herowInitializer.getRegionFilterConfiguration();
            if (groupConfiguration != null && herowContent != null) {
                groupName = herowContent.getValue(groupConfiguration.getCategory(), groupConfiguration.getFieldName());
            }
        }
        return groupName;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    @Override
    public int getDelay() {
        return delay;
    }

    @Override
    public Campaign getCampaign() {
        return herowContent.getCampaign();
    }

    @Override
    public boolean equals(Object o) {
        // Only placeId decides equality here, so two notifications for the same place but with
        // different content or texts are equal. The other object's placeId must be non-null, and
        // hashCode needs this one's to be non-null too.
        if (!(o instanceof HerowPlaceNotification)) {
            return false;
        }
        if (o == this) {
            return true;
        }
        return ((HerowPlaceNotification) o).placeId.equals(placeId);
    }

    @Override
    public int hashCode() {
        // Evaluates to 527 + placeId.hashCode(), matching the placeId-only equality above.
        return 17 * 31 + placeId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Appended after every base field; the Parcel constructor reads it right after super(in)
        // for the same reason.
        dest.writeInt(this.delay);
    }

    protected HerowPlaceNotification(Parcel in) {
        super(in);
        this.delay = in.readInt();
    }

    public static final Parcelable.Creator<HerowPlaceNotification> CREATOR = new Parcelable.Creator<HerowPlaceNotification>() {
        @Override
        public HerowPlaceNotification createFromParcel(Parcel source) {
            return new HerowPlaceNotification(source);
        }

        @Override
        public HerowPlaceNotification[] newArray(int size) {
            return new HerowPlaceNotification[size];
        }
    };

    @Override
    public String toString() {
        return "HerowPlaceNotification [ " +
                "placeId='" + getPlaceId() + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", textToSpeech='" + textToSpeech + '\'' +
                ", image='" + image + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", url='" + url + '\'' +
                ", uri='" + uri + '\'' +
                ", group='" + group + '\'' +
                ", groupId='" + groupId + '\'' +
                " ]";
    }
}
