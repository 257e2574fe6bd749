/*
 * Loads a row's picture off the main thread from an ImageRequest. doInBackground either decodes a
 * downsampled bitmap of an image file or reads the icon out of an .apk archive. onPostExecute then
 * sets the result on the row's ImageView. The constructor tags the ImageView with the row
 * position, and the result is dropped once that tag no longer matches, so a recycled row keeps the
 * picture of its new position. Any failure yields null and leaves the row's current image.
 */
package mobile.datamanager;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Loads an image file's thumbnail or an .apk's icon in the background and shows it in the row,
 * unless the row has been reused for another position meanwhile.
 */
class IconLoadTask extends AsyncTask<String, Void, Drawable> {
    /**
     * Target edge length in pixels; the sample size divides the larger side by this.
     */
    static final int THUMBNAIL_SIZE = 64;
    final int position;
    final ImageRequest request;

    IconLoadTask(int position, ImageRequest imageRequest) {
        this.position = position;
        request = imageRequest;
        // Tagging here, before the task runs, lets a later task for the same view overwrite the
        // tag and so outdate this one.
        request.imageView.setTag(position);
    }

    @Override
    protected Drawable doInBackground(String... params) {
        try {
            if (request.fromFile) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode reads only the dimensions and allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(request.path, options);
                // Example: a 1000x600 image gives 1000/64 = 15; a 40x40 image gives 0, which is
                // raised to 1, so it decodes at full size.
                options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMBNAIL_SIZE);
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(request.path, options);
                return bitmap == null ? null : new BitmapDrawable(request.imageView.getResources(), bitmap);
            }
            PackageManager pm = request.context.getPackageManager();
            // Flags 0 asks only for the basic package info, which is enough to reach the icon.
            PackageInfo info = pm.getPackageArchiveInfo(request.path, 0);
            if (info == null) {
                return null;
            }
            // The icon is read from the archive itself.
            info.applicationInfo.sourceDir = request.path;
            info.applicationInfo.publicSourceDir = request.path;
            return info.applicationInfo.loadIcon(pm);
        } catch (Exception ex) {
            Log.d("DM", ex.toString());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Drawable result) {
        // Boxing the position makes it compare by value with the Integer tag; a row reused for
        // position 7 after this task was made for position 3 fails the check.
        if (result != null && Integer.valueOf(position).equals(request.imageView.getTag())) {
            request.imageView.setImageDrawable(result);
        }
    }
}
