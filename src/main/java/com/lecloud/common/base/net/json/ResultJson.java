/*
 * A plain holder; data stays null until setData runs, so a parser that never sets it delivers
 * null.
 */
package com.lecloud.common.base.net.json;

/**
 * The parsed data a {@link com.lecloud.common.base.net.BaseJsonParser} delivers.
 */
public class ResultJson<T> {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
