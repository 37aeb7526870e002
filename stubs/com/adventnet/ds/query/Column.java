// Stand-in for the persistence framework's class of this name: a column, or the maximum of one, in a query.
package com.adventnet.ds.query;

public class Column {
    private final String tableName;
    private final String columnName;
    private String function;
    private String alias;

    public Column(String tableName, String columnName) {
        this.tableName = tableName;
        this.columnName = columnName;
    }

    public Column maximum() {
        Column max = new Column(tableName, columnName);
        max.function = "MAX";
        return max;
    }

    public void setColumnAlias(String alias) {
        this.alias = alias;
    }

    public String getColumnName() {
        return columnName;
    }

    public String toString() {
        String sql = function == null ? columnName : function + "(" + columnName + ")";
        return alias == null ? sql : sql + " AS " + alias;
    }
}
