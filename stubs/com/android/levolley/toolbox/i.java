// Small replacement of the request library's cache-header reader: a response is its own cache
// entry unless its Cache-Control forbids storing it.
package com.android.levolley.toolbox;

import com.android.levolley.m;

public class i {

    public static m a(m response) {
        String control = response.c.get("Cache-Control");
        if (control != null && (control.contains("no-store") || control.contains("no-cache"))) {
            return null;
        }
        return response;
    }
}
