/*
 * Applies corrective actions for differences between the live database schema and the stored table
 * metadata. These include adding missing tables, columns and primary, foreign and unique keys,
 * renaming or altering keys, and deleting stale metadata rows or orphaned data rows. Each action
 * method takes the issue identifier of its subtask, logs its work and returns true when it changed
 * something. On a failure it returns false and calls isBlock, which may set the exit flag on the
 * shared DBAnalyzerUtil so the process is blocked after analysis. canDoAction reads the same
 * subtask details to decide whether an action may run, and it can also set that flag.
 */
package jdbc.dbanalyze;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.ForeignKeyDefinition;
import com.adventnet.db.persistence.metadata.PrimaryKeyDefinition;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.UniqueKeyDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.ds.query.AlterTableQuery;
import com.adventnet.ds.query.AlterTableQueryImpl;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.QueryConstructionException;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.nms.util.FileConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.SchemaBrowserUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Ties the action methods together through the shared DBAnalyzerUtil, whose subtask lookups and
 * exit flag every failure path reaches through isBlock. The constructor is protected, so instances
 * come from this package or from subclasses.
 */
public class DBAnalyzerAction {
    /**
     * Obtained under the name DBAnalyzer, so these actions log to the same logger as any other
     * code that asks for that name.
     */
    private Logger logger = null;

    private DBAnalyzerTaskDetails taskDetails = null;

    /**
     * Supplies subtask details by issue id, the exit flag, the schema-table check used by
     * canDoAction and the nullable unique key check used by addMissingUKinDBTD.
     */
    private DBAnalyzerUtil dbaUtil = null;

    protected DBAnalyzerAction(final DBAnalyzerTaskDetails taskDetails, final DBAnalyzerUtil dbaUtil) {
        this.logger = Logger.getLogger("DBAnalyzer");

        this.taskDetails = taskDetails;
        this.dbaUtil = dbaUtil;
    }

