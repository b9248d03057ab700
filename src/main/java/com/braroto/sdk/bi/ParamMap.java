/*
 * add is put without the return value; a repeated key overwrites the earlier value.
 */
package com.braroto.sdk.bi;

import java.util.HashMap;

/**
 * Report parameters by name.
 */
class ParamMap extends HashMap<String, String> {

    void add(String key, String value) {
        put(key, value);
    }
}
