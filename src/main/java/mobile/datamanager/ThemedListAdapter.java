/*
 * Row adapter for HistoryActivity lists that colours each row's R.id.fdtext from the "theme"
 * preference: white when true, dark gray when false or unset.
 */
package mobile.datamanager;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;

class ThemedListAdapter extends SimpleAdapter
{
	final HistoryActivity activity;
	
	ThemedListAdapter(HistoryActivity activity, Context context, List data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		
		TextView tv = (TextView) view.findViewById(R.id.fdtext);
		
		// The preference is read again for every row drawn, so a theme change shows on the next
		// redraw without a new adapter; rows without fdtext keep their layout colour.
		Preferences pref = new Preferences(activity);
		boolean dark = pref.getBoolean("theme", false);
		
		if (tv != null) {
			if (!dark)
				tv.setTextColor(Color.DKGRAY);
			else
                tv.setTextColor(Color.WHITE);
        }				
		
		return view;
	}
}
