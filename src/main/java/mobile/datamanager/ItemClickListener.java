/*
 * Handles a tap on a browser row. The row index is looked up in the owner's entryPaths: a file
 * becomes the current file and is opened, a readable folder is entered, and an unreadable folder
 * brings up an alert. Before a folder is entered, the tapped index is stored under the folder
 * being left, so the position can be restored later.
 */
package mobile.datamanager;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final FileBrowserFragment owner;

    ItemClickListener(FileBrowserFragment fileBrowserFragment) {
        this.owner = fileBrowserFragment;
    }

    public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
        String path;
        try {
            // An index outside entryPaths ends the click silently, logging only in debug mode.
            path = this.owner.entryPaths.get(index);
        } catch (Exception ex) {
            if (MobileUtils.isDebugEnabled()) {
                Log.d("DM", ex.getMessage());
            }
            return;
        }
        try {
            File f = new File(path);
            if (!f.canRead()) {
                // An unreadable entry first gets an attempt to widen its permissions; canRead is
                // checked again below, so if that attempt fails a folder leads to the alert.
                AppHelper.setWorldAccessible(f);
            }
            if (!f.isDirectory()) {
                this.owner.currentFile = f;
                this.owner.openSelectedFile();
            } else if (f.canRead()) {
                this.owner.scrollPositions.put(this.owner.currentPath, index);
                this.owner.navigateTo(this.owner.entryPaths.get(index));
                // The folder is marked current and the row selected only when the owner's ready
                // flag is set after navigation.
                if (this.owner.ready) {
                    this.owner.currentFile = f;
                    if (v != null) {
                        v.setSelected(true);
                    }
                }
            } else {
                new AlertDialog.Builder(this.owner.getActivity()).setIcon(R.drawable.folder).setTitle("[" + f.getName() + "] " + this.owner.getText(R.string.cant_read_folder)).setPositiveButton("OK", new NoOpClickListener(this)).show();
            }
        } catch (Exception ex2) {
            if (MobileUtils.isDebugEnabled()) {
                Log.d("DM", ex2.getMessage());
            }
        }
    }
}
