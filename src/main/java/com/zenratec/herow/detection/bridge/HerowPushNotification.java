/*
 * Notification for a push rather than a geographic place. Its id, description and campaign come
 * from its own fields, while its type is always PUSH, its radius always 20 and the notification
 * always persistent. Only the Parcel constructor is shown, so instances come through CREATOR, with
 * these fields appended after the inherited parcel data.
 */
package com.zenratec.herow.detection.bridge;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.herow.model.HerowCampaign;
import com.zenratec.herow.model.sdk.Technology;

public class HerowPushNotification extends HerowPlaceNotification {

    private static final String TAG = "HerowPushNotification";

    private String pushId;

    private String descr;

    private HerowCampaign campaign;

    @Override
    public Place getPlace() {
        return new HerowPush(pushId);
    }

    /**
     * Returns the push id instead of the inherited placeId field; the inherited equals and
     * hashCode read that field directly, not this method.
     */
    @Override
    public String getPlaceId() {
        return pushId;
    }

    public String getPushId() {
        return pushId;
    }

    @Override
    public HerowCampaign getCampaign() {
        return campaign;
    }

    @Override
    public boolean getNotificationIsPersistent() {
        return true;
    }

    @Override
    public Technology.TYPE getType() {
        return Technology.TYPE.PUSH;
    }

    @Override
    public int getRadius() {
        return 20;
    }

    public String getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return "HerowPushNotification [ " +
                "pushId='" + pushId + '\'' +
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

    /**
     * Both description methods use descr, while toString prints the inherited description field.
     */
    @Override
    public boolean hasDescription() {
        return !TextUtils.isEmpty(descr);
    }

    @Override
    public String getDescription() {
        return descr;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Appended after all inherited fields, including delay; the Parcel constructor reads
        // campaign, push id and description in this same order.
        dest.writeParcelable(this.campaign, flags);
        dest.writeString(this.pushId);
        dest.writeString(this.descr);
    }

    protected HerowPushNotification(Parcel in) {
        super(in);
        this.campaign = in.readParcelable(HerowCampaign.class.getClassLoader());
        this.pushId = in.readString();
        this.descr = in.readString();
    }

    public static final Parcelable.Creator<HerowPlaceNotification> CREATOR = new Parcelable.Creator<HerowPlaceNotification>() {
        @Override
        public HerowPushNotification createFromParcel(Parcel source) {
            return new HerowPushNotification(source);
        }

        @Override
        public HerowPushNotification[] newArray(int size) {
            return new HerowPushNotification[size];
        }
    };
}
