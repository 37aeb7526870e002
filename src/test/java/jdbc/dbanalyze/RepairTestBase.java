/*
 * Shared setup for the repair tests. Before each test it starts the database the program's way,
 * clears DbaDevice and DbaMaster from the database and TD, and builds the analyzer objects from
 * the server's own conf folder. dd gives the expected DbaDevice definition. sql, query and tdKeys
 * run statements and turn results into text that the tests compare with expected strings.
 */
package jdbc.dbanalyze;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.ForeignKeyDefinition;
import com.adventnet.db.persistence.metadata.PrimaryKeyDefinition;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.UniqueKeyDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.persistence.DBHealthPreCheck;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** The database started as the program starts it, the shipped sub-task settings, and the tables DbaDevice and DbaMaster. */
abstract class RepairTestBase {
    /**
     * Positional values, so this depends on TableDetails' column order. Id 900 is the TABLE_ID the
     * tests refer to.
     */
    static final String TD_ROW = "INSERT INTO TableDetails VALUES (900, 'DbaDevice', 'Test', 900)";

    DBAnalyzerTaskDetails taskDetails;
    DBAnalyzerUtil util;
    DBAnalyzerAction action;
    Connection conn;

    @BeforeEach
    void setUp() throws Exception {
        // Runs before each test; the health test shows a second start leaves a running database
        // alone.
        DBHealthPreCheck.getInstance().startDB();
        conn = RelationalAPI.getInstance().getConnection();
        // Clears leftovers of an earlier run before the analyzer objects are built. A subclass's
        // own @BeforeEach runs after this one, so its tables exist only after util has read the
        // check constraints.
        tearDown();
        taskDetails = new DBAnalyzerTaskDetails(System.getProperty("server.home") + File.separator + "conf");
        util = new DBAnalyzerUtil(taskDetails);
        action = new DBAnalyzerAction(taskDetails, util);
    }

    @AfterEach
    void tearDown() throws Exception {
        sql("DROP TABLE IF EXISTS DbaDevice, DbaMaster", "DELETE FROM TableDetails WHERE TABLE_NAME = 'DbaDevice'");
        // Undoes any registration made by addMissingTableinTD.
        MetaDataUtil.removeTableDefinition("DbaDevice");
    }

    /** DbaDevice as the program expects it, its NAME column of the given length. */
    static Map<String, TableDefinition> dd(int nameLength) {
        // A new definition on each call, so no test sees another's changes. For example, dd(20)
        // matches the created NAME, and dd(100) is wider.
        TableDefinition device = new TableDefinition("DbaDevice");
        device.addColumnDefinition(new ColumnDefinition("ID", "BIGINT", 0));
        device.addColumnDefinition(new ColumnDefinition("NAME", "VARCHAR", nameLength));
        device.addColumnDefinition(new ColumnDefinition("MASTER_ID", "BIGINT", 0));
        device.addColumnDefinition(new ColumnDefinition("SERIAL", "VARCHAR", 50));
        device.setPrimaryKey(new PrimaryKeyDefinition("DbaDevice_PK", List.of("ID", "NAME")));
        // MASTER_ID references DbaMaster.ID, with CASCADE as the delete action.
        device.addForeignKey(new ForeignKeyDefinition("DbaDevice_FK", List.of("MASTER_ID"), "DbaMaster", List.of("ID"), "CASCADE"));
        device.addUniqueKey(new UniqueKeyDefinition("DbaDevice_UK", List.of("SERIAL")));
        return Map.of("DbaDevice", device);
    }

    /**
     * All statements share one Statement. The first failure throws, and the rest are skipped.
     */
    void sql(String... statements) throws Exception {
        try (Statement stmt = conn.createStatement()) {
            for (String statement : statements) {
                stmt.execute(statement);
            }
        }
    }

    /** The rows, their values joined by "|" and the rows by "; ". */
    String query(String sql) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery(sql)) {
            while (rs.next()) {
                List<String> values = new ArrayList<>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    // String.valueOf turns SQL NULL into "null".
                    values.add(String.valueOf(rs.getObject(i)));
                }
                rows.add(String.join("|", values));
            }
        }
        // No rows gives "".
        return String.join("; ", rows);
    }

    /** DbaDevice's constraints in TD. */
    String tdKeys() throws Exception {
        // Ordered by type, then name, so the text is stable.
        return query("SELECT CONSTRAINT_NAME, CONSTRAINT_TYPE, COLUMNS, REF_TABLE, REF_COLUMNS FROM ConstraintDefinition c JOIN TableDetails t"
                + " ON t.TABLE_ID = c.TABLE_ID WHERE TABLE_NAME = 'DbaDevice' ORDER BY CONSTRAINT_TYPE, CONSTRAINT_NAME");
    }
}
