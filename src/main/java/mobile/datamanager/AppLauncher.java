/*
 * Turns a package name into one of two system intents for AppActivity. One opens the package's
 * details screen in the system settings and is started for a result; the other is the package's
 * own launch intent, started plainly.
 */
package mobile.datamanager;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * AppLauncher opens an installed app's system settings screen or starts the app.
 */
class AppLauncher {

    /**
     * Started for a result, so that AppActivity refreshes its list on return.
     */
    static void openAppSettings(AppActivity activity, String packageName) {
        // The "package" scheme URI names the app whose details screen the settings action shows.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        activity.startActivityForResult(intent, activity.requestCode);
    }

    /**
     * A package without a launch intent is left alone.
     */
    static void launchApp(AppActivity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
