// Stand-in for the persistence framework's class of this name: a column as the table definitions expect it.
package com.adventnet.db.persistence.metadata;

public class ColumnDefinition {
    private final String columnName;
    private final String dataType;
    private final int maxLength;

    /** maxLength 0 leaves the SQL type without a length. */
    public ColumnDefinition(String columnName, String dataType, int maxLength) {
        this.columnName = columnName;
        this.dataType = dataType;
        this.maxLength = maxLength;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getDataType() {
        return dataType;
    }

    public int getMaxLength() {
        return maxLength;
    }
}
