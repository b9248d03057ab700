// Small replacement of the request library's disk cache: the queue is given one, with its
// directory; no request here asks to be cached, so nothing is written or read.
package com.android.levolley.toolbox;

import java.io.File;

public class d {

    public d(File dir) {
    }
}
