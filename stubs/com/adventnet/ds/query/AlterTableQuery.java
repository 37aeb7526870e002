// Stand-in for the persistence framework's interface of this name: changes to one table's columns and keys.
package com.adventnet.ds.query;

import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.ForeignKeyDefinition;
import com.adventnet.db.persistence.metadata.PrimaryKeyDefinition;
import com.adventnet.db.persistence.metadata.UniqueKeyDefinition;

import java.util.List;

public interface AlterTableQuery {
    void addColumn(ColumnDefinition columnDefinition);

    /** Adds the column as a member of the named unique key. */
    void addColumn(ColumnDefinition columnDefinition, String uniqueKeyName);

    void modifyColumn(String columnName, ColumnDefinition columnDefinition);

    void setConstraintName(String constraintName);

    void setPKColumns(List<String> pkColumns);

    void modifyPrimaryKey(String oldPKName, PrimaryKeyDefinition primaryKeyDefinition);

    void addForeignKey(ForeignKeyDefinition foreignKeyDefinition);

    void modifyForeignKey(ForeignKeyDefinition foreignKeyDefinition);

    void addUniqueKey(UniqueKeyDefinition uniqueKeyDefinition);

    void modifyUniqueKey(UniqueKeyDefinition uniqueKeyDefinition);

    void setIsExecutable(boolean isExecutable);

    boolean isExecutable();

    String getTableName();

    List<ColumnDefinition> getAddedColumns();

    List<ColumnDefinition> getModifiedColumns();

    List<KeyChange> getKeyChanges();

    /** One key to add, after the constraint named dropName (when not null) is dropped. */
    class KeyChange {
        public final String dropName;
        public final String name;
        /** PK, FK or UK, as ConstraintDefinition stores it. */
        public final String type;
        public final List<String> columns;
        public final String refTable;
        public final List<String> refColumns;
        /** The ON DELETE rule with hyphens for spaces, for a foreign key. */
        public final String onDelete;

        public KeyChange(String dropName, String name, String type, List<String> columns, String refTable, List<String> refColumns, String onDelete) {
            this.dropName = dropName;
            this.name = name;
            this.type = type;
            this.columns = columns;
            this.refTable = refTable;
            this.refColumns = refColumns;
            this.onDelete = onDelete;
        }
    }
}
