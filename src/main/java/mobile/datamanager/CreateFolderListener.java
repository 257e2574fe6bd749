/*
 * Creates the folder typed into a dialog inside the browser's current directory, and reloads that
 * directory when creation succeeds.
 */
package mobile.datamanager;

import android.content.DialogInterface;
import android.widget.EditText;

import java.io.File;

class CreateFolderListener implements DialogInterface.OnClickListener {
    final EditText input;
    final FileBrowserFragment owner;

    CreateFolderListener(FileBrowserFragment fileBrowserFragment, EditText editText) {
        owner = fileBrowserFragment;
        input = editText;
    }

    public void onClick(DialogInterface dialog, int id) {
        String newFolder = input.getEditableText().toString();
        String newPath = owner.currentPath + "/" + newFolder;
        // mkdirs also creates missing parents, so typing "a/b" makes both folders; it returns
        // false if the folder already exists, and then the listing is left as it is. The dialog
        // closes either way.
        if (new File(newPath).mkdirs()) {
            owner.navigateTo(owner.currentPath);
        }
        dialog.cancel();
    }
}
