/*
 * Dialog button listener whose click cancels the dialog that reported it, and does nothing else.
 */
package mobile.datamanager;

import android.content.DialogInterface;

class NewFolderCancelListener implements DialogInterface.OnClickListener {
    final FileBrowserFragment owner;

    NewFolderCancelListener(FileBrowserFragment fileBrowserFragment) {
        owner = fileBrowserFragment;
    }

    /**
     * Cancels the dialog that reported this click.
     */
    public void onClick(DialogInterface dialog, int id) {
        // cancel also runs the dialog's cancel listener, which dismiss would not.
        dialog.cancel();
    }
}
