/*
 * Click handler that finds the visible page of MainActivity and, when there is one, asks it to
 * open its new-folder dialog.
 */
package mobile.datamanager;

import android.view.View;

class ActiveFragmentClickListener implements View.OnClickListener {
    final MainActivity activity;
    ActiveFragmentClickListener(MainActivity act){this.activity = act;}
    @Override
    public void onClick(View v) {
        // The cast expects every visible fragment to be a FileBrowserFragment.
        FileBrowserFragment browser = (FileBrowserFragment)AppHelper.getActiveFragment(activity);
        if (browser != null){
            browser.showNewFolderDialog();
        }
    }
}
