/*
 * Ends a search on the UI thread: it hides the spinner, replaces the shown rows with the latest
 * results and redraws the list.
 */
package mobile.datamanager;

class SearchDoneRunnable implements Runnable {
    final SearchTask task;
    SearchDoneRunnable (SearchTask searchTask) {
        task = searchTask;
    }
    @Override
    public void run() {
        task.activity.progressDialog.dismiss();
        task.activity.shownResults.clear();
        task.activity.shownResults.addAll(task.activity.results);
        task.activity.resultAdapter.notifyDataSetChanged();
    }
}
