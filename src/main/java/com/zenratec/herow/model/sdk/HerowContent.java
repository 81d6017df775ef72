/*
 * Wraps the result of a content search: an access with its technologies, and a poi whose category
 * and field values supply notification and in-app alert texts, images, flags and strategies. The
 * content is tied to one technology type, set directly or found by matching placeId against
 * technology URLs. That type selects the current technology, its redirect URL and its radius.
 * generatePlaceId derives placeId from the technology, while updatePlace takes it from a Place and
 * estimates proximity. placeId also drives equals, hashCode and toString, and every field goes
 * through the Parcel.
 */
package com.zenratec.herow.model.sdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.common.content.PlaceProximity;
import com.zenratec.connectplace.provider.model.PlaceUpdater;
import com.zenratec.herow.model.Access;
import com.zenratec.herow.model.FullPoi;
import com.zenratec.herow.model.HerowCampaign;
import com.zenratec.util.BleUtils;

/**
 * Class used to store the result of the search in the content manager, holding the access and the poi.
 */
public class HerowContent implements Parcelable, PlaceContent, PlaceUpdater {

    private static final String TAG = "HerowContent";

    /**
     * 1000 * 60 * 10 = 600000 ms.
     */
    private static final int MAX_TIME_CACHE = 1000 * 60 * 10;//10 minutes
    private Access access;
    private FullPoi poi;
    private HerowCampaign campaign;
    /**
     * Deadline in epoch milliseconds. It stays 0 until addToCache runs, so a new content reports
     * its cache as unavailable.
     */
    private long maxTimeBeforeClearingCache;
    private Technology.TYPE type;
    private String placeId;
    private PlaceProximity.PLACE_PROXIMITY proximity;
    /**
     * Filled by getCurrentTechnology on its first non-null lookup; a later change of type does not
     * replace it.
     */
    private Technology currentTechnology;

    /**
     * Place assigned by updatePlace
     */
    private Place place;

    public HerowContent(Access access, FullPoi poi) {
        super();
        this.access = access;
        this.poi = poi;
    }

    /**
     * Category keys passed as the first argument to the poi lookups below.
     */
    public static class CATEGORY {
        public static final String BEACON_ALERT = "beacon-alert";
        public static final String BEACON_NOTIFICATION = "beacon-notification";
        public static final String BEACON_URI = "beacon-uri";
        public static final String NAME = "name";
        public static final String TAG = "place-context";
    }

    /**
     * Field keys passed as the second argument, paired with a CATEGORY key.
     */
    public static class FIELD {
        public static final String DESCRIPTION = "description";

        public static final String ACTION = "action";

        public static final String TITLE = "title";

        public static final String IMAGE = "image";

        public static final String THUMBNAIL = "thumbnail";

        public static final String NOM = "Nom";

        public static final String URI = "uri";

        public static final String TAG = "tag";

        public static final String RANGE = "range";

        public static final String ISPERSISTENT = "isPersistent";
        public static final String ONEXIT = "onExit";
        public static final String DWELLTIME = "dwellTime";
        public static final String DEFAULT_STRATEGY = "defaultStrategy";
        public static final String CUSTOM_STRATEGY = "customStrategy";
        public static final String TEXT_TO_SPEECH = "textToSpeech";
    }

    public HerowContent() {

    }

    /**
     * Tell if the object holds both an access and a poi
     *
     * @return true if access and poi are set
     */
    public boolean hasInformation() {
        return access != null && poi != null;
    }

    /**
     * Return the herowcontent current technology type
     *
     * @return the technology type
     */
    public Technology.TYPE getType() {
        return type;
    }

    public void setType(Technology.TYPE type) {
        this.type = type;
    }

    public Access getAccess() {
        return access;
    }

    public FullPoi getPoi() {
        return poi;
    }

    public HerowCampaign getCampaign() {
        return campaign;
    }

    /**
     * Method proxy to access the poi property. default null
     *
     * @param category the poi category
     * @param field the field in the category
     * @return the value, null without poi
     */
    public String getValue(String category, String field) {
        // Without a poi every proxy returns its default: null here and in getMultimediaFile, false
        // for getBoolean, 0 for getDouble and true for isEmpty.
        if (poi == null) {
            return null;
        }
        return poi.getValue(category, field);
    }

    public boolean getBoolean(String category, String field) {
        return poi != null && poi.getBoolean(category, field);
    }

    /**
     * Method proxy to access the poi property. default 0.
     */
    public double getDouble(String category, String field) {
        if (poi == null) {
            return 0;
        }
        return poi.getDouble(category, field);
    }

