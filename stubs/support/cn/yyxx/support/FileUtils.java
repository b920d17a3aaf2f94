/*
 * Stands in for the outside utility library cn.yyxx.support: file helpers.
 */
package cn.yyxx.support;

import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /** Writes data to the file at path, replacing what it held. */
    public static void saveFile(String path, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        }
    }
}
