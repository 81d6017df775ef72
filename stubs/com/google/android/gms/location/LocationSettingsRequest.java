// Stand-in for Google Play services location (play-services-location): the client library needs
// the Play services app, which doesn't run here.
package com.google.android.gms.location;

public class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static final class Builder {
        /**
         * Ignored; only the GPS provider is checked.
         */
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
