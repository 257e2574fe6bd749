/*
 * Static helpers shared by the activities: MIME lookup by extension, launching the web view, the
 * text editor and outside viewers, running chmod through a su shell, and theming. savePaths writes
 * each browser page's path and grid column count under "Path"+n and "Column"+n, where n counts
 * fragment-manager slots from 1. It also writes the pager position under "Index". restorePaths
 * reads the same keys back, so both must walk the fragments in the same order and number null
 * slots the same way.
 */
package mobile.datamanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.GridView;
import android.widget.TextView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class AppHelper {
    /**
     * Returns null when the extension maps to no known type; openFile treats that null as "cannot
     * open". Example: "report.pdf" gives extension "pdf" and then "application/pdf".
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }
    /**
     * The URL travels in the extra "key_name", and WebViewActivity must read it under that same
     * key.
     */
    public static  void openWebView(Context context, String url){
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("key_name", url);
        context.startActivity(intent);
    }
    /**
     * Writes commands to a root shell's stdin: the chmod, then "exit" so waitFor can return.
     * Failures such as a missing su or a refused request are only logged when debug is on, and the
     * caller never learns whether the mode changed.
     */
    public static void setWorldAccessible(File file){
        Process p = null;
        DataOutputStream os = null;
        try {
            p = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(p.getOutputStream());
            // Quote the path so the shell treats it as a single argument
            os.writeBytes("chmod 777 '"+file.getAbsolutePath().replace("'", "'\\''")+"'\n");
            // Close the terminal
            os.writeBytes("exit\n");
            // Flushing before waitFor pushes the buffered commands to the shell. Without it the
            // shell might never see "exit", and waitFor would block.
            os.flush();
            p.waitFor();
        } catch (Exception e){
            if (MobileUtils.isDebugEnabled()) Log.d("DM", e.getMessage());
        } finally {
            if (os!=null){
                try {
                    os.close();
                } catch (IOException e){
                    if (MobileUtils.isDebugEnabled()) Log.d("DM", e.getMessage());
                }
            }
            if (p!=null) p.destroy();
        }
    }
    /**
     * A null path does nothing. Files of 15,000,000 bytes or more only get a toast, and smaller
     * ones open in TextEditActivity with the path in "RESULT_PATH".
     */
    public static void openTextEditor(String filePath, Context context){
        if (filePath!=null){
            long memSize = FileUtils.fileLength(filePath);
            Log.d("DM", "Memory "+memSize);
            if (FileUtils.fileLength(filePath)<15000000L){
                Intent intent = new Intent(context, TextEditActivity.class);
                intent.putExtra("RESULT_PATH", filePath);
                context.startActivity(intent);
            } else {
                MobileUtils.showToast(context, context.getString(R.string.toobigfile));
            }
        }
    }
    /**
     * Night mode gives dark backgrounds with white foreground; day mode gives white backgrounds
     * with dark foreground. Views that are missing are skipped, and then the same choice is passed
     * on to every file browser page.
     */
    public static void applyTheme(MainActivity activity){
        Preferences prefs = new Preferences(activity);
        boolean night = prefs.getBoolean("theme", false);
        View adView = activity.findViewById(R.id.adStaticView);
        int backgroundColorId = night?R.color.backgroundDark:R.color.backgroundWhite;
        int textColorId = night?R.color.white:R.color.backgroundDark;
        int color = activity.getResources().getColor(backgroundColorId);
        int backColor = activity.getResources().getColor(night?R.color.dark:R.color.white);
        int colorFront = activity.getResources().getColor(textColorId);
        if (adView!=null) adView.setBackgroundColor(color);
        NavigationView navigationView = (NavigationView) activity.findViewById(R.id.nav_view);
        if (navigationView!=null){
            // All four state rows map to the same colour, so navigation items look the same
            // enabled, disabled, unchecked or pressed. ColorStateList uses the first row that
            // matches the view's state.
            int[][] states = new int[][] {
                    new int[] { -android.R.attr.state_enabled}, // disabled
                    new int[] { android.R.attr.state_enabled}, // enabled
                    new int[] {-android.R.attr.state_checked}, // unchecked
                    new int[] { android.R.attr.state_pressed}  // pressed
            };
            // Create a new color int array for state list
            int[] colors = new int[] {
                    colorFront,
                    colorFront,
                    colorFront,
                    colorFront
            };
            // Now create a color state list
            ColorStateList myList = new ColorStateList(states, colors);
            // Apply the background and use the color state list for item text and icons
            navigationView.setBackgroundColor(backColor);
            navigationView.setItemTextColor(myList);
            navigationView.setItemIconTintList(myList);
        }
        applyThemeToFragments(activity, night);
    }
    /**
     * Only FileBrowserFragment pages change. Each gets the theme background, white header text in
     * both themes, and the nightTheme flag, and then refreshes so its rows are drawn again.
     */
    public static void applyThemeToFragments(MainActivity activity, boolean night){
        List<android.support.v4.app.Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        if (fragments != null){
            for (android.support.v4.app.Fragment fragment: fragments) {
                if (fragment != null && fragment instanceof FileBrowserFragment) {
                    FileBrowserFragment page = (FileBrowserFragment) fragment;
                    int backgroundColorId = night?R.color.backgroundDark:R.color.backgroundWhite;
                    int headerResourceId = R.color.white;
                    int color = activity.getResources().getColor(backgroundColorId);
                    int headerColor = activity.getResources().getColor(headerResourceId);
                    View view = page.getView();
                    if (view!=null)
                        view.setBackgroundColor(color);
                    TextView textView = page.headerView;
                    if (textView!=null)
                        textView.setTextColor(headerColor);
                    // The flag is set before refresh so that the redraw already uses the new
                    // theme.
                    page.nightTheme = night;
                    page.refresh();
                }
            }
        }
    }
    public static boolean openFile(Activity activity, String filePath){
        try {
            String mime = AppHelper.getMimeType(filePath);
            if (mime != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(filePath)), mime);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                return true;
            }
        } catch (Exception e){
            if (MobileUtils.isDebugEnabled()) Log.e("Error", e.toString());
        }
        return false;
    }
    /**
     * The pager's current page is the first non-null fragment whose user-visible hint is true.
     * Returns null when there are no fragments or none is visible.
     */
    public static android.support.v4.app.Fragment getActiveFragment(MainActivity activity){
        List<android.support.v4.app.Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        if (fragments != null){
            for (android.support.v4.app.Fragment fragment: fragments) {
                if (fragment != null && fragment.getUserVisibleHint()) {
                    return fragment;
                }
            }
        }
        return null;
    }
    /**
     * Defaults are the external storage root for the path and 1 for the column count. pageNumber
     * goes up for null slots too, so the numbering matches savePaths. Every non-null fragment is
     * cast to FileBrowserFragment.
     */
    public static void restorePaths(MainActivity activity){
        Preferences prefs = new Preferences(activity);
        List<android.support.v4.app.Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        if (fragments != null){
            int pageNumber = 0;
            for (android.support.v4.app.Fragment fragment: fragments) {
                pageNumber++;
                if (fragment != null) {
                    String path = prefs.getString("Path"+pageNumber,Environment.getExternalStorageDirectory().getAbsolutePath());
                    FileBrowserFragment page = (FileBrowserFragment) fragment;
                    page.setStartPath(path);
                    page.navigateTo(path);
                    GridView grid = page.getGridView();
                    // The API-level guard matches the one in savePaths, so column counts are only
                    // saved and restored together.
                    if (grid!=null && Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){grid.setNumColumns(prefs.getInteger("Column"+pageNumber, 1));}
                }
            }
        }
        // The tab is selected after every page has been navigated, with a smooth scroll. The
        // default is 0, the first tab.
        int tabId = prefs.getInteger("Index",0);
        ViewPager pager = activity.findViewById(R.id.pager);
        if (pager!=null) pager.setCurrentItem(tabId, true);
    }
    /**
     * Mirror of restorePaths: stores currentPath and, from HONEYCOMB on, the grid column count for
     * each non-null page, then the pager position.
     */
    public static void savePaths(MainActivity activity){
        Preferences prefs = new Preferences(activity);
        List<android.support.v4.app.Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        if (fragments != null){
            int pageNumber = 0;
            for (android.support.v4.app.Fragment fragment: fragments) {
                pageNumber++;
                if (fragment != null) {
                    String pathKey = "Path"+pageNumber;
                    FileBrowserFragment page = (FileBrowserFragment) fragment;
                    prefs.setString(pathKey, page.currentPath);
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
                        prefs.setInteger("Column"+pageNumber, page.getGridView().getNumColumns());
                    }
                }
            }
        }
        ViewPager pager = activity.findViewById(R.id.pager);
        if (pager!=null) prefs.setInteger("Index", pager.getCurrentItem());
    }
}
