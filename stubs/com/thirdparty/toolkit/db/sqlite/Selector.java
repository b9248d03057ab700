/*
 * Small replacement of a third-party DB toolkit: names the entity class whose rows are read.
 */
package com.thirdparty.toolkit.db.sqlite;

public class Selector {
    final Class<?> entityType;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }
}
