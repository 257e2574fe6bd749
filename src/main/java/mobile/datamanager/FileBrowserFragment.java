/*
 * A grid file browser that lists one directory at a time, folders before files, and lets the user
 * open, bookmark, rename, delete and create entries through dialogs whose listeners call back into
 * it. onCreateView inflates the layout, then onViewCreated runs setupViews, which reads
 * FORMAT_FILTER and START_PATH from the host activity's intent and calls navigateTo. navigateTo
 * and refresh both lead into loadDirectory, which rebuilds items (what the grid shows) and
 * entryPaths (the matching full paths) in the same order. currentPath, parentPath and currentFile
 * are shared state read by the listeners and by handleKey, which walks up on Back and uses
 * exitPending with a delayed ResetFlagTask to decide when Back leaves the app.
 */
package mobile.datamanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class FileBrowserFragment extends android.support.v4.app.Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final String KEY_IMAGE = "image";
    public static final String KEY_KEY = "key";
    File currentFile;
    String selectedName;
    public Context context;
    /**
     * Set by a Back press at the start folder or "/"; a further press while it is still true
     * closes the activity.
     */
    boolean exitPending = false;
    public String startPath = null;
    /**
     * Full paths parallel to items: first the parent path when a ".." row exists, then folder
     * paths, then file paths, each group in name order.
     */
    List<String> entryPaths = null;
    public String currentPath = "/";
    /**
     * Name suffixes from the FORMAT_FILTER extra, matched case-insensitively; null shows every
     * file.
     */
    private String[] formatFilter = null;
    boolean ready = false;
    /**
     * Grid positions keyed by folder path; navigateTo reads the entry for parentPath when moving
     * up.
     */
    HashMap<String, Integer> scrollPositions = new HashMap<String, Integer>();
    /**
     * Count of every entry in the last listing, including folders and files the filter hides; icon
     * requests receive it as their size.
     */
    public int fileCount = 0;
    public boolean nightTheme = false;
    SwipeRefreshLayout refreshLayout;
    SimpleAdapter adapter = null;
    public TextView headerView;
    private android.support.v4.app.FragmentActivity hostActivity;
    /**
     * Parent of the last non-root folder loaded; loading "/" does not clear it, so it can still
     * hold an earlier value.
     */
    private String parentPath;
    private ArrayList<HashMap<String, Object>> items;
    private View rootView;
    private TextView pathView;

    /**
     * Builds an ImageRequest for the row's image view and loads it through IconLoadTask; rows
     * without R.id.fdrowimage are skipped. From Honeycomb on, plain execute runs tasks one at a
     * time, so the thread pool executor lets several icons load in parallel; older versions use
     * execute with a placeholder argument. Any exception is only logged.
     */
    void loadApkIcon(int i, View v, String path) {
        try {
            final ImageRequest request = new ImageRequest();
            request.imageView = (ImageView) v.findViewById(R.id.fdrowimage);

            if (request.imageView == null) {
                return;
            }

            request.tag = i;
            request.path = path;
            request.fromFile = false;
            request.context = getContext();
            request.size = fileCount;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new IconLoadTask(i, request).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            else
                new IconLoadTask(i, request).execute(" ");

        } catch (Exception ex) {
            Log.d("DM", ex.toString());
        }
    }

    private void addItem(String fileName, int imageId) {
        final HashMap<String, Object> item = new HashMap<String, Object>();

        item.put(KEY_KEY, fileName);
        item.put(KEY_IMAGE, imageId);

        items.add(item);
    }

    /**
     * Same as loadApkIcon, but with fromFile set and no context on the request.
     */
    void loadImageThumbnail(int i, View v, String path) {
        try {
            final ImageRequest request = new ImageRequest();
            request.imageView = (ImageView) v.findViewById(R.id.fdrowimage);
            if (request.imageView == null)
                return;
            request.tag = i;
            request.path = path;
            request.fromFile = true;
            request.size = fileCount;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new IconLoadTask(i, request).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            else
                new IconLoadTask(i, request).execute(" ");

        } catch (Exception ex) {
            Log.d("DM", ex.toString());
        }
    }


    /**
     * Cuts from the last dot onward. A name without a dot comes back unchanged.
     */
    public static String stripExtension(String str) {
        // For example "photo.tar.gz" gives "photo.tar", and ".nomedia" gives an empty string
        // because its only dot is at index 0.
        int pos = str.lastIndexOf('.');
        if (pos == -1) {
            return str;
        }
        return str.substring(0, pos);
    }



    /**
     * Saves the current path of whichever fragment MainActivity reports as active, which may be
     * another page rather than this one, and confirms with a toast. The host must be a
     * MainActivity; a failed cast or lookup is caught and logged.
     */
    final void bookmarkFolder() {
        try {
            FileBrowserFragment fragment = (FileBrowserFragment) AppHelper.getActiveFragment(((MainActivity) getActivity()));

            if (fragment != null) {
                Preferences prefs = new Preferences(context);
                prefs.addEntry(fragment.currentPath);
                MobileUtils.showToast(context, getString(R.string.saved));
            }

        } catch (Exception ex) {

            Log.d("DM", ex.getMessage());
        }
    }


    /**
     * Needs rootView from onCreateView. The first directory is loaded before the click,
     * long-click, refresh and scroll listeners are attached, and a missing START_PATH extra starts
     * at "/".
     */
    private void setupViews() {
        context = getContext();

        pathView = (TextView) rootView.findViewById(R.id.path);

        getGridView().setOnCreateContextMenuListener(this);

        // load arguments
        formatFilter = getStartIntent().getStringArrayExtra("FORMAT_FILTER");

        //get start path
        startPath = getStartIntent().getStringExtra("START_PATH");

        if (startPath == null) {
            startPath = "/";
        }

        // load directory
        navigateTo(startPath);

        getGridView().setLongClickable(true);
        getGridView().setOnItemLongClickListener(new ItemLongClickListener(this));
        getGridView().setOnItemClickListener(new ItemClickListener(this));

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeToRefresh);
        refreshLayout.setOnRefreshListener(this);
        getGridView().setOnScrollListener(new ScrollListener(this));
    }

    /**
     * The page index is stored under "num" in the fragment's arguments, which the system keeps
     * when it recreates the fragment.
     */
    public static FileBrowserFragment newInstance(int num) {
        FileBrowserFragment f = new FileBrowserFragment();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);

        return f;
    }

    /**
     * Returns the text of currentFile, or "" when currentFile is null, because the resulting
     * NullPointerException is caught.
     */
    final String currentFilePath() {
        try {
            String path = currentFile.toString();
            return path;

        } catch (Exception ex) {

            Log.e("Error", ex.toString());
            return "";
        }
    }

    /**
     * Nothing is deleted here; one DeleteListener serves both Yes and No and receives which button
     * was pressed.
     */
    void deletePath(final String filepath) {

        final DeleteListener deleteListener = new DeleteListener(this, filepath);

        // ensure deletion should be performed
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.Confirm);
        builder.setIcon(R.mipmap.ic_launcher);

        builder.setMessage(R.string.Sure)
                .setPositiveButton(android.R.string.yes, deleteListener)
                .setNegativeButton(android.R.string.no, deleteListener).show();
    }

    /**
     * The path is added to the history list before the open is tried.
     */
    final void openSelectedFile() {
        try {
            if (currentFile != null)
            {
                Preferences pref = new Preferences(getContext());
                pref.addEntry(currentFile.getPath());

                boolean success = AppHelper.openFile(getActivity(), currentFile.getPath());

                // A store page is offered only when no app opened the file on this kind of device,
                // and only for files whose extension is ".sqlite".
                if (!success && StoreLinks.isOtherDevice())
                {
                    if (MobileUtils.getFileExtension(currentFile.getPath()).equals(".sqlite")) {
                        StoreLinks.openPlayStoreApp(getContext(), "sql.activities");
                    }
                }
            }
        } catch (Exception ex) {

            // Outside debug mode any failure while opening is silent.
            if (MobileUtils.isDebugEnabled()) {

                Log.d("DM", ex.getMessage());
            }
        }
    }

    /**
     * Rebuilds the listing for path: a ".." row unless path is "/", then folders, then files, each
     * group sorted by TreeMap's case-sensitive String order, so "Zeta" comes before "alpha". items
     * and entryPaths get rows in the same order so one grid position indexes both. If even the
     * root cannot be listed, only the ".." row remains.
     */
    private void loadDirectory(String path) {
        currentPath = path;
        entryPaths = new ArrayList<String>();
        items = new ArrayList<HashMap<String, Object>>();

        File f = new File(currentPath);

        File[] files = f.listFiles();
        // A folder that cannot be listed falls back to listing the root. currentPath and the ".."
        // row still keep the requested path and its parent.
        if (files == null) {
            files = new File("/").listFiles();
        }
        if (pathView != null) {
            pathView.setText(currentPath);
        }

        // add a way to go up
        if (!currentPath.equals("/")) {
            addItem("..", R.drawable.up);
            entryPaths.add(f.getParent());

            parentPath = f.getParent();
        }

        // separate directories and files
        TreeMap<String, String> dirNames = new TreeMap<String, String>(),
                dirPaths = new TreeMap<String, String>(), fileNames = new TreeMap<String, String>(),
                filePaths = new TreeMap<String, String>();

        if (files != null) {
            fileCount = files.length;

            for (File entry : files) {

                if (entry.isDirectory()) {
                    String dirName = entry.getName();
                    dirNames.put(dirName, dirName);
                    dirPaths.put(dirName, entry.getPath());

                } else { // add each file in the directory

                    String fileName = entry.getName();
                    // The whole name is lowercased so suffix matching ignores case: with filter
                    // {".xml"}, "Backup.XML" passes.
                    String ext = fileName.toLowerCase();

                    // check file format
                    if (formatFilter != null) {
                        boolean contains = false;

                        for (String fileExt : formatFilter) {

                            if (ext.endsWith(fileExt.toLowerCase())) {
                                contains = true;
                                break;
                            }
                        }

                        // A file matching no filter suffix is left out of both the names and the
                        // paths.
                        if (!contains) {
                            continue;
                        }

                    }

                    fileNames.put(fileName, fileName);
                    filePaths.put(fileName, entry.getPath());
                }

            }

        }

        // tailMap("") covers every key, since every String sorts at or after the empty string, so
        // all folder paths are added in name order, then all file paths.
        entryPaths.addAll(dirPaths.tailMap("").values());
        entryPaths.addAll(filePaths.tailMap("").values());

        // add file names to be displayed
        if (context != null) {
            // context is set at the start of setupViews, before its first navigateTo.
            adapter = new FileListAdapter(this, context, items,
                    R.layout.file_dialog_row, new String[]{KEY_KEY, KEY_IMAGE},
                    new int[]{R.id.fdrowtext, R.id.fdrowimage}, currentPath);
        }
        // directories
        for (String dir : dirNames.tailMap("").values()) {
            addItem(dir, R.drawable.folder);
        }

        for (String file : fileNames.tailMap("").values()) {
            String ext = MobileUtils.getFileExtension(file);

            // Lowercasing lets ".MP3" match the .mp3 case; extensions matching none of the checks
            // keep the generic file icon.
            ext = ext.toLowerCase();
            int iconID = R.drawable.file;

            if (ext.equals(".mp3") || ext.equals(".wav") || ext.equals(".flac")
                    || ext.equals(".mid") || ext.equals(".aac")
                    || ext.equals(".xmf") || ext.equals(".mxmf")
                    || ext.equals(".rtttl") || ext.equals(".rtx")
                    || ext.equals(".ota") || ext.equals(".img")
                    || ext.equals(".ogg")) {
                iconID = R.drawable.filesound;
            } else if (ext.equals(".html") || ext.equals(".htm")
                    || ext.equals(".js") || ext.equals(".json")
                    || ext.equals(".css") || ext.equals(".xml")) {
                iconID = R.drawable.fileweb;
            } else if (ext.equals(".avi") || ext.equals(".3gp")
                    || ext.equals(".mkv") || ext.equals(".mp4")
                    || ext.equals(".mpeg")) {
                iconID = R.drawable.filemovie;
            } else if (ext.equals(".xls") || ext.equals(".xlsx")) {
                iconID = R.drawable.fileexcel;
            } else if ((ext.equals(".zip")) || (ext.equals(".sqlite"))
                    || (ext.endsWith("-journal")) || (ext.equals(".db")))
                iconID = R.drawable.filearchive;
            else if (ext.equals(".pdf")) {
                iconID = R.drawable.filepdf;
            }
            addItem(file, iconID);

        }

        // getGridView is null until onCreateView has run, so the adapter is attached only when a
        // grid exists.
        if (adapter != null) {

            GridView g = getGridView();

            if (g != null) {
                g.setAdapter(adapter);
            }

            adapter.notifyDataSetChanged();
        }

    }

    /**
     * The name field starts with the newfile string; CreateFolderListener receives the EditText so
     * it can read the typed name when OK is pressed.
     */
    public void showNewFolderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.addfolder);

        final EditText input = new EditText(getContext());
        input.setText(getString(R.string.newfile));

        builder.setView(input);

        builder.setPositiveButton(getString(android.R.string.ok),
                new CreateFolderListener(this, input));

        builder.setNegativeButton(getString(android.R.string.cancel),
                new NewFolderCancelListener(this));

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Looks the grid up on every call; returns null before onCreateView has inflated rootView.
     */
    public GridView getGridView() {
        if (rootView != null) {
            return (GridView) rootView.findViewById(R.id.grid);
        } else {
            return null;
        }
    }

    /**
     * Also refreshes hostActivity; getActivity() is null while the fragment is detached, so this
     * must run while attached.
     */
    public Intent getStartIntent() {
        this.hostActivity = super.getActivity();
        return this.hostActivity.getIntent();
    }

    // Define here the initial layout for your Fragment:
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.file_dialog_main, container,
                false);
        this.hostActivity = super.getActivity();
        return rootView;
    }

    /**
     * refresh reloads synchronously, so the spinner can be stopped right after it returns.
     */
    @Override
    public void onRefresh() {
        refresh();
        refreshLayout.setRefreshing(false);
    }

    // This event is triggered soon after onCreateView().
    @Override
    public void onViewCreated(View view, Bundle
            savedInstanceState) {
        setupViews();
    }

    public void refresh() {
        navigateTo(currentPath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Failures here are only logged, so super.onCreate is still called.
        try {
            // Theme and saved paths are applied before the base onCreate, and the host must be a
            // MainActivity.
            AppHelper.applyTheme(((MainActivity) getActivity()));
            AppHelper.restorePaths(((MainActivity) getActivity()));

        } catch (Exception ex) {
            Log.e("DM", ex.getMessage());
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * selectedName keeps the original name on the fragment while the EditText holds the user's
     * edit; RenameListener receives both the fragment and the field.
     */
    public void showRenameDialog(String selectedFile) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.rename);
        selectedName = selectedFile;
        final EditText input = new EditText(getContext());
        input.setText(selectedName);
        builder.setView(input);

        builder.setPositiveButton(getString(android.R.string.ok),
                new RenameListener(this, input));

        builder.setNegativeButton(getString(android.R.string.cancel),
                new DismissListener(this));

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The host must be a MainActivity; the callback receives this fragment.
     */
    void showActionMode() {
        ((MainActivity) getActivity()).startSupportActionMode(new ActionModeCallback(this));
    }

    /**
     * Reads the saved position for parentPath before loadDirectory replaces it, and restores it
     * only when the new path is shorter than the old: going from "/sdcard/Music" (13 chars) to
     * "/sdcard" (7) counts as moving up. Only length is compared, so any shorter path restores the
     * position. A null path is ignored and errors are logged.
     */
    public void navigateTo(String path) {
        if (path != null) {
            try {
                boolean movingUp = path.length() < currentPath.length();

                Integer pos = scrollPositions.get(parentPath);

                loadDirectory(path);

                // restore the scroll position when going up
                if (pos != null && movingUp) {
                    GridView g = getGridView();

                    if (g != null) {
                        g.setSelection(pos);
                    }
                }

            } catch (Exception ex) {
                Log.d("DM", ex.getMessage());
            }
        }
    }

    public void setStartPath(String startPath) {
        this.startPath = startPath;
    }


    /**
     * Only Back is handled. At the start folder or "/", a press while exitPending is already set
     * sends the task back and finishes the activity; every such press also sets exitPending, shows
     * the back message and schedules ResetFlagTask 2000 ms later. Elsewhere Back goes to
     * parentPath unless that is "/", so from a folder such as "/sdcard" nothing happens.
     */
    public void handleKey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (startPath.equals(currentPath) || "/".equals(currentPath)) {
                if (exitPending) {
                    getActivity().moveTaskToBack(true);
                    getActivity().finish();
                }

                exitPending = true;
                MobileUtils.showToast(getContext(), getString(R.string.backmessage));
                new Handler().postDelayed(new ResetFlagTask(this), 2000);
            } else {
                if (!"/".equals(parentPath)) {
                    navigateTo(parentPath);
                }
            }
        }
    }

}
