// Stand-in for the persistence framework's class of this name: a table as the program expects it (DD).
package com.adventnet.db.persistence.metadata;

import java.util.ArrayList;
import java.util.List;

public class TableDefinition {
    private final String tableName;
    private final List<ColumnDefinition> columnList = new ArrayList<>();
    private final List<ForeignKeyDefinition> foreignKeyList = new ArrayList<>();
    private final List<UniqueKeyDefinition> uniqueKeys = new ArrayList<>();
    private Long tableID;
    private String moduleName;
    private PrimaryKeyDefinition primaryKey;

    public TableDefinition(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public Long getTableID() {
        return tableID;
    }

    public void setTableID(Long tableID) {
        this.tableID = tableID;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void addColumnDefinition(ColumnDefinition columnDefinition) {
        columnList.add(columnDefinition);
    }

    public List<ColumnDefinition> getColumnList() {
        return columnList;
    }

    /** null when the table has no column of that name. */
    public ColumnDefinition getColumnDefinitionByName(String columnName) {
        for (ColumnDefinition columnDefinition : columnList) {
            if (columnDefinition.getColumnName().equals(columnName)) {
                return columnDefinition;
            }
        }
        return null;
    }

    public PrimaryKeyDefinition getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(PrimaryKeyDefinition primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void addForeignKey(ForeignKeyDefinition foreignKey) {
        foreignKeyList.add(foreignKey);
    }

    public List<ForeignKeyDefinition> getForeignKeyList() {
        return foreignKeyList;
    }

    public void addUniqueKey(UniqueKeyDefinition uniqueKey) {
        uniqueKeys.add(uniqueKey);
    }

    public List<UniqueKeyDefinition> getUniqueKeys() {
        return uniqueKeys;
    }
}
