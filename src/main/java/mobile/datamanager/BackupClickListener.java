/*
 * Exports the app's preferences to backup.xml at the root of external storage when a dialog button
 * is pressed, whichever button it was.
 */
package mobile.datamanager;

import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;

class BackupClickListener implements DialogInterface.OnClickListener
{
	final HistoryActivity activity;
	
	BackupClickListener(HistoryActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
        Preferences prefs = new Preferences(activity.getApplicationContext());
        // The target is the same fixed name on each click, so repeated backups aim at one file in
        // the current external storage directory.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "backup.xml"; 

        File file = new File(filePath);

        // The toast shows only when this export wrote the file.
        if (prefs.exportTo(activity.getApplicationContext(), file))
            MobileUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.saved));
    }
}
