/*
 * Dialog button listener that only cancels its own dialog; the stored activity is never used.
 */
package mobile.datamanager;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener{
    final MainActivity activity;
    CancelClickListener(MainActivity act){activity = act;}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
