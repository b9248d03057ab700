/*
 * Small replacement of a third-party DB toolkit: the converters registered for field types that
 * are not String, int, long or boolean.
 */
package com.thirdparty.toolkit.db.converter;

import java.util.concurrent.ConcurrentHashMap;

public class ColumnConverters {
    private static final ConcurrentHashMap<Class<?>, ColumnConverter<?>> converters = new ConcurrentHashMap<Class<?>, ColumnConverter<?>>();

    public static void registerConverter(Class<?> type, ColumnConverter<?> converter) {
        converters.put(type, converter);
    }

    public static ColumnConverter<?> getColumnConverter(Class<?> type) {
        return converters.get(type);
    }
}
