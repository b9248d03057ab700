/*
 * Two outcomes: a parsed result of type T through onSuccess, or a VolleyError through onFail.
 */
package com.lecloud.common.base.net;

import com.android.levolley.VolleyError;

/**
 * Receives the outcome of a {@link NetworkRequest} on the main thread.
 *
 * @param <T> type of the parsed response
 */
public interface Callback<T> {

    void onSuccess(T result);

    void onFail(VolleyError error);
}
