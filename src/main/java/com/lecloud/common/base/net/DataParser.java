/*
 * One method; an IOException, e.g. an unknown charset in BaseJsonParser, escapes to the caller.
 */
package com.lecloud.common.base.net;

import com.android.levolley.m;

import java.io.IOException;

/**
 * Turns a network response into the request's result, on the request's worker thread.
 */
public interface DataParser<T> {

    T parse(m response) throws IOException;
}
