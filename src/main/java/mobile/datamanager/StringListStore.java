/*
 * Keeps a list of strings in a private SharedPreferences file, stored as one JSON array string
 * under the key "Arrays". Each change reads the whole list, edits it and writes it back through
 * saveList. When the constructor got null, the package name is used as the file name, and that
 * value stays in the field once set.
 */
package mobile.datamanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * StringListStore contains a helper function for loading a list of strings from a preference file.
 */
public class StringListStore {
    private String prefsName;

    public StringListStore(String prefsName) {
        this.prefsName = prefsName;
    }

    // Saves the given list as a preference
    public void saveList(final Context context, final List<String> list) {
        if (this.prefsName == null) {
            this.prefsName = context.getPackageName();
        }
        SharedPreferences prefs = context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (list != null) {
            // JSONArray turns the list into text such as ["a","b"]; a null list leaves the stored
            // value untouched.
            JSONArray data = new JSONArray(list);
            editor.putString("Arrays", data.toString());

            // apply updates memory at once and writes to disk in the background, so a getList
            // right afterwards already sees the new list.
            editor.apply();
        }
    }

    // Add an item to the preference list
    // param item The item to be added
    public void addItem(final Context context, String item) {
        List<String> items = this.getList(context);
        if (items == null) {
            items = new ArrayList<String>();
        }

        // Duplicates are compared with equals and skipped, so adding "a" to ["a","b"] saves the
        // list unchanged.
        if (items.indexOf(item) == -1) {
            items.add(item);
        }

        this.saveList(context, items);
    }

    // Remove an item from the preference list at the given position
    public void removeAt(final Context context, int position) {
        ArrayList<String> list = this.getList(context);
        if (list != null) {
            // position must be in range; otherwise remove throws IndexOutOfBoundsException and
            // nothing is saved.
            list.remove(position);
            this.saveList(context, list);
        }
    }

    /**
     * Returns an empty list, not null, when nothing is stored or the stored text does not parse.
     */
    public ArrayList<String> getList(final Context context) {
        if (this.prefsName == null) {
            this.prefsName = context.getPackageName();
        }
        ArrayList<String> listdata = new ArrayList<>();

        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        try {
            if (prefs.contains("Arrays")) {
                String data = prefs.getString("Arrays", null);
                if (data != null) {
                    ArrayList<String> temp = new ArrayList<String>();

                    JSONArray jsonArray = new JSONArray(data);

                    for (int i = 0, count = jsonArray.length(); i < count; i++) {
                        String item = jsonArray.get(i).toString();
                        temp.add(item);
                    }
                    // Items go into temp first, so a parse failure partway through leaves listdata
                    // empty rather than partial.
                    listdata.addAll(temp);
                }
            }
        } catch (Exception ex) {
            Log.d("Config", ex.getMessage());
        }

        return listdata;
    }
}
