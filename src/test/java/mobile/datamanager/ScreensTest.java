/*
 * Robolectric tests that drive the history, search, text editor, info, app list and web view
 * screens and check their list rows, started intents, results, toasts and files. Each screen is
 * started through open, which runs its lifecycle and then the shared idle helper, so assertions
 * see the screen after its startup work. Fixture files are written under the shadowed external
 * storage root, and Preferences entries are written before a screen opens so that the screen loads
 * them. List rows are read back by texts, which takes one map key per row, or by labels for the
 * app list.
 */
package mobile.datamanager;

import static mobile.datamanager.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The other screens' jobs, each screen opened with the intent that the app gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Both fields are set again before every test; storage is the external storage root, where
     * every fixture file and the backup file live.
     */
    private Application app;
    private File storage;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        storage = Environment.getExternalStorageDirectory();
    }

    /**
     * A null intent starts the screen with no extras; setup drives it to the resumed state before
     * idle runs, so callers can read views right away.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Reads the adapter rather than child views, so rows that are off screen still count;
     * String.valueOf turns a missing key into "null" instead of throwing.
     */
    private static List<String> texts(ListView list, String key) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            values.add(String.valueOf(((Map<?, ?>) list.getItemAtPosition(i)).get(key)));
        }
        return values;
    }

    /**
     * Backup and restore confirmations come from the support AlertDialog and are answered here,
     * while the clear confirmation is reached through ShadowAlertDialog; idle lets the confirmed
     * action finish.
     */
    private static void clickDialogYes() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void historyReturnsAFolderOpensAFileAndDeletesCheckedRows() {
        // Three entries are added in order: a real folder (row 0), a real file (row 1) and a path
        // that is never created (row 2), so the row indexes below follow insertion order.
        File folder = new File(storage, "folder");
        folder.mkdirs();
        String file = storage + "/a.txt";
        MobileUtils.writeFileText(file, "a");
        Preferences prefs = new Preferences(app);
        prefs.addEntry(folder.getPath());
        prefs.addEntry(file);
        prefs.addEntry(storage + "/gone.txt");

        HistoryActivity history = open(HistoryActivity.class, null);
        ListView list = history.findViewById(R.id.history_listview);
        // Clicking a file row starts a viewer with ACTION_VIEW instead of returning a result.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(Intent.ACTION_VIEW, shadowOf(history).getNextStartedActivity().getAction());
        // Checking rows 1 and 2 marks the file and the missing path; DeleteClick takes a null
        // view, and idle lets the list rebuild.
        list.setItemChecked(1, true);
        list.setItemChecked(2, true);
        history.DeleteClick(null);
        idle();
        // Deletion reaches both the visible list and the stored entries, so only the folder is
        // left in each.
        assertEquals(Arrays.asList(folder.getPath()), texts(history.listView, "key_text"));
        assertEquals(1, prefs.getItemList(false).size());

        // A folder row ends the screen with RESULT_OK and its path under RESULT_PATH.
        history.listView.performItemClick(history.listView.getChildAt(0), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        assertEquals(folder.getPath(), shadowOf(history).getResultIntent().getStringExtra("RESULT_PATH"));
        assertTrue(history.isFinishing());
    }

    @Test
    public void historyBacksUpClearsAndRestores() {
        Preferences prefs = new Preferences(app);
        // kept.txt is never created on disk, yet it is still listed after restore, so history rows
        // do not depend on the file existing.
        prefs.addEntry(storage + "/kept.txt");
        HistoryActivity history = open(HistoryActivity.class, null);
        ShadowActivity screen = shadowOf(history);

        // Restoring before any backup only shows the nobackup toast and changes nothing.
        screen.clickMenuItem(R.id.action_restore);
        assertEquals(history.getString(R.string.nobackup), ShadowToast.getTextOfLatestToast());
        // A confirmed backup writes backup.xml at the storage root; that file is what the later
        // restore reads after the list has been cleared.
        screen.clickMenuItem(R.id.action_backup);
        clickDialogYes();
        assertTrue(new File(storage, "backup.xml").exists());
        assertEquals(history.getString(R.string.saved), ShadowToast.getTextOfLatestToast());

        screen.clickMenuItem(R.id.action_clear);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, history.listView.getCount());

        screen.clickMenuItem(R.id.action_restore);
        clickDialogYes();
        assertEquals(Arrays.asList(storage + "/kept.txt"), texts(history.listView, "key_text"));
    }

    private void waitForSearch(SearchActivity search) throws InterruptedException {
        // Polls at most 500 times with 10 ms sleeps, about five seconds, and calls idle each round
        // so results posted from the search thread can run on the main looper; the final assert
        // fails on a timeout instead of passing silently.
        for (int i = 0; i < 500 && search.progressDialog.isShowing(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertFalse(search.progressDialog.isShowing());
    }

    @Test
    public void searchListsMatchingFilesAndOpensOrEditsThem() throws Exception {
        // Zebra.txt at the root and zebra-notes.md in a subfolder must both match "ZEBRA" while
        // lion.txt does not, so matching ignores case, accepts a substring and walks subfolders.
        new File(storage, "stripes").mkdirs();
        MobileUtils.writeFileText(storage + "/Zebra.txt", "");
        MobileUtils.writeFileText(storage + "/stripes/zebra-notes.md", "");
        MobileUtils.writeFileText(storage + "/lion.txt", "");
        SearchActivity search = open(SearchActivity.class, null);
        EditText box = search.findViewById(R.id.editSearch);
        box.setText("ZEBRA");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForSearch(search);
        ListView list = search.findViewById(R.id.listSearch);
        // Sets are compared because the walk's order of results is not fixed.
        assertEquals(new HashSet<>(Arrays.asList(storage + "/Zebra.txt", storage + "/stripes/zebra-notes.md")),
                new HashSet<>(texts(list, "key_text")));

        // lion is the row index of the only match, 0.
        int lion = 0;
        box.setText("lion");
        // The floating button starts a search just as the IME search action does.
        search.findViewById(R.id.fabSearch).performClick();
        waitForSearch(search);
        assertEquals(Arrays.asList(storage + "/lion.txt"), texts(list, "key_text"));
        // A click opens the file with its path as the intent data; a long click starts an activity
        // with the path in RESULT_PATH.
        list.performItemClick(list.getChildAt(lion), lion, lion);
        assertEquals(storage + "/lion.txt", shadowOf(search).getNextStartedActivity().getData().getPath());
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(lion), lion, lion);
        assertEquals(storage + "/lion.txt", shadowOf(search).getNextStartedActivity().getStringExtra("RESULT_PATH"));

        box.setText("zebra");
        // SearchTask runs to the end on a plain thread that is joined here, yet the list still
        // shows the old lion row, so the task hands its results to the main thread; only after
        // idle do the two zebra rows appear.
        Thread walk = new Thread(new SearchTask(search));
        walk.start();
        walk.join();
        assertEquals("shown until the walk is done", Arrays.asList(storage + "/lion.txt"), texts(list, "key_text"));
        idle();
        assertEquals(2, list.getCount());
    }

    @Test
    public void textEditorSavesFromTheMenuAndUpLeavesTheFileAlone() {
        String path = storage + "/note.txt";
        // Two lines without a final newline are read back as "one\ntwo\n", and saving "three"
        // writes "three\n", so every line gets a trailing newline on load and on save.
        MobileUtils.writeFileText(path, "one\ntwo");
        Intent intent = new Intent(app, TextEditActivity.class).putExtra("RESULT_PATH", path);
        TextEditActivity editor = open(TextEditActivity.class, intent);
        EditText text = editor.findViewById(R.id.editTextGG);
        assertEquals("one\ntwo\n", text.getText().toString());
        text.setText("three");
        shadowOf(editor).clickMenuItem(R.id.action_apply);
        assertEquals("three\n", MobileUtils.readFileText(path));
        assertTrue(editor.isFinishing());

        editor = open(TextEditActivity.class, intent);
        ((EditText) editor.findViewById(R.id.editTextGG)).setText("lost");
        // Up finishes the editor without writing, so the text set just before it is dropped and
        // the file keeps "three\n".
        shadowOf(editor).clickMenuItem(android.R.id.home);
        assertTrue(editor.isFinishing());
        assertEquals("three\n", MobileUtils.readFileText(path));

        File folder = new File(storage, "notes");
        folder.mkdirs();
        // The same intent is reused with RESULT_PATH overwritten to a file inside a folder that is
        // deleted once the editor has loaded it.
        intent.putExtra("RESULT_PATH", folder + "/kept.txt");
        MobileUtils.writeFileText(folder + "/kept.txt", "kept");
        editor = open(TextEditActivity.class, intent);
        MobileUtils.deleteRecursive(folder);
        // Saving into a missing folder shows not_saved and keeps the editor open, so the edits are
        // not lost.
        shadowOf(editor).clickMenuItem(R.id.action_apply);
        assertEquals(editor.getString(R.string.not_saved), ShadowToast.getTextOfLatestToast());
        assertFalse("the edits stay open", editor.isFinishing());
        // Opening a file that cannot be read shows cant_read_file and finishes at once.
        editor = open(TextEditActivity.class, intent);
        assertEquals(editor.getString(R.string.cant_read_file), ShadowToast.getTextOfLatestToast());
        assertTrue("no empty editor that a save would write over the file", editor.isFinishing());
    }

    @Test
    public void textEditorRefusesFilesOf15MegabytesOrMore() throws Exception {
        Activity host = open(Activity.class, null);
        String big = storage + "/big.log";
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // setLength gives the file an exact size: 15,000,000 bytes is refused with the
            // toboigfile check below and nothing is started, while 14,999,999 bytes opens the
            // editor.
            file.setLength(15000000L);
        }
        AppHelper.openTextEditor(big, host);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(host.getString(R.string.toobigfile), ShadowToast.getTextOfLatestToast());
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(14999999L);
        }
        AppHelper.openTextEditor(big, host);
        assertEquals(big, shadowOf(host).getNextStartedActivity().getStringExtra("RESULT_PATH"));
    }

    @Test
    public void infoShowsNameSummedSizeLocationDateAndPermissions() {
        File box = new File(storage, "box/inner");
        box.mkdirs();
        // Builds strings of 1000 and 2100 characters, one in the folder and one in its subfolder,
        // so the summed size is 3100 bytes; 3100 / 1024 is about 3.03, shown as "3 KB".
        MobileUtils.writeFileText(storage + "/box/a.bin", new String(new char[1000]).replace('\0', 'a'));
        MobileUtils.writeFileText(storage + "/box/inner/b.bin", new String(new char[2100]).replace('\0', 'b'));
        File folder = box.getParentFile();
        InfoActivity info = open(InfoActivity.class, new Intent(app, InfoActivity.class).putExtra("key_text", folder.getPath()));
        ListView list = info.findViewById(R.id.x_list);
        // Each row keeps its label under key_image and its value under key_text, in the order
        // name, size, location, last modified, permissions.
        assertEquals(Arrays.asList(info.getString(R.string.name), info.getString(R.string.size),
                info.getString(R.string.location), info.getString(R.string.lastmodified),
                info.getString(R.string.permission)), texts(list, "key_image"));
        assertEquals(Arrays.asList("box", "3 KB", folder.getPath(), new Date(folder.lastModified()).toString(), "rwx"),
                texts(list, "key_text"));
    }

    @Test
    public void infoSizesUseTheLargestWholeUnitWithThousandsSeparators() {
        // Below 1024 the value is shown as plain bytes with grouping and no unit. From 1024 up it
        // is divided into the largest unit it fills and truncated: (1 << 20) - 1 = 1,048,575 bytes
        // is 1023.99 KB and shows "1,023 KB", not "1 MB". TB is the top unit used, so 1500 TB
        // stays in TB.
        assertEquals("0", InfoActivity.formatSize(0));
        assertEquals("1,023", InfoActivity.formatSize(1023));
        assertEquals("1 KB", InfoActivity.formatSize(1024));
        assertEquals("1,023 KB", InfoActivity.formatSize((1 << 20) - 1));
        assertEquals("5 MB", InfoActivity.formatSize(5L << 20));
        assertEquals("2 GB", InfoActivity.formatSize(2L << 30));
        assertEquals("1,500 TB", InfoActivity.formatSize(1500L << 40));
    }

    /**
     * Registers a fake package with the shadow package manager; nonLocalizedLabel gives the row
     * label and flags decide whether it counts as a system app.
     */
    private PackageInfo install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }

    private static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            labels.add(((AppActivity.AppInfo) list.getItemAtPosition(i)).label);
        }
        return labels;
    }

    @Test
    public void appsListsAppsOpensTheirSettingsAndLaunchesThem() {
        // Notes is a user app given a launcher activity below; Clock is a system app with none.
        install("com.example.notes", "Notes", 0);
        install("com.example.clock", "Clock", ApplicationInfo.FLAG_SYSTEM);
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName main = new ComponentName("com.example.notes", "com.example.notes.Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);

        AppActivity apps = open(AppActivity.class, null);
        ListView list = apps.findViewById(R.id.applist);
        // The app list also includes this app itself, but system apps appear only after
        // action_system is toggled.
        assertTrue(labels(list).containsAll(Arrays.asList("Notes", "Data Manager")));
        assertFalse(labels(list).contains("Clock"));
        shadowOf(apps).clickMenuItem(R.id.action_system);
        assertTrue(labels(list).contains("Clock"));

        int notes = labels(list).indexOf("Notes");
        list.performItemClick(null, notes, notes);
        // A row click opens the app's details settings for a result, with a package: URI.
        ShadowActivity.IntentForResult settings = shadowOf(apps).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.example.notes", settings.intent.getDataString());
        install("com.example.maps", "Maps", 0);
        // Returning from settings reloads the list, so Maps, installed in the meantime, shows up.
        shadowOf(apps).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertTrue(labels(list).contains("Maps"));

        list.getOnItemLongClickListener().onItemLongClick(list, null, notes, notes);
        assertEquals(main, shadowOf(apps).getNextStartedActivity().getComponent());
        // The earlier intent is cleared so the null check below cannot read a stale one.
        shadowOf(apps).clearNextStartedActivities();
        int clock = labels(list).indexOf("Clock");
        list.getOnItemLongClickListener().onItemLongClick(list, null, clock, clock);
        assertNull("an app without a launch intent is not started", shadowOf(apps).getNextStartedActivity());
    }

    @Test
    public void webViewShowsTheGivenPage() {
        Activity host = open(Activity.class, null);
        AppHelper.openWebView(host, "https://example.org/help");
        WebViewActivity web = open(WebViewActivity.class, shadowOf(host).getNextStartedActivity());
        // The web view is the content view's first child, and its last loaded URL must equal the
        // URL passed to openWebView.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.org/help", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void nightThemeReachesEveryOtherScreen() {
        // The theme flag and a history entry are stored first, so the history list has a row whose
        // text colour can be checked.
        new Preferences(app).setBoolean("theme", true);
        new Preferences(app).addEntry(storage.getPath());
        String path = storage + "/t.txt";
        MobileUtils.writeFileText(path, "t");
        int dark = app.getResources().getColor(R.color.backgroundDark);
        HistoryActivity history = open(HistoryActivity.class, null);
        assertEquals(dark, background(history.findViewById(R.id.hist)));
        assertEquals(0xFFFFFFFF, ((TextView) history.listView.getChildAt(0).findViewById(R.id.fdtext)).getCurrentTextColor());
        assertEquals(dark, background(open(SearchActivity.class, null).findViewById(R.id.searchme)));
        assertEquals(dark, background(open(AppActivity.class, null).findViewById(R.id.main)));
        assertEquals(dark, background(open(InfoActivity.class,
                new Intent(app, InfoActivity.class).putExtra("key_text", path)).findViewById(R.id.xdata)));
        TextEditActivity editor = open(TextEditActivity.class,
                new Intent(app, TextEditActivity.class).putExtra("RESULT_PATH", path));
        assertEquals(dark, background(editor.findViewById(R.id.edit)));
        // In the editor the text colour is 0xFFFAFAFA rather than the white used for history rows.
        assertEquals(0xFFFAFAFA, ((TextView) editor.findViewById(R.id.editTextGG)).getCurrentTextColor());
    }

    private static int background(View view) {
        // Throws a ClassCastException, failing the test, if a screen's background is not a plain
        // colour drawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }
}
