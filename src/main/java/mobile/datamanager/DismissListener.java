/*
 * Button handler that only cancels the dialog it is attached to, leaving the browser as it was.
 */
package mobile.datamanager;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final FileBrowserFragment owner;

    DismissListener(FileBrowserFragment fileBrowserFragment) {
        owner = fileBrowserFragment;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
