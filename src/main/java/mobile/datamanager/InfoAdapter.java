/*
 * SimpleAdapter that, after the normal binding, colours each row's label and value white for the
 * night theme or dark gray otherwise. It reads the "theme" preference again for every row, so a
 * row drawn after a theme change uses the new colours.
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

class InfoAdapter extends SimpleAdapter{
    final InfoActivity activity;
    InfoAdapter(InfoActivity act, Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to){
        super(context, data, resource, from, to);
        activity = act;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position,convertView, parent);
        TextView row = (TextView) view.findViewById(R.id.irowtext);
        TextView col = (TextView) view.findViewById(R.id.irow);
        Preferences prefs = new Preferences(activity);
        boolean night = prefs.getBoolean("theme", false);
        // Only row is null-checked, so col is used whenever row is found; the row layout must
        // contain both ids.
        if (row!=null){
            row.setTextColor(night?Color.WHITE:Color.DKGRAY);
            col.setTextColor(night?Color.WHITE:Color.DKGRAY);
        }
        return view;
    }
}
