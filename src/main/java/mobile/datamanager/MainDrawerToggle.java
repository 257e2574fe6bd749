/*
 * Drawer toggle that links the navigation drawer to the toolbar. Each time the drawer finishes
 * opening, it asks MainActivity to refresh its navigation directory entries, so they are current
 * when shown. Closing only does what the base toggle does.
 */
package mobile.datamanager;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

class MainDrawerToggle extends ActionBarDrawerToggle{
    final MainActivity mainActivity;
    MainDrawerToggle(MainActivity main, Activity activity, DrawerLayout drawer, Toolbar toolbar, int open, int close){
        super(activity, drawer, toolbar, open, close);
        mainActivity = main;
    }
    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        mainActivity.updateNavDirectories();
    }
    @Override
    public void onDrawerClosed(View view){
        super.onDrawerClosed(view);
    }
}
