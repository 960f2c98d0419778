/*
 * Reads a whole file into memory in 4 KB chunks and decodes it with the named charset; the stream
 * is closed even when reading fails, and errors propagate to the caller.
 */
package main.opalyer.rbrs.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    public static String readFile2String(File file, String charsetName) throws IOException {
        InputStream is = new FileInputStream(file);
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1)
                os.write(buffer, 0, len);
            return os.toString(charsetName);
        } finally {
            is.close();
        }
    }
}
