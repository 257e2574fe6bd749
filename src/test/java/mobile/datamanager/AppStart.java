/*
 * Robolectric harness that starts MainActivity from a launcher intent, lets the main looper run
 * the posted restore and refresh work, then prints the shown page's folder and the name of each
 * grid row. When the START_PATH system property is set, it becomes the intent extra, so the page
 * opens there instead of on the restored folders.
 */
package mobile.datamanager;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host here: launches MainActivity as the launcher does, hands the START_PATH
 * system property on as the intent's START_PATH extra, and prints the shown page's path and rows.
 * Run by the README's start command; its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (System.getProperty("START_PATH") != null) {
            intent.putExtra("START_PATH", System.getProperty("START_PATH"));
        }
        // setup drives the activity through create, start and resume, so the pager and its pages
        // exist.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling runs the runnables that onCreate posted, so the page paths and theme are set
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        FileBrowserFragment page = (FileBrowserFragment) AppHelper.getActiveFragment(activity);
        System.out.println("Path: " + page.currentPath);
        GridView grid = page.getGridView();
        for (int i = 0; i < grid.getCount(); i++) {
            // Each grid item is a map; its KEY_KEY value is the row's name, such as ".." or a file
            // name.
            System.out.println("  " + ((Map<?, ?>) grid.getItemAtPosition(i)).get(FileBrowserFragment.KEY_KEY));
        }
    }
}
