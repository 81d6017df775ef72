/*
 * Welcome notification built in one of two ways. From HerowContent, it keeps the inherited setup
 * and a twelve-hour minimum display time. From a RemoteWelcomeNotification, it copies the texts,
 * deep link and display time under a fixed place id and group. It can carry a linked place
 * notification, set through updatePlaceNotification and written into the parcel after the minimum
 * display time.
 */
package com.zenratec.herow.detection.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratec.connectplace.actions.model.Campaign;
import com.zenratec.connectplace.actions.model.notification.PlaceWelcomeNotification;
import com.zenratec.herow.detection.model.setup.RemoteWelcomeNotification;
import com.zenratec.herow.model.sdk.HerowContent;

/**
 * POJO representing a base welcome notification.
 */
public class HerowPlaceWelcomeNotification extends HerowPlaceNotification implements PlaceWelcomeNotification<HerowPlaceNotification> {

    /**
     * Half of 86,400,000 ms (one day), which is 43,200,000 ms, or twelve hours.
     */
    private static final int DEFAULT_MIN_DISPLAY_TIME = 86400000 / 2;

    protected int minDisplayTime;

    private HerowPlaceNotification herowPlaceNotification;

    public HerowPlaceWelcomeNotification(HerowContent herowContent) {
        super(herowContent);
        minDisplayTime = DEFAULT_MIN_DISPLAY_TIME;
    }

    public HerowPlaceWelcomeNotification(RemoteWelcomeNotification welcomeNotification) {
        // Uses the no-argument parent constructor, so herowContent, groupId, url and tag stay null
        // and no group name is looked up from configuration.
        super();
        // A fixed id: because the inherited equals compares placeId only, every welcome
        // notification built this way equals every other one built this way.
        this.placeId = "myWelcomeNotification";
        this.title = welcomeNotification.getTitle();
        this.description = welcomeNotification.getDescription();
        this.textToSpeech = welcomeNotification.getTextToSpeech();
        this.image = welcomeNotification.getImage();
        this.thumbnail = welcomeNotification.getThumbnail();
        this.uri = welcomeNotification.getDeepLink();
        this.delay = 0;
        this.minDisplayTime = welcomeNotification.getMinDisplayTime();
        this.group = "myWelcomeNotificationGroup";
    }

    @Override
    public int getMinDisplayTime() {
        return minDisplayTime;
    }

    public void setMinDisplayTime(int minDisplayTimeMillis) {
        minDisplayTime = minDisplayTimeMillis;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.minDisplayTime);
        // The linked notification may still be null; readParcelable on the reading side accepts a
        // null entry. Flags are passed as 0 rather than the caller's flags.
        dest.writeParcelable(herowPlaceNotification, 0);
    }

    @Override
    public void updatePlaceNotification(HerowPlaceNotification placeNotification) {
        herowPlaceNotification = placeNotification;
    }

    @Override
    public HerowPlaceNotification getPlaceNotification() {
        return herowPlaceNotification;
    }

    private HerowPlaceWelcomeNotification(Parcel in) {
        // Reads the parent fields and the delay first, then the minimum display time and the
        // linked notification, in the same order writeToParcel uses.
        super(in);
        this.minDisplayTime = in.readInt();
        herowPlaceNotification = in.readParcelable(HerowPlaceWelcomeNotification.class.getClassLoader());
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public HerowPlaceWelcomeNotification createFromParcel(Parcel source) {
            return new HerowPlaceWelcomeNotification(source);
        }

        @Override
        public HerowPlaceWelcomeNotification[] newArray(int size) {
            return new HerowPlaceWelcomeNotification[size];
        }
    };

    @Override
    public String toString() {
        return "HerowPlaceWelcomeNotification [ " +
                "placeId='" + placeId + '\'' +
                ", title='" + title + '\'' +
                ", delay=" + delay +
                ", description='" + description + '\'' +
                ", textToSpeech='" + textToSpeech + '\'' +
                ", image='" + image + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", url='" + url + '\'' +
                ", uri='" + uri + '\'' +
                ", minDisplayTime=" + minDisplayTime +
                ", group='" + group + '\'' +
                ", groupId='" + groupId + '\'' +
                ", placeProximity=" + placeProximity +
                ", herowContent=" + herowContent +
                " ]";
    }

    @Override
    public Campaign getCampaign() {
        // Delegates to the wrapped content, so it needs an instance built from HerowContent or
        // given one through setHerowContent.
        return getHerowContent().getCampaign();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
