// Stand-in for the persistence framework's class of this name.
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

public class DeleteQueryImpl implements DeleteQuery {
    private final String tableName;
    private Criteria criteria;

    public DeleteQueryImpl(String tableName) {
        this.tableName = tableName;
    }

    public void setCriteria(Criteria criteria) {
        this.criteria = criteria;
    }

    public String toSQL(List<Object> params) {
        return "DELETE FROM " + tableName + (criteria == null ? "" : " WHERE " + criteria.toSQL(params));
    }

    public String toString() {
        return toSQL(new ArrayList<>());
    }
}
