/*
 * Runs one search off the UI thread: it reads the search text, clears earlier results, walks
 * external storage, then hands off to SearchDoneRunnable.
 */
package mobile.datamanager;

import android.os.Environment;
import android.util.Log;
import android.widget.EditText;

import java.io.File;

class SearchTask implements Runnable {
    final mobile.datamanager.SearchActivity activity;
    SearchTask (mobile.datamanager.SearchActivity searchActivity) {
        activity = searchActivity;
    }
    @Override
    public void run() {
        try
        {
            EditText searchEdit = activity.findViewById(R.id.editSearch);
            String searchText = searchEdit.getText().toString();
            File f = Environment.getExternalStorageDirectory();
            activity.results.clear();
            activity.searchFiles(f, searchText);
        } catch (Exception e)
        {
            Log.e("Error", e.toString());
        }
        // Posted outside the try, so the spinner is dismissed and the list is refreshed even when
        // the search throws.
        activity.runOnUiThread(new SearchDoneRunnable(this));
    }
}
