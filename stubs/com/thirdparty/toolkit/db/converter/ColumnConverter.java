/*
 * Small replacement of a third-party DB toolkit: turns a field type into a column value and back.
 */
package com.thirdparty.toolkit.db.converter;

public interface ColumnConverter<T> {

    /** dbValue is what the column holds: a String for TEXT, a Long for INTEGER, or null. */
    T getFieldValue(Object dbValue);

    /** A String, Number or null. */
    Object fieldValue2DbValue(T fieldValue);

    /** "TEXT" or "INTEGER". */
    String getColumnDbType();
}
