/*
 * Starts the database, recreates ExampleDevice with NAME as VARCHAR(50) under a named length CHECK
 * and no primary key, and deletes its TableDetails row. It then builds the definition the analyzer
 * should enforce: NAME of 100 and a primary key on ID. With the sub-task settings from the server
 * home's conf folder, each of three repairs runs only if canDoAction allows it, and its result is
 * printed. Last, it prints the table's columns and keys both as TD records them and as
 * PostgreSQL's catalogs show them, then stops the database.
 */
package jdbc.dbanalyze;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.PrimaryKeyDefinition;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.persistence.DBHealthPreCheck;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Plays the analyzer's part on one table, ExampleDevice: TD lacks it, and in the database its NAME
 * column is shorter than its definition says and it has no primary key.
 */
public class DBAnalyzerExample {
    public static void main(String[] args) throws Exception {
        // Must come before getConnection, which throws SQLException while the database is not
        // started.
        DBHealthPreCheck.getInstance().startDB();
        try (Connection conn = RelationalAPI.getInstance().getConnection(); Statement stmt = conn.createStatement()) {
            // Dropping and deleting first lets every run start from the same broken state. The
            // named CHECK is the constraint the column repair has to rewrite along with the size.
            stmt.execute("DROP TABLE IF EXISTS ExampleDevice; DELETE FROM TableDetails WHERE TABLE_NAME = 'ExampleDevice';"
                    + " CREATE TABLE ExampleDevice (ID BIGINT NOT NULL, NAME VARCHAR(50) CONSTRAINT ExampleDevice_NAME_LEN CHECK (length(NAME::text) <= 50))");
            // Differs from the created table on purpose: NAME is 100 here against 50 in the
            // database, and the primary key ExampleDevice_PK on ID exists only here.
            TableDefinition device = new TableDefinition("ExampleDevice");
            device.addColumnDefinition(new ColumnDefinition("ID", "BIGINT", 0));
            device.addColumnDefinition(new ColumnDefinition("NAME", "VARCHAR", 100));
            device.setPrimaryKey(new PrimaryKeyDefinition("ExampleDevice_PK", List.of("ID")));
            Map<String, TableDefinition> dd = Map.of("ExampleDevice", device);

            // DBAnalyzerTasks.conf must exist in this folder, or the constructor throws
            // IOException.
            DBAnalyzerTaskDetails taskDetails = new DBAnalyzerTaskDetails(System.getProperty("server.home") + File.separator + "conf");
            // Built after the CREATE TABLE because its constructor refills the static
            // checkConstraintMap from the catalog once. Built earlier, the map would lack
            // exampledevice's CHECK.
            DBAnalyzerAction action = new DBAnalyzerAction(taskDetails, new DBAnalyzerUtil(taskDetails));
            if (action.canDoAction(DBAnalyzerConstants.TABLE_MISSING_IN_TD, "ExampleDevice", null)) {
                System.out.println("addMissingTableinTD: " + action.addMissingTableinTD(device, "ExampleDevice", DBAnalyzerConstants.TABLE_MISSING_IN_TD));
            }
            if (action.canDoAction(DBAnalyzerConstants.COLUMN_SIZE_MISMATCH_IN_DB, "ExampleDevice", null)) {
                // Widens NAME from 50 to 100. The DB repair test shows the CHECK bound follows the
                // new size.
                System.out.println("modifyColumnMisMatch in DB: " + action.modifyColumnMisMatch(conn, dd, "ExampleDevice", Set.of("NAME"), true, true,
                        DBAnalyzerConstants.COLUMN_SIZE_MISMATCH_IN_DB));
            }
            if (action.canDoAction(DBAnalyzerConstants.PRIMARY_KEY_MISSING_IN_DB, "ExampleDevice", null)) {
                System.out.println("addMissingPKinDB: " + action.addMissingPKinDB(conn, dd, "ExampleDevice", DBAnalyzerConstants.PRIMARY_KEY_MISSING_IN_DB));
            }

            print(stmt, "TD columns", "SELECT COLUMN_NAME, DATA_TYPE, MAX_SIZE FROM ColumnDetails c JOIN TableDetails t ON t.TABLE_ID = c.TABLE_ID"
                    + " WHERE TABLE_NAME = 'ExampleDevice' ORDER BY COLUMN_NAME");
            print(stmt, "TD keys", "SELECT CONSTRAINT_NAME, CONSTRAINT_TYPE, COLUMNS FROM ConstraintDefinition c JOIN TableDetails t"
                    + " ON t.TABLE_ID = c.TABLE_ID WHERE TABLE_NAME = 'ExampleDevice'");
            // Unquoted names are stored in lower case, so the catalog filters use 'exampledevice'.
            print(stmt, "DB columns", "SELECT column_name, data_type, character_maximum_length FROM information_schema.columns"
                    + " WHERE table_name = 'exampledevice' ORDER BY column_name");
            print(stmt, "DB constraints", "SELECT conname, pg_get_constraintdef(oid) FROM pg_constraint WHERE conrelid = 'exampledevice'::regclass ORDER BY conname");
        }
        // Outside the try block, so it runs after the connection is closed, and is skipped if
        // anything in the block throws.
        DBHealthPreCheck.getInstance().stopDB();
    }

    /**
     * Prints each row on its own line, indented two spaces, with values joined by " | ", e.g. "
     * ID | bigint | null". SQL NULL prints as "null" through StringBuilder.append(Object).
     */
    private static void print(Statement stmt, String title, String sql) throws Exception {
        System.out.println(title + ":");
        try (ResultSet rs = stmt.executeQuery(sql)) {
            while (rs.next()) {
                StringBuilder row = new StringBuilder("  ");
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    // Separator only between values: with three columns it is appended after the
                    // first and second only.
                    row.append(rs.getObject(i)).append(i < rs.getMetaData().getColumnCount() ? " | " : "");
                }
                System.out.println(row);
            }
        }
    }
}
