package mobile.datamanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

/**
 * MobileUtils contains general-purpose useful functions, such as converting a path to the
 * file extension, copying files, toast messages, and text input/output from a file.
 */
public class MobileUtils {

    // Copies a file recursively
    public static void copyRecursive(File src, File dest) throws IOException {
        // Directories are recreated under dest and each entry copied in turn. A file is streamed
        // in 1024-byte chunks and replaces any existing file at dest.
        if (src.isDirectory()) {
            if (!dest.exists()) dest.mkdir();
            String[] entries = src.list();
            if (entries == null) throw new IOException(src + " cannot be listed");
            for (int i = 0; i < entries.length; i++)
                copyRecursive(new File(src, entries[i]), new File(dest, entries[i]));
        } else {
            try (FileInputStream inputStream = new FileInputStream(src);
                 FileOutputStream outputStream = new FileOutputStream(dest)) {
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 only at end of stream, and each pass writes exactly the bytes
                // read. A 2500-byte file goes out as 1024, 1024 and 452.
                while ((length = inputStream.read(buffer, 0, buffer.length)) != -1)
                    outputStream.write(buffer, 0, length);
                outputStream.flush();
            }
        }
    }

    // Deletes a file or directory
    public static boolean deleteRecursive(File fileOrDirectory) {
        // Children are deleted first because File.delete fails on a non-empty directory. The
        // returned value reflects only the top-level delete, which fails where the children
        // cannot be listed.
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files != null)
                for (File child : files) {
                    deleteRecursive(child);
                }
        }

        return fileOrDirectory.delete();
    }

    // Return true if the given path is a directory, otherwise return false
    public static boolean isDirectoryPath(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            return true;
        } else {
            return false;
        }
    }

    // Renames the given file
    public static void renameFile(String pathFrom, String pathTo) {
        File f = new File(pathFrom);
        File t = new File(pathTo);
        // A missing source is a no-op.
        if (f.exists()) {
            f.renameTo(t);
        }
    }

    // Opens the given file url in any capable external application
    public static boolean openUrl(String fileUrl, Context context) {
        boolean result = false;
        try {
            Uri uri = Uri.parse(fileUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
            result = true;
        } catch (Exception ex) {
            result = false;
            // Any failure, including no activity able to handle the URI, is logged and reported as
            // false.
            Log.e("MobileUtils", ex.getMessage());
        }

        return result;
    }

    // Returns whether there is an active network connection
    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A null NetworkInfo means there is no default network. A connection still being set
            // up counts as available.
            result = networkInfo != null && networkInfo.isConnectedOrConnecting();
        } catch (Exception ex) {
            result = false;
            Log.d("MobileUtils", ex.getMessage());
        }

        return result;
    }

    // Returns whether the given context has the specified permission
    public static boolean hasPermission(String permission, Context context) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void resetStrictMode() {
        StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(policy);
    }

    /**
     * Always false, so logging guarded by this check never runs.
     */
    public static boolean isDebugEnabled() {
        return false;
    }

    // Displays a popup toast
    public static void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    // Returns the part of the given path that is the file extension
    public static String getFileExtension(String path) {
        // The extension keeps its dot, so "b.txt" gives ".txt". A path with no dot gives "." and
        // never an empty string.
        int index = path.lastIndexOf(".");
        if (index == -1) {
            return ".";
        }
        return path.substring(index);
    }

    // Writes text to the specified file, and returns whether it was written
    public static boolean writeFileText(String filePath, String text) {
        File file = new File(filePath);
        try (FileOutputStream fw = new FileOutputStream(file)) {
            // getBytes uses the platform default charset. The file is truncated, not appended to.
            fw.write(text.getBytes());
            return true;
        } catch (IOException ioe) {
            Log.d("MobileUtils", ioe.getMessage());
            return false;
        }
    }

    // Reads the text contents of a file
    public static String readFileText(String path) {
        String result = null;
        StringBuilder sb = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(path))) {
            String line;
            // readLine strips line terminators, so each line gets "\n" back. Any non-empty result
            // therefore ends with a newline.
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            // Null on a read failure, never the part read before it.
            result = sb.toString();
        } catch (Exception e) {
            Log.i("Exception", e.toString());
        }

        return result;
    }
}
