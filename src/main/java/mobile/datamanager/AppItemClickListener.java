/*
 * Opens the system settings screen for the app whose row was tapped, passing that row's package
 * name to AppLauncher.openAppSettings.
 */
package mobile.datamanager;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class AppItemClickListener implements AdapterView.OnItemClickListener {
    final mobile.datamanager.AppActivity activity;
    AppItemClickListener (mobile.datamanager.AppActivity appActivity) {
        activity = appActivity;
    }
    @Override
    public void onItemClick(AdapterView<?> a, View v, int position, long id) {
        // Any failure, including a row item that is not an AppInfo, is swallowed here; it is
        // logged only when MobileUtils.isDebugEnabled, which returns false.
        try {
            AppActivity.AppInfo info = (AppActivity.AppInfo)a.getAdapter().getItem(position);

            AppLauncher.openAppSettings(activity, info.packageName);
        } catch (Exception ex) {
            if(MobileUtils.isDebugEnabled()) {
                Log.d("DM", ex.getMessage());
            }
        }
    }
}
