// Small replacement of the request library's network response: a status, body bytes and
// headers (looked up ignoring case).
package com.android.levolley;

import java.util.Map;

public class m {
    public final int a;
    public byte[] b;
    public final Map<String, String> c;

    public m(int status, byte[] body, Map<String, String> headers) {
        a = status;
        b = body;
        c = headers;
    }
}
