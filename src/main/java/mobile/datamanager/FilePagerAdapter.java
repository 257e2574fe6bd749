package mobile.datamanager;

import android.content.Context;

public class FilePagerAdapter extends a.a.c.b.D {
	Context context;
	
	public FilePagerAdapter(Context context, a.a.c.b.v fm) {
		super(fm);
		this.context = context;
	}

	// number of pages
	@Override
	public int a() {		
		return 2;
	}

	// fragment for the page at the given position
	@Override
	public a.a.c.b.p b(int pos) {
		// Both pages get the same fragment type and differ only in their "num" argument. Other
		// positions yield null.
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
