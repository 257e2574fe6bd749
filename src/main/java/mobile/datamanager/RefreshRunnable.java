/*
 * Runnable that, when run, makes MainActivity load its ads.
 */
package mobile.datamanager;

class RefreshRunnable implements Runnable {
    final MainActivity activity;
    RefreshRunnable(MainActivity act){activity = act;}
    @Override
    public void run() {
        activity.loadAds(activity);
    }
}
