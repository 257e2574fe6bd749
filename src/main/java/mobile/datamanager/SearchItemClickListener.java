/*
 * Passes each tapped result row to the activity's Click, which reads the path shown in that row
 * and opens the file.
 */
package mobile.datamanager;

import android.view.View;
import android.widget.AdapterView;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final mobile.datamanager.SearchActivity activity;
    SearchItemClickListener (mobile.datamanager.SearchActivity searchActivity) {
        activity = searchActivity;
    }
    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
        activity.Click(v);
    }
}
