// Small replacement of the request library's queue factory: a started queue over HttpClient.
package com.android.levolley.toolbox;

import android.content.Context;

import com.android.levolley.RequestQueue;
import com.lecloud.common.base.net.HttpClient;

import java.io.File;

public class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        RequestQueue queue = new RequestQueue(new d(new File(context.getCacheDir(), "volley")), new a(new HttpClient()));
        queue.a();
        return queue;
    }
}
