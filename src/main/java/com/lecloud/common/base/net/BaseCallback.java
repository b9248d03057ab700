package com.lecloud.common.base.net;

/**
 * The callback a {@link BaseRequest.Builder} takes.
 */
public interface BaseCallback<T> extends Callback<T> {
}
