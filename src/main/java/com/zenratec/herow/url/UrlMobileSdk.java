/*
 * Adds the paths and the JSON content-type header for the mobile SDK calls to an Herow URL
 * builder, and switches on the quotas header for each call. Every method mutates this builder and
 * returns it for chaining.
 */
package com.zenratec.herow.url;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class UrlMobileSdk  extends UrlAdtag {

	public UrlMobileSdk getSdkConfig() {
		addPath(Path.MOBILE_SDK).addPath(Path.SDK_CONFIG);
		addHeader(Header.CONTENT_TYPE, Header.Value.JSON);
		activateQuotasHeader();
		return this;
	}

	private String timeZoneOffset() {
		// The Calendar's GMT zone does not affect the result. getTime() gives the current instant
		// and SimpleDateFormat renders it in the default zone, so "ZZ" yields the device's offset,
		// such as +0200.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
		Date currentLocalTime = cal.getTime();
		SimpleDateFormat date = new SimpleDateFormat("ZZ");
		return date.format(currentLocalTime);
	}

	@Deprecated
	public UrlMobileSdk findBeaconContents() {
		addPath(Path.MOBILE_SDK).addPath(Path.FIND_BY_BEACON);
		addHeader(Header.CONTENT_TYPE, Header.Value.JSON);
		activateQuotasHeader();
		return this;
	}

	public UrlMobileSdk findContents() {
		// Segments are appended in call order, giving v2/sdk/content after the root path.
		addPath(Path.VERSION_2).addPath(Path.SDK).addPath(Path.CONTENT);
		addHeader(Header.CONTENT_TYPE, Header.Value.JSON);
		String timezoneOffset = timeZoneOffset();
		if (timezoneOffset != null) addHeader(Header.X_TZ, timezoneOffset);
		activateQuotasHeader();
		return this;
	}

	public UrlMobileSdk findGeofences() {
		addPath(Path.VERSION_2).addPath(Path.SDK).addPath(Path.GEOFENCE);
		addHeader(Header.CONTENT_TYPE, Header.Value.JSON);
		activateQuotasHeader();
		return this;
	}

	@Deprecated
	public UrlMobileSdk findFromAccessIdentifiers() {
		addPath(Path.MOBILE_SDK).addPath(Path.FIND_BY_ACCESS_IDENTIFIERS);
		addHeader(Header.CONTENT_TYPE, Header.Value.JSON);
		activateQuotasHeader();
		return this;
	}
}
