/*
 * Positive-button handler of the restore dialog. It imports preferences from backup.xml at the
 * external storage root, then has HistoryActivity rebuild its list from the imported data. The
 * which argument is not checked, because it is only set on the yes button.
 */
package mobile.datamanager;

import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;

class RestoreClickListener implements DialogInterface.OnClickListener {
    final HistoryActivity activity;
    RestoreClickListener(HistoryActivity act){activity = act;}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Preferences prefs = new Preferences(activity.getApplicationContext());
        String Backup = Environment.getExternalStorageDirectory().getAbsolutePath() + "/backup.xml";
        File file = new File(Backup);
        prefs.importFrom(activity.getApplicationContext(), file);
        activity.InitAll(null);
    }
}
