/*
 * Shows history entries read from Preferences, lets the user open or delete them, and offers
 * backup, restore and clear from the options menu. InitAll is the one rebuild step: it reloads
 * historyItems from the preferences and attaches a new adapter and listeners. Delete, clear and
 * restore all end by calling it. Methods taking a View ignore that argument, so menu code calls
 * them with null.
 */
package mobile.datamanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class HistoryActivity extends AppCompatActivity {
    /**
     * Each row is a map with "key_image" and "key_text". A list position must equal the stored
     * preference index, because DeleteClick removes both by the same i.
     */
    private ArrayList<HashMap<String, Object>> historyItems = new ArrayList<HashMap<String, Object>>();
    ListView listView = null;
    SimpleAdapter adapter = null;
    /**
     * SelectItemClick takes the path from this row's fdtext view; while the field is null, that
     * method does nothing.
     */
    View selectedView = null;
    private ListView findHistoryList(){
        return  (ListView) findViewById(R.id.history_listview);
    }
    /**
     * Only asks for confirmation. The backup itself runs in BackupClickListener when the user
     * presses yes, and no just closes the dialog.
     */
    public void Backup(View view){
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.backup);
        alertDialogBuilder.setMessage(R.string.Sure);
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
        alertDialogBuilder.setPositiveButton(android.R.string.yes, new BackupClickListener(this));
        alertDialogBuilder.setNegativeButton(android.R.string.no, null);
        alertDialogBuilder.show();
    }
    public void DeleteClick(View view){
        Preferences prefs = new Preferences(this);
        // Walking from the end means removing index i never moves the positions still to be
        // checked. Example: with rows 0 to 4 and rows 1 and 3 checked, it removes 3 and then 1.
        // Going upward would remove 1 and then hit the old row 4.
        for (int i=historyItems.size()-1; i>=0; i=i-1){
            if (listView.isItemChecked(i)){
                historyItems.remove(i);
                // Removing the stored entry at the same index keeps the preferences in line with
                // historyItems.
                prefs.removeIndex(i);
            }
        }
        InitAll(null);
    }
    public void InitAll(View view){
        Preferences prefs = new Preferences(this);
        historyItems = prefs.getItemList(false);
        listView = findHistoryList();
        adapter = new ThemedListAdapter(this, this,historyItems , R.layout.form_row, new String[]{"key_image", "key_text"}, new int[]{R.id.fdrowimage, R.id.fdtext});
        if (listView!=null){
            listView.setAdapter(adapter);
            // The activity itself serves as the context-menu listener for long presses on rows.
            listView.setOnCreateContextMenuListener(this);
            listView.setOnItemClickListener(new HistoryItemClickListener(this));
        }
    }
    public void Restore(View view){
        // The dialog is offered only when backup.xml exists at the external storage root, the same
        // file RestoreClickListener imports.
        String backupFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/backup.xml";
        File resFile = new File(backupFilePath);
        if (resFile.exists()){
            android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.restore);
            alertDialogBuilder.setMessage(R.string.Sure);
            alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
            alertDialogBuilder.setPositiveButton(android.R.string.yes, new RestoreClickListener(this));
            alertDialogBuilder.setNegativeButton(android.R.string.no, null);
            alertDialogBuilder.show();
        } else {
            MobileUtils.showToast(this, getString(R.string.nobackup));
        }
    }
    /**
     * Treats the selected row's text as a file path. An unreadable file first gets a root chmod
     * attempt. A directory goes back to the caller in "RESULT_PATH" with RESULT_OK and the
     * activity closes; a file opens in an outside viewer.
     */
    public void SelectItemClick(View v) {
        try {
            if (selectedView != null){
                TextView txtview = (TextView) selectedView.findViewById(R.id.fdtext);
                if (txtview != null){
                    String fileName = txtview.getText().toString();
                    Log.i("Filename", fileName);
                    File testFile = new File(fileName);
                    if (!testFile.canRead()){
                        AppHelper.setWorldAccessible(testFile);
                    }
                    if (testFile.isDirectory()){
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("RESULT_PATH", testFile.toString());
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    } else {
                        AppHelper.openFile(this, fileName);
                    }
                }
            }
        } catch (Exception e){
            Log.d("DM", e.getMessage());
        }
    }
    public void showClearConfirm(){
        // One listener serves both buttons; ClearConfirmListener checks which button was pressed.
        DialogInterface.OnClickListener dialogClickListener = new ClearConfirmListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.Confirm);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage(R.string.Sure).setPositiveButton(android.R.string.yes, dialogClickListener)
                .setNegativeButton(android.R.string.no, dialogClickListener).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_history);
        ActionBar abar = getSupportActionBar();
        if (abar!=null){
            abar.setDisplayHomeAsUpEnabled(true);
        }
        // The list is built before the theme background is applied to the root view R.id.hist.
        InitAll(null);
        Preferences prefs = new Preferences(this);
        boolean night = prefs.getBoolean("theme", false);
        int backgroundColorId = night?R.color.backgroundDark:R.color.backgroundWhite;
        int color = getResources().getColor(backgroundColorId);
        View view = findViewById(R.id.hist);
        if (view!=null)
            view.setBackgroundColor(color);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.clearbk, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemID = item.getItemId();
        if (itemID == android.R.id.home) {
            // RESULT_CANCELED tells the caller that no directory was chosen.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        } else if (itemID ==R.id.action_backup){
            Backup(null);
        } else if (itemID ==R.id.action_restore){
            // Restore only shows a dialog, so this InitAll runs before the user answers.
            // RestoreClickListener rebuilds again after the import.
            Restore(null);
            InitAll(null);
        } else if (itemID ==R.id.action_clear){
            showClearConfirm();
        }
        return super.onOptionsItemSelected(item);
    }
}
