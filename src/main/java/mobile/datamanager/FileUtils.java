/*
 * Returns a file's size in bytes from its path, building a java.io.File on each call.
 */
package mobile.datamanager;

import java.io.File;

/**
 * FileUtils holds the file size lookup that the text editor's size limit uses.
 */
public class FileUtils {
    public static long fileLength(String path) {
        // A missing file reads as 0 under java.io.File's contract.
        return new File(path).length();
    }
}
