package mobile.datamanager;

import android.content.DialogInterface;

class CancelClickListener3 implements DialogInterface.OnClickListener {
    final FileBrowserFragment owner;

    CancelClickListener3(FileBrowserFragment fileBrowserFragment) {
        owner = fileBrowserFragment;
    }

    /**
     * Cancels the dialog that reported this click.
     */
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
