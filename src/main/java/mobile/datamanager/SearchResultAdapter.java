/*
 * Binds search results through SimpleAdapter, then recolors each row's text for the theme
 * preference: white for the dark theme, dark gray otherwise.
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

class SearchResultAdapter extends SimpleAdapter {
    final mobile.datamanager.SearchActivity activity;
    SearchResultAdapter (mobile.datamanager.SearchActivity searchActivity, Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        activity = searchActivity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        TextView text = (TextView) view.findViewById(R.id.fdtext);
        // The preference is read again for every row that is bound, so rows drawn after a theme
        // change pick up the new color.
        boolean dark = new Preferences(activity).getBoolean("theme", false);
        // Guards rows whose layout has no fdtext view; such rows keep their layout color.
        if (text != null) {
            text.setTextColor(dark ? Color.WHITE : Color.DKGRAY);
        }

        return view;
    }
}
