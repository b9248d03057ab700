// Small replacement of the request library's network: runs a request and returns the response
// of any status, or throws a VolleyError.
package com.android.levolley;

public interface j {

    m a(Request<?> request);
}
