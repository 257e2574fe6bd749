package mobile.datamanager;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

/**
 * StoreLinks contains helper functions for Amazon Fire TV, Amazon Kindle, Android TV,
 * Google Play Store, and Blackberry.
 */
public class StoreLinks {

    private static String LOG_TAG = "MultiDev";

    /**
     * Both are requested together, although requestStoragePermission checks only write access
     * first.
     */
    private static String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static String[] NETWORK_PERMISSIONS = {
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET};
    private static String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    // Returns true if the current device is an amazon device
    public static boolean isAmazonDevice() {
        // Fire TV models count as Amazon even when the Kindle check does not match them.
        return isFireTv() || isKindleDevice();
    }

    // Returns true if the app is currently running on an Android TV device
    public static boolean isAndroidTv(Context currentContext) {
        // Either the television feature or leanback qualifies. Below Jelly Bean the answer is
        // always false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && (currentContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION)
                || currentContext.getPackageManager().hasSystemFeature("android.software.leanback"));
    }

    // Returns true if the app is currently running on an amazon kindle device
    public static boolean isKindleDevice() {
        boolean result;
        Log.d(LOG_TAG, "Check for AmazonKindle");
        // Any device whose manufacturer contains "amazon" matches, whatever its model. The "KF"
        // prefix test is case-sensitive, unlike the other two checks.
        result = Build.MANUFACTURER.toLowerCase().contains("amazon")
                || Build.MODEL.toLowerCase().contains("kindle")
                || Build.MODEL.startsWith("KF");
        Log.d(LOG_TAG, "Amazon " + String.valueOf(result));
        return result;
    }

    // Returns true if the app is currently running on a blackberry device
    public static boolean isBlackBerryDevice() {
        // os.name must equal "qnx" exactly, including case. The brand test ignores case.
        return System.getProperty("os.name").equals("qnx")
                || android.os.Build.BRAND.toLowerCase().contains("blackberry");
    }

    // Returns true if the app is currently running on an amazon fire tv device
    public static boolean isFireTv() {
        boolean result;
        Log.d(LOG_TAG, "Check for FireTV");
        String deviceName = Build.MODEL;
        Log.d(LOG_TAG, "Detect " + deviceName);
        // This is a case-sensitive substring match on the model name.
        result = deviceName.contains("AFT");
        Log.d(LOG_TAG, "FireTV " + String.valueOf(result));
        return result;
    }

    // Returns true if the current device is neither an Amazon/BlackBerry device
    public static boolean isOtherDevice() {
        boolean result;
        // isAmazonDevice already covers Kindle and Fire TV, so those detection tests and their log
        // lines run twice.
        result = !isKindleDevice() && !isAmazonDevice() && !isFireTv() && !isBlackBerryDevice();
        return result;
    }

    // Prompts the user for access to the external storage api
    public static void requestStoragePermission(Activity currentActivity) {
        // Only write access is checked. If it is missing, both storage permissions are requested
        // with request code 1, which the activity's permission result callback receives.
        if (ContextCompat.checkSelfPermission(currentActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(currentActivity,
                    STORAGE_PERMISSIONS,
                    1);
        }
    }

    // Opens the given url in an appropriate external application
    public static boolean openUrl(String fileUrl, Context context) {
        boolean result = false;
        try {
            Uri uri = Uri.parse(fileUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
            result = true;
        } catch (Exception ex) {
            result = false;
            Log.e(LOG_TAG, ex.getMessage());
        }

        return result;
    }

    // Opens the given application in the amazon app store/profile
    public static boolean openAmazonApp(Context context, String packageName) {
        boolean result = false;
        try {
            // The store URL is built from the given package name, not from this app's package.
            Uri uri = Uri.parse(getAmazonPackageUrl(context, packageName));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
            result = true;
        } catch (Exception ex) {
            Log.e(LOG_TAG, ex.getMessage());
            result = false;
        }
        return result;
    }

    // Opens the google play store app
    public static boolean openPlayStoreApp(Context context, String packageName) {
        boolean result;
        // A null or empty package name falls back to this app's own package.
        if (packageName == null || packageName.equals("")) {
            packageName = context.getPackageName();
        }
        try {
            // The market scheme targets the Play Store app. Only ActivityNotFoundException
            // triggers the web fallback; any other failure here propagates to the caller.
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
            result = true;
        } catch (ActivityNotFoundException anfe) {
            try {
                Intent intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(
                                "http://play.google.com/store/apps/details?id="
                                        + packageName));
                context.startActivity(intent);
                result = true;
            } catch (Throwable t) {
                result = false;
                Log.e(LOG_TAG, t.toString());
            }
        }

        return result;
    }

    // Open the given application in its blackberry app store page
    // param context The current application context
    // param appId String representation of the Blackberry World GUID
    public static void openBlackBerryApp(Context context, String appId) {
        // Failures are only logged, and the caller gets no result.
        try {
            Uri uri = Uri.parse(getBlackBerryAppUrl(context, appId));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception ex) {
            Log.e(LOG_TAG, ex.getMessage());
        }
    }

    // Returns the url of the current application in amazon app store
    public static String getAmazonAppUrl(Context context) {
        String packageName = context.getPackageName();
        String url = "http://www.amazon.com/gp/mas/dl/android?p=" + packageName;
        return url;
    }

    // Returns the amazon store url of the given package name
    public static String getAmazonPackageUrl(Context context, String packageName) {
        // packageName is appended as given, with no URL encoding.
        String url = "http://www.amazon.com/gp/mas/dl/android?p=" + packageName;
        return url;
    }

    // Returns the url of the given developer in google play store
    public static String getGooglePlayDeveloperUrl(Context context, String developerId) {
        String url = "https://play.google.com/store/apps/dev?id=" + developerId;
        return url;
    }

    // Returns the amazon app store url listing all apps next to the current application
    public static String getAmazonAllAppsUrl(Context context) {
        String packageName = context.getPackageName();
        // This is the same listing URL as getAmazonAppUrl with showAll=1 added.
        String url = "http://www.amazon.com/gp/mas/dl/android?p=" + packageName + "&showAll=1";
        return url;
    }

    // Returns the google play store url
    public static String getGooglePlayAppUrl(Context context) {
        String packageName = context.getPackageName();
        String url = "http://play.google.com/store/apps/details?id=" + packageName;
        return url;
    }

    // Returns the blackberry app store url of the given application
    // param context The current application context
    public static String getBlackBerryAppUrl(Context context, String appId) {
        String url = "https://appworld.blackberry.com/webstore/content/" + appId;
        return url;
    }

    // Return the blackberry app store url of the given developer
    // param context The current application context
    // param vendorId The current application vendor id
    public static String getBlackBerryVendorUrl(Context context, String vendorId) {
        String url = "https://appworld.blackberry.com/webstore/vendor/" + vendorId;
        return url;
    }
}
