/*
 * Starts the contextual action mode for a long-pressed row, first making that row's path the
 * owner's current file so the menu acts on it.
 */
package mobile.datamanager;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final FileBrowserFragment owner;

    ItemLongClickListener(FileBrowserFragment fileBrowserFragment) {
        owner = fileBrowserFragment;
    }

    public boolean onItemLongClick(AdapterView<?> parent, View v, int index, long id) {
        try {
            owner.currentFile = new File(owner.entryPaths.get(index));
            owner.showActionMode();
        } catch (Exception e) {
            if (MobileUtils.isDebugEnabled()) {
                Log.d("DM", e.getMessage());
            }
        }
        // Returning true consumes the long press even when the lookup fails, so no ordinary click
        // follows it.
        return true;
    }
}
