// Stand-in for the persistence framework's class of this name: a table definition as TD rows.
package com.adventnet.persistence;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.ForeignKeyDefinition;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.UniqueKeyDefinition;
import com.adventnet.ds.query.AlterTableQuery;
import com.adventnet.ds.query.AlterTableQuery.KeyChange;
import com.adventnet.ds.query.AlterTableQueryImpl;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;

import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.Map;

public class SchemaBrowserUtil {
    /** Adds the table's TableDetails row, a ColumnDetails row per column and a ConstraintDefinition row per key. */
    public static void addTableDefinitionInDO(String moduleName, TableDefinition td, DataObject dataObject) {
        dataObject.addRow("TableDetails", row("TABLE_ID", td.getTableID(), "TABLE_NAME", td.getTableName(), "MODULE_NAME", moduleName));
        AlterTableQueryImpl keysAndColumns = new AlterTableQueryImpl(td.getTableName(), td.getPrimaryKey() == null ? 0 : AlterTableQueryImpl.ADD_PRIMARY_KEY);
        if (td.getPrimaryKey() != null) {
            keysAndColumns.setConstraintName(td.getPrimaryKey().getName());
            keysAndColumns.setPKColumns(td.getPrimaryKey().getColumnList());
        }
        td.getColumnList().forEach(keysAndColumns::addColumn);
        td.getForeignKeyList().forEach(keysAndColumns::addForeignKey);
        td.getUniqueKeys().forEach(keysAndColumns::addUniqueKey);
        addAlterRowsInDO(td.getTableID(), keysAndColumns, dataObject);
    }

    /** Sets TABLE_ORDER on each TableDetails row, counting on from the highest stored. */
    public static void fillTableOrderInDO(DataObject dataObject) throws Exception {
        SelectQueryImpl query = new SelectQueryImpl(new Table("TableDetails"));
        Column maxOrder = new Column("TableDetails", "TABLE_ORDER").maximum();
        maxOrder.setColumnAlias("MAXORDER");
        query.addSelectColumn(maxOrder);
        int order = 0;
        try (Connection connection = RelationalAPI.getInstance().getConnection()) {
            DataSet ds = RelationalAPI.getInstance().executeQuery(query, connection);
            if (ds.next() && ds.getValue("MAXORDER") != null) {
                order = ((Number) ds.getValue("MAXORDER")).intValue();
            }
            ds.close();
        }
        for (Map<String, Object> tableRow : dataObject.getRows("TableDetails")) {
            tableRow.put("TABLE_ORDER", ++order);
        }
    }

    /** The ColumnDetails rows of the columns the query adds, and the ConstraintDefinition rows of its keys. */
    static void addAlterRowsInDO(Long tableId, AlterTableQuery query, DataObject dataObject) {
        for (ColumnDefinition column : query.getAddedColumns()) {
            dataObject.addRow("ColumnDetails", row("TABLE_ID", tableId, "COLUMN_NAME", column.getColumnName(),
                    "DATA_TYPE", column.getDataType(), "MAX_SIZE", column.getMaxLength()));
        }
        for (KeyChange key : query.getKeyChanges()) {
            dataObject.addRow("ConstraintDefinition", row("CONSTRAINT_NAME", key.name, "TABLE_ID", tableId, "CONSTRAINT_TYPE", key.type,
                    "COLUMNS", String.join(",", key.columns), "REF_TABLE", key.refTable,
                    "REF_COLUMNS", key.refColumns == null ? null : String.join(",", key.refColumns)));
        }
    }

    private static Map<String, Object> row(Object... columnsAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
        }
        return row;
    }
}
