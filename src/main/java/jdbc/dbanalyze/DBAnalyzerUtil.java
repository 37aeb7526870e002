package jdbc.dbanalyze;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.nms.util.FileConstants;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The analyzer's shared state: the sub-tasks, the exit flag, the tables of DatabaseSchema.conf and
 * the columns' CHECK constraints on PostgreSQL.
 */
public class DBAnalyzerUtil {
    /** Lower-case table name to Properties of lower-case column name to its CHECK constraint's name. */
    public static Map<String, Properties> checkConstraintMap = new ConcurrentHashMap<String, Properties>();

    /**
     * Only single-column CHECK constraints in the current schema are read. conkey[1] is that
     * column, since PostgreSQL arrays start at 1. Table and column names are lower-cased, while
     * constraint names stay as stored.
     */
    private static final String CHECK_CONSTRAINTS_QUERY = "SELECT lower(t.relname), lower(a.attname), c.conname FROM pg_constraint c"
            + " JOIN pg_class t ON t.oid = c.conrelid JOIN pg_attribute a ON a.attrelid = c.conrelid AND a.attnum = c.conkey[1]"
            + " WHERE c.contype = 'c' AND array_length(c.conkey, 1) = 1 AND t.relnamespace = current_schema()::regnamespace";

    private final DBAnalyzerTaskDetails taskDetails;
    private final List<String> schemaTables;
    private boolean exit = false;

    /** Fills checkConstraintMap anew when the database is PostgreSQL. */
    protected DBAnalyzerUtil(final DBAnalyzerTaskDetails taskDetails) throws SQLException {
        this.taskDetails = taskDetails;
        // Read once per instance. When the file can't be read this is null, and isOpmDbSchemaTable
        // is then false for every table.
        this.schemaTables = DBSchema2TableDefnConverter.getSchemaTables(FileConstants.DATABASE_SCHEMA_CONF);
        try (Connection conn = RelationalAPI.getInstance().getConnection()) {
            if ("PostgreSQL".equals(conn.getMetaData().getDatabaseProductName())) {
                // The map is static and shared. Each instance built on PostgreSQL replaces its
                // contents, while on other databases it keeps what an earlier instance loaded.
                checkConstraintMap.clear();
                try (PreparedStatement stmt = conn.prepareStatement(CHECK_CONSTRAINTS_QUERY); ResultSet rs = stmt.executeQuery()) {
                    while (rs.next()) {
                        // If a column has several single-column CHECKs, setProperty keeps only the
                        // last one read.
                        checkConstraintMap.computeIfAbsent(rs.getString(1), table -> new Properties()).setProperty(rs.getString(2), rs.getString(3));
                    }
                }
            }
        }
    }

    /** null for an issue code that has no sub-task. */
    public DBAnalyzerSubTask getSubTaskDetails(final String issueId) {
        return taskDetails.getSubTasks().get(issueId);
    }

    public boolean isExit() {
        return exit;
    }

    public void setExit(final boolean exit) {
        this.exit = exit;
    }

    /** Whether DatabaseSchema.conf declares the table, in any case. */
    public boolean isOpmDbSchemaTable(final String tableName) {
        if (schemaTables != null) {
            for (String schemaTable : schemaTables) {
                if (schemaTable.equalsIgnoreCase(tableName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isNullableUniqueKey(final String lowerCaseUKName) {
        return taskDetails.getNullableUniqueKeys().contains(lowerCaseUKName);
    }
}
