/*
 * Main screen activity. onCreate builds the drawer, a two-page ViewPager of FileBrowserFragment
 * pages and the new-folder button, then posts work that restores saved page paths and applies the
 * theme once the pages exist. Most actions go to the shown page through
 * AppHelper.getActiveFragment, which can return null before the pager has pages. Paths are saved
 * on every pause and read back on a later start. Paste reads the "filename" and "move" preferences
 * that Copy or Cut stored.
 */
package mobile.datamanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * MainActivity is the launcher screen: two file-browser pages in a ViewPager, a drawer with the
 * bookmarked folders and the other screens, and a button for a new folder.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Request code that picks out the history screen's result in onActivityResult.
     */
    static final int HISTORY_REQUEST = 1;
    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Viewers are handed file:// URIs.
        MobileUtils.resetStrictMode();
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        MainDrawerToggle toggle = new MainDrawerToggle(this, this, drawer, toolbar, R.string.open, R.string.close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The adapter supplies the two pages. In the restore runnable posted next, a recreated
        // activity restores the saved paths even with a START_PATH extra, while a fresh start
        // carrying START_PATH skips restoring so the page stays on that folder; the theme is
        // applied either way.
        pager.setAdapter(new FilePagerAdapter(this, getSupportFragmentManager()));
        // The pages exist after the pager's first layout. A START_PATH given to a new start wins.
        pager.post(new RestoreRunnable(this,
                savedInstanceState != null || getIntent().getStringExtra("START_PATH") == null));
        findViewById(R.id.fab).setOnClickListener(new ActiveFragmentClickListener(this));
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        StoreLinks.requestStoragePermission(this);
        // Runs after onCreate returns, on the main thread's queue.
        new Handler().post(new RefreshRunnable(this));
    }

    /**
     * Ad stand-in: no ad network is used, the static placeholder is shown instead.
     */
    public void loadAds(MainActivity activity) {
        // Acts on the activity passed in, not on this.
        activity.findViewById(R.id.adStaticView).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Null until the pager has attached its pages.
        FileBrowserFragment page = (FileBrowserFragment) AppHelper.getActiveFragment(this);
        // While a page is shown, Back always goes to it and is consumed, so leaving the screen is
        // decided inside handleKey; other keys, or Back with no page, fall to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && page != null) {
            page.handleKey(keyCode);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause keeps the paths whether the activity is later recreated or started
        // anew.
        AppHelper.savePaths(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FileBrowserFragment page = (FileBrowserFragment) AppHelper.getActiveFragment(this);
        // A cancelled history screen, or no shown page, leaves the folder unchanged.
        if (requestCode == HISTORY_REQUEST && resultCode == RESULT_OK && page != null) {
            page.navigateTo(data.getStringExtra("RESULT_PATH"));
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_search) {
            startActivity(new Intent(this, SearchActivity.class));
        } else if (id == R.id.nav_history) {
            startActivityForResult(new Intent(this, HistoryActivity.class), HISTORY_REQUEST);
        } else if (id == R.id.nav_apps) {
            startActivity(new Intent(this, AppActivity.class));
        } else if (id == R.id.nav_paste) {
            paste();
        } else if (id == R.id.nav_theme) {
            Preferences prefs = new Preferences(this);
            prefs.setBoolean("theme", !prefs.getBoolean("theme", false));
            AppHelper.applyTheme(this);
        } else {
            // Any other item is a folder entry added by updateNavDirectories, and its title is the
            // folder path.
            FileBrowserFragment page = (FileBrowserFragment) AppHelper.getActiveFragment(this);
            if (page != null) {
                page.navigateTo(item.getTitle().toString());
            }
        }
        // The drawer closes for every item, including those that start another screen.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Copies the file or folder that Copy or Cut stored into the shown page's folder, and deletes
     * the source after a Cut.
     */
    void paste() {
        FileBrowserFragment page = (FileBrowserFragment) AppHelper.getActiveFragment(this);
        Preferences prefs = new Preferences(this);
        // Null means nothing has been copied or cut yet.
        String source = prefs.getString("filename", null);
        if (page == null || source == null) {
            return;
        }
        File src = new File(source);
        // Example for the next check: copying /home/docs while the page shows /home/docs/inner
        // gives a dest of /home/docs/inner/docs, and "/home/docs/inner/docs/" starts with
        // "/home/docs/", so the paste stops; the appended slashes keep /home/docs2 from matching
        // /home/docs.
        File dest = new File(page.currentPath, src.getName());
        // Pasting a file or folder onto or into itself would destroy it.
        if ((dest.getPath() + "/").startsWith(src.getPath() + "/")) {
            return;
        }
        try {
            MobileUtils.copyRecursive(src, dest);
            // The source is deleted only after the copy returns without an exception, so a failed
            // Cut keeps the original.
            if (prefs.getBoolean("move", false)) {
                MobileUtils.deleteRecursive(src);
            }
            page.refresh();
            MobileUtils.showToast(this, getString(R.string.saved));
        } catch (IOException ex) {
            // On an I/O failure the page is not refreshed and no toast appears.
            Log.d("DM", ex.toString());
        }
    }

    /**
     * Rebuilds the drawer's folder items from the stored list, keeping the entries that are
     * folders.
     */
    public void updateNavDirectories() {
        Menu menu = ((NavigationView) findViewById(R.id.nav_view)).getMenu();
        // Removing the group first keeps repeated calls from listing a folder twice.
        menu.removeGroup(R.id.nav_folders);
        for (HashMap<String, Object> item : new Preferences(this).getItemList(false)) {
            String path = (String) item.get("key_text");
            // The stored list also holds files, such as opened ones, and those get no drawer item.
            if (MobileUtils.isDirectoryPath(path)) {
                menu.add(R.id.nav_folders, Menu.NONE, Menu.NONE, path);
            }
        }
    }
}
