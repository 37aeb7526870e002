// Stand-in for the persistence framework's class of this name: one condition on a column, its value a parameter.
package com.adventnet.ds.query;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Criteria {
    /** The comparator for in, the value an array; any other is taken for 0, equal. */
    public static final int IN = 8;

    private final Column column;
    private final Object value;
    private final int comparator;

    public Criteria(Column column, Object value, int comparator) {
        this.column = column;
        this.value = value;
        this.comparator = comparator;
    }

    /** The condition's SQL, its values appended to params in the order of their placeholders. */
    public String toSQL(List<Object> params) {
        if (comparator == IN) {
            Object[] values = (Object[]) value;
            params.addAll(Arrays.asList(values));
            return column.getColumnName() + " IN (" + String.join(",", Collections.nCopies(values.length, "?")) + ")";
        }
        params.add(value);
        return column.getColumnName() + " = ?";
    }
}
