/*
 * Tests the DBAnalyzerAction repairs that write TD (the TableDetails, ColumnDetails and
 * ConstraintDefinition rows) for DbaDevice, covering codes ending in "a" plus 1 and 3. setUp drops
 * the DbaDevice table and no test here recreates it, so only TD rows are involved. Each case
 * compares the stored rows with dd's definition.
 */
package jdbc.dbanalyze;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class DBAnalyzerTDRepairTest extends RepairTestBase {
    /**
     * tdKeys' text for every key in dd, ordered FK, PK, UK. SQL NULL in REF_TABLE and REF_COLUMNS
     * shows as "null".
     */
    static final String DEVICE_KEYS = "DbaDevice_FK|FK|MASTER_ID|DbaMaster|ID; DbaDevice_PK|PK|ID,NAME|null|null; DbaDevice_UK|UK|SERIAL|null|null";

    @Test
    void addsMissingTable() throws Exception {
        Map<String, TableDefinition> dd = dd(100);
        // The new row must get the next id after the current maximum and, as 520 computes,
        // TABLE_ORDER of the current maximum plus one.
        long maxId = Long.parseLong(query("SELECT MAX(TABLE_ID) FROM TableDetails"));
        String maxOrder = query("SELECT MAX(TABLE_ORDER) + 1 FROM TableDetails");

        assertTrue(action.addMissingTableinTD(dd.get("DbaDevice"), "DbaDevice", "1"));
        assertEquals((maxId + 1) + "|OpManager|" + maxOrder, query("SELECT TABLE_ID, MODULE_NAME, TABLE_ORDER FROM TableDetails WHERE TABLE_NAME = 'DbaDevice'"));
        assertEquals("ID|BIGINT|0; MASTER_ID|BIGINT|0; NAME|VARCHAR|100; SERIAL|VARCHAR|50", query("SELECT COLUMN_NAME, DATA_TYPE, MAX_SIZE FROM ColumnDetails"
                + " WHERE TABLE_ID = " + (maxId + 1) + " ORDER BY COLUMN_NAME"));
        assertEquals(DEVICE_KEYS, tdKeys());
        // The same definition object ends up registered in MetaDataUtil.
        assertSame(dd.get("DbaDevice"), MetaDataUtil.getTableDefinitionByName("DbaDevice"));

        // A second add fails on the stored name: the definition is taken out again and the blocking sub-task blocks.
        TableDefinition again = new TableDefinition("DbaDevice");
        // The insert fails on the existing name. The definition registered before is removed, and
        // the exit flag is set.
        assertFalse(action.addMissingTableinTD(again, "DbaDevice", "1"));
        assertNull(MetaDataUtil.getTableDefinitionByName("DbaDevice"));
        assertTrue(util.isExit());
    }

    @Test
    void addsAndModifiesColumns() throws Exception {
        // TD starts with ID and NAME as CHAR(20), and lacks MASTER_ID and SERIAL.
        sql(TD_ROW, "INSERT INTO ColumnDetails VALUES (900, 'ID', 'BIGINT', 0), (900, 'NAME', 'CHAR', 20)");

        // Padded names are trimmed. Adding SERIAL also stores its unique key, but no foreign key
        // is stored for MASTER_ID (see 544).
        assertTrue(action.addMissingColumnTD(dd(100), "DbaDevice", Set.of(" MASTER_ID", "SERIAL "), "6a"));
        // With false only ColumnDetails changes. NAME goes from CHAR 20 to VARCHAR 100, type
        // included.
        assertTrue(action.modifyColumnMisMatch(conn, dd(100), "DbaDevice", Set.of("NAME"), false, true, "8a"));
        assertEquals("ID|BIGINT|0; MASTER_ID|BIGINT|0; NAME|VARCHAR|100; SERIAL|VARCHAR|50",
                query("SELECT COLUMN_NAME, DATA_TYPE, MAX_SIZE FROM ColumnDetails WHERE TABLE_ID = 900 ORDER BY COLUMN_NAME"));
        assertEquals("DbaDevice_UK|UK|SERIAL|null|null", tdKeys());

        // A column dd lacks gives false and sets the exit flag.
        assertFalse(action.addMissingColumnTD(dd(100), "DbaDevice", Set.of("NO_SUCH_COLUMN"), "6a"));
        assertTrue(util.isExit());
    }

    @Test
    void repairsPrimaryKey() throws Exception {
        sql(TD_ROW);
        assertTrue(action.addMissingPKinTD(dd(100), "DbaDevice", "10a"));
        assertEquals("DbaDevice_PK|PK|ID,NAME|null|null", tdKeys());

        // Breaks both name and columns. The rename at 557 keeps the columns at ID, and the column
        // repair restores ID,NAME.
        sql("UPDATE ConstraintDefinition SET CONSTRAINT_NAME = 'Old_PK', COLUMNS = 'ID'");
        assertTrue(action.renamePKMisMatchinTD(dd(100), "DbaDevice", "Old_PK", "12a"));
        assertEquals("DbaDevice_PK|PK|ID|null|null", tdKeys());
        assertTrue(action.alterPKColumnMisMatchinDBTD(conn, dd(100), "DbaDevice", "DbaDevice_PK", false, "12a"));
        assertEquals("DbaDevice_PK|PK|ID,NAME|null|null", tdKeys());
    }

    @Test
    void repairsForeignAndUniqueKeys() throws Exception {
        sql(TD_ROW, "INSERT INTO ConstraintDefinition (CONSTRAINT_NAME, TABLE_ID, CONSTRAINT_TYPE, COLUMNS) VALUES ('DbaDevice_FK', 900, 'FK', 'OLD')");
        // A lower-case, padded name still matches DbaDevice_FK and replaces its OLD row, leaving
        // one foreign key row.
        assertTrue(action.addMissingFKinDBTD(conn, dd(100), "DbaDevice", new String[] {" dbadevice_fk "}, false, true, "13a"));
        assertTrue(action.addMissingUKinDBTD(conn, dd(100), "DbaDevice", List.of("DbaDevice_UK"), false, true, "16a"));
        assertTrue(action.addMissingPKinTD(dd(100), "DbaDevice", "10a"));
        assertEquals(DEVICE_KEYS, tdKeys());

        // Every row gets OLD, the primary key's included.
        sql("UPDATE ConstraintDefinition SET COLUMNS = 'OLD', REF_COLUMNS = 'OLD'");
        assertTrue(action.alterFKColumnMisMatchinDBTD(dd(100), "DbaDevice", false, "15a"));
        assertTrue(action.alterUKColumnMisMatchinDBTD(dd(100), "DbaDevice", Set.of("dbadevice_uk"), false, "18a"));
        // Only the foreign and unique keys are repaired, so the primary key row alone still reads
        // OLD|null|OLD.
        assertEquals(DEVICE_KEYS.replace("ID,NAME|null|null", "OLD|null|OLD"), tdKeys());
    }

    @Test
    void removesExcessKeysAndStaleTable() throws Exception {
        assertTrue(action.addMissingTableinTD(dd(100).get("DbaDevice"), "DbaDevice", "1"));
        // Removes the foreign and unique key rows and keeps the primary key.
        assertTrue(action.removeExcessFKUKinTD(conn, "DbaDevice", new String[] {" DbaDevice_FK", "DbaDevice_UK "}, true, "14a"));
        assertEquals("DbaDevice_PK|PK|ID,NAME|null|null", tdKeys());

        assertTrue(action.removeStaleTablesinTD("DbaDevice", "3"));
        assertEquals("", query("SELECT * FROM TableDetails WHERE TABLE_NAME = 'DbaDevice'"));
    }
}
