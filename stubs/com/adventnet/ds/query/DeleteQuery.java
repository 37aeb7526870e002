// Stand-in for the persistence framework's interface of this name: a DELETE on one table.
package com.adventnet.ds.query;

import java.util.List;

public interface DeleteQuery {
    void setCriteria(Criteria criteria);

    String toSQL(List<Object> params);
}
