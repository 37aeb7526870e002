/*
 * Starts the persistence layer for a pre-check and stops it again, keeping the state in the
 * "dbInitialized" system property so repeated start or stop calls do nothing. startDB sets three
 * system properties, initializes persistence from the conf directory under server.home, loads the
 * non-persistence module, then sets the flag. On any exception it clears two of those properties,
 * warns the user by dialog or console, calls stopDB and exits the JVM with -1. stopDB acts only
 * when the flag is set, stopping the database and clearing all four properties.
 */
package com.adventnet.persistence;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.tools.update.installer.ConsoleOut;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class DBHealthPreCheck {
	private static final Logger LOGGER = Logger.getLogger(DBHealthPreCheck.class.getName());
	/**
	 * Created lazily; getInstance checks it again inside the class lock so concurrent first calls
	 * build only one instance.
	 */
	private static DBHealthPreCheck dbHealthCheckProcess = null;

	private DBHealthPreCheck() {
	}

	public static DBHealthPreCheck getInstance() {
		if (dbHealthCheckProcess == null) {
			synchronized (DBHealthPreCheck.class) {
				dbHealthCheckProcess = (dbHealthCheckProcess == null) ? new DBHealthPreCheck() : dbHealthCheckProcess;
			}
		}
		return dbHealthCheckProcess;
	}

	public void startDB() {
		boolean dbInitialized = isDbInitialized();
		LOGGER.log(Level.INFO, "DBHealthPreCheck.startDB(). dbInitialized :: " + dbInitialized);
		if (dbInitialized) {
			return;
		}

		try {
			// These properties are set before initialization and are cleared again by stopDB.
			System.setProperty("concurrent.tablecreation", "false");
			System.setProperty("skipOpmPreProcessor", "true");
			System.setProperty("skip.pgversion.check", "true");

			LOGGER.log(Level.INFO, "DBHealthPreCheck.startDB() :: Going to start the DB Server");
			String confPath = System.getProperty("server.home") + File.separator + "conf";
			PersistenceInitializer.initialize(confPath);
			UpdateManagerUtil.loadNonPersistenceModule();
			// Set only after both steps succeed, so an exception in either leaves the flag unset.
			System.setProperty("dbInitialized", "true");
			LOGGER.log(Level.INFO, "DBHealthPreCheck.startDB() :: initialized DB and mickey");
		} catch (Exception e) {
			e.printStackTrace();
			// Only these two properties are cleared on failure before the warning and exit.
			System.clearProperty("skipOpmPreProcessor");
			System.clearProperty("skip.pgversion.check");
			LOGGER.log(Level.INFO, "Failed to initalize database", e);
			if (NmsUtil.isMSPEdition) {
				warningMessageDisplayer(
						"Failed to initialize database. Please contact msp-support@vendor.example.");
			} else {
				warningMessageDisplayer("Failed to initialize database. Please contact support@vendor.example.");
			}
			stopDB();
			// The failure ends the process here instead of reaching the caller as an exception.
			System.exit(-1);
		}
	}

	public void stopDB() {
		boolean dbInitialized = isDbInitialized();
		LOGGER.log(Level.INFO, "DBHealthPreCheck.stopDB(). dbInitialized :: " + dbInitialized);
		// When the stop throws, the error is only logged and all four properties stay set, so
		// isDbInitialized still reports true.
		if (dbInitialized) {
			try {
				PersistenceInitializer.stopDB();
				System.clearProperty("concurrent.tablecreation");
				System.clearProperty("skipOpmPreProcessor");
				System.clearProperty("dbInitialized");
				System.clearProperty("skip.pgversion.check");
				LOGGER.log(Level.INFO, "DBHealthPreCheck.stopDB() success..!!");
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "DBHealthPreCheck.stopDB(). Error occurred.", e);
			}
		}

	}

	// Shows a dialog in UI mode, otherwise prints to the console
	private void warningMessageDisplayer(final String warningMssge) {
		// Boolean.valueOf is true only for "true" in any case; an absent mode defaults to "false",
		// which selects console output.
		if (Boolean.valueOf(System.getProperty("mode", "false"))) {
			JOptionPane.showMessageDialog(null, warningMssge, "Warning", JOptionPane.WARNING_MESSAGE);
		} else {
			ConsoleOut.println(warningMssge);
		}
	}

	/**
	 * Any value other than exactly "true", including an absent property, counts as not
	 * initialized.
	 */
	private boolean isDbInitialized() {
		return "true".equals(System.getProperty("dbInitialized", "false"));
	}
}
