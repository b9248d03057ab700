// Small replacement of the request library's timeout error: the socket timed out.
package com.android.levolley;

public class ab extends VolleyError {

    public ab(Throwable cause) {
        super(cause);
    }
}
