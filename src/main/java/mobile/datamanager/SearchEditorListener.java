/*
 * Starts a file search when the keyboard's search action is pressed; other actions return false,
 * so they get default handling.
 */
package mobile.datamanager;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorListener implements TextView.OnEditorActionListener {
    final mobile.datamanager.SearchActivity activity;
    SearchEditorListener (SearchActivity searchActivity) {
        activity = searchActivity;
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_SEARCH) {
            // SearchOnClick ignores its view argument, so null is passed.
            activity.SearchOnClick(null);
            return true;
        }
        return false;
    }
}
