package mobile.datamanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * AppListAdapter helps the AppActivity by creating and displaying custom listviews.
 */
public class AppListAdapter extends ArrayAdapter<AppActivity.AppInfo> {

    private ArrayList<AppActivity.AppInfo> items;
    /**
     * This field is static, so every instance shares the inflater from the most recently
     * constructed adapter.
     */
    private static LayoutInflater inflater = null;

    private String logTag = "AppAdapter";

    private boolean useLightText = true;

    // The following class is used to cache the views for a listview item
    public static class ViewHolder {
        public ImageView icon;
        public TextView label;
    }

    /**
     * useLightText selects white row text, and false selects dark gray.
     */
    AppListAdapter(Activity activity, int textViewResourceId, ArrayList<AppActivity.AppInfo> objects, boolean useLightText) {
        super(activity, textViewResourceId, objects);

        try {
            // items is the same list handed to the superclass, so changes to it appear in both.
            items = objects;
            this.useLightText = useLightText;

            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception ex) {
            Log.d(logTag, ex.getMessage());
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        try {
            ViewHolder holder;

            if (convertView == null) {
                // The row is inflated without a parent, so layout params on its root element are
                // not applied.
                vi = inflater.inflate(R.layout.app_manager_row, null);

                holder = new ViewHolder();

                // Connect the ViewHolder class instance to the views
                holder.icon = (ImageView) vi.findViewById(R.id.fdrowimage);
                holder.label = (TextView) vi.findViewById(R.id.fdrowtext);

                // Tag the convertView with the ViewHolder instance to cache the views in it
                vi.setTag(holder);
            } else {
                // Retrieve the previously cached ViewHolder instance from the tag property of
                // the view. This saves calls to findViewById()
                holder = (ViewHolder) vi.getTag();
            }

            // Icon, label and color are set on every call because recycled rows still show the
            // previous item.
            holder.icon.setImageDrawable(items.get(position).icon);
            holder.label.setText(items.get(position).label);
            holder.label.setTextColor(useLightText ? Color.WHITE : Color.DKGRAY);
        } catch (Exception ex) {
            // Errors are logged, and the partly bound view is returned.
            Log.d(logTag, ex.getMessage());
        }

        return vi;
    }
}
