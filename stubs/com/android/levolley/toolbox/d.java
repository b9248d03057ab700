// Small replacement of the request library's disk cache: keeps the body of each response that
// a request asked to cache in a file of the given directory. Nothing here reads it back.
package com.android.levolley.toolbox;

import com.android.levolley.m;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class d {
    private final File a;

    public d(File dir) {
        a = dir;
    }

    public void a(String key, m entry) {
        a.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(a, Integer.toHexString(String.valueOf(key).hashCode())))) {
            out.write(entry.b);
        } catch (IOException e) {
            com.android.levolley.TagLog.error("cache write failed: %s", e);
        }
    }
}
