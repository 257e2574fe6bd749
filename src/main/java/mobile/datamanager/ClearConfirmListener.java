/*
 * Handles both buttons of the clear dialog. Only the positive button wipes all stored preferences
 * and rebuilds the history list; the negative button does nothing.
 */
package mobile.datamanager;

import android.content.DialogInterface;

class ClearConfirmListener implements DialogInterface.OnClickListener {
    final HistoryActivity activity;
    ClearConfirmListener(HistoryActivity act){activity = act;}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which==DialogInterface.BUTTON_POSITIVE){
            Preferences prefs = new Preferences(activity.getApplicationContext());
            prefs.clearAll();
            activity.InitAll(null);
        }
    }
}
