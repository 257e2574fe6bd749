/*
 * Shows the properties of one file or folder whose path comes in the intent extra "key_text":
 * name, total size, location, last-modified time, and read/write/execute access for this app. Each
 * row is a label/value map added to items, which the InfoAdapter set on the list displays.
 * getTotalSize and formatSize are static, so other classes can use them without an instance.
 */
package mobile.datamanager;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class InfoActivity extends AppCompatActivity {

    /**
     * Row maps use "key_image" for the label and "key_text" for the value, bound to irow and
     * irowtext.
     */
    ArrayList<HashMap<String, Object>> items = new ArrayList<>();
    ListView listView = null;
    TextView emptyView;
    SimpleAdapter adapter = null;

    /**
     * Recursively sums the lengths of all regular files under src; a directory entry itself adds
     * 0. A path that does not exist is not a directory and has length 0, so it counts as 0.
     */
    public static long getTotalSize(File src){
        long result = 0;

        if (src.isDirectory()){
            File[] dirFiles = src.listFiles();
            // listFiles returns null for directories that cannot be read
            if (dirFiles != null){
                for(File f : dirFiles){
                    result += getTotalSize(f);
                }
            }
        }
        else {
            result += src.length();
        }
        return result;
    }
    /**
     * Divides by 1024 with integer truncation up to four times and adds the matching unit. Values
     * under 1024 get no unit, and TB is the largest. Example: 5,368,709,120 becomes 5,242,880,
     * then 5,120, then 5, so the result is "5 GB". 1,500 bytes gives "1 KB".
     */
    public static String formatSize(long bytes) {
        String retStr = "";
        if (bytes >= 1 << 10) {
            bytes = bytes / (1 << 10);
            if (bytes >= 1 << 10) {
                bytes = bytes / (1 << 10);
                if (bytes >= 1 << 10) {
                    bytes = bytes / (1 << 10);
                    if (bytes >= 1 << 10) {
                        bytes = bytes / (1 << 10);
                        retStr +=" TB";
                    } else {
                        retStr +=" GB";
                    }
                } else {
                    retStr +=" MB";
                }
            } else {
                retStr +=" KB";
            }
        }
        StringBuilder str = new StringBuilder(Long.toString(bytes));
        // Puts a comma every three digits from the right, and i > 0 stops a leading comma.
        // Example: "1234567" gets a comma at 4 ("1234,567"), then at 1 ("1,234,567").
        for (int i = str.length() - 3; i > 0; i -= 3)
            str.insert(i, ',');
        str.append(retStr);
        return str.toString();
    }
    public static String getFormattedSize(File file) {
        return formatSize(getTotalSize(file));
    }
    private void addRow(String col1, String col2){
        HashMap<String, Object> map= new HashMap<>();
        map.put("key_image", col1);
        map.put("key_text", col2);
        items.add(map);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_information);
        ActionBar abar = getSupportActionBar();
        if (abar!=null){
            abar.setDisplayHomeAsUpEnabled(true);
        }
        adapter = new InfoAdapter(this,this, items , R.layout.info_row, new String[]{"key_image", "key_text"}, new int[]{R.id.irow, R.id.irowtext});
        listView = findViewById(R.id.x_list);
        if (listView!=null){
            listView.setAdapter(adapter);
            // The empty view is shown when the adapter has no rows.
            listView.setEmptyView(emptyView);
            listView.setOnItemClickListener(new InfoItemClickListener(this));
            // The starting intent must carry "key_text"; new File(null) throws a
            // NullPointerException.
            String fPath = getIntent().getStringExtra("key_text");
            File fl = new File(fPath);
            // The rows go into the same items list the adapter already holds, before the list is
            // first drawn.
            addRow(getString(R.string.name), fl.getName());
            addRow(getString(R.string.size), getFormattedSize(fl));
            addRow(getString(R.string.location), fl.getPath());
            // File.lastModified returns 0 when the time is unknown or the file is missing, which
            // shows as the epoch date.
            addRow(getString(R.string.lastmodified), new Date(fl.lastModified()).toString());
            // This shows what this process can do, not the file's mode bits. Example: a readable,
            // writable, non-executable file shows "rw-".
            String permission = (fl.canRead()?"r":"-")+(fl.canWrite()?"w":"-")+(fl.canExecute()?"x":"-");
            addRow(getString(R.string.permission), permission);
        }
        Preferences prefs = new Preferences(this);
        boolean night = prefs.getBoolean("theme", false);
        int backgroundColorId = night?R.color.backgroundDark:R.color.backgroundWhite;
        int color = getResources().getColor(backgroundColorId);
        View view = findViewById(R.id.xdata);
        if (view!=null)
            view.setBackgroundColor(color);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemID = item.getItemId();
        if (itemID== android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
