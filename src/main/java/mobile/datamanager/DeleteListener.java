/*
 * Confirms a pending delete: on the dialog's positive button it removes the stored path and
 * everything under it, then reloads the browser's current directory.
 */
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
        // Other buttons do nothing.
        if (id == DialogInterface.BUTTON_POSITIVE) {
            if (path != null) {
                Log.i("Current path", path);
                // The listing is reloaded only when deleteRecursive reports success; a failed
                // delete leaves the view as it was.
                if (MobileUtils.deleteRecursive(new File(path))) {
                    owner.navigateTo(owner.currentPath);
                }
            } else {
                Log.i("Current path", "null");
            }
        }
    }
}
