/*
 * Lists installed apps with label, icon and package name, hiding system apps unless the menu
 * toggle has switched them on. loadApps builds the list from the package manager, and refreshApps
 * turns it into a new themed adapter. refreshApps runs on pull-to-refresh, on every resume, when
 * the system toggle changes, and when a result comes back for requestCode. Taps and long taps on
 * rows go to separate listener classes that get this activity.
 */
package mobile.datamanager;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class AppActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Row data: label and packageName start as non-null empty strings, and icon stays null until
     * loadApps sets it.
     */
    class AppInfo{

        public Drawable icon;
        public String label = "";
        String packageName = "";
    }
    /**
     * Any exception ends the loop and returns the apps collected so far, so a failure gives a
     * shorter or empty list instead of an error.
     */
    private ArrayList<AppInfo> loadApps(boolean showSystem){
        ArrayList<AppInfo> apps = new ArrayList<>();
        try {
            List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
            for(int i = 0; i < packs.size(); i++) {
                PackageInfo p = packs.get(i);
                ApplicationInfo a = p.applicationInfo;
                // skip system apps if they shall not be included
                if ((!showSystem) && ((a.flags & ApplicationInfo.FLAG_SYSTEM) != 0)) {
                    continue;
                }
                // A second filter, also only when system apps are hidden: packages without a
                // versionName are left out.
                if (!showSystem && p.versionName == null){
                    continue;
                }
                AppInfo newInfo = new AppInfo();
                // Each label and icon is loaded through the package manager one package at a time,
                // so the time taken grows with the number of installed packages.
                newInfo.label = p.applicationInfo.loadLabel(getPackageManager()).toString();
                newInfo.packageName = p.packageName;
                newInfo.icon = p.applicationInfo.loadIcon(getPackageManager());
                apps.add(newInfo);
            }
        } catch (Exception e){}
        return apps;
    }
    private SwipeRefreshLayout refreshLayout;
    private AppListAdapter adapter;
    private ListView listView;
    private ArrayList<AppInfo> apps;
    private boolean showSystemApps = false;
    /**
     * Builds a new list and a new adapter instead of updating the old ones, and reads the "theme"
     * preference again, so a theme change shows after the next refresh. Needs listView, which
     * onCreate assigns.
     */
    private void refreshApps(){
        apps = loadApps(showSystemApps);
        Preferences prefs = new Preferences(this);
        boolean night = prefs.getBoolean("theme", false);
        adapter = new AppListAdapter(this, 0, apps, night);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onRefresh() {
        refreshApps();
        // refreshApps runs synchronously, so the list is already rebuilt when the spinner is
        // stopped here.
        refreshLayout.setRefreshing(false);
    }
    public final int requestCode = 1888;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parameter hides the field, so this.requestCode (1888) is the value being compared.
        if(requestCode == this.requestCode){
            refreshApps();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_app);
        ActionBar abar = getSupportActionBar();
        if (abar!=null){
            abar.setDisplayHomeAsUpEnabled(true);
        }
        listView = findViewById(R.id.applist);
        // onResume follows onCreate and calls refreshApps, which replaces this first list and
        // adapter straight away.
        apps = loadApps(showSystemApps);
        refreshLayout = findViewById(R.id.swipeToRefresh);
        refreshLayout.setOnRefreshListener(this);
        Preferences prefs = new Preferences(this);
        boolean night = prefs.getBoolean("theme", false);
        View view = findViewById(R.id.main);
        // Night theme uses the dark background colour and the day theme the white one, the same
        // mapping the other screens use.
        int backgroundColorId = night?R.color.backgroundDark:R.color.backgroundWhite;
        int color = getResources().getColor(backgroundColorId);
        if (view!=null)
            view.setBackgroundColor(color);
        adapter = new AppListAdapter(this,0, apps, night);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AppItemClickListener(this));
        listView.setOnItemLongClickListener(new AppItemLongClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.system, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemID = item.getItemId();
        if (itemID == android.R.id.home) {
            finish();
            return true;
        } else if (itemID ==R.id.action_system){
            // Flips the filter and reloads at once. The flag is not saved, so a new instance
            // starts with system apps hidden.
            showSystemApps = !showSystemApps;
            refreshApps();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshApps();
    }
}
