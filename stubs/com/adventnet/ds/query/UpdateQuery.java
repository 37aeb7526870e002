// Stand-in for the persistence framework's interface of this name: an UPDATE on one table.
package com.adventnet.ds.query;

import java.util.List;

public interface UpdateQuery {
    void setCriteria(Criteria criteria);

    void setUpdateColumn(String columnName, Object value);

    String toSQL(List<Object> params);
}
