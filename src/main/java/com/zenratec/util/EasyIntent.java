package com.zenratec.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

import java.util.List;

/**
 *
 * EasyIntent to use easely all intent available in device with parameters
 *
 */
public class EasyIntent {

    /**
     * ID of the package Barcode scanner
     */
    public static final String BAR_CODE_SCANNER_PACKAGE = "com.google.zxing.client.android";

    /**
     * Extension of the activity scan of Barcode scanner
     */
    public static final String BAR_CODE_SCANNER_EXTENSION_SCAN = ".SCAN";

    /**
     * Extra of the result in barcode scanner
     */
    public static final String BAR_CODE_SCANNER_RESULT = "SCAN_RESULT";

    /**
     * This intent put a call
     *
     * @param context
     *            the context
     * @param number
     *            the number
     */
    public static void makeCall(final Context context, final String number) {
        // The number is not encoded before it goes into the tel: URI. FLAG_ACTIVITY_NEW_TASK lets
        // a non-activity context start the call. This action needs the call-phone permission.
        final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The intent to open email application
     */
    public static final String EMAIL_TYPE_RFC822 = "message/rfc822";

    /**
     * The intent to open email html application
     */
    public static final String EMAIL_TYPE_HTML = "message/html";

    /**
     * Launch an intent to open mail application
     *
     * @param context
     *            the context
     * @param mailto
     *            the recipient address
     * @param subject
     *            the subject of the email
     * @param body
     *            the body of the email
     * @param type
     *            the type of email like {@link #EMAIL_TYPE_HTML} or {@link #EMAIL_TYPE_RFC822}
     */
    public static void createEmail(final Context context, final String mailto, final String subject, final String body, final String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Subject and body are encoded before they go into the URI. The type parameter is never
        // applied to the intent.
        intent.setData(Uri.parse("mailto:" + mailto + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body)));
        context.startActivity(intent);
    }

