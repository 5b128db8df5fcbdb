/*
 * Loads rows from a marker-delimited text stream into database tables, following a named column
 * mapping. initializeOutput must run first: it loads the mapping, attaches file loggers, obtains a
 * connection with auto-commit off, and runs the pre-transform SQL and script. processOutput is
 * then called once per input line. It tracks the current section through streamMarker, collects
 * field names, builds one Query per table from the mapping's associations, and writes each data
 * line either as an insert or as a select followed by an update or insert. outputComplete runs the
 * post-transform SQL and script, emails logged errors if any, and detaches the loggers. The
 * querys, fields, dateFormat and rowPointer fields carry state between these calls.
 */
package com.torlelor.datalic.customizer.output;

import com.torlelor.datalic.api.DLString;
import com.torlelor.datalic.customizer.DBColumnMapperPanel;
import com.torlelor.datalic.customizer.DBConnection;
import com.torlelor.datalic.customizer.transformer.TransformData;
import com.torlelor.datalic.util.AppLogger;
import com.torlelor.datalic.util.FieldsDotCSV;
import com.torlelor.datalic.util.GlobalProperties;
import com.torlelor.datalic.util.db.Association;
import com.torlelor.datalic.util.db.DBConfigManager;
import com.torlelor.datalic.util.db.DbConfig;
import com.torlelor.datalic.util.db.InsertQuery;
import com.torlelor.datalic.util.db.MappingConfig;
import com.torlelor.datalic.util.db.Query;
import com.torlelor.datalic.util.db.UpdateQuery;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.xml.bind.JAXBException;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class DatabaseTransformOutput extends AbstractTransformOutput {
	
	private static final String END_OF_DATA = "END-OF-DATA";
	private static final String START_OF_DATA = "START-OF-DATA";
	private static final String END_OF_FIELDS = "END-OF-FIELDS";
	private static final String START_OF_FIELDS = "START-OF-FIELDS";
	private static final String START_OF_FILE = "START-OF-FILE";
	/**
	 * Starts as "start", which matches none of the section checks, so any line before
	 * START-OF-FILE only updates the marker and otherwise has no effect.
	 */
	private String streamMarker = "start";
	private static final String DATE_FORMAT_HEADER = "DATEFORMAT";
	/**
	 * Used when no DATEFORMAT header line arrives; getDateFromValue and formatDate parse date
	 * values with it.
	 */
	private String dateFormat = "MM/dd/yyyy";
	/**
	 * Field names in the order they appear between START-OF-FIELDS and END-OF-FIELDS; a field's
	 * position here plus 3 is its index in a non-getactions data line.
	 */
	private ArrayList fields = new ArrayList();

	private DBConfigManager dbConfigManager = null;
	private DbConfig dbConfig = null;
	private DBConnection dbConn = null;
	private MappingConfig mappingConfig = null;
	/**
	 * One Query per table, built when END-OF-FIELDS arrives (and again on the first data line in
	 * getactions mode); every data line is run against each enabled entry.
	 */
	private List querys = new ArrayList();
	/**
	 * Starts at -1 and is incremented before each data line, so the first row is 0; batch
	 * boundaries and logged row positions are computed from it.
	 */
	private int rowPointer = -1;
	private FieldsDotCSV fdc = null;
	/**
	 * True when the program name is "getactions" in any letter case; populatePreparedStatement
	 * then looks values up by name/value pairs instead of by field position.
	 */
	private boolean isGetActions = false;
	/**
	 * Set to true only while handling the START-OF-DATA line in getactions mode, so that the next
	 * call rebuilds the queries from every association, whether or not its field was listed.
	 */
	private boolean toConstructQuery = false;
	// default of value of 1 means commit is upon insertion of each row
	// any batchSize > 1 means perform insert in batch mode w/ the value
	// as batch size
	private int batchSize = 1;

	String preTransformSql = null;
	String postTransformSql = null;
	
	String preTransformScript = null;
	String postTransformScript = null;
	
	Logger appLogger = AppLogger.getInstance().getLogger("customizer");
	
	private String logFilePath = null;
	private FileAppender appender = null;
	private FileAppender tmpAppender = null;
	/**
	 * Second copy of the fatal log, deleted at initialization and read back by outputComplete to
	 * fill the alert email.
	 */
	File tmpFile = new File("data/log.email");

	/*
	 * Constructor for DatabaseTransformOutput
	 * 
	 * Set the output type to "Database"
	 * 
	 */
	public DatabaseTransformOutput() {
		super(TransformerOutputTypeValues.Database);
	}

	public DatabaseTransformOutput(TransformerOutputTypeValues type) {
		super(type);
	}

	/*
	 * Initialization
	 */
	public void initializeOutput() throws java.io.IOException {
		
		TransformData transformData = getTransformData();
		// The output attributes DB_MAPPING_FILE and DB_MAPPING_NAME select which mapping file is
		// loaded and which mapping inside it drives this output.
		String mappingFile = (String) transformData.getOutputAttributes().get(
				"DB_MAPPING_FILE");
		String mappingName = (String) transformData.getOutputAttributes().get(
				"DB_MAPPING_NAME");
		isGetActions = "getactions".equalsIgnoreCase(transformData.getProgram().getProgName());
		dbConfigManager = DBConfigManager.getInstance();
		try {
			// A JAXBException is only logged, so initialization carries on with whatever mappings
			// the manager already holds.
			dbConfigManager.loadMappings(mappingFile);
		} catch (JAXBException je) {
			appLogger.error(je.getMessage(), je);
		}
		mappingConfig = dbConfigManager.getMappingConfig(mappingName);
		batchSize = mappingConfig.getBatch();
		
		logFilePath = mappingConfig.getErrorHandler().getFile();
		
		// File logging is set up only when the error handler names a file. Both appenders sit on
		// the inherited logger at level FATAL, so only messages sent through the log helpers,
		// which write at fatal, reach them.
		if (null != logFilePath && !"".equals(logFilePath)){
			appender = new FileAppender(new PatternLayout("%d %m%n"), logFilePath, true);
			// Deleting the old file means the email sent by outputComplete holds only the errors
			// from this run, even though the appender itself opens in append mode.
			if (tmpFile.exists()) {
				boolean deleted = tmpFile.delete();
				if (!deleted) {
					appLogger.error("DatabaseTransformOutput - Failed to delete the tmp log file for sending alert email!");
				}
			}
			tmpAppender = new FileAppender(new PatternLayout("%d %m%n"), tmpFile.getAbsolutePath(), true);
			logger.addAppender(appender);
			logger.addAppender(tmpAppender);
			logger.setLevel(Level.FATAL);
		}
		
		dbConfig = dbConfigManager.getDbConfig(mappingConfig.getDbconfig());
		// A connection already registered in the transform data under the db config's name is
		// reused; otherwise getDBConnection opens a new one.
		dbConn = (DBConnection) transformData.getDbConnections().get(dbConfig.getName());
		
		if (null == dbConn) {
			dbConn = getDBConnection(dbConfig.getName());
		}
		
		// getDBConnection returns null after any failure, so here initialization stops with an
		// IOException instead of failing later on the first statement.
		if (null == dbConn) {
			log("", "Failed to set up database connection for database name = " + dbConfig.getName());
			throw new java.io.IOException("-99:Failed to set up database connection for database name = " + dbConfig.getName());
		} 
		
		
		// The field list is loaded once per shared instance; its field types drive getDataValue
		// whenever a mapping's cast flag is off.
		fdc = FieldsDotCSV.getInstance();
		if (!fdc.isLoaded()) {
			try {
				fdc.load("data/fields.csv");
			} catch (java.io.IOException ie) {
				log("loading data/fields.csv", ie);
			}
		}
        // Note that we do not want auto commit
        try{
            // With auto-commit off, each Query's commit and rollback decides when rows are kept,
            // which is what lets a failed batch be rolled back as a whole.
            dbConn.getConnection().setAutoCommit(false);
        } catch(SQLException sqle) {
        	log("Set auto commit to be false", sqle);
        }
        
        preTransformSql = mappingConfig.getPreTransformSql();
        preTransformScript = mappingConfig.getPreTransformScript();
        
        // The SQL runs and is committed before the script runs; each step does nothing if its
        // setting is null or blank.
        execSql("preTransformSql", preTransformSql);
		execScript("preTransformScript", preTransformScript);
	}

	/**
	 * Writes to the application log at error level and to the inherited logger at fatal, the only
	 * level that reaches the error file and the email file.
	 */
	private void log(String name, String msg) {
		appLogger.error("DatabaseTransformOutput" + " - " + "msg = " + msg);
		logger.fatal(name + " error:" + " msg = " + msg);
	}

	/**
	 * Same as the string version, but the fatal message also carries the exception's class name,
	 * and the application log gets the stack trace.
	 */
	private void log(String name, Exception e) {
		appLogger.error("DatabaseTransformOutput" + " - " + "Exception msg = "
				+ e.getMessage(), e);
		logger.fatal(name + " error:" + " Exception" + " msg = "
				+ e.getMessage() + ", " + "Exception class = "
				+ e.getClass().getName());
	}

	/**
	 * The driver short name from the db config is looked up in the short-name list, and the same
	 * index selects the driver class to load and the URL template. Any exception along the way is
	 * logged and null is returned.
	 */
	private DBConnection getDBConnection(String dbName) {
		DBConnection dbcon = null;
		try {
			int index = dbConfigManager.getDriverShortNameList().indexOf(
					dbConfig.getDriver());
			Class.forName((String) dbConfigManager.getDriverNameList().get(index));
			Connection con = DriverManager.getConnection(getDBURL(index,
					dbConfig), dbConfig.getUser(), dbConfig.getPassword());
			dbcon = new DBConnection(dbName, con, dbConfig.getDriver(), dbConfig
					.getUrl(), dbConfig.getService(), dbConfig.getDb(),
					dbConfig.getUser(), dbConfig.getPassword());
		} catch (Exception e) {
			log("getDBConnection", e);
		}
		return dbcon;
	}

	/**
	 * A non-blank URL in the db config takes precedence; a null or blank URL falls back to
	 * building one from the driver's template.
	 */
	private String getDBURL(int index, DbConfig dbConfig) {

		String jdbcURL = null;
		if (dbConfig.getUrl() != null
				&& !"".equals(dbConfig.getUrl().trim())) {
			jdbcURL = dbConfig.getUrl();
		} else {
			jdbcURL = createJDBCURL(index, dbConfig);
		}
		return jdbcURL;
	}
	
	/**
	 * Passes the driver's URL template through DLString.replaceall three times, for the $SERVER,
	 * $PORT and $DATABASE tokens, in that order, supplying the service, the port as text and the
	 * database name.
	 */
	private String createJDBCURL(int index, DbConfig dbConfig) {

		String jdbcURL = null;
		String URL = (String) dbConfigManager.getDriverPathList().get(index);
		DLString dLString1 = new DLString(URL);
		URL = dLString1.replaceall("$SERVER", dbConfig.getService());
		DLString dLString2 = new DLString(URL);
		URL = dLString2.replaceall("$PORT", dbConfig.getPort() + "");
		DLString dLString3 = new DLString(URL);
		jdbcURL = dLString3.replaceall("$DATABASE", dbConfig.getDb());
		return jdbcURL;
	}
	
	/**
	 * Does nothing for null or blank SQL. Otherwise it runs the statement and commits at once, and
	 * that commit covers all pending work on the shared connection, not only this statement. An
	 * SQLException is logged and not rethrown.
	 */
	private void execSql(String name, String sql) {
		PreparedStatement ps = null;
		if (null != sql && !"".equals(sql.trim()))	{
			try{
				ps = dbConn.getConnection().prepareStatement(sql);
				ps.execute();
		        dbConn.getConnection().commit();
		        ps.close();
			} catch(SQLException sqle){
				log(name, sqle);
			}
		}
	}
	
	/**
	 * The script argument is a file path. getFileContent joins the file's lines with no separator,
	 * so lines "a" and "b" become the single command "ab", which is run through Runtime.exec. The
	 * call waits for the process to end, and a non-zero exit value is logged but not thrown.
	 */
	private void execScript(String name, String script) {
		if (null != script && !"".equals(script.trim()))	{
			try {
				Runtime rt = Runtime.getRuntime();
				Process p = null;
				p = rt.exec(getFileContent(script));
				int e = p.waitFor();
				if (e != 0) {
					log(name, "executing script with exit value = " + e);
				}
			}
			catch (IOException e1) {
				log(name, e1);				
			}
			catch (InterruptedException e2) {
				log(name, e2);				
			}
		}
	}

	/**
	 * Runs the post-transform SQL before the post-transform script, the same order as the
	 * pre-transform steps, then handles the email and the appenders.
	 */
	public void outputComplete() {
		postTransformSql = mappingConfig.getPostTransformSql();
		postTransformScript = mappingConfig.getPostTransformScript();
		execSql("postTransformSql", postTransformSql);
		execScript("postTransformScript", postTransformScript);
		
		String smtp = dbConfig.getSmtp();
		if (null != smtp && !"".equals(smtp.trim())){
			String emailFrom = dbConfig.getEmailFrom();
			String emailSubject = dbConfig.getEmailSubject();
			String emailBody = dbConfig.getEmailBody();
			
			String emailTo = mappingConfig.getErrorHandler().getEmailTo();
			String emailBcc = mappingConfig.getErrorHandler().getEmailBcc();
			
			// To and Bcc addresses are merged into one list, and postMail sends them all as TO
			// recipients. A comma-separated value such as "a, b" is split and each part trimmed; a
			// single address is added as given.
			ArrayList toList = new ArrayList();
			if (null != emailTo && !"".equals(emailTo.trim())){
				if (emailTo.indexOf(",") != -1) {
					String to[] = emailTo.split(",");
					for (int i=0; i<to.length; i++){
						toList.add(to[i].trim());
					}
				} else {
					toList.add(emailTo);
				}
			}
			if (null != emailBcc && !"".equals(emailBcc.trim())){
				if (emailBcc.indexOf(",") != -1) {
					String bcc[] = emailBcc.split(",");
					for (int i=0; i<bcc.length; i++){
						toList.add(bcc[i].trim());
					}
				} else {
					toList.add(emailBcc);
				}
			}
			String toUsers[] = new String[toList.size()];
			for (int i=0; i<toUsers.length; i++){
				toUsers[i] = (String)toList.get(i);
			}
			
			// Mail is sent only when there is at least one recipient and the temporary log is
			// non-empty, which happens only if some fatal message was logged this run.
			if (null != toUsers && toUsers.length > 0){
				if (tmpFile.length() > 0) {
					try {
						BufferedReader in = new BufferedReader (new FileReader(tmpFile));
						String tmp = null;
						int line = 0;
						emailBody = emailBody + "\n\nPls check " + logFilePath + " for details of the errors. \nHere are some of them:\n";
						// Appends at most 100 lines with no newline between them; the loop stops
						// once line reaches 100, so any later lines are left out.
						while ((tmp = in.readLine()) != null && line < 100) {
							emailBody = emailBody + tmp;
							line++;
						}
						postMail(smtp, toUsers, emailSubject, emailBody, emailFrom, null);
					} catch (Exception e ) {
						log("send alert email", e);
					}
				}
			}
		}
		
		// Detaching and closing both appenders keeps a later run from writing into these files
		// through the shared logger.
		if (null != appender) {
			logger.removeAppender(appender);
			appender.close();
		}
		
		if (null != tmpAppender) {
			logger.removeAppender(tmpAppender);
			tmpAppender.close();
		}
	}
	
	/**
	 * Returns the type text held for the field in the shared field list; getDataValue treats a
	 * null type as plain text.
	 */
	private String getBBFieldType(String bbField) {
		return fdc.getFieldType(bbField);
	}
	
	public void processOutput(String rawInstructs, boolean useless) {
		// Comment lines, meaning those starting with '#' after leading spaces, and blank lines are
		// dropped before any section tracking.
		if (isComment(rawInstructs) || "".equals(rawInstructs.trim())){
			return;
		}
		logger.debug(rawInstructs);
		// A marker line first updates streamMarker and then falls through the section blocks
		// below, each of which checks whether the current line is the marker itself.
		if (rawInstructs.equals(START_OF_FILE)) {
			streamMarker = START_OF_FILE;
		}
		if (rawInstructs.equals(START_OF_FIELDS)) {
			streamMarker = START_OF_FIELDS;
		}
		if (rawInstructs.equals(END_OF_FIELDS)) {
			streamMarker = END_OF_FIELDS;
		}
		if (rawInstructs.equals(START_OF_DATA)) {
			streamMarker = START_OF_DATA;
		}
		if (rawInstructs.equals(END_OF_DATA)) {
			streamMarker = END_OF_DATA;
		}
		
		// Header Section
		if (streamMarker.startsWith(START_OF_FILE)     // streamMarker is"START_OF_FILE"
			&& rawInstructs.startsWith(DATE_FORMAT_HEADER)) {

			// Takes the text after the first '=', trimmed; with no '=' present, indexOf gives -1
			// and the whole line is used. Every lowercase m is then turned into M, so "mm/dd/yyyy"
			// becomes "MM/dd/yyyy".
			dateFormat = rawInstructs.substring(rawInstructs.indexOf('=') + 1)
					.trim();
			dateFormat = dateFormat.replaceAll("m", "M");
		}
		
		// Fields Section
		if (streamMarker.startsWith(START_OF_FIELDS)
				&& !rawInstructs.equals(START_OF_FIELDS)) {
			// The END-OF-FIELDS line has already moved the marker, so it is not stored. Duplicate
			// names are kept, and indexOf later finds the first one.
			fields.add(rawInstructs);
		}

		// This reads as (END-OF-FIELDS marker and line) or toConstructQuery. It therefore runs
		// once on the END-OF-FIELDS line and, in getactions mode, once more on the first data
		// line.
		if (streamMarker.startsWith(END_OF_FIELDS)
				&& rawInstructs.equals(END_OF_FIELDS) || toConstructQuery) {
			// populate column mapping with table column name and the corresponding bbfield
			for (int j = 0; j < mappingConfig.getAssociation().size(); j++) {
				Association assoc = (Association)mappingConfig.getAssociation().get(j);
				// examine whether the bbfield to which the column is mapped appears in the SETS file
				// it is possible that SETS file does not have all the bb fieldss defined in the mapping
				if (fields.contains(assoc.getBbfield()) || toConstructQuery) {
					Query q = getQuery(assoc.getTable());
					
					// if q is null, no query has been created for this table yet
					if (null == q) {
						if (assoc.isKey()) {
							q = new UpdateQuery();
							((UpdateQuery)q).addKeyColumn(assoc.getColumn());
						} else {
							q = new InsertQuery();
							((InsertQuery)q).addDataColumn(assoc.getColumn());
						}
						
						// Get the Meta data of the table and populate column type
						try {
							DatabaseMetaData dbmd = dbConn.getConnection()
									.getMetaData();
							// The database name is passed as the catalog and the schema is left
							// unrestricted; each returned column's JDBC type is stored by column
							// name for later parameter binding.
							ResultSet rs = dbmd.getColumns(dbConfig.getDb(),
									null, assoc.getTable(), null);
							while (rs.next()) {
								String cn = rs.getString("COLUMN_NAME");
								int ct = dbConn.getDataTypeFromColumnsMetaData(rs);
								q.putColumnType(cn, new Integer(ct));
							}
							// The table name is set and the query registered only if the metadata
							// read succeeds. After an SQLException the query is dropped, and the
							// next association for the same table starts over.
							q.setTableName(assoc.getTable());
							
							querys.add(q);

						} catch (SQLException se) {
							log("get database column types", se);
						}
					} else {
						if (assoc.isKey()) {
							// if table has already been inserted query but key column just appeared, we
							// need to create an UpdateQuery (to replace that with the InsertQuery which
							// we created with the table)
							if (q instanceof InsertQuery) {
								// Carries over the data columns, the cast, time and
								// column-to-field maps, and the column types. updateQuery then
								// puts the new query in the list slot of the old one.
								UpdateQuery updateQ = new UpdateQuery();
								updateQ.setTableName(q.getTableName());
								for (int m=0; m<q.getDataColumns().size(); m++){
									updateQ.addDataColumn(q.getDataColumns().get(m).toString());
								}
								updateQ.setBbFieldCastMap(q.getBbFieldCastMap());
								updateQ.setBbFieldTimeMap(q.getBbFieldTimeMap());
								updateQ.setColumnToFieldMap(q.getColumnToFieldMap());
								updateQ.setColumnTypes(q.getColumnTypes());
								updateQuery(assoc.getTable(), updateQ);
								q = updateQ;
							}
							((UpdateQuery) q).addKeyColumn(assoc.getColumn());
						} else {
							q.addDataColumn(assoc.getColumn());
						}
					}
					
					// Every accepted association records its column-to-field mapping and the
					// field's cast flag and time setting on the query, whether the query is new or
					// existing.
					q.putColumnToFieldMapping(assoc.getColumn(), assoc.getBbfield());
					q.putBBFieldCast(assoc.getBbfield(), assoc.isCast());
					q.putBBFieldTime(assoc.getBbfield(), assoc.getTime());
				}
			}
			
			// Prep up the prepared statements. 
			for (int i = 0; i < querys.size(); i++ ){
				Query q = (Query)querys.get(i);
	            try {
	            	// Runs after all associations are applied, so each statement reflects the
	            	// final columns. A failure is logged and the loop moves on to the next query.
	            	q.prepare(dbConn.getConnection());
	            } catch (Exception e) {
	                e.printStackTrace();
	                log("Prepping Up Database Metadata Information", e);
	            }

			}
		}
		
		// Data Section
		if (streamMarker.startsWith(START_OF_DATA)
				&& rawInstructs.equals(START_OF_DATA)) {
			if (isGetActions) {
				toConstructQuery = true;
			} else {
				toConstructQuery = false;
			}
		} else {
			toConstructQuery = false;
		}
		
		// only process real data
		if (streamMarker.startsWith(START_OF_DATA)
				&& !rawInstructs.equals(START_OF_DATA)) {
			rowPointer++;
			try{
				// Splits on a literal pipe. String.split drops trailing empty strings, so "A|B||"
				// yields only two values.
				String values[] = rawInstructs.split("\\|");
				
				String preDataSql = mappingConfig.getPreDataSql();
				String postDataSql = mappingConfig.getPostDataSql();
				String preDataScript = mappingConfig.getPreDataScript();
				String postDataScript = mappingConfig.getPostDataScript();
				boolean skip = mappingConfig.getErrorHandler().isSkip();
				boolean stopNoRollback = mappingConfig.getErrorHandler().isStopNoRollback();
				
				// Queries disabled by the stopNoRollback handling are skipped for the rest of the
				// stream.
				for (int i = 0; i < querys.size(); i++) {
					Query q = (Query)querys.get(i);
					if (!q.isEnabled())
						continue;
					
					List dataColumns = q.getDataColumns();
					
					// for UpdateQuery, decide whether to eventually turn into 
					// insert or update
					if (q instanceof UpdateQuery) {
						try{
							execScript("preDataScript", preDataScript);
							execSql("preDataSql", preDataSql);
							
							UpdateQuery uq = (UpdateQuery)q;
							List keyColumns = uq.getKeyColumns();
							PreparedStatement queryByKeys = uq.getSelectForCheck();
							// The key values fill the check select. If a row comes back, the
							// update binds the data columns first and then the key columns after
							// them; with 2 data columns and 1 key, the key goes to parameter 3.
							populatePreparedStatement(q, queryByKeys, keyColumns, values, 0);
							ResultSet rs = queryByKeys.executeQuery();
							
							// if record exists => do an update
							if (rs.next()) {
								try{
									populatePreparedStatement(q, uq.getUpdate(), dataColumns, values, 0);
									populatePreparedStatement(q, uq.getUpdate(), keyColumns, values, dataColumns.size());
									uq.getUpdate().executeUpdate();
									uq.commit();
								} catch(Exception e) {
									log(convertToString(values, ","), e);
									try{
										q.rollback();
									} catch(SQLException sqle) {
										log("Update: ", e);			
									}
									// With skip set, continue moves to the next query and skips
									// the post-data steps for this one; otherwise stopNoRollback
									// disables the query.
									if (skip) continue;
									if (stopNoRollback) q.setEnabled(false);
								}
							} else { // if record does not exists => do an insert
								
								// if record does not exists, the insert needs to include the key columns as well
								List keysAndDatas = new ArrayList();
								// The insert binds the key columns first, then the data columns,
								// from parameter 1 upward.
								keysAndDatas.addAll(keyColumns);
								keysAndDatas.addAll(dataColumns);

								try{
									populatePreparedStatement(uq, uq.getInsert(), keysAndDatas, values, 0);
									uq.getInsert().executeUpdate();
									uq.commit();
								} catch(Exception e) {
									log(convertToString(values, ","), e);
									try{
										q.rollback();
									} catch(SQLException sqle) {
										log("Insert from Update Query: ", e);			
									}
									if (skip) continue;
									if (stopNoRollback) uq.setEnabled(false);
								}							
							}
							
							rs.close();
							
							execScript("postDataScript", postDataScript);
							execSql("postDataSql", postDataSql);
						} catch(Exception e) {
							log(convertToString(values, ","), e);
							try{
								q.rollback();
							} catch(SQLException sqle) {
								log("Insert from Update Query: ", e);			
							}
							// Catches failures in the select, the scripts or the SQL steps. The
							// query is disabled only when skip is off and stopNoRollback is on.
							if (!skip && stopNoRollback) q.setEnabled(false);
						}
					} else if (q instanceof InsertQuery) {
						try{
							populatePreparedStatement(q, q.getInsert(), dataColumns, values, 0);
							
							// non-batch scenario: commit one insert at a time
							if (batchSize == 1) {
								try{
									execScript("preDataScript", preDataScript);
									execSql("preDataSql", preDataSql);
									q.getInsert().executeUpdate();
									q.commit();
									execScript("postDataScript", postDataScript);
									execSql("postDataSql", postDataSql);
								} catch(SQLException sqle) {
									log(convertToString(values, ","), sqle);
									try{
										q.rollback();
									} catch(SQLException e) {
										log("Insert from Update Query: ", sqle);			
									}
									if (!skip && stopNoRollback) q.setEnabled(false);
								}
							} else if (batchSize > 1) {
								// The row joins the batch and the query is marked dirty. The batch
								// is flushed when rowPointer+1 is a multiple of batchSize: with a
								// size of 3, flushes happen after rows 0, 1, 2 and after rows 3,
								// 4, 5. The pre-data and post-data steps run once per flush, not
								// once per row.
								q.setDirty(true);
								q.getInsert().addBatch();
								if (((rowPointer+1) % batchSize) == 0){
									try {
										execScript("preDataScript", preDataScript);
										execSql("preDataSql", preDataSql);
										// ignoreBatch is set when a row failed to bind under skip
										// mid-batch; the whole pending batch is then discarded at
										// the boundary and the flag reset.
										if (!q.isIgnoreBatch()){
											q.getInsert().executeBatch();
											q.commit();
											q.setDirty(false);
											execScript("postDataScript", postDataScript);
											execSql("postDataSql", postDataSql);											
											q.getInsert().clearBatch();
										} else {
											q.getInsert().clearBatch();
											q.setIgnoreBatch(false);
										}
									} catch(BatchUpdateException bue) {
										int updateCounts[] = bue.getUpdateCounts();
										for (int uci = 0; uci < updateCounts.length; uci ++){
											if (updateCounts[uci] < 0 && updateCounts[uci] != Statement.SUCCESS_NO_INFO){
												// A negative count other than SUCCESS_NO_INFO marks
												// a failed statement, and the position is counted
												// back from the current row. With rowPointer 5,
												// three counts and a failure at index 1, the logged
												// position is 5-3+1+1 = 4.
												log("Error code of " + updateCounts[uci] + " returned for row at position " + (rowPointer - updateCounts.length + uci + 1), bue);
											}
										}
										// Both flags roll the batch back, but only stopNoRollback
										// also disables the query.
										if (skip) {
											try{
												q.rollback();
											} catch(SQLException sqle) {
												log("Batch Update", bue);			
											}
										} else if (stopNoRollback) {
											try{
												q.rollback();
											} catch(SQLException sqle) {
												log("Batch Update", bue);			
											}
											q.setEnabled(false);
										}
									}
								}
							}
						} catch(Exception e) {
							// Reached when binding fails (a parse, number or SQL error) or when
							// addBatch throws. In batch mode with skip set, a failure at a
							// boundary clears the batch; a failure elsewhere marks the partial
							// batch to be thrown away at the next boundary.
							if (batchSize == 1) {
								log(convertToString(values, ","), e);
								try{
									q.rollback();
								} catch(SQLException sqle) {
									log("Insert from Update Query: ", e);			
								}
								if (!skip && stopNoRollback) q.setEnabled(false);
							} else if (batchSize > 1) {					
								log(convertToString(values, ","), e);
								if (skip) {
									if (((rowPointer+1) % batchSize) == 0){
										q.getInsert().clearBatch();
									} else {
										q.setIgnoreBatch(true);
									}
									try{
										q.rollback();
									} catch(SQLException sqle) {
										log("Insert from Update Query: ", e);			
									}
								} else if (stopNoRollback) {
									q.getInsert().clearBatch();
									try{
										q.rollback();
									} catch(SQLException sqle) {
										log("Insert from Update Query: ", e);			
									}
									q.setEnabled(false);
								}
							}
						}
					} else {
						logger.error("Unknown query type : " + q.getClass().getSimpleName());
					}
				}
			} catch(Exception e) {
				log("Unexpected error while processing row " + rowPointer, e);
			}	
		}   	
		
		// Flushes batches still pending at the end. With batchSize 3 and 7 rows, rows 0 to 5 were
		// flushed at the boundaries and row 6 goes here. Only the post-data steps run for this
		// final flush, and each insert statement is then cleared and closed.
		if (streamMarker.startsWith(END_OF_DATA)
				&& rawInstructs.equals(END_OF_DATA)) {
			String postDataSql = mappingConfig.getPostDataSql();
			String postDataScript = mappingConfig.getPostDataScript();
			for (int i = 0; i < querys.size(); i++) {
				Query q = (Query)querys.get(i);
				// Submit the last batch of information, if applicable
				if (q.isDirty()){
					try {
						q.getInsert().executeBatch();
						q.commit();
						execScript("postDataScript", postDataScript);
						execSql("postDataSql", postDataSql);
					} catch(BatchUpdateException bue) {
						int updateCounts[] = bue.getUpdateCounts();
						for (int uci = 0; uci < updateCounts.length; uci ++){
							if (updateCounts[uci] < 0 && updateCounts[uci] != Statement.SUCCESS_NO_INFO){
								log("Error code of " + updateCounts[uci] + " returned for row at position " + (rowPointer - updateCounts.length + uci + 1), bue);
							}
						}
						try{
							q.rollback();
						} catch(SQLException sqle) {
							log("Batch Update", bue);			
						}
					} catch(Exception e) {
						log("Final Commit", e);				
					}
				}
				try{
					q.getInsert().clearBatch();
					q.getInsert().close();
				} catch(SQLException sqle) {
					sqle.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Replaces the last entry whose table name matches; does nothing when no entry matches.
	 */
	private void updateQuery(String table, UpdateQuery updateQ) {
		int tableIndex = -1;
		for (int i = 0; i < querys.size(); i++ ){
			Query q = (Query)querys.get(i);
			if (q.getTableName().equals(table)) {
				tableIndex = i;
			}
		}
		if (tableIndex != -1) {
			querys.set(tableIndex, updateQ);
		}
	}
	
	/**
	 * Returns the first query for the table, or null. Every listed query had its table name set
	 * before being added.
	 */
	private Query getQuery(String table) {
		for (int i = 0; i < querys.size(); i++ ){
			Query q = (Query)querys.get(i);
			if (q.getTableName().equals(table)) {
				return q;
			}
		}
		return null;
	}
	
	/**
	 * A null line gives false; leading whitespace is ignored before checking for '#'.
	 */
	private boolean isComment(String line) {
		if (null != line && line.trim().startsWith("#")) {
			return true;
		} else {
			return false;
		}
	}
	

	/**
	 * Binds one value per column at parameter i+1+fieldsStart. In getactions mode the value is
	 * taken from the name/value pairs starting at index 17, falling back to fixed indexes from
	 * DBColumnMapperPanel's mandatory fields. Otherwise it is taken by field position: with fields
	 * [A, B, C], field B reads values[4], and a field not in the list gives indexOf -1 and reads
	 * values[2].
	 */
	private void populatePreparedStatement(Query q, PreparedStatement ps, List columns, String[]values, int fieldsStart)
	 	throws java.sql.SQLException, java.text.ParseException {

		for (int i = 0; i < columns.size(); i++) {
			String dataValue = null;
			String bbField = q.getColumnToFieldMapping(columns.get(i).toString());
			if (isGetActions) {
				// for GetActions, field name/value pairs start at index 17
				for (int j = 17; j < values.length; j = j+2){
					if (values[j].equals(bbField)){
						dataValue = values[j+1];
						break;
					}
				}
				
				// bbField not found in the searched action types
				if (null == dataValue) {
					for (int k =0; k < DBColumnMapperPanel.getActionsMandatoryFields.length; k++) {
						if (DBColumnMapperPanel.getActionsMandatoryFields[k].getName().equals(bbField)){
							dataValue = values[DBColumnMapperPanel.getActionsMandatoryFields[k].getIndex()];
							break;
						}
					}
				}
			} else {
				dataValue = (String) values[ 3 + fields.indexOf(bbField)];
			}
			
			// When the field has a Calendar, convertDateOrTime turns the raw value into
			// "yyyy-MM-dd HH:mm:ss" text before type conversion.
			Calendar setCal = q.getBBFieldTime(bbField);
			if (null != setCal) {
				dataValue = convertDateOrTime(dataValue, setCal);
			}
			
			// VARCHAR is used when the metadata held no type for the column; a null value is bound
			// with setNull using that type.
			int columnType = Types.VARCHAR;
			if (null != q.getColumnType(columns.get(i).toString()))
				columnType = ((Integer)q.getColumnType(columns.get(i).toString())).intValue();
		    Object o = getDataValue(dataValue, setCal, getBBFieldType(bbField), columnType, q.getBBFieldCast(bbField));
		    if (o == null)
		    	ps.setNull(i + 1 + fieldsStart, columnType);
		    else
		    	ps.setObject(i + 1 + fieldsStart, o);
		}
	}
	
	/**
	 * Blank values and "N.A.", "N.S." and "N.D." become null. A value containing ':' is read as a
	 * time on the current day, with seconds defaulting to "00", so "14:30" gives today at
	 * 14:30:00. Any other value is parsed with dateFormat, and its month, day and year are written
	 * into the Calendar passed in, which keeps that Calendar's time fields.
	 */
	private String convertDateOrTime(String value, Calendar setCal) throws ParseException {
		if (null == value || ("".equals(value.trim())
    			|| "N.A.".equals(value.trim()) || "N.S.".equals(value.trim()) || "N.D.".equals(value.trim()))){
    		return null;
    	}
		
	   	String[] tmp = null;
    	if (-1 != value.indexOf(":")) {
    		tmp = value.split(":");
    		String hour = tmp[0];
    		String min = tmp[1];
    		String sec = "00";
    		if (tmp.length > 2) {
    			sec = tmp[2];
    		}
    		Calendar cal = Calendar.getInstance();
    		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
    		cal.set(Calendar.MINUTE, Integer.parseInt(min));
    		cal.set(Calendar.SECOND, Integer.parseInt(sec));
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return sdf.format(cal.getTime());
    	} else {
    		Date tmpd = getDateFromValue(value, dateFormat);
    		setCal.set(Calendar.MONTH, tmpd.getMonth());
    		setCal.set(Calendar.DATE, tmpd.getDate());
    		setCal.set(Calendar.YEAR, 1900 + tmpd.getYear());
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		return sdf.format(setCal.getTime());
    	}
	}
	
	/**
	 * Lines are joined with no separator, and the reader is closed in finally even when reading
	 * fails.
	 */
	private String getFileContent(String filename) throws IOException {
		BufferedReader in = new BufferedReader(new FileReader(filename));
		StringBuffer sb = new StringBuffer();
		String tmp = null;
		try {
			while ((tmp = in.readLine()) != null) {
				sb.append(tmp);
			}
		} finally {
			in.close();
		}
		return sb.toString();
	}
	
	/**
	 * Builds a bracketed, separator-joined copy of the row for log messages; it reads values[0]
	 * without a check, which split always provides for the non-blank lines that reach here.
	 */
	private String convertToString(String[] values, String seperator) {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		sb.append(values[0]);
		for (int i = 1; i < values.length; i++){
			sb.append(seperator);
			sb.append(values[i]);
		}
		sb.append("]");
		return sb.toString();
	}
	
	private Date getDateFromValue(String value, String dateFormat) throws ParseException {
		// Removes every character except letters, digits and '+' from both the pattern and the
		// value, so "MM/dd/yyyy" becomes "MMddyyyy" and the value's separators need not match the
		// pattern's.
		dateFormat = dateFormat.replaceAll("[^0-9a-zA-Z+]", "");
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		String dateVal = value.replaceAll("[^0-9a-zA-Z+]", "");
		Date d = sdf.parse(dateVal);
		return d;
	}
	
	private Object formatDate(String value, String dateFormat) throws ParseException {
		Date date = getDateFromValue(value, dateFormat);
		// The parsed date is rendered as yyyy-MM-dd because java.sql.Date.valueOf accepts only
		// that form.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Object out = java.sql.Date.valueOf(sdf.format(date));
		return out;
	}
	
	/**
	 * Blank and "N.A."-style values give null first; a null value passes that check and gets null
	 * from most branches below. With cast on, the target type follows the column's JDBC type; with
	 * cast off, it follows the field type text. A date value that already went through a Calendar
	 * is returned as its formatted string, and Timestamp.valueOf throws IllegalArgumentException
	 * for text not in JDBC timestamp form, which callers handle as a failed row.
	 */
	private Object getDataValue(String dataValue, Calendar setCal, String bbfieldType, int columnType, boolean cast) throws ParseException{
		if (null != dataValue && ("".equals(dataValue.trim())
				|| "N.A.".equals(dataValue.trim()) || "N.S.".equals(dataValue.trim()) || "N.D.".equals(dataValue.trim()))){
			return null;
		}
		
			if (cast) {
				switch(columnType) {
					case java.sql.Types.DECIMAL:
						if (null != dataValue && (!"".equals(dataValue.trim()))){
							return new java.math.BigDecimal(dataValue);
						} else {
							return null;
						}
					case java.sql.Types.DOUBLE:
					case java.sql.Types.REAL:
					case java.sql.Types.NUMERIC:
						if (null != dataValue && (!"".equals(dataValue.trim()))){
							return new Double(dataValue);
						} else {
							return null;
						}
					case java.sql.Types.FLOAT:
						if (null != dataValue && (!"".equals(dataValue.trim()))){
							return new Float(dataValue);
						} else {
							return null;
						}				
					case java.sql.Types.INTEGER:
						if (null != dataValue && (!"".equals(dataValue.trim()))){
							return new Integer(dataValue);
						} else {
							return null;
						}
					case java.sql.Types.DATE:
						if (null != dataValue && (!"".equals(dataValue.trim()))){
							if (null != setCal) {
								return dataValue;
							} else {
								return formatDate(dataValue, dateFormat);
							}
						} else {
							return null;
						}
					case java.sql.Types.TIME:
						if (null != dataValue && (!"".equals(dataValue.trim()))){
							SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
							// Parses with HH:mm:ss and re-formats, so Time.valueOf always receives
							// a zero-padded hh:mm:ss string.
							return java.sql.Time.valueOf(sdf.format(sdf.parse(dataValue)));
						} else {
							return null;
						}
					case java.sql.Types.TIMESTAMP:
						if (null != dataValue && (!"".equals(dataValue.trim()))){
							return java.sql.Timestamp.valueOf(dataValue);
						} else {
							return null;
						}
					//for NVARCHAR and other sql types assume representing string
					default:
						if (null != dataValue){
							return new String(dataValue);
						} else {
							return null;
						}
					}
			} else {
				if (null == bbfieldType) {
					return new String(dataValue);	
				} else {
					if (bbfieldType.equalsIgnoreCase("Date")) {
							if (null != dataValue && (!"".equals(dataValue.trim()))){
								if (null != setCal){
									return dataValue;
								}else{
									return formatDate(dataValue, dateFormat);
								}
							} else {
								return null;
							}
					} else if(bbfieldType.equalsIgnoreCase("Time")) {
						if (null != dataValue && (!"".equals(dataValue.trim()))){
							SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
							return java.sql.Time.valueOf(sdf.format(sdf.parse(dataValue)));			
						} else {
							return null;
						}
					} else if (bbfieldType.equalsIgnoreCase("Date or Time")) {
						if (null != dataValue && (!"".equals(dataValue.trim()))){
							return java.sql.Timestamp.valueOf(dataValue);
						} else {
							return null;
						}
					} else if (bbfieldType.equalsIgnoreCase("real") 
							|| bbfieldType.equalsIgnoreCase("price") 
							|| bbfieldType.equalsIgnoreCase("integer/real")) {
						if (null != dataValue && (!"".equals(dataValue.trim()))){
							return new Double(dataValue);
						} else {
							return null;
						} 
					} else if(bbfieldType.equalsIgnoreCase("integer")) {
						if (null != dataValue && (!"".equals(dataValue.trim()))){
							return new Integer(dataValue);
						} else {
							return null;
						}
					//for NVARCHAR and other sql type assume representing string
					} else {
						if (null != dataValue){
							return new String(dataValue);
						} else {
							return null;
						}
					}
				}
			}
	}
	
	private void postMail(String smtpHost, 
			String[] recipients, 
			String subject, 
			String message, 
			String from, 
			Object attachment)
			throws MessagingException
	{
		boolean debug = false;

	         // Set the host smtp address
		Properties props = new Properties();
		// Session.getDefaultInstance returns the JVM-wide default session, which is created on the
		// first call; properties passed on later calls do not replace it, so the first SMTP host
		// used stays in effect.
		props.put("mail.smtp.host", smtpHost);
		Session session = Session.getDefaultInstance(props, null);	
        session.setDebug(debug);

		// create a message
		Message msg = new MimeMessage(session);

		// set the from and to address
		InternetAddress addressFrom = new InternetAddress(from);
		msg.setFrom(addressFrom);

		InternetAddress[] addressTo = new InternetAddress[recipients.length];
		for (int i = 0; i < recipients.length; i++)	{
			addressTo[i] = new InternetAddress(recipients[i]);
		}
		// All recipients, including those from the Bcc setting, are set as TO.
		msg.setRecipients(Message.RecipientType.TO, addressTo);

		// Setting the Subject and Content Type
		msg.setSubject(subject);

		// Create the message part
		MimeBodyPart messageBodyPart = new MimeBodyPart();

		// Fill the message
		messageBodyPart.setText(message);

		// Create a Multipart
		Multipart multipart = new MimeMultipart();

		// Add part one
		multipart.addBodyPart(messageBodyPart);

		// Add part two
		if (attachment != null)	{
			// Added only for a non-null attachment; outputComplete always passes null, so its
			// messages carry only the text part.
			multipart.addBodyPart(getAttachmentData(attachment));
		}

		// Put parts in message
		msg.setDisposition("attachment");
		msg.setContent(multipart);

		// Send the message
		Transport.send(msg);
	}

	/**
	 * Only a File attachment gets a data handler and file name. Any other object, or a failure
	 * while building the part, leaves an empty body part, with failures reported only on standard
	 * error.
	 */
	private static MimeBodyPart getAttachmentData(Object attachment){
		MimeBodyPart messageBodyPart = new MimeBodyPart();
		DataSource source = null;
		if (attachment == null){
			return messageBodyPart;
		}
		try{

			//if attachment is of File object type
			if (attachment instanceof java.io.File) {
				source = new FileDataSource((File) attachment);
				messageBodyPart.setDataHandler(new DataHandler(source));
				messageBodyPart.setFileName(((File) attachment).getName());
			}
		} catch (Exception e) {
			System.err.println("Error Creating Attachment !");
		}
		return messageBodyPart;
	}
}
