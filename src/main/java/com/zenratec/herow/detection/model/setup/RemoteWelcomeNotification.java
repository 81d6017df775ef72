/*
 * Holds a welcome notification whose title, description, speech text, image and thumbnail are maps
 * keyed by language code, plus a deep link, a minimum display time and a display flag. Each
 * localized getter resolves its map through extractValue, and the matching is...Empty checks build
 * on those results. The object is Parcelable, so writeToParcel and the Parcel constructor must
 * handle the same eight values in the same order; urlMultimedia is not among them.
 */
package com.zenratec.herow.detection.model.setup;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenratec.herow.HerowInitializer;
import com.zenratec.herow.url.UrlMultimedia;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Locale;

public class RemoteWelcomeNotification implements Parcelable {

    private HashMap<String, String> title;
    private HashMap<String, String> description;
    private HashMap<String, String> textToSpeech;
    private String deepLink;
    private int minDisplayTime;
    private HashMap<String, String> image;
    private HashMap<String, String> thumbnail;
    private UrlMultimedia urlMultimedia;
    /**
     * Gson fills this flag from the JSON key displayCurrentBeaconNotification.
     */
    @SerializedName("displayCurrentBeaconNotification")
    private boolean displayWelcomeAndNotification;

    public RemoteWelcomeNotification() {
        urlMultimedia = new UrlMultimedia();
    }

    /**
     * Tries the device language first and then the SDK default language. For example, with title
     * {en: Hi, fr: Salut}, a French device gets Salut, and a German device whose default lang is
     * en gets Hi. It returns null for a null map, and still returns null when the default language
     * is missing too.
     */
    private String extractValue(HashMap<String, String> values) {
        if (values == null) {
            return null;
        }

        String currentLangCode = Locale.getDefault().getLanguage();
        String value = values.get(currentLangCode);
        // An empty string is treated like null, so it also triggers the fallback to the default
        // language.
        if (TextUtils.isEmpty(value)) {
            String defaultLang = HerowInitializer.getInstance().getSdkSynchroStatus().getDefaultLang();
            value = values.get(defaultLang);
        }
        return value;
    }

    public String getTitle() {
        return extractValue(title);
    }

    public boolean isTitleEmpty() {
        return TextUtils.isEmpty(getTitle());
    }

    public String getDescription() {
        return extractValue(description);
    }

    public boolean isDescriptionEmpty() {
        return TextUtils.isEmpty(getDescription());
    }

    public String getTextToSpeech() {
        return extractValue(textToSpeech);
    }

    public boolean isTextToSpeechEmpty() {
        return TextUtils.isEmpty(getTextToSpeech());
    }

    /**
     * True when either the title or the description resolves empty, not only when both do.
     */
    public boolean isContentEmpty() {
        return isTitleEmpty() || isDescriptionEmpty();
    }

    public String getDeepLink() {
        return deepLink;
    }

    public boolean isDeepLinkEmpty() {
        return TextUtils.isEmpty(deepLink);
    }

    public int getMinDisplayTime() {
        return minDisplayTime;
    }

    public String getImage() {
        return extractValue(image);
    }

    public boolean isImageEmpty() {
        return TextUtils.isEmpty(extractValue(image));
    }

    public String getThumbnail() {
        return extractValue(thumbnail);
    }

    public boolean isThumbnailEmpty() {
        return TextUtils.isEmpty(getThumbnail());
    }

    public boolean isDisplayWelcomeAndNotification() {
        return displayWelcomeAndNotification;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(title);
        dest.writeMap(description);
        dest.writeMap(textToSpeech);
        dest.writeString(deepLink);
        dest.writeMap(image);
        dest.writeMap(thumbnail);
        dest.writeInt(minDisplayTime);
        // The boolean is written as 1 or 0, and the Parcel constructor reads any non-zero int back
        // as true.
        dest.writeInt(displayWelcomeAndNotification ? 1 : 0);
    }

    private RemoteWelcomeNotification(Parcel in) {
        // Calling this() first gives the restored object a fresh UrlMultimedia, because none is
        // carried in the parcel.
        this();
        ClassLoader loader = HashMap.class.getClassLoader();
        title = in.readHashMap(loader);
        description = in.readHashMap(loader);
        textToSpeech = in.readHashMap(loader);
        deepLink = in.readString();
        image = in.readHashMap(loader);
        thumbnail = in.readHashMap(loader);
        minDisplayTime = in.readInt();
        displayWelcomeAndNotification = in.readInt() != 0;
    }

    public static final Creator<RemoteWelcomeNotification> CREATOR
            = new Creator<RemoteWelcomeNotification>() {
        public RemoteWelcomeNotification createFromParcel(Parcel in) {
            return new RemoteWelcomeNotification(in);
        }

        public RemoteWelcomeNotification[] newArray(int size) {
            return new RemoteWelcomeNotification[size];
        }
    };

}
