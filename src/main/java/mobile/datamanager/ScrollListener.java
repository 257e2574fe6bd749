/*
 * Enables the pull-to-refresh layout only while the first visible row of the owner's grid sits
 * fully in view; the check runs again on every scroll callback.
 */
package mobile.datamanager;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
    final FileBrowserFragment owner;

    ScrollListener(FileBrowserFragment fileBrowserFragment) {
        owner = fileBrowserFragment;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int topRowVerticalPosition;
        if (view == null || view.getChildCount() == 0) {
            topRowVerticalPosition = 0;
        } else {
            // The first child's top turns negative once that row is partly scrolled off, which
            // disables refreshing; an empty or null view counts as top 0 and keeps refreshing
            // enabled.
            topRowVerticalPosition = owner.getGridView().getChildAt(0).getTop();
        }
        // refreshing is only allowed while the first row is not scrolled away
        owner.refreshLayout.setEnabled(topRowVerticalPosition >= 0);
    }
}
