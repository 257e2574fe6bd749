/*
 * Edits a text file whose path arrives in the RESULT_PATH intent extra. onCreate loads the whole
 * file into the editor and closes with a toast if the file cannot be read, then applies the theme
 * colors. The apply menu item calls saveFile, which writes the editor text over the file and
 * closes the activity once the write succeeds. Up in the action bar closes without saving.
 */
package mobile.datamanager;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * TextEditActivity allows a user to edit a text file. It is launched from an intent.
 */
public class TextEditActivity extends AppCompatActivity {

    /**
     * onCreate replaces this with the intent extra, which is null when the extra is absent.
     */
    private String filePath = "";

    // Saves the current file
    public void saveFile() {
        EditText edit = (EditText) findViewById(R.id.editTextGG);
        String stringData = edit.getText().toString();

        // writeFileText reports a failed write, which keeps the editor open with the edited text.
        try {
            if (!MobileUtils.writeFileText(filePath, stringData)) {
                MobileUtils.showToast(this, this.getString(R.string.not_saved));
                return;
            }
            MobileUtils.showToast(this, this.getString(R.string.saved));
        } catch (Exception ex) {
            Log.d("DM", ex.getMessage());
        }

        // Reached after a successful write, or after an exception, which is logged and still
        // closes the editor.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_text_edit);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        filePath = intent.getStringExtra("RESULT_PATH");

        EditText edit = (EditText) findViewById(R.id.editTextGG);
        if (edit != null) {
            try {
                // readFileText adds "\n" after every line, so a file holding "a\nb" loads as
                // "a\nb\n", and saving it unchanged writes that trailing newline.
                String stringData = MobileUtils.readFileText(filePath);
                // Null when the file cannot be read: no empty editor whose save would overwrite it.
                if (stringData == null) {
                    MobileUtils.showToast(this, this.getString(R.string.cant_read_file));
                    // finish only asks for the activity to close; the rest of onCreate still runs.
                    finish();
                }
                edit.setText(stringData);
            } catch (Exception ex) {
                Log.d("DM", ex.getMessage());
            }
        }

        boolean dark = new Preferences(this).getBoolean("theme", false);
        int backColor = getResources().getColor(dark ? R.color.backgroundDark : R.color.backgroundWhite);
        View view = findViewById(R.id.edit);
        if (view != null) {
            view.setBackgroundColor(backColor);
        }
        if (edit != null) edit.setTextColor(getResources().getColor(dark ? R.color.backgroundWhite : R.color.backgroundDark));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.apply, menu);

        // The search view is wired only from Honeycomb on, and its listener returns false for both
        // events, so queries get the search view's default handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

            if (searchView != null) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

                searchView.setOnQueryTextListener(new TextEditQueryListener(this));
            }
        }

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        switch (id) {
            case R.id.action_apply: {
                // Saving may finish the activity, and true marks the item as handled.
                saveFile();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
