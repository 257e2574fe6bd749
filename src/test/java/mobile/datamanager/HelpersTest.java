/*
 * Robolectric unit tests for the helper classes, run against the emulated external storage folder
 * and the app's SharedPreferences. They cover device detection from Build fields, the store link
 * fallback, recursive copy and delete, file name helpers, preferences export and import, the
 * stored string list, and zip validation. Setup only looks up the application and the storage
 * folder; each test creates its own files.
 */
package mobile.datamanager;

import static mobile.datamanager.MainActivityTest.installHandlerFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The rules of StoreLinks, MobileUtils, Preferences and StringListStore that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private Application app;
    private File storage;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        storage = Environment.getExternalStorageDirectory();
    }

    @Test
    public void storeLinksTellDevicesApart() {
        // With the runner's default Build fields no vendor check matches, so the device counts as
        // other.
        assertTrue(StoreLinks.isOtherDevice());
        // ReflectionHelpers overwrites final static Build fields, which changes what every later
        // check in this test sees.
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "AFTMM");
        assertTrue(StoreLinks.isFireTv());
        assertTrue(StoreLinks.isAmazonDevice());
        assertFalse(StoreLinks.isOtherDevice());
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "kfapwi");
        assertFalse("the KF prefix is case-sensitive", StoreLinks.isKindleDevice());
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Amazon");
        // With the model unchanged, setting only the manufacturer makes the check pass.
        assertTrue(StoreLinks.isKindleDevice());
        // The manufacturer is reset so that only the brand decides the next check.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "robolectric");
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "BlackBerry");
        assertTrue(StoreLinks.isBlackBerryDevice());
        assertFalse(StoreLinks.isOtherDevice());
    }

    @Test
    public void playStoreFallsBackFromTheMarketToTheWebPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With checkActivities on, starting an intent that no activity resolves throws, so an
        // unresolved link counts as a failure.
        shadowOf(app).checkActivities(true);
        assertFalse("nothing opens either link", StoreLinks.openPlayStoreApp(activity, "sql.activities"));
        // Only the web page link resolves, so the next call has to fall back to it.
        installHandlerFor(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName())));
        // An empty package name still succeeds, and the started URL equals the one built from the
        // app itself.
        assertTrue(StoreLinks.openPlayStoreApp(activity, ""));
        assertEquals(StoreLinks.getGooglePlayAppUrl(app), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void copyRecursiveCopiesEveryFileAndDeleteRecursiveRemovesThem() throws Exception {
        File src = new File(storage, "src");
        new File(src, "sub/empty").mkdirs();
        // The cast wraps, so the file covers every byte value, including ones that are not valid
        // text.
        byte[] data = new byte[2500];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        Files.write(new File(src, "sub/data.bin").toPath(), data);
        MobileUtils.writeFileText(src + "/top.txt", "old");
        File dest = new File(storage, "dest");
        MobileUtils.copyRecursive(src, dest);
        assertArrayEquals(data, Files.readAllBytes(new File(dest, "sub/data.bin").toPath()));
        assertTrue(new File(dest, "sub/empty").isDirectory());
        // A longer file at the destination checks that a second copy truncates it instead of
        // keeping the tail.
        MobileUtils.writeFileText(dest + "/top.txt", "a much longer text");
        MobileUtils.copyRecursive(src, dest);
        // The text helpers round-trip one line of text with a trailing newline.
        assertEquals("old\n", MobileUtils.readFileText(dest + "/top.txt"));

        assertTrue(MobileUtils.deleteRecursive(dest));
        assertFalse(dest.exists());
        // Deleting the copy leaves the source in place.
        assertTrue(src.exists());
    }

    @Test
    public void fileHelpersKeepTheirEdgeCases() {
        // Only the part after the last dot counts, so a dot in a folder name is ignored.
        assertEquals(".txt", MobileUtils.getFileExtension("/a.b/c.txt"));
        // A name with no dot gives "." rather than an empty string.
        assertEquals(".", MobileUtils.getFileExtension("README"));
        assertEquals("archive.tar", FileBrowserFragment.stripExtension("archive.tar.gz"));
        // A missing file reads as null, and renaming it creates nothing.
        assertNull(MobileUtils.readFileText(storage + "/missing.txt"));
        MobileUtils.renameFile(storage + "/missing.txt", storage + "/other.txt");
        assertFalse(new File(storage, "other.txt").exists());
        MobileUtils.writeFileText(storage + "/one.txt", "1");
        MobileUtils.renameFile(storage + "/one.txt", storage + "/two.txt");
        assertEquals("1\n", MobileUtils.readFileText(storage + "/two.txt"));
    }

    @Test
    public void preferencesExportAndImportEveryValueType() {
        Preferences prefs = new Preferences(app);
        prefs.setBoolean("theme", true);
        prefs.setInteger("Index", 1);
        prefs.setString("Path1", "/sdcard");
        prefs.addEntry("/sdcard/a.txt");
        // Long and float values go straight into the same package-named SharedPreferences, so the
        // export is checked for value types beyond those the test sets through Preferences.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putLong("long", 7L).putFloat("float", 0.5f).apply();
        File backup = new File(storage, "backup.xml");
        assertTrue(prefs.exportTo(app, backup));

        // Clearing, then adding "extra", shows that the import replaces the whole store rather
        // than merging into it.
        prefs.clearAll();
        prefs.setString("extra", "dropped on import");
        assertTrue(prefs.importFrom(app, backup));
        assertTrue(prefs.getBoolean("theme", false));
        assertEquals(Integer.valueOf(1), prefs.getInteger("Index", 0));
        assertEquals("/sdcard", prefs.getString("Path1", null));
        assertEquals(7L, app.getSharedPreferences(app.getPackageName(), 0).getLong("long", 0));
        assertEquals(0.5f, app.getSharedPreferences(app.getPackageName(), 0).getFloat("float", 0), 0f);
        // The entry added through addEntry comes back through StringListStore, so both read the
        // same stored list.
        assertEquals(Arrays.asList("/sdcard/a.txt"), new StringListStore(null).getList(app));
        assertNull(prefs.getString("extra", null));
    }

    @Test
    public void importRefusesForeignClassesAndUnreadableFilesAndKeepsTheValues() throws Exception {
        Preferences prefs = new Preferences(app);
        prefs.setString("Path1", "/kept");
        File foreign = new File(storage, "foreign.xml");
        HashMap<String, Object> map = new HashMap<>();
        // A map holding an ArrayList deserializes normally, yet the import refuses it.
        map.put("list", new ArrayList<>(Arrays.asList("x")));
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(foreign))) {
            out.writeObject(map);
        }
        assertFalse(prefs.importFrom(app, foreign));
        MobileUtils.writeFileText(foreign.getPath(), "not serialized");
        assertFalse(prefs.importFrom(app, foreign));
        assertFalse(prefs.importFrom(app, new File(storage, "missing.xml")));
        // Every failed import leaves the stored values as they were.
        assertEquals("/kept", prefs.getString("Path1", null));
    }

    @Test
    public void stringListSkipsDuplicatesRemovesByIndexAndSurvivesBadData() {
        Preferences prefs = new Preferences(app);
        prefs.addEntry("/a");
        prefs.addEntry("/b");
        // Re-adding "/a" and adding an empty string leave the list unchanged.
        prefs.addEntry("/a");
        prefs.addEntry("");
        StringListStore store = new StringListStore(app.getPackageName());
        assertEquals(Arrays.asList("/a", "/b"), store.getList(app));
        prefs.removeIndex(0);
        // An index past the end is ignored instead of throwing.
        prefs.removeIndex(5);
        assertEquals(Arrays.asList("/b"), store.getList(app));
        // getItemList(false) wraps each entry in a map under "key_text", the key MainActivity
        // reads for the drawer folders.
        assertEquals("/b", prefs.getItemList(false).get(0).get("key_text"));

        // The list is stored as JSON under "Arrays"; broken JSON reads as an empty list rather
        // than an exception.
        prefs.setString("Arrays", "[not json");
        assertTrue(store.getList(app).isEmpty());
        assertTrue(prefs.getItemList(false).isEmpty());
    }

    @Test
    public void onlyRealZipArchivesCountAsValid() throws Exception {
        File folder = new File(storage, "f");
        folder.mkdirs();
        MobileUtils.writeFileText(folder + "/x.txt", "x");
        assertTrue(new ZipUtils().zip(folder.getPath(), storage + "/f.zip"));
        assertTrue(ZipUtils.isValidZip(new File(storage, "f.zip")));
        // A text file and a missing path both fail to open as an archive.
        assertFalse(ZipUtils.isValidZip(new File(folder, "x.txt")));
        assertFalse(ZipUtils.isValidZip(new File(storage, "missing.zip")));
    }
}
