/*
 * Tests DBHealthPreCheck's start and stop. A started database answers on RelationalAPI connections
 * and already holds the TableDetails metadata. Stopping clears the listed system properties and
 * cuts off new connections. The failed start runs in a separate JVM, since that path ends the
 * process; the test reads the child's output and exit status.
 */
package com.adventnet.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.db.api.RelationalAPI;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DBHealthPreCheckTest {

    @Test
    void startsOnceThenStops() throws Exception {
        DBHealthPreCheck.getInstance().startDB();
        assertEquals("true", System.getProperty("dbInitialized"));
        try (Connection conn = RelationalAPI.getInstance().getConnection()) {
            assertTrue(conn.createStatement().executeQuery("SELECT 1 FROM TableDetails WHERE TABLE_NAME = 'ConstraintDefinition'").next());
        }
        // A second start leaves the running database alone.
        DBHealthPreCheck.getInstance().startDB();
        DBHealthPreCheck.getInstance().stopDB();
        // All four must be cleared after stopDB. The property name is the assertion message, so a
        // failure names it.
        for (String property : new String[] {"dbInitialized", "concurrent.tablecreation", "skipOpmPreProcessor", "skip.pgversion.check"}) {
            assertNull(System.getProperty(property), property);
        }
        // With the database stopped, a new connection must fail rather than reach a running
        // server.
        assertThrows(SQLException.class, () -> RelationalAPI.getInstance().getConnection());
    }

    @Test
    void failedStartWarnsAndExits(@TempDir Path serverHome) throws Exception {
        Files.createDirectory(serverHome.resolve("conf"));
        Files.writeString(serverHome.resolve("conf").resolve(PersistenceInitializer.DATABASE_PARAMS), "url=jdbc:postgresql://127.0.0.1:1/test\nusername=postgres\n");
        // Same classpath, server.home pointing at the temp folder, and stderr discarded so only
        // stdout is checked. Reading stdout to its end before waitFor keeps the child from
        // stalling on a full pipe.
        Process child = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), "-Dserver.home=" + serverHome, StartDB.class.getName())
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String out = new String(child.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The child must end with status 255 and print the support message.
        assertEquals(255, child.waitFor());
        assertTrue(out.contains("Failed to initialize database. Please contact support@vendor.example."), out);
    }

    /** The child JVM of the failed start. */
    public static class StartDB {
        public static void main(String[] args) {
            DBHealthPreCheck.getInstance().startDB();
        }
    }
}
