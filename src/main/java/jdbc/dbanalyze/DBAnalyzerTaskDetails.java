/*
 * Loads DBAnalyzerTasks.conf from the given folder as a Properties file and splits it into two
 * lookups. Each key except nullableUniqueKeys becomes a DBAnalyzerSubTask built from its
 * comma-separated name, action and block values. nullableUniqueKeys gives a set of trimmed,
 * lower-cased names with blanks skipped. Both are filled once in the constructor, and the getters
 * return them as they are.
 */
package jdbc.dbanalyze;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The sub-task settings from the conf folder: one line per issue code,
 * "<code>=<sub-task name>,<action>,<block>", and the nullable unique keys as a comma-separated list.
 */
public class DBAnalyzerTaskDetails {
    public static final String SETTINGS_FILE = "DBAnalyzerTasks.conf";
    private static final String NULLABLE_UNIQUE_KEYS = "nullableUniqueKeys";

    private final Map<String, DBAnalyzerSubTask> subTasks = new HashMap<String, DBAnalyzerSubTask>();
    private final Set<String> nullableUniqueKeys = new HashSet<String>();

    /**
     * Properties drops the spaces around "=", so "1 = tableMissingInTD, true, true" gives key "1".
     */
    protected DBAnalyzerTaskDetails(final String confPath) throws IOException {
        Properties settings = new Properties();
        try (Reader reader = new FileReader(new File(confPath, SETTINGS_FILE))) {
            settings.load(reader);
        }
        for (String code : settings.stringPropertyNames()) {
            String[] values = settings.getProperty(code).split(",");
            if (NULLABLE_UNIQUE_KEYS.equals(code)) {
                for (String ukName : values) {
                    if (!ukName.trim().isEmpty()) {
                        nullableUniqueKeys.add(ukName.trim().toLowerCase());
                    }
                }
            } else {
                // Each value is trimmed before parsing. Anything but "true", in any case, gives
                // false. A value with fewer than three parts throws
                // ArrayIndexOutOfBoundsException.
                subTasks.put(code, new DBAnalyzerSubTask(values[0].trim(), Boolean.parseBoolean(values[1].trim()), Boolean.parseBoolean(values[2].trim())));
            }
        }
    }

    protected Map<String, DBAnalyzerSubTask> getSubTasks() {
        return subTasks;
    }

    protected Set<String> getNullableUniqueKeys() {
        return nullableUniqueKeys;
    }
}
