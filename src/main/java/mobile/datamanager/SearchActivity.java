/*
 * Searches external storage for files whose full path contains the typed text, ignoring case, and
 * lists the matches. The floating button and the keyboard search action both reach SearchOnClick.
 * It shows a spinner that cannot be cancelled and runs SearchTask on a new thread. SearchTask
 * refills results through the recursive searchFiles, then posts SearchDoneRunnable to the UI
 * thread, which copies results into shownResults and refreshes the adapter. Tapping a row opens
 * the file, and a long press opens it in the text editor.
 */
package mobile.datamanager;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * SearchActivity searches the user file system for a given search text and displays the results.
 */
public class SearchActivity extends AppCompatActivity {

    /**
     * SearchOnClick sets this to a new dialog for each search, and SearchDoneRunnable dismisses
     * it.
     */
    public ProgressDialog progressDialog = null;
    /**
     * SearchTask fills results off the UI thread. shownResults, the backing list for
     * resultAdapter, takes them on the UI thread once a search completes.
     */
    ArrayList<HashMap<String, Object>> results = new ArrayList<HashMap<String, Object>>();
    /**
     * Final, because the adapter built in onCreate keeps this list; later searches replace its
     * contents, never the reference.
     */
    final ArrayList<HashMap<String, Object>> shownResults = new ArrayList<HashMap<String, Object>>();
    ListView resultList = null;
    SimpleAdapter resultAdapter = null;
    /**
     * Each result is a map keyed for SimpleAdapter, with key_image holding the drawable id and
     * key_text the path; these keys must match the from array in onCreate.
     */
    private void addResult(String f, int id)
    {
        HashMap<String, Object> map = new HashMap<String,Object>();
        map.put("key_image", id);
        map.put("key_text",f);
        results.add(map);
    }
    // Search local file system for files whose path contains the given search text
    final void searchFiles(File f, String searchText)
    {
        if (f != null)
        {
            File[] files = f.listFiles();
            // listFiles gives null for a folder that cannot be listed, which adds nothing.
            if (files == null)
                return;
            // Files are tested when they are met, and folders are searched in place, so results
            // follow the order listFiles gives at each level.
            for(File child:files)
            {
                // A failure inside one child is caught here so that the remaining siblings are
                // still searched.
                try
                {
                    // A directory is never a result itself, only searched into, so a folder whose
                    // name matches adds nothing, though files under it can still match through
                    // their path.
                    if(child.isFile() && matchesName(child, searchText))
                        addResult(child.toString(), R.drawable.file);
                    else if (child.isDirectory())
                        searchFiles(child, searchText);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window feature requests
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_search);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        EditText searchEdit = findViewById(R.id.editSearch);
        searchEdit.setOnEditorActionListener(new SearchEditorListener(this));

        resultList = (ListView)findViewById(R.id.listSearch);
        // The from and to arrays pair key_image with fdrowimage and key_text with fdtext; Click
        // and LongClick read the path back from fdtext.
        resultAdapter = new SearchResultAdapter(this, this, shownResults, R.layout.form_row, new String[] {"key_image", "key_text"}, new int[] {R.id.fdrowimage, R.id.fdtext});
        resultList.setAdapter(resultAdapter);
        resultList.setCacheColorHint(Color.TRANSPARENT);
        resultList.setOnItemClickListener(new SearchItemClickListener(this));
        resultList.setOnItemLongClickListener(new SearchItemLongClickListener(this));

        ImageButton fab = (FloatingActionButton) findViewById(R.id.fabSearch);
        if (fab != null) {
            fab.setOnClickListener(new SearchButtonClickListener(this));
        }

        // A true "theme" value means dark, and the two colors swap so that the text contrasts: a
        // dark theme puts backgroundWhite text on backgroundDark.
        boolean dark = new Preferences(this).getBoolean("theme", false);
        int backColor = getResources().getColor(dark ? R.color.backgroundDark : R.color.backgroundWhite);
        int textColor = getResources().getColor(dark ? R.color.backgroundWhite : R.color.backgroundDark);
        View view = findViewById(R.id.searchme);
        if (view != null) {
            view.setBackgroundColor(backColor);
        }

        searchEdit.setTextColor(textColor);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id)
        {
            case android.R.id.home:
            {

                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The path comes from the row's shown text, not from shownResults, so it is exactly what the
     * user sees.
     */
    public void Click(View view) {
        TextView textView = (TextView) view.findViewById(R.id.fdtext);
        if (textView != null) {
            String filename = textView.getText().toString();
            Log.i("Filename", filename);
            AppHelper.openFile(this, filename);
        }
    }

    /**
     * Unlike SearchOnClick, this runs searchFiles directly on the calling thread, with no progress
     * dialog.
     */
    public void FoundClick(View view)
    {
        EditText searchEdit = findViewById(R.id.editSearch);
        String searchText = searchEdit.getText().toString();
        searchFiles(Environment.getExternalStorageDirectory(), searchText);
    }

    public void LongClick(View view)
    {
        TextView textView = (TextView) view.findViewById(R.id.fdtext);
        if (textView != null) {
            String filename = textView.getText().toString();
            Log.i("Filename", filename);
            AppHelper.openTextEditor(filename, this);
        }
    }
    /**
     * Both sides are uppercased with Locale.US, so the match ignores case the same way on any
     * device locale. The whole path is tested, so "docs" matches /storage/emulated/0/Docs/a.txt
     * through its folder, and empty text matches every file.
     */
    public boolean matchesName(File file, String s)
    {
        Log.i("File", file.toString());
        String fileName = file.toString().toUpperCase(Locale.US);
        String searchName = s.toUpperCase(Locale.US);
        boolean found = fileName.contains(searchName);
        return found;
    }

    public void SearchOnClick(View view) {
        // Not cancellable, so it stays up until SearchDoneRunnable dismisses it. The view argument
        // is unused, and SearchEditorListener passes null.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();

        SearchTask task = new SearchTask(this);
        // A plain thread keeps the UI responsive during the walk of storage.
        Thread thread = new Thread(task);
        thread.start();
    }
}
