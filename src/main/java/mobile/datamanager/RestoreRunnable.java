/*
 * Posted by MainActivity once the pager has pages: it restores saved page paths when told to, then
 * always applies the theme.
 */
package mobile.datamanager;

class RestoreRunnable implements Runnable {
    final MainActivity activity;
    final boolean restore;
    RestoreRunnable(MainActivity act, boolean restorePaths){activity = act; restore = restorePaths;}
    @Override
    public void run() {
        if (restore) AppHelper.restorePaths(activity);
        AppHelper.applyTheme(activity);
    }
}
