/*
 * Wraps one named SharedPreferences file, named after the package unless a name is given, with
 * typed getters and setters that each open the file fresh and write through apply. A separate
 * string list, kept by StringListStore under the same name, backs addEntry, removeIndex and
 * getItemList. exportTo and importFrom move the whole key-value map to and from a file with Java
 * serialization. An import replaces every existing key and accepts only the JDK classes listed
 * below.
 */
package mobile.datamanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Preferences {

    /**
     * Classes importFrom may deserialize. Number must be listed because reading an Integer, Float
     * or Long also resolves its superclass descriptor; any other class aborts the import.
     */
    private static final Set<String> IMPORT_CLASSES = new HashSet<>(Arrays.asList(
            "java.util.HashMap",
            "java.util.HashSet",
            "java.lang.Number",
            "java.lang.Boolean",
            "java.lang.Float",
            "java.lang.Integer",
            "java.lang.Long",
            "java.lang.String"));

    private Context context;
    private String prefName;

    public Preferences(Context c) {
        context = c;
        // Without an explicit name, the store is the one named after the app package.
        prefName = context.getPackageName();
        Log.i("Config", prefName);
    }

    public Preferences(Context c, String pref) {
        context = c;
        prefName = pref;
        Log.i("Config", prefName);
    }

    public Integer getInteger(String key, Integer initval) {
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // getInt unboxes initval, so a null default throws NullPointerException.
        return settings.getInt(key, initval);
    }

    public String getString(String key, String initval) {
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return settings.getString(key, initval);
    }

    /**
     * Turns the stored string list into adapter rows, with "key_image" set to the launcher icon
     * and "key_text" to the entry. Returns an empty list, not null, when nothing is stored or
     * loading fails.
     */
    public ArrayList<HashMap<String, Object>> getItemList(boolean alternative) {
        ArrayList<HashMap<String, Object>> items = null;
        try {
            items = new ArrayList<>();
            StringListStore stringListStore = new StringListStore(prefName);
            ArrayList<String> eList = stringListStore.getList(context);
            if (eList != null) {
                for (int i = 0; i < eList.size(); i++) {
                    HashMap<String, Object> item = new HashMap<>();
                    item.put("key_image", R.mipmap.ic_launcher);
                    item.put("key_text", eList.get(i));
                    items.add(item);
                }
            }
        } catch (Exception e) {
            Log.i("Exception ", e.getMessage());
        }
        return items;
    }

    public void clearAll() {
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        // apply writes in the background, so reads at once see the cleared values in memory, but
        // the file may not be written yet.
        editor.apply();
    }

    public void removeIndex(int index) {
        try {
            StringListStore stringListStore = new StringListStore(prefName);
            // Any exception from the store is logged and otherwise ignored.
            stringListStore.removeAt(context, index);
        } catch (Exception e) {
            Log.e("Config", e.getMessage());
        }
    }

    public void addEntry(String key) {
        // Null and empty strings are never added to the list.
        if (key != null && !"".equals(key)) {
            StringListStore stringListStore = new StringListStore(prefName);
            stringListStore.addItem(context, key);
        }
    }

    public void setBoolean(String key, Boolean val) {
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, val);
        editor.apply();
    }

    /**
     * Replaces this store's contents with the map read from src, using the context passed in, not
     * the one from the constructor. All keys are cleared first, and only Boolean, Float, Integer,
     * Long and String values are copied; other values, such as a string set, are dropped. Since
     * apply runs only after the whole map is read, a read that throws IOException or
     * ClassNotFoundException leaves the existing preferences untouched and returns false.
     */
    @SuppressWarnings("unchecked")
    public boolean importFrom(Context c, File src) {
        ObjectInputStream input = null;
        boolean success = false;
        try {
            input = openImportStream(src);
            SharedPreferences.Editor prefEdit = c.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
            prefEdit.clear();
            // The read goes through the filtered stream, so a class outside the list fails here
            // before any key is written.
            @SuppressWarnings("rawtypes") Map<String, ?> entries = (Map) input.readObject();
            for (Map.Entry<String, ?> entry : entries.entrySet()) {
                Object v = entry.getValue();
                String key = entry.getKey();
                if (v instanceof Boolean)
                    prefEdit.putBoolean(key, (Boolean) v);
                else if (v instanceof Float)
                    prefEdit.putFloat(key, (Float) v);
                else if (v instanceof Integer)
                    prefEdit.putInt(key, (Integer) v);
                else if (v instanceof Long)
                    prefEdit.putLong(key, (Long) v);
                else if (v instanceof String)
                    prefEdit.putString(key, ((String) v));
            }
            prefEdit.apply();
            success = true;
        } catch (IOException | ClassNotFoundException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Subclasses ObjectInputStream so that resolveClass rejects every class name not in
     * IMPORT_CLASSES with InvalidClassException, which importFrom catches as an IOException.
     */
    private static ObjectInputStream openImportStream(File src) throws IOException {
        return new ObjectInputStream(new FileInputStream(src)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!IMPORT_CLASSES.contains(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "unexpected class in preferences file");
                }
                return super.resolveClass(desc);
            }
        };
    }

    public boolean getBoolean(String key, boolean initval) {
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return settings.getBoolean(key, initval);
    }

    public void setInteger(String key, Integer val) {
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, val);
        editor.apply();
    }

    public void setString(String key, String val) {
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, val);
        editor.apply();
    }

    /**
     * Writes the whole map returned by getAll for this store's name to dst as one serialized
     * object, the format importFrom reads back; returns false if opening or writing fails.
     */
    public boolean exportTo(Context c, File dst) {
        ObjectOutputStream output = null;
        boolean success = false;
        try {
            output = new ObjectOutputStream(new FileOutputStream(dst));
            SharedPreferences pref = c.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            output.writeObject(pref.getAll());
            success = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null) {
                    // Flush and close run even after a failed write, so a partly written file can
                    // remain at dst.
                    output.flush();
                    output.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return success;
    }
}
