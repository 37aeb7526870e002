// Stand-in for the persistence framework's class of this name.
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UpdateQueryImpl implements UpdateQuery {
    private final String tableName;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private Criteria criteria;

    public UpdateQueryImpl(String tableName) {
        this.tableName = tableName;
    }

    public void setCriteria(Criteria criteria) {
        this.criteria = criteria;
    }

    public void setUpdateColumn(String columnName, Object value) {
        values.put(columnName, value);
    }

    public String toSQL(List<Object> params) {
        StringBuilder sql = new StringBuilder("UPDATE " + tableName + " SET ");
        for (Map.Entry<String, Object> value : values.entrySet()) {
            sql.append(value.getKey()).append(" = ?,");
            params.add(value.getValue());
        }
        sql.deleteCharAt(sql.length() - 1);
        return criteria == null ? sql.toString() : sql.append(" WHERE ").append(criteria.toSQL(params)).toString();
    }

    public String toString() {
        return toSQL(new ArrayList<>());
    }
}
