/*
 * Supplies a two-page pager in which both pages are file browser fragments, each created with its
 * page index as "num"; any other position gets null.
 */
package mobile.datamanager;

import android.content.Context;

public class FilePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	Context context;
	
	public FilePagerAdapter(Context context, android.support.v4.app.FragmentManager fm) {
		super(fm);
		this.context = context;
	}

	// number of pages
	@Override
	public int getCount() {		
		return 2;
	}

	// fragment for the page at the given position
	@Override
	public android.support.v4.app.Fragment getItem(int pos) {
		switch (pos) {
		case 0:
			return FileBrowserFragment.newInstance(pos);

		case 1:
			return FileBrowserFragment.newInstance(pos);
	
		default:
			break;
		}
		
		return null;
	}

}