    /**
     * Method proxy to access the poi property. default null
     *
     * @param category the poi category
     * @param field the field in the category
     * @return the multimedia file, null without poi
     */
    public String getMultimediaFile(String category, String field) {
        if (poi == null) {
            return null;
        }
        return poi.getMultimediaFile(category, field);
    }

    /**
     * Method proxy to check if a poi property is empty. default true
     *
     * @param category the poi category
     * @param field the field in the category
     * @return true if empty or without poi
     */
    public boolean isEmpty(String category, String field) {
        return poi == null || poi.isEmpty(category, field);
    }

    /**
     * Used to find a specific technology for an access by providing technology type like BEACON for example
     *
     * @param type the technology type expected
     * @return technology object for the given type
     */
    public Technology findTechnology(Technology.TYPE type) {
        if (access == null) {
            return null;
        }
        // Returns the first technology whose type matches, so if an access lists two technologies
        // of the same type the later one is never returned.
        for (Technology technology : access.getTechnologies()) {
            if (technology.getType() == type) {
                return technology;
            }
        }
        return null;
    }

    /**
     * Used to find the corresponding redirect Url for the passed technology type
     *
     * @param type the technology type
     * @return null if the technology isn't found
     */
    public String findRedirectUrl(Technology.TYPE type) {
        Technology technology = findTechnology(type);
        if (technology == null) {
            return null;
        }
        return technology.getUrl();
    }

    public String getRedirectUrl() {
        // Because of the short-circuit, identifyTechnologyType runs only when no type is set yet,
        // and it may set the type from placeId before findRedirectUrl uses it.
        if (type == null && !identifyTechnologyType()) {
            return null;
        }
        return findRedirectUrl(type);
    }

    public Place getPlace() {
        return place;
    }

    // region Cache
    public void addToCache() {
        // Example: called at 1,000,000 ms, the cache stays available until 1,600,000 ms.
        maxTimeBeforeClearingCache = System.currentTimeMillis() + MAX_TIME_CACHE;
    }

    public boolean isCacheStillAvailable() {
        return System.currentTimeMillis() < maxTimeBeforeClearingCache;
    }
    // endregion

