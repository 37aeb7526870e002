// Stand-in for the persistence framework's class of this name: rows by table, each row its values by column.
package com.adventnet.persistence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataObject {
    private final Map<String, List<Map<String, Object>>> rows = new LinkedHashMap<>();

    public void addRow(String tableName, Map<String, Object> row) {
        rows.computeIfAbsent(tableName, name -> new ArrayList<>()).add(row);
    }

    /** The tables in the order their first row was added. */
    public Set<String> getTableNames() {
        return rows.keySet();
    }

    public List<Map<String, Object>> getRows(String tableName) {
        return rows.getOrDefault(tableName, Collections.emptyList());
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    public String toString() {
        return rows.toString();
    }
}
