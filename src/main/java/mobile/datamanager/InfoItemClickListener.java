/*
 * Item click listener for the information list. onItemClick is empty, so tapping a row has no
 * effect.
 */
package mobile.datamanager;

import android.view.View;
import android.widget.AdapterView;

class InfoItemClickListener implements AdapterView.OnItemClickListener {
    final InfoActivity activity;
    InfoItemClickListener(InfoActivity act){activity = act;}
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
}
