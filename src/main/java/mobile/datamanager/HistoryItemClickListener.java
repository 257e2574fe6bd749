/*
 * Passes a tap on a HistoryActivity list row to the activity: it logs the position, records the
 * tapped view, then calls SelectItemClick with that view.
 */
package mobile.datamanager;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class HistoryItemClickListener implements AdapterView.OnItemClickListener
{
	/**
	 * Held so that clicks reach the activity that built this listener.
	 */
	final HistoryActivity activity;
	
	HistoryItemClickListener(HistoryActivity activity)
	{
		this.activity = activity;
	}
	
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	Log.d("Position", String.valueOf(position));
    	// The clicked view is stored on the activity before SelectItemClick runs.
    	activity.selectedView = view;
    	activity.SelectItemClick(view);
    }
}
