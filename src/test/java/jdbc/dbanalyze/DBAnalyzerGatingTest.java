/*
 * Checks how canDoAction and isBlock decide, using a settings file written to a temp folder: code
 * 1 is on and blocking, 3 is off and non-blocking, 4 is off and blocking. A refusal or failure
 * sets DBAnalyzerUtil's exit flag only for a blocking sub-task. A table declared in
 * DatabaseSchema.conf is refused until MetaDataUtil has its definition. The last two checks use
 * fresh DBAnalyzerUtil objects so the exit flag starts false.
 */
package jdbc.dbanalyze;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.persistence.DBHealthPreCheck;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DBAnalyzerGatingTest {

    @Test
    void gatesBySubTaskAndSchemaTable(@TempDir Path conf) throws Exception {
        DBHealthPreCheck.getInstance().startDB();
        Files.writeString(conf.resolve(DBAnalyzerTaskDetails.SETTINGS_FILE), "1 = tableMissingInTD, true, true\n3=staleEntryInTD,false,false\n4=staleEntryInDB,false,true\n");
        DBAnalyzerTaskDetails taskDetails = new DBAnalyzerTaskDetails(conf.toString());
        DBAnalyzerUtil util = new DBAnalyzerUtil(taskDetails);
        DBAnalyzerAction action = new DBAnalyzerAction(taskDetails, util);

        assertTrue(action.canDoAction("1", "AnyTable", null));
        // An issue code with no sub-task is refused rather than failing.
        assertFalse(action.canDoAction("99", "AnyTable", null));
        assertFalse(action.canDoAction("3", "AnyTable", null));
        action.isBlock("3");
        assertFalse(util.isExit(), "non-blocking refusals and failures leave the exit flag");

        // Declared in conf/DatabaseSchema.conf, refused until it has a DD definition.
        assertFalse(action.canDoAction("1", "schemadeviceinfo", null));
        assertTrue(util.isExit());
        // The name is matched regardless of case. Removing it in finally keeps the registration
        // from leaking into other tests.
        MetaDataUtil.addTableDefinition("OpManager", new TableDefinition("SchemaDeviceInfo"));
        try {
            assertTrue(action.canDoAction("1", "SchemaDeviceInfo", null));
        } finally {
            MetaDataUtil.removeTableDefinition("SchemaDeviceInfo");
        }

        DBAnalyzerUtil offBlocking = new DBAnalyzerUtil(taskDetails);
        assertFalse(new DBAnalyzerAction(taskDetails, offBlocking).canDoAction("4", "AnyTable", null));
        assertTrue(offBlocking.isExit());
        DBAnalyzerUtil failedBlocking = new DBAnalyzerUtil(taskDetails);
        new DBAnalyzerAction(taskDetails, failedBlocking).isBlock("1");
        assertTrue(failedBlocking.isExit());
    }
}
