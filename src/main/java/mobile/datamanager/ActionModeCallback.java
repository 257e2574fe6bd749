/*
 * Drives the contextual action bar for one browser entry. The menu built at creation depends on
 * whether the owner's current file is a directory, and each tapped item is dispatched to the
 * owning fragment, to ZipUtils or to another activity. The path is read once from the owner and
 * used by every branch. Copy and cut move no data here; they only store the path under "filename"
 * and a "move" flag in the app's preferences. An exception that escapes a branch is caught at the
 * end, logged only in debug mode, and reported as an unhandled click.
 */
package mobile.datamanager;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;

/**
 * Holds the fragment whose selected entry the menu acts on; the callback keeps no state of its
 * own.
 */
class ActionModeCallback implements android.support.v7.view.ActionMode.Callback {
    final FileBrowserFragment owner;

    ActionModeCallback(FileBrowserFragment fileBrowserFragment) {
        owner = fileBrowserFragment;
    }

    public boolean onCreateActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
        // currentFile must already point at the chosen entry, or this call throws;
        // ItemLongClickListener assigns it right before calling showActionMode.
        if (owner.currentFile.isDirectory()) {
            mode.getMenuInflater().inflate(R.menu.dialogdir, menu);
        } else {
            mode.getMenuInflater().inflate(R.menu.dialog, menu);
        }
        return true;
    }

    public boolean onPrepareActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was left unchanged, so the menu built in
        // onCreateActionMode is shown as it is.
        return false;
    }

    public boolean onActionItemClicked(android.support.v7.view.ActionMode mode, MenuItem item) {
        try {
            String filePath = owner.currentFilePath();
            Preferences pref;
            Intent intent;
            Intent sharingIntent;
            switch (item.getItemId()) {
                case R.id.action_archive:
                    // The archive is written beside the source as path plus ".zip"; the refresh
                    // happens only when zip returns true.
                    String targetFile = filePath + ".zip";
                    ZipUtils zipUtils = new ZipUtils();
                    try {
                        if (zipUtils.zip(filePath, targetFile)) {
                            MobileUtils.showToast(owner.getActivity(), owner.getString(R.string.saved));
                            owner.refresh();
                        } else {
                            MobileUtils.showToast(owner.getActivity(), owner.getString(R.string.not_saved));
                        }
                    } catch (Exception dex) {
                        // A failing zip is only logged; no toast is shown, and the mode still
                        // closes below.
                        Log.d("DM", dex.getMessage());
                    }
                    mode.finish();
                    return true;
                // Unlike the other handled items, this one returns without calling mode.finish().
                case R.id.action_bookmark:
                    owner.bookmarkFolder();
                    return true;
                case R.id.action_copy:
                    pref = new Preferences(owner.getActivity());
                    pref.setString("filename", filePath);
                    // Copy and cut write the same "filename" key, so a later copy or cut replaces
                    // the earlier one; only the "move" flag tells them apart.
                    pref.setBoolean("move", false);
                    mode.finish();
                    return true;
                case R.id.action_cut:
                    pref = new Preferences(owner.getActivity());
                    pref.setString("filename", filePath);
                    pref.setBoolean("move", true);
                    mode.finish();
                    return true;
                case R.id.action_delete:
                    owner.deletePath(filePath);
                    mode.finish();
                    return true;
                case R.id.action_info:
                    intent = new Intent(owner.getActivity(), InfoActivity.class);
                    intent.putExtra("key_text", filePath);
                    owner.getActivity().startActivity(intent);
                    mode.finish();
                    return true;
                case R.id.action_rename:
                    owner.showRenameDialog(filePath);
                    mode.finish();
                    return true;
                case R.id.action_select:
                    owner.openSelectedFile();
                    mode.finish();
                    return true;
                case R.id.action_share:
                    try {
                        sharingIntent = new Intent(Intent.ACTION_SEND);
                        // The wildcard type lets any app that accepts a stream appear in the
                        // chooser; the URI is built straight from the path with the file scheme.
                        sharingIntent.setType("*/*");
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePath));
                        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        owner.startActivity(Intent.createChooser(sharingIntent, owner.getString(R.string.share)));
                    } catch (Exception ex) {
                        Log.d("DM", ex.getMessage());
                    }
                    mode.finish();
                    return true;
                case R.id.action_text:
                    (new Preferences(owner.getActivity())).addEntry(filePath);
                    AppHelper.openTextEditor(filePath, owner.getActivity());
                    mode.finish();
                    return true;
                case R.id.action_unpack:
                    File archiveFile = new File(filePath);
                    if (ZipUtils.isValidZip(archiveFile)) {
                        ZipUtils unzipUtils = new ZipUtils();
                        // The archive unpacks into a folder beside it, named by stripExtension;
                        // for example, if that turns "a.zip" into "a", then /sdcard/docs/a.zip
                        // unpacks into /sdcard/docs/a.
                        String destinationPath = archiveFile.getParentFile().getAbsolutePath() + "/" + FileBrowserFragment.stripExtension(archiveFile.getName());
                        try {
                            unzipUtils.unzip(filePath, destinationPath);
                            MobileUtils.showToast(owner.getActivity(), owner.getString(R.string.saved));
                            owner.refresh();
                        } catch (Exception ex) {
                            // On failure the exception's message is shown instead of the saved
                            // toast, and the listing is not refreshed.
                            MobileUtils.showToast(owner.getActivity(), ex.getLocalizedMessage());
                        }
                        mode.finish();
                    } else {
                        // A file that fails the zip check just closes the mode, with no message.
                        mode.finish();
                    }
                    return true;
                default:
                    // Unknown item ids are reported as unhandled, and the mode stays open.
                    return false;
            }
        } catch (Exception e) {
            if (MobileUtils.isDebugEnabled()) {
                Log.d("DM", e.getMessage());
            }
            // This path does not finish the mode, so the action bar stays open after an unexpected
            // error.
            return false;
        }
    }

    public void onDestroyActionMode(android.support.v7.view.ActionMode mode) {
    }
}
