// Stand-in for the persistence framework's class of this name: the rows of an executed query.
package com.adventnet.ds.query;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DataSet {
    private final PreparedStatement statement;
    private final ResultSet resultSet;

    public DataSet(PreparedStatement statement) throws SQLException {
        this.statement = statement;
        this.resultSet = statement.executeQuery();
    }

    public boolean next() throws SQLException {
        return resultSet.next();
    }

    public Object getValue(String columnAlias) throws SQLException {
        return resultSet.getObject(columnAlias);
    }

    public void close() throws SQLException {
        resultSet.close();
        statement.close();
    }
}
