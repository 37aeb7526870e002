// Stand-in for the persistence framework's class of this name: reads and writes rows, alters tables and records it in TD.
package com.adventnet.persistence;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.ds.query.AlterTableQuery;
import com.adventnet.ds.query.AlterTableQuery.KeyChange;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.UpdateQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataAccess {
    public static DataObject constructDataObject() {
        return new DataObject();
    }

    /** Inserts every row of the data object in one transaction. */
    public static void add(DataObject dataObject) throws DataAccessException {
        try (Connection connection = RelationalAPI.getInstance().getConnection()) {
            connection.setAutoCommit(false);
            try {
                insert(connection, dataObject);
                connection.commit();
            } catch (SQLException e) {
                connection.rollback();
                throw e;
            }
        } catch (SQLException e) {
            throw new DataAccessException(e.getMessage(), e);
        }
    }

    public static DataObject get(SelectQueryImpl query) throws DataAccessException {
        List<Object> params = new ArrayList<>();
        String sql = query.toSQL(params);
        try (Connection connection = RelationalAPI.getInstance().getConnection();
                PreparedStatement statement = RelationalAPI.prepare(connection, sql, params);
                ResultSet rs = statement.executeQuery()) {
            DataObject dataObject = new DataObject();
            ResultSetMetaData metaData = rs.getMetaData();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= metaData.getColumnCount(); i++) {
                    row.put(metaData.getColumnLabel(i).toUpperCase(), rs.getObject(i));
                }
                dataObject.addRow(query.getTableName(), row);
            }
            return dataObject;
        } catch (SQLException e) {
            throw new DataAccessException(e.getMessage(), e);
        }
    }

    public static void delete(DeleteQuery query) throws DataAccessException {
        List<Object> params = new ArrayList<>();
        execute(query.toSQL(params), params);
    }

    public static void update(UpdateQuery query) throws DataAccessException {
        List<Object> params = new ArrayList<>();
        execute(query.toSQL(params), params);
    }

    /**
     * Runs the ALTER TABLE on the database when the query is executable, and in every case records the change in TD,
     * all in one transaction. A column is not shrunk in the database while its table holds rows.
     */
    public static void alterTable(AlterTableQuery query) throws DataAccessException {
        String table = query.getTableName();
        try (Connection connection = RelationalAPI.getInstance().getConnection()) {
            connection.setAutoCommit(false);
            try {
                if (query.isExecutable()) {
                    for (ColumnDefinition column : query.getModifiedColumns()) {
                        checkShrink(connection, table, column);
                    }
                    run(connection, RelationalAPI.getInstance().getDBAdapter().getSQLGenerator().getSQLForAlterTable(query), Collections.emptyList());
                }
                Long tableId = null;
                try (PreparedStatement statement = RelationalAPI.prepare(connection, "SELECT TABLE_ID FROM TableDetails WHERE TABLE_NAME = ?", List.of(table));
                        ResultSet rs = statement.executeQuery()) {
                    tableId = rs.next() ? rs.getLong(1) : null;
                }
                for (ColumnDefinition column : query.getModifiedColumns()) {
                    run(connection, "UPDATE ColumnDetails SET DATA_TYPE = ?, MAX_SIZE = ? WHERE TABLE_ID = ? AND COLUMN_NAME = ?",
                            Arrays.asList(column.getDataType(), column.getMaxLength(), tableId, column.getColumnName()));
                }
                for (KeyChange key : query.getKeyChanges()) {
                    if (key.dropName != null) {
                        run(connection, "DELETE FROM ConstraintDefinition WHERE CONSTRAINT_NAME = ?", List.of(key.dropName));
                    }
                }
                DataObject rows = new DataObject();
                SchemaBrowserUtil.addAlterRowsInDO(tableId, query, rows);
                insert(connection, rows);
                connection.commit();
            } catch (Exception e) {
                connection.rollback();
                throw e;
            }
        } catch (DataAccessException e) {
            throw e;
        } catch (Exception e) {
            throw new DataAccessException(e.getMessage(), e);
        }
    }

    private static void checkShrink(Connection connection, String table, ColumnDefinition column) throws SQLException, DataAccessException {
        String sql = "SELECT character_maximum_length FROM information_schema.columns"
                + " WHERE table_schema = current_schema() AND table_name = lower(?) AND column_name = lower(?)";
        try (PreparedStatement statement = RelationalAPI.prepare(connection, sql, List.of(table, column.getColumnName()));
                ResultSet length = statement.executeQuery();
                PreparedStatement rowCheck = connection.prepareStatement("SELECT 1 FROM " + table + " LIMIT 1")) {
            if (length.next() && length.getObject(1) != null && column.getMaxLength() < length.getInt(1) && rowCheck.executeQuery().next()) {
                throw new DataAccessException("MaxLength of the column " + column.getColumnName() + " in " + table + " can't be reduced from "
                        + length.getInt(1) + " to " + column.getMaxLength() + " while the table holds rows");
            }
        }
    }

    private static void insert(Connection connection, DataObject dataObject) throws SQLException {
        for (String table : dataObject.getTableNames()) {
            for (Map<String, Object> row : dataObject.getRows(table)) {
                String sql = "INSERT INTO " + table + " (" + String.join(",", row.keySet()) + ") VALUES ("
                        + String.join(",", Collections.nCopies(row.size(), "?")) + ")";
                run(connection, sql, new ArrayList<>(row.values()));
            }
        }
    }

    private static void execute(String sql, List<Object> params) throws DataAccessException {
        try (Connection connection = RelationalAPI.getInstance().getConnection()) {
            run(connection, sql, params);
        } catch (SQLException e) {
            throw new DataAccessException(e.getMessage(), e);
        }
    }

    private static void run(Connection connection, String sql, List<?> params) throws SQLException {
        try (PreparedStatement statement = RelationalAPI.prepare(connection, sql, params)) {
            statement.execute();
        }
    }
}