    /**
     * Save the content technology type based on the placeId, return true in case of success
     */
    public boolean identifyTechnologyType() {
        // A type that is already set is kept, even if placeId would match a different technology.
        if (type != null) {
            return true;
        }
        if (access != null && placeId != null) {
            for (Technology tech : access.getTechnologies()) {
                // This is a plain substring test, so the first technology in list order whose URL
                // contains placeId decides the type.
                if (tech.getUrl().contains(placeId)) {
                    type = tech.getType();
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Generate the placeId based on the technology object
     */
    public void generatePlaceId() {
        // Goes through getCurrentTechnology, so the type must already be known. Without a matching
        // technology, placeId keeps its previous value.
        Technology currentTechnology = getCurrentTechnology();
        if (currentTechnology != null) {
            switch (currentTechnology.getType()) {
                case BEACON:
                    BeaconTech beacon = currentTechnology.getBeacon();
                    // Beacon place ids are built only from uuid, major and minor, so two
                    // technologies naming the same beacon produce the same id.
                    placeId = BleUtils.generateBeaconId(beacon.getUuid(), beacon.getMajor(), beacon.getMinor());
                    break;
                case GEOFENCE_ZONE:
                    placeId = currentTechnology.getHash();
                    break;
                default:
                    placeId = currentTechnology.getUrl();
                    break;
            }
        }
    }

    public String toString() {
        return placeId;
    }

    //region PlaceContent and PlaceUpdater implementation
    @Override
    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    @Override
    public void updatePlace(Place place) {
        // place must be non-null because its id is read first. That id replaces any placeId
        // generated earlier.
        this.placeId = place.getId();
        this.place = place;
        // Both checks run, so a place that is both a Beacon and a PlaceLocation ends with the
        // proximity from the PlaceLocation branch. A place that is neither leaves proximity
        // unchanged.
        if (place instanceof Beacon) {
            proximity = PlaceProximity.estimateProximity(((Beacon) place).getDistance());
        }

        if (place instanceof PlaceLocation) {
            PlaceLocation sdkPlace = (PlaceLocation) place;

            // Beyond 30 the estimate is bypassed: a distance of 45 gives FAR, while 12 is passed
            // to estimateProximity.
            if (sdkPlace.getDistance() > 30) {
                proximity = PlaceProximity.PLACE_PROXIMITY.FAR;
            } else {
                proximity = PlaceProximity.estimateProximity(sdkPlace.getDistance());
            }
        }
    }

    public PlaceProximity.PLACE_PROXIMITY getProximity() {
        return proximity;
    }

    //endregion

    //region Miscellaneous technology dedicated methods

    /**
     * Return the current technology object based on the technology type
     */
    public Technology getCurrentTechnology() {
        // A null lookup is not stored, so the search repeats on each call until a matching
        // technology is found.
        if (currentTechnology == null) {
            currentTechnology = findTechnology(type);
        }
        return currentTechnology;
    }

    /**
     * @return the current technology radius
     */
    public int getRadius() {
        // Resolves the technology first when no earlier call has cached it.
        return getCurrentTechnology().getRadius();
    }
    //endregion

    //region Get current content properties
    public boolean hasNotificationContent() {
        // True when at least one of the title and the description has a value.
        return !isNotificationTitleEmpty() || !isNotificationDescriptionEmpty();
    }

    public boolean hasInAppActionContent() {
        return !isInAppActionTitleEmpty() || !isInAppActionDescriptionEmpty();
    }

    public String getNotificationTitle() {
        return getValue(CATEGORY.BEACON_NOTIFICATION, FIELD.TITLE);
    }

    public boolean isNotificationTitleEmpty() {
        return isEmpty(CATEGORY.BEACON_NOTIFICATION, FIELD.TITLE);
    }

    public String getNotificationDescription() {
        return getValue(CATEGORY.BEACON_NOTIFICATION, FIELD.DESCRIPTION);
    }

    public boolean isNotificationDescriptionEmpty() {
        return isEmpty(CATEGORY.BEACON_NOTIFICATION, FIELD.DESCRIPTION);
    }

    public String getNotificationThumbnail() {
        return getMultimediaFile(CATEGORY.BEACON_NOTIFICATION, FIELD.THUMBNAIL);
    }

    public boolean isNotificationThumbnailEmpty() {
        return TextUtils.isEmpty(getNotificationThumbnail());
    }

    public String getNotificationImage() {
        return getMultimediaFile(CATEGORY.BEACON_NOTIFICATION, FIELD.IMAGE);
    }

    public boolean isNotificationImageEmpty() {
        return TextUtils.isEmpty(getNotificationImage());
    }

    public String getAction() {
        return getValue(CATEGORY.BEACON_ALERT, FIELD.ACTION);
    }

    public String getInAppActionTitle() {
        return getValue(CATEGORY.BEACON_ALERT, FIELD.TITLE);
    }

    public boolean isInAppActionTitleEmpty() {
        return isEmpty(CATEGORY.BEACON_ALERT, FIELD.TITLE);
    }

    public String getInAppActionDescription() {
        return getValue(CATEGORY.BEACON_ALERT, FIELD.DESCRIPTION);
    }

    public boolean isInAppActionDescriptionEmpty() {
        return isEmpty(CATEGORY.BEACON_ALERT, FIELD.DESCRIPTION);
    }

    public PlaceProximity.PLACE_PROXIMITY getAlertActionProximity() {
        String range = getValue(CATEGORY.BEACON_ALERT, FIELD.RANGE);
        // An empty or absent range gives UNKNOWN. Otherwise the text is upper-cased and matched by
        // name, so "far" gives FAR, and text that matches no constant makes valueOf throw
        // IllegalArgumentException.
        return TextUtils.isEmpty(range) ? PlaceProximity.PLACE_PROXIMITY.UNKNOWN : PlaceProximity.PLACE_PROXIMITY.valueOf(range.toUpperCase());
    }

    public String getInAppActionThumbnail() {
        return getMultimediaFile(CATEGORY.BEACON_ALERT, FIELD.THUMBNAIL);
    }

    public boolean isInAppActionThumbnailEmpty() {
        return TextUtils.isEmpty(getInAppActionThumbnail());
    }

    public String getUri() {
        return getValue(CATEGORY.BEACON_URI, FIELD.URI);
    }

    public String getTag() {
        return getValue(CATEGORY.TAG, FIELD.TAG);
    }

    public boolean isPersistent() {
        return getBoolean(CATEGORY.BEACON_NOTIFICATION, FIELD.ISPERSISTENT);
    }

    public boolean isOnExit() {
        return getBoolean(CATEGORY.BEACON_NOTIFICATION, FIELD.ONEXIT);
    }

    public double dwellTime() {
        return getDouble(CATEGORY.BEACON_NOTIFICATION, FIELD.DWELLTIME);
    }

    public String getDefaultInAppActionCondition() {
        String defaultStrategy = getValue(CATEGORY.BEACON_ALERT, FIELD.DEFAULT_STRATEGY);
        // An absent strategy comes back as an empty string rather than null, and
        // getCustomCondition does the same.
        return defaultStrategy == null ? "" : defaultStrategy;
    }

    public String getCustomCondition() {
        String customStrategy = getValue(CATEGORY.BEACON_ALERT, FIELD.CUSTOM_STRATEGY);
        return customStrategy == null ? "" : customStrategy;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HerowContent)) {
            return false;
        }

        HerowContent other = (HerowContent) o;

        // With a placeId, only placeIds are compared, whatever the access or poi. Without one, &&
        // binds tighter than ||, so the result is true when both access ids are non-null and equal
        // and both poi ids are non-null and equal, or when other is this very object.
        if (placeId == null) {

            // Without placeId, compare the access and poi ids
            return other.access != null && access != null && access.getId() != null && other.poi != null
                    && poi != null && poi.getId() != null
                    && access.getId().equals(other.access.getId())
                    && poi.getId().equals(other.poi.getId()) || this == other;
        }
        return placeId.equals(other.placeId);
    }

    @Override
    public int hashCode() {
        // Every content without a placeId hashes to 0, so hash-based collections put all of them
        // in one bucket and fall back on equals.
        return placeId != null ? placeId.hashCode() : 0;
    }

    public String getInAppActionTextToSpeech() {
        // Falls back from the text-to-speech field to the description and then to the title, so a
        // poi with only a title speaks the title.
        return !isInAppActionTextToSpeechEmpty() ? getValue(CATEGORY.BEACON_ALERT, FIELD.TEXT_TO_SPEECH) : !isInAppActionDescriptionEmpty() ? getInAppActionDescription() : getInAppActionTitle();
    }

    public boolean isInAppActionTextToSpeechEmpty() {
        return isEmpty(CATEGORY.BEACON_ALERT, FIELD.TEXT_TO_SPEECH);
    }

    public String getNotificationTextToSpeech() {
        // The same fallback chain as the in-app version, applied to the notification category.
        return !isNotificationTextToSpeechEmpty() ? getValue(CATEGORY.BEACON_NOTIFICATION, FIELD.TEXT_TO_SPEECH) : !isNotificationDescriptionEmpty() ? getNotificationDescription() : getNotificationTitle();
    }

    public boolean isNotificationTextToSpeechEmpty() {
        return isEmpty(CATEGORY.BEACON_NOTIFICATION, FIELD.TEXT_TO_SPEECH);
    }
    //endregion

    //region PARCELABLE IMPLEMENTATION

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field by field. Enums are written as
        // ordinals, with -1 for null, and writeParcelable records each value's class so the
        // constructor can rebuild it with the class loaders it passes.
        dest.writeParcelable(access, flags);
        dest.writeParcelable(poi, flags);
        dest.writeParcelable(campaign, flags);
        dest.writeLong(maxTimeBeforeClearingCache);
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeString(placeId);
        dest.writeInt(proximity != null ? proximity.ordinal() : -1);
        dest.writeParcelable(currentTechnology, flags);
        dest.writeParcelable(place, flags);
    }

    protected HerowContent(Parcel in) {
        this.access = in.readParcelable(Access.class.getClassLoader());
        this.poi = in.readParcelable(FullPoi.class.getClassLoader());
        this.campaign = in.readParcelable(HerowCampaign.class.getClassLoader());
        this.maxTimeBeforeClearingCache = in.readLong();
        int tmpType = in.readInt();
        // -1 restores null; any other value indexes values(), so reordering the TYPE or
        // PLACE_PROXIMITY constants changes what an existing parcel means.
        this.type = tmpType == -1 ? null : Technology.TYPE.values()[tmpType];
        this.placeId = in.readString();
        int tmpProximity = in.readInt();
        this.proximity = tmpProximity == -1 ? null : PlaceProximity.PLACE_PROXIMITY.values()[tmpProximity];
        // currentTechnology and place come back as they were parcelled, so getCurrentTechnology
        // returns the restored object without searching the access again.
        this.currentTechnology = in.readParcelable(Technology.class.getClassLoader());
        this.place = in.readParcelable(Place.class.getClassLoader());
    }

    public static final Creator<HerowContent> CREATOR = new Creator<HerowContent>() {
        @Override
        public HerowContent createFromParcel(Parcel source) {
            return new HerowContent(source);
        }

        @Override
        public HerowContent[] newArray(int size) {
            return new HerowContent[size];
        }
    };
    // endregion
}
