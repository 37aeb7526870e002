package jdbc.dbanalyze;

import com.adventnet.db.persistence.metadata.util.MetaDataUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the tables a schema file declares, one "CREATE TABLE" statement a line, with "#" comments.
 */
public class DBSchema2TableDefnConverter {
    private static final Logger LOGGER = Logger.getLogger("DBAnalyzer");
    /**
     * find() is applied to each line on its own, so ^ marks the line start. \w+ stops at a space
     * or parenthesis: "CREATE TABLE Foo(" and "create table Foo (" both give Foo.
     */
    private static final Pattern CREATE_TABLE = Pattern.compile("^\\s*CREATE\\s+TABLE\\s+(\\w+)", Pattern.CASE_INSENSITIVE);
    private static final DBSchema2TableDefnConverter INSTANCE = new DBSchema2TableDefnConverter();

    private DBSchema2TableDefnConverter() {
    }

    public static DBSchema2TableDefnConverter getInstance() {
        return INSTANCE;
    }

    /**
     * Lower-case names of the declared tables that have a table definition in MetaDataUtil; null
     * when the file can't be read.
     */
    public List<String> getSchemaDDTables(String schemaFile) {
        List<String> tables = getSchemaTables(schemaFile);
        if (tables == null) {
            return null;
        }
        List<String> ddTables = new ArrayList<String>();
        for (String table : tables) {
            // The lookup uses the name as the file writes it. Only the returned names are
            // lower-cased.
            if (MetaDataUtil.getTableDefinitionByName(table) != null) {
                ddTables.add(table.toLowerCase());
            }
        }
        return ddTables;
    }

    /**
     * Names of the declared tables as the file writes them; the file is relative to the server
     * home. null when it can't be read.
     */
    static List<String> getSchemaTables(String schemaFile) {
        try {
            List<String> tables = new ArrayList<String>();
            // With server.home unset, File treats the path as relative to the working directory.
            // readAllLines decodes UTF-8, and a malformed byte throws an IOException, which also
            // gives null.
            for (String line : Files.readAllLines(new File(System.getProperty("server.home"), schemaFile).toPath())) {
                Matcher matcher = CREATE_TABLE.matcher(line);
                if (!line.trim().startsWith("#") && matcher.find()) {
                    tables.add(matcher.group(1));
                }
            }
            return tables;
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "DBSchema2TableDefnConverter.getSchemaTables() :: can't read " + schemaFile, e);
            // null rather than an empty list, so callers can tell an unreadable file from one that
            // declares no tables.
            return null;
        }
    }
}
