/*
 * Search view listener that handles nothing: both callbacks return false, so submits and text
 * changes fall through to the search view's default behavior.
 */
package mobile.datamanager;

import android.support.v7.widget.SearchView;

class TextEditQueryListener implements SearchView.OnQueryTextListener {
    final mobile.datamanager.TextEditActivity activity;
    TextEditQueryListener (mobile.datamanager.TextEditActivity textEditActivity) {
        activity = textEditActivity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}
