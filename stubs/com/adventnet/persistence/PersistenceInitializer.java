// Stand-in for the persistence framework's class of this name: connects to PostgreSQL and creates the TD tables.
package com.adventnet.persistence;

import com.adventnet.db.api.RelationalAPI;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Properties;

public class PersistenceInitializer {
    /** The settings file in the conf folder: url, username and password. */
    public static final String DATABASE_PARAMS = "database_params.conf";

    private static final String TD_TABLES = "CREATE TABLE IF NOT EXISTS TableDetails (TABLE_ID BIGINT PRIMARY KEY,"
            + " TABLE_NAME VARCHAR(200) NOT NULL UNIQUE, MODULE_NAME VARCHAR(200), TABLE_ORDER INTEGER);"
            + " CREATE TABLE IF NOT EXISTS ColumnDetails (TABLE_ID BIGINT NOT NULL REFERENCES TableDetails ON DELETE CASCADE,"
            + " COLUMN_NAME VARCHAR(200) NOT NULL, DATA_TYPE VARCHAR(50), MAX_SIZE INTEGER, PRIMARY KEY (TABLE_ID, COLUMN_NAME));"
            + " CREATE TABLE IF NOT EXISTS ConstraintDefinition (CONSTRAINT_ID BIGSERIAL PRIMARY KEY, CONSTRAINT_NAME VARCHAR(200) NOT NULL,"
            + " TABLE_ID BIGINT NOT NULL REFERENCES TableDetails ON DELETE CASCADE, CONSTRAINT_TYPE VARCHAR(2) NOT NULL,"
            + " COLUMNS VARCHAR(1000), REF_TABLE VARCHAR(200), REF_COLUMNS VARCHAR(1000));"
            + " INSERT INTO TableDetails VALUES (1, 'TableDetails', 'Persistence', 1), (2, 'ColumnDetails', 'Persistence', 2),"
            + " (3, 'ConstraintDefinition', 'Persistence', 3) ON CONFLICT DO NOTHING";

    /** Throws when the settings can't be read or no database answers. */
    public static void initialize(String confPath) throws Exception {
        Properties params = new Properties();
        try (Reader reader = new FileReader(new File(confPath, DATABASE_PARAMS))) {
            params.load(reader);
        }
        RelationalAPI.getInstance().initialize(params.getProperty("url"), params.getProperty("username"), params.getProperty("password", ""));
        try (Connection connection = RelationalAPI.getInstance().getConnection(); Statement statement = connection.createStatement()) {
            statement.execute(TD_TABLES);
        }
    }

    public static void stopDB() {
        RelationalAPI.getInstance().release();
    }
}
