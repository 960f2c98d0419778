/*
 * Writes a flower count and an MD5 string to a file on two lines, count first, after creating its
 * parent folders, replacing any earlier content.
 */
package main.opalyer.business.payorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import main.opalyer.Root.OrgLog.OLog;

public class MyUtils {

    public static void writeFlowers(String path, int flower, String md5) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            FileOutputStream os = new FileOutputStream(file);
            try {
                os.write((flower + "\n" + md5).getBytes("UTF-8"));
            } finally {
                os.close();
            }
        } catch (IOException e) {
            // Write errors are only logged, so the caller can't tell that the file was not
            // written.
            OLog.e("--------writeFlowers----", e.toString());
        }
    }
}
