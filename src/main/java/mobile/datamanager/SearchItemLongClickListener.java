/*
 * Passes a long-pressed result row to LongClick, which opens the shown path in the text editor.
 */
package mobile.datamanager;

import android.view.View;
import android.widget.AdapterView;

class SearchItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final mobile.datamanager.SearchActivity activity;
    SearchItemLongClickListener (mobile.datamanager.SearchActivity searchActivity) {
        activity = searchActivity;
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> av, View v, int position, long id) {
        activity.LongClick(v);
        // Returning true consumes the long press, so the tap listener does not fire as well.
        return true;
    }
}
