/*
 * Extends SimpleAdapter so that each row gets a text color matching the theme and, for image and
 * APK files, an icon loaded by the owning fragment. The full path is rebuilt from the directory
 * given at construction plus the row's displayed text, so that text must be the bare file name.
 */
package mobile.datamanager;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

class FileListAdapter extends SimpleAdapter {
    final String basePath;
    final FileBrowserFragment owner;

    FileListAdapter(FileBrowserFragment fileBrowserFragment, Context context, List<? extends Map<String, ?>> entries, int resource, String[] from, int[] to, String path) {
        super(context, entries, resource, from, to);
        owner = fileBrowserFragment;
        basePath = path;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        String ext;
        View view = super.getView(position, convertView, parent);
        TextView textView = view.findViewById(R.id.fdrowtext);
        String path = "";
        if (textView != null) {
            // The night theme draws white text, the day theme dark gray.
            textView.setTextColor(owner.nightTheme ? Color.WHITE : Color.DKGRAY);
            // For example, base /sdcard/Pictures and row text cat.PNG give
            // /sdcard/Pictures/cat.PNG, whose lowercased extension ".png" selects the thumbnail
            // loader. A row without the text view gets an empty extension and no icon.
            path = basePath + "/" + textView.getText().toString();
            ext = MobileUtils.getFileExtension(path).toLowerCase();
        } else {
            ext = "";
        }
        if (ext.equals(".png") || ext.equals(".jpg") || ext.equals(".jpeg") || ext.equals(".gif")) {
            owner.loadImageThumbnail(position, view, path);
        } else if (ext.equals(".apk")) {
            owner.loadApkIcon(position, view, path);
        }

        return view;
    }
}
