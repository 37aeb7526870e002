// Stand-in for the persistence framework's class of this name.
package com.adventnet.db.persistence.metadata;

import java.util.List;

public class ForeignKeyDefinition {
    private final String name;
    private final List<String> fkColumns;
    private final String masterTableName;
    private final List<String> fkRefColumns;
    private final String onDeleteRule;

    /** onDeleteRule is the ON DELETE action, such as CASCADE or SET NULL. */
    public ForeignKeyDefinition(String name, List<String> fkColumns, String masterTableName, List<String> fkRefColumns, String onDeleteRule) {
        this.name = name;
        this.fkColumns = fkColumns;
        this.masterTableName = masterTableName;
        this.fkRefColumns = fkRefColumns;
        this.onDeleteRule = onDeleteRule;
    }

    public String getName() {
        return name;
    }

    public List<String> getFkColumns() {
        return fkColumns;
    }

    public String getMasterTableName() {
        return masterTableName;
    }

    public List<String> getFkRefColumns() {
        return fkRefColumns;
    }

    /** The ON DELETE rule with hyphens for spaces, such as ON-DELETE-SET-NULL. */
    public String getConstraintsAsString() {
        return ("ON DELETE " + onDeleteRule).replace(' ', '-');
    }
}