    /**
     * Registers tableDefinition with MetaDataUtil and persists the rows that describe it. Returns
     * true on success. On any failure it calls isBlock and removes the definition from
     * MetaDataUtil again, so MetaDataUtil does not keep a table whose rows were never stored; it
     * returns false even if that removal also fails.
     */
    protected boolean addMissingTableinTD(TableDefinition tableDefinition, String tableName, String issueConstant) {
        Connection conn = null;
        DataSet ds = null;

        try{
            logger.log(Level.FINE, "-------------------------------------------------------------");
            logger.log(Level.INFO, " [DB_ACTION] addMissingTableinTD() :: tableName :: "+tableName);

            // Empty container that SchemaBrowserUtil fills with the rows describing the table,
            // before DataAccess.add writes them in one call.
            DataObject dataObj = DataAccess.constructDataObject();
            String moduleName = "";

            // A missing ID becomes one more than the largest TABLE_ID in TableDetails, e.g. a
            // maximum of 412 gives 412 + 1 = 413. If the query returns no row, the ID stays null.
            if(tableDefinition.getTableID() == null){
                SelectQueryImpl sq = new SelectQueryImpl(new Table("TableDetails"));
                Column clmn = new Column("TableDetails", "TABLE_ID").maximum();
                clmn.setColumnAlias("MAXID");
                sq.addSelectColumn(clmn);
                RelationalAPI relapi = RelationalAPI.getInstance();
                conn = relapi.getConnection();
                // Takes a connection of its own from RelationalAPI rather than one from the
                // caller; it is released in the finally block.
                ds = relapi.executeQuery(sq, conn);

                if(ds.next()){
                    tableDefinition.setTableID(Long.parseLong(ds.getValue("MAXID").toString())+1);
                }
            }

            // A definition without a module is given a fixed default module name. The same name is
            // then used for registering the definition and for filling the data object.
            if(tableDefinition.getModuleName() == null){
                moduleName = "OpManager";
                tableDefinition.setModuleName("OpManager");
            }else{
                moduleName = tableDefinition.getModuleName();
            }

            // Order matters: the definition goes into MetaDataUtil first, then its rows are added
            // to the data object, and fillTableOrderInDO runs last over that filled object.
            MetaDataUtil.addTableDefinition(moduleName, tableDefinition);
            SchemaBrowserUtil.addTableDefinitionInDO(moduleName, tableDefinition, dataObj);
            SchemaBrowserUtil.fillTableOrderInDO(dataObj);

            logger.log(Level.INFO, " [DB_ACTION] addMissingTableinTD() :: dataObj :: "+dataObj);
            // A failure here lands in the catch, which undoes the MetaDataUtil registration made
            // above.
            DataAccess.add(dataObj);

            logger.log(Level.INFO, " [DB_ACTION] Successfully added missing TD for the table "+tableName);

            return true;
        }catch(Exception ex){
            ex.printStackTrace();
            logger.log(Level.SEVERE, " [DB_ACTION] addMissingTableinTD() ::: Error occurred :: ",ex);
            // isBlock runs before the cleanup, so the exit flag is set even when removing the
            // definition also fails.
            isBlock(issueConstant);
            try {
                MetaDataUtil.removeTableDefinition(tableName);
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                logger.log(Level.SEVERE, "DBAnalyzerAction.addMissingTableinTD() ::: Error occurred :: ",e);
                return false;
            }
        } finally {
            logger.log(Level.FINE, "-------------------------------------------------------------");
            // The connection is closed before the data set. Both are non-null only when the
            // TABLE_ID lookup ran.
            try {
                if (conn != null) {
                    conn.close();
                }
                if (ds != null) {
                    ds.close();
                }
            } catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Adds the given columns to the stored definition of tableName, using column definitions taken
     * from tableDefinitionFromDD. One non-executable AlterTableQuery carries all of them, so the
     * table itself is not altered here. Returns false after isBlock if anything throws, including
     * a tableName that has no definition in the map.
     */
    protected boolean addMissingColumnTD(Map<String, TableDefinition> tableDefinitionFromDD,String tableName, Set<String> columnSet, String issueConstant){
        logger.log(Level.FINE, "------------------------------------------------------");
        logger.log(Level.INFO, " [DB_ACTION] Entering addMissingColumnTD() "+tableName);
        try{
            TableDefinition td = tableDefinitionFromDD.get(tableName);
            // A single query collects every column, so all of them are recorded by one alterTable
            // call or none are.
            AlterTableQuery atq = new AlterTableQueryImpl(tableName);

            List<UniqueKeyDefinition> ukdList = td.getUniqueKeys();

            for(String column: columnSet){
                // Names may carry surrounding spaces, so they are trimmed before the lookup in the
                // definition.
                column = column.trim();
                boolean isunique = false;

                ColumnDefinition cd = td.getColumnDefinitionByName(column);
                if(ukdList != null){
                    // A column that belongs to unique keys is added once for each key whose column
                    // list contains it, passing that key's name. A column in no unique key is
                    // added without a key name just below.
                    for(UniqueKeyDefinition ukd : ukdList){

                        if(ukd.getColumns().contains(cd.getColumnName())){
                            atq.addColumn(cd,ukd.getName());
                            isunique = true;
                        }
                    }
                }
                if(!isunique){
                    atq.addColumn(cd);
                }
            }

            // Marked non-executable, so alterTable records the new columns rather than running the
            // statement on the table.
            atq.setIsExecutable(false);
            logger.log(Level.FINE, " [DB_ACTION] addMissingColumnTD() - AlterTableQuery object  ::: "+atq);
            // The SQL is generated for this log line. A QueryConstructionException from it still
            // aborts the method before alterTable runs.
            logger.log(Level.FINE, " [DB_ACTION] addMissingColumnTD() - AlterTable Query ::: "+getSQLQueryForAlterTableObject(atq));
            DataAccess.alterTable(atq);
            logger.log(Level.INFO, " [DB_ACTION] addMissingColumnTD() "+columnSet+" in table "+tableName+" has been added in ColumnDetails....");
            logger.log(Level.FINE, "------------------------------------------------------");
            return true;
        } catch(Exception ex){
            logger.log(Level.SEVERE, " [DB_ACTION] addMissingColumnTD() ::: Error occurred :: ",ex);
            ex.printStackTrace();
            isBlock(issueConstant);
            logger.log(Level.FINE, "------------------------------------------------------");
            return false;
        }
    }

    /**
     * Applies the definition of each listed column from tableDefinitionFromDD to tableName, one
     * AlterTableQuery per column, and stops at the first failure. With isDatabase false the query
     * is non-executable. With isDatabase and isPostgresDB both true, a known length check
     * constraint on the column is rebuilt to the new maximum length. Returns true if some column
     * was altered and no failure other than the max-length refusal followed. Returns false for an
     * empty set or any other failure.
     */
    protected boolean modifyColumnMisMatch(Connection connection, Map<String, TableDefinition> tableDefinitionFromDD,String tableName, Set<String> columnSet, boolean isDatabase, boolean isPostgresDB, String issueConstant){

        logger.log(Level.FINE, "------------------------------------------------------");
        logger.log(Level.INFO, " [DB_ACTION] modifyColumnMisMatch() "+tableName);

        boolean action = false;
        ColumnDefinition columnDefinition=null;
        PreparedStatement stmt = null;
        try{
            for (String column : columnSet){
                column = column.trim();
                columnDefinition = tableDefinitionFromDD.get(tableName).getColumnDefinitionByName(column);

                // A fresh query per column keeps each change separate, so columns handled before a
                // failing one stay altered.
                AlterTableQuery atq = new AlterTableQueryImpl(tableName);
                atq.modifyColumn(column, columnDefinition);

                if(!isDatabase){
                    atq.setIsExecutable(false);
                }

                String sqlForAlterTable = getSQLQueryForAlterTableObject(atq);
                logger.log(Level.FINE, " [DB_ACTION] modifyColumnMisMatch() - AlterTableQuery object for column "+column+" :: "+atq);
                logger.log(Level.FINE, " [DB_ACTION] modifyColumnMisMatch() - sqlForAlterTable for column "+column+" :: "+sqlForAlterTable);
                DataAccess.alterTable(atq);
                // This step runs after alterTable, so the column already has its new definition.
                // It needs both flags because the ::text cast in the statement is PostgreSQL
                // syntax.
                if(isPostgresDB && isDatabase) {
                    // checkConstraintMap is keyed by lower-case table name, and its Properties map
                    // lower-case column names to constraint names. The constraint is dropped and
                    // re-added in one statement. E.g. column Name, constraint chk_n and max length
                    // 100 give ALTER TABLE t DROP CONSTRAINT chk_n, ADD CONSTRAINT chk_n
                    // CHECK(length(name::text)<=100);.
                    if(DBAnalyzerUtil.checkConstraintMap.containsKey(tableName.toLowerCase())){
                        Properties checkConstraintProps = DBAnalyzerUtil.checkConstraintMap.get(tableName.toLowerCase());
                        if(checkConstraintProps.containsKey(column.toLowerCase())){
                            String constraintName = checkConstraintProps.getProperty(column.toLowerCase());
                            String modifyLengthQuery = "ALTER TABLE "+tableName+" DROP CONSTRAINT "+constraintName+", ADD CONSTRAINT "+constraintName+" CHECK(length("+column.toLowerCase()+"::text)<="+columnDefinition.getMaxLength()+");";
                            stmt = connection.prepareStatement(modifyLengthQuery);
                            logger.log(Level.INFO, " [DB_ACTION] modifyColumnMisMatch() - Alter Query for check constraint column "+column+" :: "+stmt);
                            stmt.execute();
                            // Closing here releases each column's statement before the next one is
                            // prepared. The finally block closes the last one again.
                            stmt.close();
                        }
                    }
                }
                logger.log(Level.INFO, " [DB_ACTION] modifyColumnMisMatch() - has been altered for "+column);
                action = true;
            }
        } catch(Exception ex){
            logger.log(Level.SEVERE, "DBAnalyzerAction.modifyColumnMisMatch() ::: Error occurred :: ",ex);
            // A failure whose message starts with "MaxLength of the column" is treated as a
            // refused length reduction. It is logged, isBlock is not called, and action keeps the
            // value reached by earlier columns. In either case the remaining columns are not
            // processed.
            if(ex.getMessage() != null && ex.getMessage().startsWith("MaxLength of the column")){
                logger.log(Level.INFO, " [DB_ACTION] modifyColumnMisMatch() - Trying to reduce the length of the column while having data in it is not recommended.. Hence skipping the action.");
                logger.log(Level.INFO, " [DB_ACTION] modifyColumnMisMatch() - "+ex.getMessage());
            } else {
                ex.printStackTrace();
                isBlock(issueConstant);
                action = false;
            }
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        logger.log(Level.FINE, "------------------------------------------------------");
        return action;
    }

    /**
     * Renders the SQL that the current database adapter generates for the query. The methods here
     * use it for FINE logging.
     */
    private String getSQLQueryForAlterTableObject(AlterTableQuery atq)throws QueryConstructionException{
        return RelationalAPI.getInstance().getDBAdapter().getSQLGenerator().getSQLForAlterTable(atq);
    }

    /**
     * Runs an ADD CONSTRAINT ... PRIMARY KEY statement directly on the given connection, built
     * from the primary key definition in tableDefinitionFromDD. The stored metadata is not
     * touched. Returns false after isBlock on any failure, including a table without a definition
     * or primary key.
     */
    protected boolean addMissingPKinDB(Connection connection, Map<String, TableDefinition> tableDefinitionFromDD,String tableName, String issueConstant){
        logger.log(Level.FINE, "------------------------------------------------------");
        logger.log(Level.INFO, " [DB_ACTION] addMissingPKinDB() :: "+tableName);

        PreparedStatement stmt = null;
        boolean action = false;
        try {
            PrimaryKeyDefinition pkDef = tableDefinitionFromDD.get(tableName).getPrimaryKey();
            StringBuilder addPKConstraintQuery = new StringBuilder("ALTER TABLE "+tableName+" ADD CONSTRAINT "+pkDef.getName()+" PRIMARY KEY (");
            // Each column is followed by a comma, and the final comma is then removed. E.g.
            // columns ID and NAME give PRIMARY KEY (ID,NAME);.
            for (String column : pkDef.getColumnList()) {
                addPKConstraintQuery.append(column).append(",");
            }
            addPKConstraintQuery.deleteCharAt(addPKConstraintQuery.length()-1);
            addPKConstraintQuery.append(");");

            stmt = connection.prepareStatement(addPKConstraintQuery.toString());
            logger.log(Level.FINE, " [DB_ACTION] addMissingPKinDB() - pkconstraintquery for table "+tableName+" ::: "+addPKConstraintQuery);
            stmt.execute();

            logger.log(Level.INFO, " [DB_ACTION] addMissingPKinDB() primary key added in db for :: "+tableName);
            action = true;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, " [DB_ACTION] addMissingPKinDB() ::: Error occurred :: ",ex);
            ex.printStackTrace();
            isBlock(issueConstant);
            action = false;
        } finally {
            logger.log(Level.FINE, "------------------------------------------------------");
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return action;
    }

    /**
     * Counterpart of addMissingPKinDB for the metadata. The non-executable query carries the key
     * name and columns from the definition, so alterTable records the key without running the
     * statement on the table.
     */
    protected boolean addMissingPKinTD(Map<String, TableDefinition> tableDefinitionFromDD, String tableName, String issueConstant){
        logger.log(Level.FINE, "------------------------------------------------------");
        logger.log(Level.INFO, " [DB_ACTION] addMissingPKinTD() :: "+tableName);

        boolean action = false;
        try {
            TableDefinition tableDefinition = tableDefinitionFromDD.get(tableName);
            PrimaryKeyDefinition pkDef = tableDefinition.getPrimaryKey();

            // 9 is the add-primary-key operation type
            AlterTableQuery atq = new AlterTableQueryImpl(tableName, 9);
            atq.setConstraintName(pkDef.getName());
            atq.setPKColumns(pkDef.getColumnList());

            atq.setIsExecutable(false);
            logger.log(Level.FINE, " [DB_ACTION] addMissingPKinTD() - AlterTableQuery object for table ::: "+atq);
            logger.log(Level.FINE, " [DB_ACTION] addMissingPKinTD() - AlterTable Query ::: "+getSQLQueryForAlterTableObject(atq));
            DataAccess.alterTable(atq);
            logger.log(Level.INFO, " [DB_ACTION] addMissingPKinTD() :: completed successfully for table : "+tableName);
            action = true;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, " [DB_ACTION] addMissingPKinTD() ::: Error occurred :: ",ex);
            ex.printStackTrace();
            isBlock(issueConstant);
            action = false;
        }
        return action;
    }

    /**
     * Renames the database primary key pkName to the name given in the definition. PostgreSQL gets
     * an inline RENAME CONSTRAINT statement; the other branch calls sp_rename with the old and new
     * names bound as parameters. Returns false after isBlock on any failure.
     */
    protected boolean renamePKMisMatchinDB(Connection connection, Map<String, TableDefinition> tableDefinitionFromDD,String tableName,String pkName, boolean isPGSQL, String issueConstant){

        logger.log(Level.FINE, "------------------------------------------------------");
        logger.log(Level.INFO, " [DB_ACTION] renamePKMisMatchinDB() :: "+tableName);

        PreparedStatement stmt = null;
        boolean action = false;
        try{
            // The target name is read from the definition, so tableName must map to a definition
            // that has a primary key; otherwise the call fails into the catch.
            String newPKName = tableDefinitionFromDD.get(tableName).getPrimaryKey().getName();
            String query = "";

            if(isPGSQL){
                query = "ALTER TABLE "+tableName+" RENAME CONSTRAINT "+pkName+" TO "+newPKName;
            } else{ //For MSSQL
                query = "sp_rename ?,?";
            }

            stmt = connection.prepareStatement(query);

            // Only the sp_rename form has placeholders. The PostgreSQL statement has none to bind.
            if(!isPGSQL){
                stmt.setString(1, pkName);
                stmt.setString(2, newPKName);
            }

            logger.log(Level.FINE, " [DB_ACTION] renamePKMisMatchinDB() - query to rename PK Name MisMatch ::: "+stmt+"query ::: "+query);
            stmt.execute();

            logger.log(Level.INFO, " [DB_ACTION] renamePKMisMatchinDB() primary key mismatch in db corrected for :: "+tableName);
            action = true;
        } catch(Exception ex){
            logger.log(Level.SEVERE, " [DB_ACTION] renamePKMisMatchinDB() ::: Error occurred :: ",ex);
            ex.printStackTrace();
            isBlock(issueConstant);
            action = false;
        } finally {
            logger.log(Level.FINE, "------------------------------------------------------");
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return action;
    }

    /**
     * Renames the stored constraint pkName to the definition's primary key name by updating
     * ConstraintDefinition. The criteria matches on constraint name and not on table, so rows
     * named pkName are renamed whatever table they belong to.
     */
    protected boolean renamePKMisMatchinTD(Map<String, TableDefinition> tableDefinitionFromDD, String tableName, String pkName, String issueConstant){
        logger.log(Level.FINE, "------------------------------------------------------");
        logger.log(Level.INFO, " [DB_ACTION] renamePKMisMatchinTD() :: "+tableName);

        boolean action = false;
        try {
            String newPKName = tableDefinitionFromDD.get(tableName).getPrimaryKey().getName();
            UpdateQuery updQuery = new UpdateQueryImpl("ConstraintDefinition");
            Criteria crit = new Criteria(new Column("ConstraintDefinition", "CONSTRAINT_NAME"), pkName, 0);

            updQuery.setCriteria(crit);
            updQuery.setUpdateColumn("CONSTRAINT_NAME", newPKName);

            logger.log(Level.FINE, " [DB_ACTION] renamePKMisMatchinTD() - query for renaming pk mistmach in td ::: "+updQuery);
            DataAccess.update(updQuery);

            logger.log(Level.INFO, " [DB_ACTION] renamePKMisMatchinTD() primary key mismatch in db updated for :: "+tableName);
            action = true;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, " [DB_ACTION] renamePKMisMatchinTD() ::: Error occurred :: ",ex);
            ex.printStackTrace();
            isBlock(issueConstant);
            action = false;
        }
        return action;
    }

    /**
     * Replaces the primary key pkName with the key from the definition through modifyPrimaryKey.
     * isDatabase decides whether the query stays executable or is marked non-executable. Returns
     * false after isBlock on any failure.
     */
    protected boolean alterPKColumnMisMatchinDBTD(Connection connection, Map<String, TableDefinition> tableDefinitionFromDD, String tableName,String pkName, boolean isDatabase, String issueConstant){
        logger.log(Level.FINE, "------------------------------------------------------");
        logger.log(Level.INFO, " [DB_ACTION] alterPKColumnMisMatchinDBTD() :: "+tableName);

        boolean action = false;
        try{
            PrimaryKeyDefinition pkDefinition = tableDefinitionFromDD.get(tableName).getPrimaryKey();
            AlterTableQuery atq = new AlterTableQueryImpl(tableName);

            atq.modifyPrimaryKey(pkName, pkDefinition);

            if(!isDatabase){
                atq.setIsExecutable(false);
            }

            logger.log(Level.FINE, " [DB_ACTION] alterPKColumnMisMatchinDBTD() - AlterTableQuery object used ::: "+atq);
            logger.log(Level.FINE, " [DB_ACTION] alterPKColumnMisMatchinDBTD() - AlterTable Query used ::: "+getSQLQueryForAlterTableObject(atq));
            DataAccess.alterTable(atq);
            logger.log(Level.INFO, " [DB_ACTION] alterPKColumnMisMatchinDBTD() ::: Primary Key Column mismatch has been corrected for "+tableName);
            action = true;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "DBAnalyzerAction.alterPKColumnMisMatchinDBTD() ::: Error occurred :: ",ex);
            ex.printStackTrace();
            isBlock(issueConstant);
            action = false;
        }
        logger.log(Level.FINE, "------------------------------------------------------");
        return action;
    }

    /**
     * For each requested foreign key name, finds the definition in the table's foreign key list by
     * case-insensitive name. It adds the key to the database when isDatabase is true, and to the
     * metadata otherwise. Names with no matching definition are skipped without error. Returns
     * true if some key was added and nothing failed. Returns false if none matched, or after
     * isBlock on a failure, with earlier keys left in place.
     */
    protected boolean addMissingFKinDBTD(Connection connection, Map<String, TableDefinition> tableDefinitionFromDD, String tableName, String[] fkNames, boolean isDatabase, boolean isPGSQL, String issueConstant){
        logger.log(Level.FINE, "------------------------------------------------------");
        logger.log(Level.INFO, " [DB_ACTION] addMissingFKinDBTD() :: "+tableName+"  isDB :: "+isDatabase);

        PreparedStatement stmt = null;
        boolean action = false;
        try {
            TableDefinition tableDefinition = tableDefinitionFromDD.get(tableName);

            for(String fkName : fkNames){
                ForeignKeyDefinition fkDefUsed = null;
                // Trimmed because the names may carry spaces; the match below ignores case.
                fkName = fkName.trim();
                List<ForeignKeyDefinition> fkDefList = tableDefinition.getForeignKeyList();

                for(ForeignKeyDefinition fkDef : fkDefList){
                    if(fkName.equalsIgnoreCase(fkDef.getName())){
                        fkDefUsed = fkDef;
                        break;
                    }
                }

                if(fkDefUsed != null) {
                    if(isDatabase){
                        // Builds ALTER TABLE t ADD CONSTRAINT fk FOREIGN KEY (a,b) REFERENCES m
                        // (x,y ). Each column is appended with a comma and the last comma of each
                        // list is removed. Local and referenced columns keep the order in which
                        // the definition lists them.
                        StringBuilder fkConstraintQuery = new StringBuilder("ALTER TABLE "+tableName+" ADD CONSTRAINT "+fkDefUsed.getName()+" FOREIGN KEY (");
                        for(String localColumn : fkDefUsed.getFkColumns()){
                            fkConstraintQuery.append(localColumn + ",");
                        }
                        fkConstraintQuery.deleteCharAt(fkConstraintQuery.length()-1);
                        fkConstraintQuery.append(") REFERENCES ").append(fkDefUsed.getMasterTableName()).append(" (");
                        for(String refColumn : fkDefUsed.getFkRefColumns()){
                            fkConstraintQuery.append(refColumn + ",");
                        }
                        fkConstraintQuery.deleteCharAt(fkConstraintQuery.length()-1);
                        fkConstraintQuery.append(" ) ");
                        // For PostgreSQL the definition's constraint clauses are appended too,
                        // with every hyphen in that string replaced by a space.
                        if(isPGSQL) {
                            fkConstraintQuery.append(fkDefUsed.getConstraintsAsString().replaceAll("-", " "));
                        }
                        stmt = connection.prepareStatement(fkConstraintQuery.toString());
                        logger.log(Level.FINE, " [DB_ACTION] addMissingFKinDB - Query to add FK in DB for Table "+tableName+" ::: "+fkConstraintQuery.toString());
                        stmt.execute();
                        stmt.close();
                        logger.log(Level.INFO, " [DB_ACTION] addMissingFKinDB foreign key added in db for :: "+tableName);
                    } else{

                        // Any stored ConstraintDefinition row with this name is deleted first, so
                        // the key is recorded fresh rather than alongside a leftover entry of the
                        // same name.
                        checkAndDeleteConstraintDefinition(fkDefUsed.getName());

                        AlterTableQuery atq = new AlterTableQueryImpl(tableName);
                        atq.addForeignKey(fkDefUsed);
                        atq.setIsExecutable(false);
                        logger.log(Level.FINE, " [DB_ACTION] addMissingFKinTD() - AlterTableQuery for adding foreign key in table "+tableName+" ::: "+atq);
                        logger.log(Level.FINE, " [DB_ACTION] addMissingFKinTD() - AlterTable Query for adding foreign key in table "+tableName+" ::: "+getSQLQueryForAlterTableObject(atq));
                        DataAccess.alterTable(atq);
                        logger.log(Level.INFO, " [DB_ACTION] addMissingFKinTD() foreign key added in td for :: "+tableName);
                    }
                    action = true;
                }
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, " [DB_ACTION] addMissingFKinDBTD() ::: Error occurred :: ",e);
            e.printStackTrace();
            isBlock(issueConstant);
            action = false;
        } finally {
            logger.log(Level.FINE, "------------------------------------------------------");
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return action;
    }

    /**
     * Deletes the ConstraintDefinition rows for all the listed names with a single delete query,
     * after trimming each name. The criteria matches on names, not on tableName, and isFK appears
     * only in the log line. Returns false after isBlock on any failure.
     */
    protected boolean removeExcessFKUKinTD(Connection connection, String tableName, String[] excesskeys, boolean isFK, String issueConstant){
        logger.log(Level.FINE, "------------------------------------------------------");
        logger.log(Level.INFO, " [DB_ACTION] removeExcessFKinTD() :: "+tableName+"isFK :: "+isFK);

        boolean action = false;
        try{
            String[] trimmedExcessKeys = trimArray(excesskeys);
            DeleteQuery delQuery = new DeleteQueryImpl("ConstraintDefinition");
            delQuery.setCriteria(new Criteria(new Column("ConstraintDefinition", "CONSTRAINT_NAME"), trimmedExcessKeys, 8));

            logger.log(Level.FINE, " [DB_ACTION] removeExcessFKinTD() - DeleteQuery ::: "+delQuery);
            DataAccess.delete(delQuery);
            logger.log(Level.INFO, " [DB_ACTION] DBAnalyzerAction.removeExcessFKinTD() - "+Arrays.toString(trimmedExcessKeys)+" has been removed from ConstraintDefinition...");

            action = true;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, " [DB_ACTION] removeExcessFKUKinTD() ::: Error occurred :: ",ex);
            ex.printStackTrace();
            isBlock(issueConstant);
            action = false;
        }
        logger.log(Level.FINE, "------------------------------------------------------");
        return action;
    }

    /**
     * Drops each listed constraint from tableName on the database, one statement per name in array
     * order. A failure stops the loop, leaves earlier drops in place, calls isBlock and returns
     * false. An empty array returns false.
     */
    protected boolean removeExcessFKUKinDB(Connection connection, String tableName, String[] excesskeys, boolean isFK, String issueConstant){
        logger.log(Level.FINE, "------------------------------------------------------");
        logger.log(Level.INFO, " [DB_ACTION] removeExcessFKUKinDB() :: "+tableName+"isFK :: "+isFK);

        PreparedStatement stmt = null;
        boolean action = false;
        try {
            for (String excessKey : excesskeys) {
                excessKey = excessKey.trim();
                String alterTableQuery = "ALTER TABLE "+tableName+" DROP CONSTRAINT "+excessKey;
                stmt = connection.prepareStatement(alterTableQuery);
                logger.log(Level.FINE, " [DB_ACTION] removeExcessFKUKinDB() - Query to remove excess FKUK in "+tableName+" ::: "+alterTableQuery);
                stmt.execute();
                stmt.close();
                logger.log(Level.INFO, " [DB_ACTION] removeExcessFKUKinDB() - "+excessKey+" has been removed...");
                action = true;
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, " [DB_ACTION] removeExcessFKUKinDB() ::: Error occurred :: ",ex);
            ex.printStackTrace();
            isBlock(issueConstant);
            action = false;
        } finally {
            logger.log(Level.FINE, "------------------------------------------------------");

            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return action;
    }

    /**
     * Adds the unique keys named in uniqueKeys, each looked up by case-insensitive name in the
     * table's definition, to the database or to the metadata depending on isDatabase. Unmatched
     * names are skipped, and unlike the foreign key method, names are not trimmed. Returns true if
     * some key was added. On failure it returns false after isBlock, except for the tolerated case
     * handled in the catch.
     */
    protected boolean addMissingUKinDBTD(Connection connection, Map<String, TableDefinition> tableDefinitionFromDD, String tableName, List<String> uniqueKeys, boolean isDatabase, boolean isPGSQL, String issueConstant){

        PreparedStatement stmt = null;
        logger.log(Level.FINE, "------------------------------------------------------");
        logger.log(Level.INFO, " [DB_ACTION] addMissingUKinDBTD() :: "+tableName+"  isDB :: "+isDatabase+" :: Missing UK(s) :: "+uniqueKeys);
        boolean action = false;
        // Declared outside the loop so the catch can see the columns of the key being added when
        // the failure happened.
        List<String> colName = null;
        try {
            TableDefinition tableDefinition = tableDefinitionFromDD.get(tableName);

            for(String uniqueKey : uniqueKeys){
                UniqueKeyDefinition ukDefUsed = null;
                List<UniqueKeyDefinition> ukDefList = tableDefinition.getUniqueKeys();

                for(UniqueKeyDefinition ukDef : ukDefList){
                    if(uniqueKey.equalsIgnoreCase(ukDef.getName())){
                        ukDefUsed = ukDef;
                        break;
                    }
                }

                if(ukDefUsed != null) {
                    colName = ukDefUsed.getColumns();
                    if(isDatabase) {
                        // Outside PostgreSQL, any index of the same name is dropped first so the
                        // statement below does not clash with it. A failed drop is logged, and the
                        // add still proceeds.
                        if(!isPGSQL) {
                            checkAndDropConstraintInDB(connection, ukDefUsed.getName(), tableName);
                        }
                        StringBuilder ukConstraintQuery = new StringBuilder();
                        // Outside PostgreSQL, a key that dbaUtil reports as nullable (checked by
                        // lower-case name) is created as a plain CREATE INDEX instead of a UNIQUE
                        // constraint. E.g. key uk1 on columns A and B gives CREATE INDEX uk1 ON
                        // t(A,B);.
                        if(!isPGSQL && dbaUtil.isNullableUniqueKey(ukDefUsed.getName().toLowerCase())) {
                            ukConstraintQuery.append("CREATE INDEX "+ukDefUsed.getName() + " ON "+tableName+"(");
                        } else {
                            ukConstraintQuery.append("ALTER TABLE "+tableName+" ADD CONSTRAINT "+ukDefUsed.getName() + " UNIQUE (");
                        }
                        for(String localColumn : ukDefUsed.getColumns()){
                            ukConstraintQuery.append(localColumn + ",");
                        }
                        // The trailing comma is removed before the list is closed. E.g. columns A
                        // and B give ADD CONSTRAINT uk1 UNIQUE (A,B);.
                        ukConstraintQuery.deleteCharAt(ukConstraintQuery.length()-1);
                        ukConstraintQuery.append(");");
                        logger.log(Level.FINE, " [DB_ACTION] addMissingUKinDBTD() - query to add missing UK in DB for table "+tableName+" ::: "+ukConstraintQuery.toString());
                        stmt = connection.prepareStatement(ukConstraintQuery.toString());
                        stmt.execute();
                        stmt.close();

                        logger.log(Level.INFO, " [DB_ACTION] addMissingUKinDBTD() unique key "+uniqueKey+" added in db for :: "+tableName);
                        action = true;
                    }else{
                        // As in addMissingFKinDBTD, a stored row with the same name is removed
                        // before the key is added to the metadata.
                        checkAndDeleteConstraintDefinition(ukDefUsed.getName());
                        AlterTableQuery atq = new AlterTableQueryImpl(tableName);
                        atq.addUniqueKey(ukDefUsed);
                        atq.setIsExecutable(false);

                        logger.log(Level.FINE, " [DB_ACTION] addMissingUKinDBTD() - AlterTableQuery object for table "+tableName+" ::: "+atq);
                        logger.log(Level.FINE, " [DB_ACTION] addMissingUKinDBTD() - AlterTable Query for table "+tableName+" ::: "+getSQLQueryForAlterTableObject(atq));
                        DataAccess.alterTable(atq);
                        logger.log(Level.INFO, " [DB_ACTION] addMissingUKinDBTD() unique key "+uniqueKey+" added in td for :: "+tableName);
                    }
                    action = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // An SQLException with error code 1505, raised while adding to a non-PostgreSQL
            // database, is tolerated in two cases: the Command table when the key covers
            // GROUPPARSERID or BOOLEANPARSERID, and ColumnDetails when it covers GENERATOR_NAME.
            // It is logged, isBlock is skipped and action keeps its earlier value. Every other
            // failure blocks and returns false.
            if(ex instanceof SQLException && ((SQLException)ex).getErrorCode()==1505){
                if(!isPGSQL && isDatabase && colName != null && ((tableName.equalsIgnoreCase("Command") && (colName.contains("GROUPPARSERID") || colName.contains("BOOLEANPARSERID"))) || (tableName.equalsIgnoreCase("ColumnDetails") && colName.contains("GENERATOR_NAME")))){
                    logger.log(Level.SEVERE, " [DB_ACTION] addMissingUKinDBTD() ::: Error occurred :: "+ex.getMessage()+" Unable to add unique key because of null values in unique columns.. Hence skipping it");
                }else{
                    logger.log(Level.SEVERE, " [DB_ACTION] addMissingUKinDBTD() ::: Error occurred :: ",ex);
                    isBlock(issueConstant);
                    action = false;
                }
            }else{
                logger.log(Level.SEVERE, " [DB_ACTION] addMissingUKinDBTD() ::: Error occurred :: ",ex);
                isBlock(issueConstant);
                action = false;
            }
        } finally {
            logger.log(Level.FINE, "------------------------------------------------------");
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return action;
    }

    /**
     * Reapplies every foreign key in the table's definition through modifyForeignKey, one query
     * per key, including keys that already match. With isDatabase false the queries are
     * non-executable. A failure stops the loop with earlier keys already altered and returns false
     * after isBlock. An empty key list returns false.
     */
    protected boolean alterFKColumnMisMatchinDBTD(Map<String, TableDefinition> tableDefinitionFromDD, String tableName, boolean isDatabase, String issueConstant){
        logger.log(Level.FINE, "------------------------------------------------------");
        logger.log(Level.INFO, " [DB_ACTION] alterFKColumnMisMatchinDBTD() :: "+tableName+"  isDB :: "+isDatabase);

        boolean action = false;
        try {

            TableDefinition tableDefinition = tableDefinitionFromDD.get(tableName);
            List<ForeignKeyDefinition> fkDefList = tableDefinition.getForeignKeyList();

            for(ForeignKeyDefinition fkDef : fkDefList){
                AlterTableQuery atq = new AlterTableQueryImpl(tableName);
                atq.modifyForeignKey(fkDef);
                if(!isDatabase) {
                    atq.setIsExecutable(false);
                }

                logger.log(Level.FINE, " [DB_ACTION] alterFKColumnMisMatchinDBTD() - AlterTableQuery object for FK column mismatch ::: "+atq);
                String sqlForAlterTable = getSQLQueryForAlterTableObject(atq);
                logger.log(Level.FINE, " [DB_ACTION] alterFKColumnMisMatchinDBTD() - AlterTableQuery for FK column mismatch ::: "+sqlForAlterTable);
                DataAccess.alterTable(atq);
                logger.log(Level.INFO, " [DB_ACTION] alterFKColumnMisMatchinDBTD() - Fk column MisMatch for "+fkDef.getName()+" has been altered");
                action = true;
            }
        } catch(Exception ex){
            logger.log(Level.SEVERE, " [DB_ACTION] alterFKColumnMisMatchinDBTD() ::: Error occurred :: ",ex);
            ex.printStackTrace();
            isBlock(issueConstant);
            action = false;
        }
        logger.log(Level.FINE, "------------------------------------------------------");
        return action;
    }

    /**
     * For each requested name, the first unique key definition whose name matches, ignoring case,
     * is reapplied through modifyUniqueKey, and the inner loop then stops. Names with no match are
     * skipped. Returns true if some key was altered and no failure followed.
     */
    protected boolean alterUKColumnMisMatchinDBTD(Map<String, TableDefinition> tableDefinitionFromDD, String tableName, Set<String> ukNames, boolean isDatabase, String issueConstant){
        logger.log(Level.FINE, "------------------------------------------------------");
        logger.log(Level.INFO, " [DB_ACTION] alterUKColumnMisMatchinDBTD() :: "+tableName+"  isDB :: "+isDatabase+" :: ukNames :: "+ukNames);

        boolean action = false;
        try {

            List<UniqueKeyDefinition> ukDefinitions = tableDefinitionFromDD.get(tableName).getUniqueKeys();

            for(String ukName:ukNames){
                for(UniqueKeyDefinition ukDefinition :ukDefinitions){
                    if(ukName.equalsIgnoreCase(ukDefinition.getName())){
                        AlterTableQuery atq = new AlterTableQueryImpl(tableName);
                        atq.modifyUniqueKey(ukDefinition);
                        if(!isDatabase){
                            atq.setIsExecutable(false);
                        }

                        logger.log(Level.FINE, " [DB_ACTION] alterUKColumnMisMatchinDBTD() - AlterTableQuery object for mismatch in table "+tableName+" ::: "+atq);
                        logger.log(Level.FINE, " [DB_ACTION] alterUKColumnMisMatchinDBTD() - AlterTable query mismatch in table "+tableName+" ::: "+getSQLQueryForAlterTableObject(atq));
                        DataAccess.alterTable(atq);
                        logger.log(Level.INFO, " [DB_ACTION] alterUKColumnMisMatchinDBTD() unique key mismatch altered for :: "+tableName);
                        action = true;
                        break;
                    }
                }
            }
        } catch(Exception ex){
            logger.log(Level.SEVERE, " [DB_ACTION] alterUKColumnMisMatchinDBTD() ::: Error occurred :: ",ex);
            ex.printStackTrace();
            isBlock(issueConstant);
            action = false;
        }
        logger.log(Level.FINE, "------------------------------------------------------");
        return action;
    }

    /**
     * Deletes the TableDetails rows whose TABLE_NAME matches tableName. Only DataAccessException
     * is caught, so any other exception passes to the caller without isBlock.
     */
    protected boolean removeStaleTablesinTD(String tableName, String issueConstant){
        logger.log(Level.FINE, "------------------------------------------------------");
        logger.log(Level.INFO, " [DB_ACTION] removeStaleTablesinTD() :: tableName :: "+tableName);

        boolean action = false;
        try {
            DeleteQuery delQuery =  new DeleteQueryImpl("TableDetails");
            delQuery.setCriteria(new Criteria(new Column("TableDetails", "TABLE_NAME"), tableName, 0));
            logger.log(Level.FINE, " [DB_ACTION] removeStaleTablesinTD() :: delQuery :: "+delQuery);
            DataAccess.delete(delQuery);
            logger.log(Level.INFO, " [DB_ACTION] removeStaleTablesinTD() :: Stale entry in table details for "+tableName+"removed successfully...");
            action = true;
        } catch (DataAccessException e) {
            logger.log(Level.SEVERE, " [DB_ACTION] removeStaleTablesinTD() ::: Error occurred :: ",e);
            e.printStackTrace();
            isBlock(issueConstant);
            action = false;
        }
        logger.log(Level.FINE, "------------------------------------------------------");
        return action;
    }

    /**
     * Runs the SQL strings stored under the deleteOrphanRow key of orphanRowMap on the given
     * connection, in list order. Without that key nothing runs, and false is returned without
     * isBlock. An empty list returns true. A failing statement stops the loop, leaves earlier
     * deletes done, calls isBlock and returns false.
     */
    protected boolean deleteOrphanedRows(Connection connection, String tableName, Map orphanRowMap, String issueConstant) {
        logger.log(Level.FINE, "------------------------------------------------------");
        boolean deleteKey = orphanRowMap.containsKey("deleteOrphanRow");
        logger.log(Level.INFO, " [DB_ACTION] deleteOrphanedRows() ::orphanRowMap:: " + orphanRowMap);
        logger.log(Level.INFO, " [DB_ACTION] deleteOrphanedRows() ::tableName:: " + tableName + " :: contains Delete query :: " + deleteKey);
        boolean action = false;
        if (deleteKey) {
            List<String> delQueries = (List<String>) orphanRowMap.get("deleteOrphanRow");
            logger.log(Level.FINE, " [DB_ACTION]  Delete Orphan rows queries size : {0} ", delQueries.size());
            PreparedStatement stmt = null;
            try {
                // Each query text is prepared and run exactly as supplied; no parameters are
                // bound.
                for (String delQuery : delQueries) {
                    stmt = connection.prepareStatement(delQuery);
                    logger.log(Level.INFO, " [DB_ACTION] Query to del orphan rows :: {0} ", delQuery);
                    stmt.execute();
                    stmt.close();
                }
                logger.log(Level.INFO, " [DB_ACTION] Orphan rows Action :delete queries executed successfully");
                action = true;
            }catch(Exception ex){
                logger.log(Level.SEVERE, " [DB_ACTION] deleteOrphanedRows() ::: Error occurred :: ",ex);
                ex.printStackTrace();
                isBlock(issueConstant);
                action = false;
            }  finally {
                logger.log(Level.FINE, "------------------------------------------------------");
                try {
                    if (stmt != null) {
                        stmt.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return action;
    }

    /**
     * Drops an index named ukName on tableName if sysindexes lists one with that name. The name is
     * bound as a parameter for the lookup but concatenated into the DROP INDEX text. Failures are
     * logged at INFO and swallowed, so the caller goes on to create the key.
     */
    private void checkAndDropConstraintInDB(Connection connection, String ukName, String tableName) {
        PreparedStatement stmt = null;
        String DropConstraintQuery = "IF EXISTS (SELECT NAME FROM sysindexes WHERE NAME = ?) DROP INDEX "+ukName+" ON "+tableName;
        try {
            stmt = connection.prepareStatement(DropConstraintQuery);
            stmt.setString(1, ukName);
            logger.log(Level.INFO, " [DB_ACTION] DBAnalyzerAction.checkAndDropConstraint() :: Drop Constraint Query to be executed - "+DropConstraintQuery+" stmt :: "+stmt);
            stmt.execute();
            logger.log(Level.INFO, " [DB_ACTION] DBAnalyzerAction.checkAndDropConstraint() :: Drop Constraint Query executed successfully for "+tableName);
        } catch (Exception ex) {
            ex.printStackTrace();
            logger.log(Level.INFO, " [DB_ACTION] DBAnalyzerAction.checkAndDropConstraint() :: Drop Constraint Query failed for "+tableName);
        } finally {
            if(stmt!=null) {
                try {
                    stmt.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes the ConstraintDefinition rows named constraintName when a lookup of CONSTRAINT_ID
     * finds any; the lookup and the delete use the same name criteria. Exceptions are printed and
     * swallowed, so the caller continues either way.
     */
    private void checkAndDeleteConstraintDefinition(String constraintName){

        SelectQueryImpl sq = new SelectQueryImpl(new Table("ConstraintDefinition"));
        sq.addSelectColumn(new Column("ConstraintDefinition","CONSTRAINT_ID"));
        Criteria constDefExistCriteria = new Criteria(new Column("ConstraintDefinition","CONSTRAINT_NAME"), constraintName, 0);
        sq.setCriteria(constDefExistCriteria);

        try {
            logger.log(Level.FINE, " [DB_ACTION] checkAndDeleteConstraintDefinition() - SelectQuery ::: "+RelationalAPI.getInstance().getSelectSQL(sq));

            DataObject dObj = DataAccess.get(sq);
            // An empty DataObject means no stored row carries that name, and nothing is deleted.
            if(!dObj.isEmpty()){
                DeleteQuery delQuery =  new DeleteQueryImpl("ConstraintDefinition");
                delQuery.setCriteria(new Criteria(new Column("ConstraintDefinition", "CONSTRAINT_NAME"), constraintName, 0));
                logger.log(Level.FINE, " [DB_ACTION] checkAndDeleteConstraintDefinition() - DeleteQuery ::: "+delQuery);
                DataAccess.delete(delQuery);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*trims each key name in the array*/
    private String[] trimArray(String[] inputArray) {
        String[] trimmedArray = new String[inputArray.length];

        for (int i = 0; i < inputArray.length; i++) {
            trimmedArray[i] = inputArray[i].trim();
        }
        return trimmedArray;
    }

    /**
     * Decides whether an action for issueId may run on tableName. It refuses when no subtask is
     * found or the subtask's action flag is false. It also refuses when dbaUtil reports tableName
     * as a schema table absent from the list read from DATABASE_SCHEMA_CONF (compared in lower
     * case, a null list counting as absent). In the last two cases a blocking subtask sets the
     * exit flag if it is not set yet. diffEntry is used only in log messages.
     */
    protected boolean canDoAction(String issueId, String tableName,Map.Entry<String, Object> diffEntry) {
        DBAnalyzerSubTask subTask = dbaUtil.getSubTaskDetails(issueId);
        if (subTask == null) {
            logger.log(Level.INFO, " [DB_ACTION] Cannot do action since [subTask] Details is null");
            return false;
        }
        // The isExit check keeps the flag from being set twice, so the blocking message is logged
        // once.
        if (!subTask.isAction()) {
            logger.log(Level.INFO, " [DB_ACTION]  Not going to do action for the task [" + subTask.getName() + "] as \"action\" is \"false\" :: isBlock ? "+ subTask.isBlock() + " :: isExit :: " + dbaUtil.isExit()+" :: diffEntry :: "+diffEntry);
            if (!dbaUtil.isExit() && subTask.isBlock()) {
                logger.log(Level.INFO, " [DB_ACTION] ==================[" + subTask.getName() + "] Post DBAnalyzer this process will be blocked. setExit is made true (1) ==================");
                dbaUtil.setExit(true);
            }
            return false;
        }

        // The table list is requested from the converter on each call.
        List<String> schemaDDTables = DBSchema2TableDefnConverter.getInstance().getSchemaDDTables(FileConstants.DATABASE_SCHEMA_CONF);
        if (dbaUtil.isOpmDbSchemaTable(tableName) && (schemaDDTables == null || !schemaDDTables.contains(tableName.toLowerCase()))) {
            logger.log(Level.INFO, " [DB_ACTION]  Not going to do action for the table [" + tableName + "]  since it is in DatabaseSchema.conf. isBlock ? " + subTask.isBlock() + " :: isExit :: " + dbaUtil.isExit()+" :: diffEntry :: "+diffEntry);
            if (!dbaUtil.isExit() && subTask.isBlock()) {
                logger.log(Level.INFO, " [DB_ACTION] ================== [" + subTask.getName() + "] Post DBAnalyzer this process will be blocked. setExit is made true (2) ==================");
                // subTask.isBlock() is true inside this branch, so this sets the flag to true,
                // like the branch above.
                dbaUtil.setExit(subTask.isBlock());
            }
            return false;
        }
        return true;
    }

    /**
     * Despite its name, this records rather than tests. When the subtask for issueId is blocking
     * and exit is not yet set, it sets the exit flag on dbaUtil. A missing subtask is ignored.
     */
    protected void isBlock(String issueId) {
        DBAnalyzerSubTask subTask = dbaUtil.getSubTaskDetails(issueId);
        if (subTask != null && subTask.isBlock() && !dbaUtil.isExit()) {
            logger.log(Level.INFO, " [DB_ACTION] ================== [" + subTask.getName() + "] Post DBAnalyzer this process will be blocked. setExit is made true (3) ==================");
            dbaUtil.setExit(true);
        }
    }

}
