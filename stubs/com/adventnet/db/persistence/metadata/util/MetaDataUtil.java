// Stand-in for the persistence framework's class of this name: the table definitions (DD) held in memory.
package com.adventnet.db.persistence.metadata.util;

import com.adventnet.db.persistence.metadata.TableDefinition;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MetaDataUtil {
    private static final Map<String, TableDefinition> TABLE_DEFINITIONS = new ConcurrentHashMap<>();

    public static void addTableDefinition(String moduleName, TableDefinition tableDefinition) {
        TABLE_DEFINITIONS.put(tableDefinition.getTableName(), tableDefinition);
    }

    public static void removeTableDefinition(String tableName) {
        TABLE_DEFINITIONS.remove(tableName);
    }

    /** null when no definition of that name is registered. */
    public static TableDefinition getTableDefinitionByName(String tableName) {
        return TABLE_DEFINITIONS.get(tableName);
    }
}
