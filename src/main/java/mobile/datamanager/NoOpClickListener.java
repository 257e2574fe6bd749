/*
 * Button handler for the unreadable-folder alert; pressing it just lets the dialog close.
 */
package mobile.datamanager;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final ItemClickListener owner;

    NoOpClickListener(ItemClickListener base) {
        owner = base;
    }

    public void onClick(DialogInterface dialog, int id) {
        // noop handler
    }
}
