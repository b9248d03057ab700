/*
 * Lets the database layer store a DownloadState as its enum name in a TEXT column and turn that
 * name back into the enum; null maps to null both ways.
 */
package com.lecloud.download.control;

import com.thirdparty.toolkit.db.converter.ColumnConverter;
import com.thirdparty.toolkit.http.DownloadState;

/**
 * Stores a DownloadState by its name in a TEXT column.
 */
public class HttpHandlerStateConverter implements ColumnConverter<DownloadState> {

    @Override
    public DownloadState getFieldValue(Object dbValue) {
        // valueOf throws IllegalArgumentException for text that is not the name of a current
        // DownloadState constant.
        return dbValue == null ? null : DownloadState.valueOf((String) dbValue);
    }

    @Override
    public Object fieldValue2DbValue(DownloadState fieldValue) {
        return fieldValue == null ? null : fieldValue.name();
    }

    @Override
    public String getColumnDbType() {
        return "TEXT";
    }
}
