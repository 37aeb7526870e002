// Stand-in for the persistence framework's class of this name: JDBC connections and SQL for PostgreSQL.
package com.adventnet.db.api;

import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.ds.query.AlterTableQuery;
import com.adventnet.ds.query.AlterTableQuery.KeyChange;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.QueryConstructionException;
import com.adventnet.ds.query.SelectQueryImpl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RelationalAPI {
    private static final RelationalAPI INSTANCE = new RelationalAPI();

    private final DBAdapter dbAdapter = new DBAdapter();
    private volatile String[] settings;

    public static RelationalAPI getInstance() {
        return INSTANCE;
    }

    /** Takes the JDBC url, user and password that later connections use. */
    public void initialize(String url, String user, String password) {
        settings = new String[] {url, user, password};
    }

    /** Lets go of the settings: connections fail until initialize is called again. */
    public void release() {
        settings = null;
    }

    public Connection getConnection() throws SQLException {
        String[] current = settings;
        if (current == null) {
            throw new SQLException("The database has not been started");
        }
        return DriverManager.getConnection(current[0], current[1], current[2]);
    }

    /** A statement for the SQL with its parameters bound in order. */
    public static PreparedStatement prepare(Connection connection, String sql, List<?> params) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < params.size(); i++) {
            statement.setObject(i + 1, params.get(i));
        }
        return statement;
    }

    public DataSet executeQuery(SelectQueryImpl query, Connection connection) throws SQLException {
        List<Object> params = new ArrayList<>();
        return new DataSet(prepare(connection, query.toSQL(params), params));
    }

    public String getSelectSQL(SelectQueryImpl query) {
        return query.toSQL(new ArrayList<>());
    }

    public DBAdapter getDBAdapter() {
        return dbAdapter;
    }

    public static class DBAdapter {
        private final SQLGenerator sqlGenerator = new SQLGenerator();

        public SQLGenerator getSQLGenerator() {
            return sqlGenerator;
        }
    }

    public static class SQLGenerator {
        /** One PostgreSQL ALTER TABLE for all the query's changes: columns first, then keys. */
        public String getSQLForAlterTable(AlterTableQuery query) throws QueryConstructionException {
            List<String> clauses = new ArrayList<>();
            for (ColumnDefinition column : query.getAddedColumns()) {
                clauses.add("ADD COLUMN " + column.getColumnName() + " " + sqlType(column));
            }
            for (ColumnDefinition column : query.getModifiedColumns()) {
                clauses.add("ALTER COLUMN " + column.getColumnName() + " TYPE " + sqlType(column));
            }
            for (KeyChange key : query.getKeyChanges()) {
                if (key.dropName != null) {
                    clauses.add("DROP CONSTRAINT " + key.dropName);
                }
                String kind = "PK".equals(key.type) ? " PRIMARY KEY (" : "FK".equals(key.type) ? " FOREIGN KEY (" : " UNIQUE (";
                String clause = "ADD CONSTRAINT " + key.name + kind + String.join(",", key.columns) + ")";
                if ("FK".equals(key.type)) {
                    clause += " REFERENCES " + key.refTable + " (" + String.join(",", key.refColumns) + ") " + key.onDelete.replace('-', ' ');
                }
                clauses.add(clause);
            }
            if (clauses.isEmpty()) {
                throw new QueryConstructionException("Nothing to alter in table " + query.getTableName());
            }
            return "ALTER TABLE " + query.getTableName() + " " + String.join(", ", clauses);
        }

        private String sqlType(ColumnDefinition column) {
            return column.getDataType() + (column.getMaxLength() > 0 ? "(" + column.getMaxLength() + ")" : "");
        }
    }
}
