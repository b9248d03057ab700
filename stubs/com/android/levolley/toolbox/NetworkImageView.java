// Small replacement of the request library's network image view: shows the default image a(int)
// while setImageUrl loads, then the bitmap, or the error image b(int) when the load fails.
package com.android.levolley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.levolley.VolleyError;

public class NetworkImageView extends ImageView {
    private int a;
    private int b;
    private String c;

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(int defaultImage) {
        a = defaultImage;
    }

    public void b(int errorImage) {
        b = errorImage;
    }

    /**
     * Loads at once, leaving an earlier load running; the library's view waits for layout and
     * cancels a superseded load.
     */
    public void setImageUrl(String url, ImageLoader loader) {
        c = url;
        setImageResource(a);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        loader.a(url, new ImageLoader.LoadListener() {
            @Override
            public void onLoaded(String loaded, Bitmap bitmap) {
                if (loaded.equals(c)) {
                    setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFailed(String failed, VolleyError error) {
                if (failed.equals(c)) {
                    setImageResource(b);
                }
            }
        });
    }
}
