// Stand-in for the persistence framework's class of this name.
package com.adventnet.ds.query;

import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.ForeignKeyDefinition;
import com.adventnet.db.persistence.metadata.PrimaryKeyDefinition;
import com.adventnet.db.persistence.metadata.UniqueKeyDefinition;

import java.util.ArrayList;
import java.util.List;

public class AlterTableQueryImpl implements AlterTableQuery {
    /** The operation that adds the primary key given by setConstraintName and setPKColumns. */
    public static final int ADD_PRIMARY_KEY = 9;

    private final String tableName;
    private final int operationType;
    private final List<ColumnDefinition> addedColumns = new ArrayList<>();
    private final List<ColumnDefinition> modifiedColumns = new ArrayList<>();
    private final List<KeyChange> keyChanges = new ArrayList<>();
    private String constraintName;
    private List<String> pkColumns;
    private boolean isExecutable = true;

    public AlterTableQueryImpl(String tableName) {
        this(tableName, 0);
    }

    public AlterTableQueryImpl(String tableName, int operationType) {
        this.tableName = tableName;
        this.operationType = operationType;
    }

    public void addColumn(ColumnDefinition columnDefinition) {
        addedColumns.add(columnDefinition);
    }

    public void addColumn(ColumnDefinition columnDefinition, String uniqueKeyName) {
        addColumn(columnDefinition);
        for (KeyChange key : keyChanges) {
            if (key.name.equals(uniqueKeyName)) {
                key.columns.add(columnDefinition.getColumnName());
                return;
            }
        }
        List<String> columns = new ArrayList<>(List.of(columnDefinition.getColumnName()));
        keyChanges.add(new KeyChange(null, uniqueKeyName, "UK", columns, null, null, null));
    }

    public void modifyColumn(String columnName, ColumnDefinition columnDefinition) {
        modifiedColumns.add(columnDefinition);
    }

    public void setConstraintName(String constraintName) {
        this.constraintName = constraintName;
    }

    public void setPKColumns(List<String> pkColumns) {
        this.pkColumns = pkColumns;
    }

    public void modifyPrimaryKey(String oldPKName, PrimaryKeyDefinition pk) {
        keyChanges.add(new KeyChange(oldPKName, pk.getName(), "PK", pk.getColumnList(), null, null, null));
    }

    public void addForeignKey(ForeignKeyDefinition fk) {
        keyChanges.add(foreignKey(null, fk));
    }

    public void modifyForeignKey(ForeignKeyDefinition fk) {
        keyChanges.add(foreignKey(fk.getName(), fk));
    }

    private KeyChange foreignKey(String dropName, ForeignKeyDefinition fk) {
        return new KeyChange(dropName, fk.getName(), "FK", fk.getFkColumns(), fk.getMasterTableName(), fk.getFkRefColumns(), fk.getConstraintsAsString());
    }

    public void addUniqueKey(UniqueKeyDefinition uk) {
        keyChanges.add(new KeyChange(null, uk.getName(), "UK", uk.getColumns(), null, null, null));
    }

    public void modifyUniqueKey(UniqueKeyDefinition uk) {
        keyChanges.add(new KeyChange(uk.getName(), uk.getName(), "UK", uk.getColumns(), null, null, null));
    }

    public void setIsExecutable(boolean isExecutable) {
        this.isExecutable = isExecutable;
    }

    public boolean isExecutable() {
        return isExecutable;
    }

    public String getTableName() {
        return tableName;
    }

    public List<ColumnDefinition> getAddedColumns() {
        return addedColumns;
    }

    public List<ColumnDefinition> getModifiedColumns() {
        return modifiedColumns;
    }

    public List<KeyChange> getKeyChanges() {
        List<KeyChange> all = new ArrayList<>(keyChanges);
        if (operationType == ADD_PRIMARY_KEY) {
            all.add(new KeyChange(null, constraintName, "PK", pkColumns, null, null, null));
        }
        return all;
    }
}
