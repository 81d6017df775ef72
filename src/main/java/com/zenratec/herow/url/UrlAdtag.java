/*
 * Builds request URLs for the Herow API on top of the shared Url class. Subclasses chain addPath
 * and addHeader calls and return themselves. This class supplies the Base64-decoded root path, the
 * client credential parameters and a quotas-header flag. Credentials come from the TokenLogin held
 * by a UrlRootHerow root, so addTokenLogin needs that kind of root. The nested classes hold the
 * header names, path segments, date pattern and parameter names that the builders share.
 */
package com.zenratec.herow.url;

import android.util.Base64;

import com.zenratec.util.connection.Url;

public class UrlAdtag extends Url {

	private static final String TAG = "UrlAdtag";
	/**
	 * Starts false and only activateQuotasHeader sets it; nothing here clears it, so once set it
	 * stays set for this builder.
	 */
	private boolean isQuotasHeaderActivated;

	/* ********************************
	 * CONSTRUCTORS
	 * ********************************/
	public UrlAdtag() {
	}
	
	/**
	 * Passes the root to Url; addTokenLogin later casts getUrlRoot() back to UrlRootHerow, so the
	 * root must be of that type.
	 */
	public UrlAdtag(UrlRootHerow urlRoot) {
		super(urlRoot);
	}

	/* ********************************
	 * PUBLIC METHODS
	 * ********************************/
	
	public UrlAdtag addTokenLogin() {
		// Throws ClassCastException if the root is another UrlRoot. getTokenLogin() is null for
		// roots built without a TokenLogin, which makes the calls below fail with
		// NullPointerException.
		UrlRootHerow urlRoot = (UrlRootHerow) getUrlRoot();
		addTokenLogin(urlRoot.getTokenLogin());
		// The redirect URI is stored Base64-encoded and is decoded into a String with the platform
		// default charset before it goes into the POST body.
		addPostParameter(Parameter.REDIRECT_URI, new String(Base64.decode(urlRoot.getTokenLogin().getUri(), Base64.DEFAULT)));

		return this;
	}

	/* ********************************
	 * PRIVATE METHODS
	 * ********************************/

	private void addTokenLogin(TokenLogin tokenLogin) {
		addPostParameter(Parameter.CLIENT_ID, new String(Base64.decode(tokenLogin.getLogin(), Base64.DEFAULT)));
		// Unlike the client id, the decoded secret is passed as the raw byte array rather than
		// converted to a String.
		addPostParameter(Parameter.CLIENT_SECRET, Base64.decode(tokenLogin.getPassword(), Base64.DEFAULT));
	}

	@Override
	public String getUrlRootPath() {
		// The root path held by Url is Base64-encoded; each call decodes it again, so callers
		// receive the plain path.
		return new String(Base64.decode(super.getUrlRootPath(), Base64.DEFAULT));
	}
	
	public void activateQuotasHeader() {
		isQuotasHeaderActivated = true;
	}
	
	public boolean isQuotasHeaderActivated() {
		return isQuotasHeaderActivated;
	}

	/* ********************************
	 * PUBLIC CLASS
	 * ********************************/

	public static final class Header {
		public static final String X_DEVICE_ID = "X-DEVICE-ID";
		public static final String CONTENT_TYPE = "Content-Type";
		public static final String X_SDK = "X-SDK";
		public static final String X_HEROW_ID = "X-HEROW-ID";
		public static final String X_VERSION = "X-VERSION";
		public static final String X_REF_DATE = "X-Ref-Date";
		public static final String AUTHORIZATION = "Authorization";
		public static final String X_TZ = "X-TZ";
		public static final String FORCOMPANY = "ADTAG_FORCOMPANY";
		public static final class Value {
			public static final String JSON = "application/json";
			/**
			 * Ends with a space so a token can be appended directly after it.
			 */
			public static final String OAUTH = "OAuth ";
		}
	}

	public static class Path {
		public static final String TAG = "tag";
		public static final String AUTH = "auth";
		public static final String ACCESS = "access";
		public static final String AUTHORIZE = "authorize";
		public static final String APPDEMO = "appdemo";
		public static final String TOKEN = "token";
		public static final String LOG_OUT = "logout";
		public static final String ME = "me";
		public static final String COMPANY = "company";
		public static final String ID = "id";
		public static final String TREE = "tree";
		public static final String SDK = "sdk";
		public static final String CONTENT = "content";
		public static final String STAT = "stat";
		public static final String FIELDS_BY_COMPANY = "fieldsByCompany";
		public static final String ADLINKER = "adlinker";
		public static final String IMAGES = "images";
		public static final String AUDIOS = "audios";
		public static final String VIDEOS = "videos";
		public static final String QUEUE = "queue";
		public static final String MULTI = "multi";
		public static final String SEARCH = "search";
		public static final String POI = "poi";
		public static final String FIND = "find";
		public static final String CONFIG = "config";
		public static final String CURRENT = "current";
		public static final String PARAMETER = "parameter";
		public static final String MOBILE_SDK = "mobileSdk";
		public static final String FIND_BY_ACCESS_IDENTIFIERS = "findByAccessIdentifiers";
		public static final String FIND_BY_BEACON = "findByBeacons";
		public static final String MOBILE_APPLICATION = "mobileApplication";
		/**
		 * Holds the same text as CONFIG; likewise MOBILE_APP below matches MOBILE_APPLICATION.
		 */
		public static final String SDK_CONFIG = "config";
		public static final String GEOFENCE = "geofence";
		public static final String VERSION_2 = "v2";

		public static final String DELETE_USER_DATA = "delete";

		public static final String MOBILE = "mobile";
		public static final String STREAMING = "streaming";
		public static final String USER_INFO = "userinfo";
		public static final String EXPORT_USER_DATA = "export";
		public static final String DEPLOYMENT = "deployment";
		public static final String MOBILE_APP = "mobileApplication";
	}

	public static final class DateFormat {
		/**
		 * SimpleDateFormat pattern with millisecond precision, ending in a numeric zone offset
		 * such as +0100.
		 */
		public static final String UNIVERSAL = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
	}

	public static class Parameter {
		public final static String SORT = "sort";
		public final static String PAGE = "page";
		public final static String SIZE = "size";
		public final static String PATTERN = "pattern";
		public final static String COMPANY_ID = "company_id";
		public final static String FROM = "from";
		public final static String FROM_DATE = "fromDate";


		public final static String GRANT_TYPE = "grant_type";
		public final static String CLIENT_ID = "client_id";
		public final static String CLIENT_SECRET = "client_secret";
		public final static String REFRESH_TOKEN = "refresh_token";
		public final static String REDIRECT_URI = "redirect_uri";
		public final static String CODE = "code";
		public final static String USERNAME = "username";
		public final static String PASSWORD = "password";

		/**
		 * Values for the GRANT_TYPE parameter above.
		 */
		public static class Value {

			public final static String GRANT_TYPE_PASSWORD = "password";
			public final static String GRANT_TYPE_REFRESH_TOKEN = "refresh_token";
			public final static String GRANT_TYPE_AUTHORIZATION = "authorization_code";
		}
	}
}
