// Small replacement of the request library's connection error: no connection could be made or
// kept.
package com.android.levolley;

public class o extends VolleyError {

    public o(Throwable cause) {
        super(cause);
    }
}
