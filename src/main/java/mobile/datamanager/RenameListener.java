/*
 * Applies the name typed into a rename dialog to the owner's selected entry, then reloads the
 * current directory and closes the dialog.
 */
package mobile.datamanager;

import android.content.DialogInterface;
import android.widget.EditText;

class RenameListener implements DialogInterface.OnClickListener {
    final EditText input;
    final FileBrowserFragment owner;

    RenameListener(FileBrowserFragment fileBrowserFragment, EditText editText) {
        owner = fileBrowserFragment;
        input = editText;
    }

    public void onClick(DialogInterface dialog, int id) {
        // The directory is reloaded after the rename call in every case.
        MobileUtils.renameFile(owner.selectedName, input.getEditableText().toString());
        owner.navigateTo(owner.currentPath);
        dialog.cancel();
    }
}
