/*
 * Runnable that clears the owner's exitPending flag when it runs.
 */
package mobile.datamanager;

class ResetFlagTask implements Runnable {
    final FileBrowserFragment owner;

    ResetFlagTask(FileBrowserFragment fileBrowserFragment) {
        owner = fileBrowserFragment;
    }

    public void run() {
        owner.exitPending = false;
    }
}
