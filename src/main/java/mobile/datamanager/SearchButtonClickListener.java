/*
 * Forwards taps on the floating search button to the activity's SearchOnClick, which starts a
 * background file search.
 */
package mobile.datamanager;

import android.view.View;

class SearchButtonClickListener implements View.OnClickListener {
    final mobile.datamanager.SearchActivity activity;
    SearchButtonClickListener (mobile.datamanager.SearchActivity searchActivity) {
        activity = searchActivity;
    }
    @Override
    public void onClick(View v) {
        activity.SearchOnClick(v);
    }
}
