/*
 * Tests the DBAnalyzerAction repairs that change the database table itself (codes ending in "b",
 * plus 21) on DbaDevice and DbaMaster, which are created fresh before each test. DbaDevice starts
 * with no primary, foreign or unique key, and NAME at 20 characters under a named CHECK. Results
 * are compared as PostgreSQL spells them, against dd's expectation: primary key on ID,NAME,
 * foreign key MASTER_ID to DbaMaster.ID with cascade delete, and unique SERIAL. TD_ROW gives
 * DbaDevice a TableDetails row with id 900, which some repairs also update.
 */
package jdbc.dbanalyze;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DBAnalyzerDBRepairTest extends RepairTestBase {

    @BeforeEach
    void createTables() throws Exception {
        // DbaMaster.OTHER is unique so a foreign key can point at it in
        // repairsForeignAndUniqueKeys.
        sql(TD_ROW, "CREATE TABLE DbaMaster (ID BIGINT PRIMARY KEY, OTHER BIGINT UNIQUE)",
                "CREATE TABLE DbaDevice (ID BIGINT NOT NULL, NAME VARCHAR(20) NOT NULL CONSTRAINT DbaDevice_NAME_LEN CHECK (length(NAME::text) <= 20),"
                        + " MASTER_ID BIGINT, SERIAL VARCHAR(50), OTHER_ID BIGINT)");
    }

    /** DbaDevice's constraints in the database, as PostgreSQL gives them. */
    String dbKeys(String type) throws Exception {
        // The type is a pg_constraint contype letter: "p" primary, "f" foreign, "u" unique, "c"
        // check. conname comes back in lower case because the names were unquoted.
        return query("SELECT conname, pg_get_constraintdef(oid) FROM pg_constraint WHERE conrelid = 'dbadevice'::regclass AND contype = '" + type + "'");
    }

    @Test
    void repairsPrimaryKey() throws Exception {
        assertTrue(action.addMissingPKinDB(conn, dd(20), "DbaDevice", "10b"));
        assertEquals("dbadevice_pk|PRIMARY KEY (id, name)", dbKeys("p"));
        sql("ALTER TABLE DbaDevice RENAME CONSTRAINT DbaDevice_PK TO Old_PK");
        assertTrue(action.renamePKMisMatchinDB(conn, dd(20), "DbaDevice", "Old_PK", true, "12b"));
        assertEquals("dbadevice_pk|PRIMARY KEY (id, name)", dbKeys("p"));

        // A key with both the wrong name and the wrong columns. Passing true repairs it in the
        // database and also writes the key to ConstraintDefinition.
        sql("ALTER TABLE DbaDevice DROP CONSTRAINT DbaDevice_PK, ADD CONSTRAINT Old_PK PRIMARY KEY (ID)");
        assertTrue(action.alterPKColumnMisMatchinDBTD(conn, dd(20), "DbaDevice", "Old_PK", true, "12b"));
        assertEquals("dbadevice_pk|PRIMARY KEY (id, name)", dbKeys("p"));
        assertEquals("DbaDevice_PK|PK|ID,NAME|null|null", tdKeys());

        // Fails because the key now exists, and the failure sets the exit flag.
        assertFalse(action.addMissingPKinDB(conn, dd(20), "DbaDevice", "10b"));
        assertTrue(util.isExit());
    }

    @Test
    void modifiesColumnWithItsCheckConstraint() throws Exception {
        // Inserts a ColumnDetails row for NAME at 20 under table 900. A new DBAnalyzerUtil then
        // refills the static checkConstraintMap: setUp built one before DbaDevice existed, so the
        // map lacked dbadevice_name_len.
        sql("INSERT INTO ColumnDetails VALUES (900, 'NAME', 'VARCHAR', 20)");
        new DBAnalyzerUtil(taskDetails);
        // Widens 20 to 100. The column, its CHECK bound and ColumnDetails' MAX_SIZE all follow.
        assertTrue(action.modifyColumnMisMatch(conn, dd(100), "DbaDevice", Set.of("NAME"), true, true, "8b"));
        assertEquals("character varying|100", query("SELECT data_type, character_maximum_length FROM information_schema.columns"
                + " WHERE table_name = 'dbadevice' AND column_name = 'name'"));
        assertEquals("dbadevice_name_len|CHECK ((length((name)::text) <= 100))", dbKeys("c"));
        assertEquals("100", query("SELECT MAX_SIZE FROM ColumnDetails WHERE TABLE_ID = 900"));

        // Shrinking a column that holds rows is skipped without blocking.
        sql("INSERT INTO DbaDevice (ID, NAME) VALUES (1, 'a')");
        // Shrinking 100 to 10 with a row present returns false without setting exit, and both the
        // column and ColumnDetails stay at 100.
        assertFalse(action.modifyColumnMisMatch(conn, dd(10), "DbaDevice", Set.of("NAME"), true, true, "8b"));
        assertFalse(util.isExit());
        assertEquals("100", query("SELECT character_maximum_length FROM information_schema.columns WHERE table_name = 'dbadevice' AND column_name = 'name'"));
        assertEquals("100", query("SELECT MAX_SIZE FROM ColumnDetails WHERE TABLE_ID = 900"));
    }

    @Test
    void repairsForeignAndUniqueKeys() throws Exception {
        // Keys on the wrong columns: the foreign key on OTHER_ID to DbaMaster.OTHER, and the
        // unique key on NAME.
        sql("ALTER TABLE DbaDevice ADD CONSTRAINT DbaDevice_FK FOREIGN KEY (OTHER_ID) REFERENCES DbaMaster (OTHER), ADD CONSTRAINT DbaDevice_UK UNIQUE (NAME)");
        assertTrue(action.alterFKColumnMisMatchinDBTD(dd(20), "DbaDevice", true, "15b"));
        assertTrue(action.alterUKColumnMisMatchinDBTD(dd(20), "DbaDevice", Set.of("DBADEVICE_UK"), true, "18b"));
        String keys = "dbadevice_fk|FOREIGN KEY (master_id) REFERENCES dbamaster(id) ON DELETE CASCADE; dbadevice_uk|UNIQUE (serial)";
        assertEquals(keys, dbKeys("f") + "; " + dbKeys("u"));

        // Names padded with spaces still match, so both keys are dropped.
        assertTrue(action.removeExcessFKUKinDB(conn, "DbaDevice", new String[] {"DbaDevice_FK ", " DbaDevice_UK"}, true, "14b"));
        assertEquals("", dbKeys("f") + dbKeys("u"));
        // Re-adding from dd gives the same definitions as altering did.
        assertTrue(action.addMissingFKinDBTD(conn, dd(20), "DbaDevice", new String[] {"DbaDevice_FK"}, true, true, "13b"));
        assertTrue(action.addMissingUKinDBTD(conn, dd(20), "DbaDevice", List.of("DbaDevice_UK"), true, true, "16b"));
        assertEquals(keys, dbKeys("f") + "; " + dbKeys("u"));

        // A name with no matching key gives false.
        assertFalse(action.removeExcessFKUKinDB(conn, "DbaDevice", new String[] {"No_Such_Key"}, true, "14b"));
    }

    @Test
    void deletesOrphanedRows() throws Exception {
        // Device 2 is the orphan: MASTER_ID 2 has no DbaMaster row.
        sql("INSERT INTO DbaMaster VALUES (1, 1)", "INSERT INTO DbaDevice (ID, NAME, MASTER_ID) VALUES (1, 'kept', 1), (2, 'orphan', 2)");
        // Without a "deleteOrphanRow" entry, nothing is deleted and the result is false.
        assertFalse(action.deleteOrphanedRows(conn, "DbaDevice", Map.of(), "21"));
        assertEquals("kept; orphan", query("SELECT NAME FROM DbaDevice ORDER BY ID"));

        List<String> deletes = List.of("DELETE FROM DbaDevice WHERE MASTER_ID NOT IN (SELECT ID FROM DbaMaster)", "DELETE FROM DbaMaster WHERE ID NOT IN (SELECT MASTER_ID FROM DbaDevice)");
        // The statements run in list order. Device 2 goes first; DbaMaster's row 1 is still
        // referenced by device 1, so the second delete keeps it.
        assertTrue(action.deleteOrphanedRows(conn, "DbaDevice", Map.of("deleteOrphanRow", deletes), "21"));
        assertEquals("kept", query("SELECT NAME FROM DbaDevice ORDER BY ID"));
        assertEquals("1", query("SELECT ID FROM DbaMaster"));
    }
}
