/*
 * Writes and reads zip archives with java.util.zip streams. zip walks a folder depth first through
 * addChildren, writing an empty entry ending in "/" for each folder and a data entry for each file
 * through addFile. unzip reverses this entry by entry under a destination folder. copy moves bytes
 * in 1 KB chunks in both directions, and isValidZip only checks that ZipFile can open the file.
 * zip reports failure as false, while unzip lets IOException reach its caller.
 */
package mobile.datamanager;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * ZipUtils archives a file, or a folder with everything beneath it, and unpacks an archive.
 */
public class ZipUtils {

    /**
     * A folder's entries are named relative to the folder, so unpacking into a folder of the same
     * name recreates it.
     */
    public boolean zip(String sourcePath, String zipPath) {
        File source = new File(sourcePath);
        try {
            // Example: zipping a folder "docs" that holds inner/ and note.txt yields the entries
            // "inner/" and "note.txt", with no "docs/" prefix; a single file is stored under its
            // bare name.
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
            try {
                if (source.isDirectory()) {
                    addChildren(out, source, "");
                } else {
                    addFile(out, source, source.getName());
                }
            } finally {
                // Closing in finally releases the output file even when a child cannot be read;
                // closing also writes the archive's central directory.
                out.close();
            }
            return true;
        } catch (IOException ex) {
            Log.d("DM", ex.toString());
            return false;
        }
    }

    private void addChildren(ZipOutputStream out, File folder, String prefix) throws IOException {
        File[] children = folder.listFiles();
        // listFiles gives null when the folder cannot be read; throwing turns that into a failed
        // zip instead of a silently missing subtree.
        if (children == null) throw new IOException(folder + " cannot be listed");
        for (File child : children) {
            String name = prefix + child.getName();
            if (child.isDirectory()) {
                // The folder entry is written before its children, so an empty folder still
                // appears in the archive.
                out.putNextEntry(new ZipEntry(name + "/"));
                out.closeEntry();
                // Example: prefix "" and child "inner" recurse with prefix "inner/", so a file
                // a.txt there becomes "inner/a.txt".
                addChildren(out, child, name + "/");
            } else {
                addFile(out, child, name);
            }
        }
    }

    private void addFile(ZipOutputStream out, File file, String name) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        InputStream in = new FileInputStream(file);
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        // The entry is closed only after the whole file has been copied into it.
        out.closeEntry();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int length;
        // read gives -1 at the end; a 2500-byte file is written as 1024, 1024 and 452 bytes. When
        // in is a ZipInputStream, -1 marks the end of the current entry, not of the archive.
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
    }

    public void unzip(String zipPath, String destinationPath) throws IOException {
        File destination = new File(destinationPath);
        // Created first, so that top-level entries have an existing parent folder.
        destination.mkdirs();
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Entry names become relative paths under the destination.
                File target = new File(destination, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are created here as well, for archives that list a file without
                // an entry for its folder.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    copy(in, out);
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }

    public static boolean isValidZip(File file) {
        try {
            // Opening reads the archive's directory; a non-zip or missing file throws an
            // IOException and counts as invalid. The handle is closed at once because only the
            // ability to open it matters.
            new ZipFile(file).close();
            return true;
        } catch (IOException ex) {
            return false;
        }
    }
}