    /**
     * This intent enable the wifi
     *
     * @param context
     *            the context
     */
    public static void enableWifi(final Context context) {
        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Enable NFC activity.
     *
     * @param context
     *            the context
     */
    public static void enableNfc(final Context context) {
        // API 16 is the first level with ACTION_NFC_SETTINGS. Older devices get the general
        // wireless settings screen instead.
        if (Build.VERSION.SDK_INT >= 16) {
            context.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
        } else {
            context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    }

    /**
     * Enable location activity.
     *
     * @param context
     *            the context
     */
    public static void enableLocation(final Context context) {
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * This method will prodive to take a picture
     *
     * @param activity
     *            the activity
     * @param requestTakePicture
     *            the request value
     * @param title
     *            title of the picture to take
     * @param description
     *            description of the picture to take
     * @return the uri
     */
    public static Uri takePicture(final Activity activity, final int requestTakePicture, final String title, final String description) {
        final ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        // The MediaStore row is created before the camera starts, so the returned Uri exists even
        // if the user cancels. The caller keeps this Uri to read the picture, because the result
        // intent is not relied on for it.
        final Uri imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(intent, requestTakePicture);
        return imageUri;
    }

    /**
     * This intent pick a picture
     *
     * @param activity
     *            the activity
     * @param requestTakePicture
     *            the request value
     */
    public static void browsePicture(final Activity activity, final int requestTakePicture) {
        final Intent install = new Intent(Intent.ACTION_GET_CONTENT);
        install.setType("image/*");
        activity.startActivityForResult(install, requestTakePicture);
    }

    /**
     * Start an application with the package and the class
     *
     * @param context
     *            the context
     * @param packageToLaunch
     *            the package
     * @param command
     *            the class
     * @return true, if successful
     */
    public static boolean startApplication(Context context, String packageToLaunch, String command) {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        // An explicit class name targets exactly one component. If it is missing,
        // ActivityNotFoundException turns into false, not a crash.
        i.setClassName(packageToLaunch, command);
        try {
            context.startActivity(i);
            return true;
        } catch (ActivityNotFoundException ex) {
            return false;
        }
    }

    /**
     * Open browser with an url.
     *
     * @param context
     *            the context
     * @param urlStr
     *            the url
     */
    public static void openBrownser(Context context, String urlStr) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr)));
    }

    /**
     * Initiate sms with the given number and the given message
     *
     * @param context
     *            the context
     * @param number
     *            the number
     * @param message
     *            the message
     */
    public static void initiateSms(final Context context, final String number, final String message) {
        // The SMS body travels in the sms_body extra, which messaging apps read.
        final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", number, null));
        intent.putExtra("sms_body", message);
        context.startActivity(intent);
    }

    /**
     * This intent is to initiate a path on google maps
     *
     * @param context
     *            the context
     * @param departLat
     *            the depart latitude
     * @param departLong
     *            the depart longitude
     * @param destLat
     *            the destination latitude
     * @param destLong
     *            the destination longitude
     */
    public static void initiatePathOnGoogleMaps(final Context context, double departLat, double departLong, double destLat, double destLong) {
        StringBuilder sbuilder = new StringBuilder();
        // Doubles are appended with Java's default formatting, for example 48.85,2.35, and never
        // in locale form with a comma.
        sbuilder.append("http://maps.google.com/maps?f=d&saddr=").append(departLat).append(",").append(departLong).append("&daddr=").append(destLat).append(",").append(destLong);
        // The map interface language is always requested as French.
        sbuilder.append("&hl=fr");

        Intent route = new Intent(Intent.ACTION_VIEW, Uri.parse(sbuilder.toString()));
        context.startActivity(route);
    }

    /**
     * {@link EasyIntent#openMarket(android.content.Context, String, int)} With only the package of the application
     */
    public static final int MARKET_TYPE_PACKAGE = 0;

    /**
     * {@link EasyIntent#openMarket(android.content.Context, String, int)} With only the editor of the application
     */
    public static final int MARKET_TYPE_EDITOR = 1;

    /**
     * {@link EasyIntent#openMarket(android.content.Context, String, int)} With all name of the application
     */
    public static final int MARKET_TYPE_SEARCH = 2;

    /**
     * {@link EasyIntent#openMarket(android.content.Context, String, int)} To open directly the marketplace
     */
    public static final int MARKET_NO_ACTION = -1;

    /**
     * Open market to open an application on the marketpalce of Andoird OS
     *
     * @param context
     *            the context
     * @param application
     *            the application to select on the marketplace
     * @param typeOfSearch
     *            search parameter like package, editor, ....
     */
    public static void openMarket(final Context context, final String application, final int typeOfSearch) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getUriForMarket(application, typeOfSearch)));
        context.startActivity(intent);
    }

    public static String getUriForMarket(final String application, final int typeOfSearch) {
        String uri;
        if (typeOfSearch == MARKET_NO_ACTION) {
            uri = application;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("market://search?q=");
            switch (typeOfSearch) {
                case MARKET_TYPE_PACKAGE:
                    sb.append("pname:");
                    break;

                case MARKET_TYPE_EDITOR:
                    sb.append("pub:");
                    break;

                default:
                    break;
            }
            sb.append("\"").append(application).append("\"");
            uri = sb.toString();
        }
        return uri;
    }

    /**
     * Initiate share.
     *
     * @param context
     *            the context
     * @param title
     *            the title that appear on top of the dialoger of action
     * @param subject
     *            the subject of the message
     */
    public static void inititateShare(final Context context, final String title, final String subject) {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, subject);
        // The chooser always shows, even if a default share app exists, and the title is its
        // heading.
        context.startActivity(Intent.createChooser(shareIntent, title));
    }

    /** The Facebook share activity. */
    public static final String INTENT_FACEBOOK = "com.facebook.katana.ShareLinkActivity";

    /** The Twitter post activity. */
    public static final String INTENT_TWITTER = "com.twitter.android.PostActivity";

    public static final String APPLICATION_TWITTER = "application/twitter";

    public static boolean initiateBarCodeScanner(Object host, int requestCode) {
        boolean barCodeReaderExist = false;
        // The check runs first, so startActivityForResult is never called when no scanner can
        // handle the action. In that case the method returns false, and the caller may offer an
        // install.
        if (isIntentAvailable(host, BAR_CODE_SCANNER_PACKAGE + BAR_CODE_SCANNER_EXTENSION_SCAN)) {
            barCodeReaderExist = true;
            Intent install = new Intent(BAR_CODE_SCANNER_PACKAGE + BAR_CODE_SCANNER_EXTENSION_SCAN);
            install.addCategory(Intent.CATEGORY_DEFAULT);
            // These flags drop activities above the scanner and remove it when the task is reset.
            // This stops a stale scanner screen from coming back.
            install.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            install.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            // Any host that is not an Activity is cast to Fragment. Passing anything else throws
            // ClassCastException.
            if (host instanceof Activity) {
                ((Activity) host).startActivityForResult(install, requestCode);
            } else {
                ((Fragment) host).startActivityForResult(install, requestCode);
            }

        }
        return barCodeReaderExist;
    }

    /**
     * Is intent available.
     *
     * @param host
     *            the activity or fragment
     * @param intent
     *            the intent
     * @param flag
     *            the query flags
     * @return true, if is intent available
     */
    public static boolean isIntentAvailable(Object host, final String intent, int flag) {
        final PackageManager packageManager = getPackageManagerFromHost(host);
        final Intent intentCurrent = new Intent(intent);
        // Only activities are queried. With MATCH_DEFAULT_ONLY, only those in CATEGORY_DEFAULT
        // count, which matches how the scan intent is built.
        final List<ResolveInfo> list = packageManager.queryIntentActivities(intentCurrent, flag);
        return list.size() > 0;

    }

    /**
     * Is intent available.
     *
     * @param host
     *            the activity or fragment
     * @param intent
     *            the intent
     * @return true, if is intent available
     */
    public static boolean isIntentAvailable(Object host, final String intent) {
        return isIntentAvailable(host, intent, PackageManager.MATCH_DEFAULT_ONLY);

    }

    /**
     * Get the activities able to handle the intent.
     *
     * @param host
     *            the activity or fragment
     * @param intent
     *            the intent
     * @param flag
     *            the query flags
     * @return the matching activities
     */
    public static List<ResolveInfo> getAvailableIntent(Object host, final String intent, int flag) {
        final PackageManager packageManager = getPackageManagerFromHost(host);
        final Intent intentCurrent = new Intent(intent);
        final List<ResolveInfo> list = packageManager.queryIntentActivities(intentCurrent, flag);
        return list;

    }

    private static PackageManager getPackageManagerFromHost(Object host) {
        Activity activity;
        if (host instanceof Fragment) {
            // getActivity() is null when the fragment is detached, so the call below would then
            // throw.
            activity = ((Fragment) host).getActivity();
        } else {
            activity = (Activity) host;
        }

        return activity.getPackageManager();
    }

    public static void openApplicationSettings(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The settings screen is opened for this application's own package.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }
}
