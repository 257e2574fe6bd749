/*
 * Launches the app whose row was long-pressed, passing that row's package name to
 * AppLauncher.launchApp.
 */
package mobile.datamanager;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class AppItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final mobile.datamanager.AppActivity activity;
    AppItemLongClickListener (mobile.datamanager.AppActivity appActivity) {
        activity = appActivity;
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> a, View v, int position, long id) {
        try {
            AppActivity.AppInfo info = (AppActivity.AppInfo)a.getAdapter().getItem(position);

            AppLauncher.launchApp(activity, info.packageName);
        } catch (Exception ex) {
            if(MobileUtils.isDebugEnabled()) {
                Log.d("DM", ex.getMessage());
            }
        }

        // True is returned even after a failure, so the long press is always consumed and no
        // ordinary tap follows it.
        return true;
    }
}
