// Small replacement of the request library's parsed response: a result with its cache entry,
// or an error.
package com.android.levolley;

public class v<T> {
    public final T a;
    public final m b;
    public final VolleyError c;

    private v(T result, m cacheEntry, VolleyError error) {
        a = result;
        b = cacheEntry;
        c = error;
    }

    public static <T> v<T> a(T result, m cacheEntry) {
        return new v<T>(result, cacheEntry, null);
    }

    public static <T> v<T> a(VolleyError error) {
        return new v<T>(null, null, error);
    }
}
