// Small replacement of the request library's image loader: fetches an image URL through a
// queue, decodes it on the worker thread and hands the bitmap (or the error) on the main looper
// to the caller and to the listener the loader was built with.
package com.android.levolley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.levolley.Request;
import com.android.levolley.RequestQueue;
import com.android.levolley.VolleyError;
import com.android.levolley.m;
import com.android.levolley.v;

public class ImageLoader {

    public interface LoadListener {
        void onLoaded(String url, Bitmap bitmap);

        void onFailed(String url, VolleyError error);
    }

    private final RequestQueue a;
    private final LoadListener b;

    public ImageLoader(RequestQueue queue, LoadListener listener) {
        a = queue;
        b = listener;
    }

    /**
     * Each call sends its own request; the library's loader also caches bitmaps, joins equal loads
     * and insists on the main thread.
     */
    public void a(final String url, final LoadListener listener) {
        a.a(new Request<Bitmap>(0, url, null) {
            @Override
            public v<Bitmap> parseNetworkResponse(m response) {
                Bitmap bitmap = response.a == 200 && response.b != null
                        ? BitmapFactory.decodeByteArray(response.b, 0, response.b.length) : null;
                if (bitmap == null) {
                    return v.a(new VolleyError("no image at " + url + " (status " + response.a + ")"));
                }
                return v.a(bitmap, null);
            }

            @Override
            protected void deliverResponse(Bitmap bitmap) {
                listener.onLoaded(url, bitmap);
                b.onLoaded(url, bitmap);
            }

            @Override
            public void deliverError(VolleyError error) {
                listener.onFailed(url, error);
                b.onFailed(url, error);
            }
        });
    }
}
