/*
 * Robolectric tests of MainActivity and its FileBrowserFragment pages. Each test launches from a
 * launcher intent whose START_PATH points at a "home" folder that setUp fills with two folders,
 * three top-level files and a nested note. Helpers drive the UI as a user would: tapping and
 * long-pressing grid rows, picking action mode and drawer items, pressing Back and switching
 * pages. After each step the main looper is idled, so posted work such as restoring paths and
 * refreshing lists has run before assertions read page().currentPath or the row names.
 */
package mobile.datamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.view.ActionMode;
import android.support.v7.view.menu.MenuBuilder;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen's jobs, driven from the launcher intent.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private File root;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws IOException {
        root = new File(Environment.getExternalStorageDirectory(), "home");
        // mkdirs returns false when the folder already exists, so setUp fails unless the storage
        // starts without it.
        assertTrue(new File(root, "docs/inner").mkdirs());
        assertTrue(new File(root, "music").mkdirs());
        MobileUtils.writeFileText(root + "/b.txt", "bee");
        MobileUtils.writeFileText(root + "/a.txt", "ay");
        MobileUtils.writeFileText(root + "/c.png", "not a picture");
        MobileUtils.writeFileText(root + "/docs/note.txt", "note");
    }

    static void idle() {
        // Runs every task queued on the main looper, including posted runnables and finished
        // background results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void launch(String... filter) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (filter.length > 0) {
            // FORMAT_FILTER carries the extensions as a String array; with none given the extra is
            // absent and every file is shown.
            intent.putExtra("FORMAT_FILTER", filter);
        }
        launch(intent.putExtra("START_PATH", root.getPath()));
    }

    /** A new start after the running MainActivity is left with Back twice. */
    private void relaunch(Intent intent) {
        // The old controller is torn down first, so the new launch sees only what was saved in
        // preferences.
        controller.pause().stop().destroy();
        launch(intent);
    }

    private void launch(Intent intent) {
        // setup runs create, start, resume and makes the activity visible, so the grid has child
        // views to tap.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        activity = controller.get();
    }

    private FileBrowserFragment page() {
        return (FileBrowserFragment) AppHelper.getActiveFragment(activity);
    }

    private void showPage(int index) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(index, false);
        idle();
    }

    private static List<String> rows(FileBrowserFragment page) {
        List<String> names = new ArrayList<>();
        GridView grid = page.getGridView();
        for (int i = 0; i < grid.getCount(); i++) {
            names.add((String) ((Map<?, ?>) grid.getItemAtPosition(i)).get(FileBrowserFragment.KEY_KEY));
        }
        return names;
    }

    private void tap(String name) {
        GridView grid = page().getGridView();
        int index = rows(page()).indexOf(name);
        // performItemClick passes the index as both position and id; the child at that index must
        // already be laid out.
        grid.performItemClick(grid.getChildAt(index), index, index);
        idle();
    }

    /** Long press a row, then pick an item of the action mode that it starts. */
    private void longPressAndPick(String name, int itemId) throws Exception {
        GridView grid = page().getGridView();
        int index = rows(page()).indexOf(name);
        // The long-click listener is called directly with the row's view, position and id.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(index), index, index);
        ActionMode mode = actionMode();
        assertTrue(mode.getMenu().performIdentifierAction(itemId, 0));
        idle();
    }

    private ActionMode actionMode() throws Exception {
        Object delegate = activity.getDelegate();
        // The started action mode is read from the support delegate's private mActionMode field.
        Field field = delegate.getClass().getDeclaredField("mActionMode");
        field.setAccessible(true);
        return (ActionMode) field.get(delegate);
    }

    private void pickDrawerItem(int itemId) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    private void back() {
        // Only a down event is sent, which is the one MainActivity.onKeyDown receives.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void startShowsBothPagesOfTheStartFolderWithTheFilterAndTheAd() {
        launch(".TXT");
        // ".TXT" in upper case keeps a.txt and b.txt but drops c.png, so the filter ignores case;
        // folders and ".." stay and come before files.
        List<String> expected = Arrays.asList("..", "docs", "music", "a.txt", "b.txt");
        // Both pages are created, and both open in the start folder with the same filter.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            assertEquals(expected, rows((FileBrowserFragment) fragment));
        }
        assertEquals(root.getPath(), ((TextView) page().getView().findViewById(R.id.path)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adStaticView).getVisibility());
        assertNotNull(activity.getSupportActionBar());
    }

    @Test
    public void browseEntersFoldersGoesUpAndRefreshes() throws IOException {
        launch();
        // Rows sort as "..", then folders, then files, each alphabetical, although b.txt was
        // written before a.txt.
        assertEquals(Arrays.asList("..", "docs", "music", "a.txt", "b.txt", "c.png"), rows(page()));
        tap("docs");
        assertEquals(root + "/docs", page().currentPath);
        assertEquals(Arrays.asList("..", "inner", "note.txt"), rows(page()));
        MobileUtils.writeFileText(root + "/docs/added.txt", "");
        page().onRefresh();
        // The new file appears only after onRefresh, sorted among the files.
        assertEquals(Arrays.asList("..", "inner", "added.txt", "note.txt"), rows(page()));
        tap("..");
        assertEquals(root.getPath(), page().currentPath);

        tap("docs");
        // The open folder is deleted underneath the page; Back still goes up to its parent.
        MobileUtils.deleteRecursive(new File(root, "docs"));
        page().onRefresh();
        back();
        assertEquals("up from a folder that is gone", root.getPath(), page().currentPath);
    }

    @Test
    public void backGoesUpThenLeavesOnASecondPressWithinTwoSeconds() {
        launch();
        tap("docs");
        // A pause, stop and restart cycle must not lose the folder Back climbs out of.
        controller.pause().stop().restart().start().resume();
        idle();
        back();
        assertEquals("after a pause", root.getPath(), page().currentPath);
        back();
        // At the start folder Back only shows a hint toast and keeps the activity.
        assertEquals(activity.getString(R.string.backmessage), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Advancing the main looper clock by two seconds lets the hint's window run out.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        back();
        assertFalse("the hint expired, so this press only hints again", activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }

    /** Lets the package manager resolve the intent, as an installed app would. */
    static void installHandlerFor(Intent intent) {
        // Made-up package and class names; the shadow package manager returns this entry for an
        // intent equal to the one given.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "handler";
        info.activityInfo.name = "Handler";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void openingAFileAddsItToHistoryAndStartsAViewerOrTheStorePage() throws IOException {
        File text = new File(root, "a.txt");
        // The viewer matches only this file's URI with text/plain, so the test also checks the
        // type chosen for .txt.
        installHandlerFor(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(text), "text/plain"));
        installHandlerFor(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=sql.activities")));
        launch();
        // With checkActivities on, starting an unresolved intent throws, so only installed
        // handlers can be started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap("a.txt");
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("text/plain", viewer.getType());
        assertEquals(text.getPath(), viewer.getData().getPath());
        // Opening a file adds its path to the stored list that history shows.
        assertTrue(new Preferences(activity).getItemList(false).toString().contains(text.getPath()));

        MobileUtils.writeFileText(root + "/data.sqlite", "");
        page().refresh();
        tap("data.sqlite");
        // data.sqlite has no installed viewer, and the intent started for it is the store link.
        assertEquals("market://details?id=sql.activities", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void imageAndApkRowsGetAPictureFromTheBackground() throws Exception {
        File media = new File(root, "media");
        media.mkdir();
        // A real PNG and an .apk, copied from files under the working directory.
        Files.copy(new File("src/main/res/drawable/folder.png").toPath(), new File(media, "pic.png").toPath());
        Files.copy(new File("target/resources.ap_").toPath(), new File(media, "app.apk").toPath());
        launch();
        tap("media");
        // Constant states are compared because each getDrawable call returns a new object; rows
        // still showing the type icon share its constant state.
        Object typeIcon = activity.getResources().getDrawable(R.drawable.file).getConstantState();
        for (String name : new String[]{"pic.png", "app.apk"}) {
            int index = rows(page()).indexOf(name);
            ImageView image = page().getGridView().getChildAt(index).findViewById(R.id.fdrowimage);
            // The picture loads on a background thread, so the test polls up to 200 times, 10 ms
            // apart (about two seconds), idling to deliver the result.
            for (int i = 0; i < 200 && image.getDrawable().getConstantState() == typeIcon; i++) {
                Thread.sleep(10);
                idle();
            }
            assertNotSame(name, typeIcon, image.getDrawable().getConstantState());
        }
    }

    @Test
    public void newFolderButtonCreatesItInTheShownPage() {
        launch();
        // Page 1 is shown so that the button has to act on the shown page rather than the first
        // one.
        showPage(1);
        tap("music");
        activity.findViewById(R.id.fab).performClick();
        // The dialog's custom view is the EditText for the folder name.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("fresh");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(new File(root, "music/fresh").isDirectory());
        // The new folder is the only entry besides "..".
        assertEquals(Arrays.asList("..", "fresh"), rows(page()));
    }

    @Test
    public void actionModeShowsTheFileOrFolderMenuAndRenamesAndDeletes() throws Exception {
        launch();
        longPressAndPick("a.txt", R.id.action_rename);
        // Rename takes the full new path, not just a name.
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText(root + "/z.txt");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // z.txt now sorts last among the files.
        assertEquals(Arrays.asList("..", "docs", "music", "b.txt", "c.png", "z.txt"), rows(page()));

        GridView grid = page().getGridView();
        // Position 1 is "docs", the first folder after ".."; passing a null view shows that the
        // menu choice depends only on the position.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        Menu folderMenu = actionMode().getMenu();
        // A folder gets Archive but no Select item.
        assertNotNull(folderMenu.findItem(R.id.action_archive));
        assertEquals(null, folderMenu.findItem(R.id.action_select));
        assertTrue(folderMenu.performIdentifierAction(R.id.action_delete, 0));
        // Delete asks for confirmation before removing the folder.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(root, "docs").exists());
        assertEquals(Arrays.asList("..", "music", "b.txt", "c.png", "z.txt"), rows(page()));
    }

    @Test
    public void copyAndCutPasteIntoTheShownPage() throws Exception {
        launch();
        longPressAndPick("a.txt", R.id.action_copy);
        showPage(1);
        tap("music");
        // Copy was picked on page 0; the paste lands in the folder of page 1, the one shown.
        pickDrawerItem(R.id.nav_paste);
        assertEquals("ay\n", MobileUtils.readFileText(root + "/music/a.txt"));
        // A Copy keeps the source.
        assertTrue(new File(root, "a.txt").exists());
        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());

        showPage(0);
        longPressAndPick("docs", R.id.action_cut);
        showPage(1);
        // Page 1 is still inside music, so the cut folder moves there.
        pickDrawerItem(R.id.nav_paste);
        assertTrue(new File(root, "music/docs/note.txt").exists());
        assertFalse(new File(root, "docs").exists());
        // The moved folder sorts before the file copied earlier.
        assertEquals(Arrays.asList("..", "docs", "a.txt"), rows(page()));
    }

    @Test
    public void archiveAndUnpackRecreateTheFolder() throws Exception {
        launch();
        longPressAndPick("docs", R.id.action_archive);
        // The archive is written beside the folder, named after it with .zip.
        assertTrue(rows(page()).contains("docs.zip"));
        MobileUtils.deleteRecursive(new File(root, "docs"));
        page().refresh();
        // With the folder deleted, unpacking the archive alone recreates it, including the empty
        // inner folder.
        longPressAndPick("docs.zip", R.id.action_unpack);
        assertEquals("note\n", MobileUtils.readFileText(root + "/docs/note.txt"));
        assertTrue(new File(root, "docs/inner").isDirectory());
        assertTrue(rows(page()).contains("docs"));
    }

    @Test
    public void actionModeOpensInfoShareAndTheTextEditor() throws Exception {
        launch();
        String path = root + "/a.txt";
        longPressAndPick("a.txt", R.id.action_info);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        // The info screen gets the path under "key_text", while the text editor gets it under
        // "RESULT_PATH".
        assertEquals(path, info.getStringExtra("key_text"));

        longPressAndPick("a.txt", R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("file://" + path, send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        longPressAndPick("a.txt", R.id.action_text);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(path, editor.getStringExtra("RESULT_PATH"));
    }

    @Test
    public void drawerListsBookmarkedFoldersAndOpensTheOtherScreens() throws Exception {
        launch();
        tap("docs");
        longPressAndPick("note.txt", R.id.action_bookmark);
        // The file path added directly is stored too, but only folders become drawer items.
        new Preferences(activity).addEntry(root + "/a.txt");
        tap("..");
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The folder items are read after the drawer has opened.
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        // Bookmarking a row while inside docs lists root/docs; picking that item next makes the
        // page navigate to the item's title.
        assertTrue(titles.contains(root + "/docs"));
        assertFalse(titles.contains(root + "/a.txt"));
        ((MenuBuilder) menu).performItemAction(menu.getItem(titles.indexOf(root + "/docs")), 0);
        idle();
        assertEquals(root + "/docs", page().currentPath);

        // The remaining drawer items each start their own screen.
        int[] items = {R.id.nav_search, R.id.nav_history, R.id.nav_apps};
        Class<?>[] screens = {SearchActivity.class, HistoryActivity.class, AppActivity.class};
        for (int i = 0; i < items.length; i++) {
            pickDrawerItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void nightThemeSwitchesTheBackgroundAndTextColoursAndHolds() {
        launch();
        pickDrawerItem(R.id.nav_theme);
        int dark = activity.getResources().getColor(R.color.backgroundDark);
        // Run 0 checks right after the switch, run 1 after a recreate, and run 2 after a full
        // relaunch with the same intent, so the choice must be read back from preferences.
        for (int run = 0; run < 3; run++) {
            if (run == 1) {
                controller.recreate();
                idle();
                activity = controller.get();
            } else if (run == 2) {
                relaunch(activity.getIntent());
            }
            assertEquals(dark, ((ColorDrawable) page().getView().getBackground()).getColor());
            // Child 1 is the first row after "..", whose text colour follows the theme.
            TextView row = page().getGridView().getChildAt(1).findViewById(R.id.fdrowtext);
            assertEquals(0xFFFFFFFF, row.getCurrentTextColor());
        }
        // Switching again brings back the day background and text colour.
        pickDrawerItem(R.id.nav_theme);
        assertEquals(activity.getResources().getColor(R.color.backgroundWhite),
                ((ColorDrawable) page().getView().getBackground()).getColor());
        TextView row = page().getGridView().getChildAt(1).findViewById(R.id.fdrowtext);
        assertEquals(0xFF444444, row.getCurrentTextColor());
    }

    @Test
    public void aNewStartShowsTheSavedFoldersAndPageUnlessGivenAStartPath() {
        launch();
        tap("docs");
        showPage(1);
        tap("music");
        Intent intent = activity.getIntent();
        Intent plain = new Intent(intent);
        plain.removeExtra("START_PATH");
        // Without START_PATH, both saved folders and the shown page index come back.
        relaunch(plain);
        FileBrowserFragment first = (FileBrowserFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals(root + "/docs", first.currentPath);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(root + "/music", page().currentPath);
        // With START_PATH, the start folder replaces the saved one on the shown page.
        relaunch(intent);
        assertEquals(root.getPath(), page().currentPath);
    }

    @Test
    public void aFolderChosenInHistoryIsShown() {
        launch();
        pickDrawerItem(R.id.nav_history);
        Intent history = shadowOf(activity).getNextStartedActivity();
        controller.pause().stop();
        // The result arrives while the activity is stopped, as when returning from another screen;
        // onActivityResult then moves the shown page.
        shadowOf(activity).receiveResult(history, Activity.RESULT_OK,
                new Intent().putExtra("RESULT_PATH", root + "/music"));
        controller.restart().start().resume();
        idle();
        assertEquals(root + "/music", page().currentPath);
    }
}
