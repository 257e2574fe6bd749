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
        // Always writes backup.xml at the external storage root.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "backup.xml"; 

        File file = new File(filePath);

        prefs.exportTo(activity.getApplicationContext(), file);

        // The toast shows whenever the file exists afterwards, including a copy left from an
        // earlier backup.
        if (file.exists())
            MobileUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.saved));
    }
}
