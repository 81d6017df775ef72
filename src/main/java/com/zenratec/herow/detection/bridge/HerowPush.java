/*
 * A Place that carries only a push id, used as the place of a push notification; its parcel holds
 * that single string.
 */
package com.zenratec.herow.detection.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratec.connectplace.common.content.Place;

public class HerowPush implements Place {

    private String pushID;

    /**
     * Package-private: HerowPushNotification.getPlace creates a new instance from its push id on
     * every call.
     */
    HerowPush(String pushID) {
        this.pushID = pushID;
    }

    @Override
    public String getId() {
        return pushID;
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
        dest.writeString(pushID);
    }

    protected HerowPush(Parcel in) {
        pushID = in.readString();
    }

    public static final Parcelable.Creator<HerowPush> CREATOR = new Parcelable.Creator<HerowPush>() {
        @Override
        public HerowPush createFromParcel(Parcel source) {
            return new HerowPush(source);
        }

        @Override
        public HerowPush[] newArray(int size) {
            return new HerowPush[size];
        }
    };
}
