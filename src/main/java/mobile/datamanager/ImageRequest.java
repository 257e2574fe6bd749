/*
 * Plain holder handed to IconLoadTask: the ImageView to fill, the path to read, and the Context
 * whose package manager reads .apk icons.
 */
package mobile.datamanager;

import android.content.Context;
import android.widget.ImageView;

/**
 * The row image and the file that one IconLoadTask loads a picture for.
 */
class ImageRequest {
    ImageView imageView;
    int tag;
    String path;
    /** True for an image file's thumbnail, false for an .apk's icon. */
    boolean fromFile;
    Context context;
    int size;
}
