package mobile.datamanager;

import android.content.DialogInterface;
import android.util.Log;

import java.io.File;

class DeleteListener implements DialogInterface.OnClickListener {
    final FileBrowserFragment owner;
    final String path;

    DeleteListener(FileBrowserFragment fileBrowserFragment, String path) {
        owner = fileBrowserFragment;
        this.path = path;
    }

    public void onClick(DialogInterface dialog, int id) {
        // -1 is DialogInterface.BUTTON_POSITIVE; other buttons do nothing.
        if (id == -1) {
            if (path != null) {
                Log.i("Current path", path);
                // The folder is reloaded only when deleteRecursive reports success.
                if (MobileUtils.deleteRecursive(new File(path))) {
                    owner.navigateTo(owner.currentPath);
                }
            } else {
                Log.i("Current path", "null");
            }
        }
    }
}
