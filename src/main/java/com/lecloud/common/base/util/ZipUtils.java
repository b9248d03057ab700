/*
 * Inflates a whole gzip byte array in memory and returns the result.
 */
package com.lecloud.common.base.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * gzip decompression of response bodies.
 */
public class ZipUtils {

    public static byte[] unCompress(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Data that is not gzip makes GZIPInputStream throw an IOException, which propagates; the
        // stream is closed either way.
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            byte[] buffer = new byte[4096];
            int n;
            // Reads 4 KB at a time until read returns -1.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }
}
