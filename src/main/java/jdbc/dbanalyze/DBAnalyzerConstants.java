/*
 * Defines the string codes, log markers and name constants shared by the analyzer classes in this
 * package, which sort schema and data problems into categories. Each issue kind gets a short
 * numeric code. Where a check can fail on either side, the same number takes an "a" suffix for TD
 * and a "b" suffix for DB: COLUMN_MISSING_IN_TD is "6a" and COLUMN_MISSING_IN_DB is "6b". The
 * nested classes group origin names, task names and sub-task names.
 */
package jdbc.dbanalyze;

public final class DBAnalyzerConstants {
	
	/**
	 * Table-level codes have no letter suffix, and STALE_TABLE_ENTRY_DB_FOR_PPM takes "22", after
	 * ORPHANED_ROW's "21", instead of a number next to "4".
	 */
	public static final String TABLE_MISSING_IN_TD = "1";
	public static final String TABLE_MISSING_IN_DB = "2";
	public static final String STALE_TABLE_ENTRY_TD = "3";
	public static final String STALE_TABLE_ENTRY_DB = "4";
	public static final String STALE_TABLE_ENTRY_DB_FOR_PPM = "22";
	/**
	 * These two share the number 5 but differ by database engine, not by TD or DB side.
	 */
	public static final String PGSQL_CORRUPTION = "5a";
	public static final String MSSQL_CORRUPTION = "5b";
	public static final String COLUMN_MISSING_IN_TD = "6a";
	public static final String COLUMN_MISSING_IN_DB = "6b";
	public static final String EXCESS_COLUMN_IN_TD = "7a";
	public static final String EXCESS_COLUMN_IN_DB = "7b";
	public static final String COLUMN_SIZE_MISMATCH_IN_TD = "8a";
	public static final String COLUMN_SIZE_MISMATCH_IN_DB = "8b";
	public static final String COLUMN_DATA_TYPE_MISMATCH_IN_TD = "9a";
	public static final String COLUMN_DATA_TYPE_MISMATCH_IN_DB = "9b";
	public static final String PRIMARY_KEY_MISSING_IN_TD = "10a";
	public static final String PRIMARY_KEY_MISSING_IN_DB = "10b";
	public static final String PRIMARY_KEY_EXCESS_IN_TD = "11a";
	public static final String PRIMARY_KEY_EXCESS_IN_DB = "11b";
	public static final String PRIMARY_KEY_NAME_MISMATCH_IN_TD = "12a";
	public static final String PRIMARY_KEY_NAME_MISMATCH_IN_DB = "12b";
	public static final String FOREIGN_KEY_MISSING_IN_TD = "13a";
	public static final String FOREIGN_KEY_MISSING_IN_DB = "13b";
	public static final String FOREIGN_KEY_EXCESS_IN_TD = "14a";
	public static final String FOREIGN_KEY_EXCESS_IN_DB = "14b";
	public static final String FOREIGN_KEY_NAME_MISMATCH_IN_TD = "15a";
	public static final String FOREIGN_KEY_NAME_MISMATCH_IN_DB = "15b";
	public static final String UNIQUE_KEY_MISSING_IN_TD = "16a";
	public static final String UNIQUE_KEY_MISSING_IN_DB = "16b";
	public static final String UNIQUE_KEY_EXCESS_IN_TD = "17a";
	public static final String UNIQUE_KEY_EXCESS_IN_DB = "17b";
	public static final String UNIQUE_KEY_NAME_MISMATCH_IN_TD = "18a";
	public static final String UNIQUE_KEY_NAME_MISMATCH_IN_DB = "18b";
	/**
	 * Index checks go no further than "19": there is no excess or name-mismatch code for indexes.
	 */
	public static final String INDEX_MISSING_IN_TD = "19a";
	public static final String INDEX_MISSING_IN_DB = "19b";
	/**
	 * Row-level codes, like the table-level ones, carry no side suffix.
	 */
	public static final String DUPLICATE_ROW = "20";
	public static final String ORPHANED_ROW = "21";
	
	/**
	 * Each marker has a leading and a trailing space, so it can be joined between other text
	 * without extra padding.
	 */
	public static final String DB_ERROR = " [DB_ERROR] ";
	public static final String DB_ACTION = " [DB_ACTION] ";
	
	public class Origin {
		public static final String PPM = "ppm";
		public static final String SCHEDULER = "scheduler";
		public static final String BACKUP = "backup";
		public static final String DB_MIGRATION = "dbmigration";
		public static final String STANDALONE = "standalone";
	}
	
	/**
	 * Task and SubTask are protected, and the outer class is final with a private constructor, so
	 * in practice only code in jdbc.dbanalyze can read their constants.
	 */
	protected class Task {
		protected static final String TABLE_ANALYSIS = "TableAnalysis";
		protected static final String COLUMN_ANALYSIS = "ColumnAnalysis";
		protected static final String FK_ANALYSIS = "FKAnalysis";
		protected static final String UK_ANALYSIS = "UKAnalysis";
		protected static final String PK_ANALYSIS = "PKAnalysis";
		protected static final String INDEX_ANALYSIS = "IndexAnalysis";
		protected static final String DUPLICATE_ROW_ANALYSIS = "DuplicateRowAnalysis";
		protected static final String ORPHANED_ROW_ANALYSIS = "OrphanedRowsAnalysis";
		protected static final String TABLE_CORRUPTION = "TableCorruption";
	}
	
	/**
	 * SubTask values are camelCase, unlike the PascalCase values in Task.
	 */
	protected class SubTask {
		protected static final String TABLE_MISSING_IN_TD = "tableMissingInTD";
		protected static final String TABLE_MISSING_IN_DB = "tableMissingInDB";
		protected static final String STALE_TABLE_IN_TD = "staleEntryInTD";
		protected static final String STALE_TABLE_IN_DB = "staleEntryInDB";
		protected static final String STALE_TABLE_IN_MT = "staleEntryInMetaTable";
	}

	/**
	 * A final class with only this private constructor cannot be instantiated or subclassed, so it
	 * serves purely as a holder of constants.
	 */
	private DBAnalyzerConstants() {
		
	}
}
