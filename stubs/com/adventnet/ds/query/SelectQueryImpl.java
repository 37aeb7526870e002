// Stand-in for the persistence framework's class of this name: a SELECT on one table.
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

public class SelectQueryImpl {
    private final Table table;
    private final List<Column> columns = new ArrayList<>();
    private Criteria criteria;

    public SelectQueryImpl(Table table) {
        this.table = table;
    }

    public void addSelectColumn(Column column) {
        columns.add(column);
    }

    public void setCriteria(Criteria criteria) {
        this.criteria = criteria;
    }

    public String getTableName() {
        return table.getTableName();
    }

    public String toSQL(List<Object> params) {
        StringBuilder sql = new StringBuilder("SELECT ");
        for (Column column : columns) {
            sql.append(column).append(",");
        }
        sql.deleteCharAt(sql.length() - 1).append(" FROM ").append(table.getTableName());
        return criteria == null ? sql.toString() : sql.append(" WHERE ").append(criteria.toSQL(params)).toString();
    }
}
