/*
 * Wraps one JDBC connection to an HSQLDB database and offers it as a set of query methods that
 * return raw ResultSets or update counts for acts, act versions, documents, publishers, holders,
 * columns, authors and per-user lists. The constructor chooses how to connect: it tries a server
 * on localhost:9001 first, and after the first failure the shared ConfigStore.cachedFlag sends
 * later instances straight to the embedded file database under ./data. connect and repairDatabase
 * handle failures by resetting a properties marker, restoring backup archives or copying dataCopy,
 * and they report success only through ConfigStore.mode, ConfigStore.enabled and the connection
 * field. Every query method needs an open connection, and several return null instead of a
 * ResultSet when a DocumentFlags check fails.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * klasa koja predstavlja konekciju na bazu podataka
 * 
 */
public class Database {
	
	/**
	 * LOG4j
	 */
	protected final static Logger logger = Logger.getLogger(Database.class);
	
	/**
	 * The single connection that every query method uses. The connect helpers overwrite it, and
	 * disconnect closes it and sets it back to null. It stays null when no attempt succeeded, for
	 * example after a lock acquisition failure in connect. In that state any query method throws
	 * NullPointerException at createStatement, so callers should check ConfigStore.enabled or
	 * reconnect first.
	 */
	protected Connection connection = null;
	
	
	/**
	 * Opens the server-mode connection to localhost port 9001, using the DatabaseName parameter as
	 * the database alias after trimming it. User and password from ConfigStore are trimmed and
	 * upper-cased before use, so a password stored in lower case is sent in upper case. Any
	 * failure reaches the constructor as SQLException or another Throwable, and the constructor
	 * catches both.
	 */
	private void connectAsClient() throws SQLException {
		connection = DriverManager.getConnection(
				"jdbc:hsqldb:hsql://localhost:9001/"+ConfigStore.getInstance().getParameter("DatabaseName").trim(), 
				ConfigStore.getInstance().getParameter("DatabaseUser").toUpperCase().trim(), 
				ConfigStore.getInstance().getParameter("DatabaseUserPassword").toUpperCase().trim());
	}

	/**
	 * Opens the embedded file database at ./data/<DatabaseName>, relative to the working
	 * directory, with the same upper-cased and trimmed credentials as connectAsClient. The first
	 * connect attempt, the retry after the marker reset and every repair step all call this
	 * method. Its success is the only test the code uses to decide whether restored files are
	 * usable.
	 */
	private void connectStandalone() throws SQLException {
		connection = DriverManager.getConnection(
				"jdbc:hsqldb:file:./data/"+ConfigStore.getInstance().getParameter("DatabaseName").trim(), 
				ConfigStore.getInstance().getParameter("DatabaseUser").toUpperCase().trim(), 
				ConfigStore.getInstance().getParameter("DatabaseUserPassword").toUpperCase().trim());

	}

	/**
	 * uspostavlja konekciju na bazu
	 */
	public Database() {
		super();
		// ConfigStore.cachedFlag has three states: null before any attempt, true after a server
		// connection succeeded, and false after one failed. Only false skips the server attempt.
		// Null and true both try the server again, so one failure anywhere in the process makes
		// every later instance go straight to the file database.
		if (ConfigStore.cachedFlag != null && !ConfigStore.cachedFlag) {
			if(!ConfigStore.cachedFlag) {
				connect();
			}
			return;
		}
		
		// On success the mode is set to CLIENT and both shared flags are set for later instances
		// to read. connect is never called on this path, so in client mode the local data
		// directory is not checked or repaired.
		try {
			logger.debug("TRY CONNECT AS CLIENT START");
			connectAsClient();
			ConfigStore.mode=ConfigStore.RunMode.CLIENT;
			logger.debug("CONNECTED AS CLIENT :: "+ connection.getCatalog());
			ConfigStore.cachedFlag = true;
			ConfigStore.enabled = true;
		} catch (Throwable excConnectAsClient) {
			// Any Throwable ends up here, not only SQLException, including a failure while reading
			// the configuration parameters. cachedFlag is set to false before connect runs, so the
			// fallback is already recorded even if the repair path later ends the process.
			logger.fatal("connect as client exception :: "+excConnectAsClient.getMessage());
			ConfigStore.cachedFlag = false;
			connect();
		}

	}

	/**
	 * Opens the embedded database or repairs it, and sets mode STANDALONE and enabled true when it
	 * succeeds. Nothing is returned or thrown. Callers learn the result only from the ConfigStore
	 * fields and from whether connection is non-null.
	 */
	public void connect() {
		File databaseDir = null;
		try {

			// listFiles is called only when data is a directory. A missing data directory (a fresh
			// checkout) is repaired like an empty one, and a non-empty one is opened as it is. The
			// return after repairDatabase stops a second standalone attempt from replacing the
			// connection the repair just opened.
			if (!(databaseDir = new File("data")).exists() || (databaseDir.isDirectory()
					&& databaseDir.listFiles().length == 0 )) {
				// An empty data directory means there is no database yet,
				// so it is restored from a backup.
				repairDatabase();
				return;
			}

			// Trying to connect standalone.
			{
				logger.debug("TRY CONNECT STANDALONE START");
				connectStandalone();
				ConfigStore.mode=ConfigStore.RunMode.STANDALONE;
				logger.debug("CONNECTED STANDALONE :: "+ connection.getCatalog());
				// enabled is set only after both the connection and the getCatalog call succeed.
				// If getCatalog throws, control reaches the handler below with the field already
				// holding an open connection.
				ConfigStore.enabled = true;
			}
		} catch (Throwable excConnectStandalone) {
			// The recovery branch is chosen by a substring of the exception message, so it depends
			// on the exact wording HSQLDB uses. One wording leads to the properties-marker reset,
			// a lock failure is left alone, and every other message counts as a damaged database
			// and goes to repairDatabase.
			logger.fatal("standalone connect exception :: "+excConnectStandalone.getMessage());
			
			if(excConnectStandalone.getMessage().contains("old version database must be shutdown")){
				// database se nije ugasila kako treba,
				// samo treba izmeniti properties, da oznaci bazu
				// kao cistu i onda pozvati connect
				logger.debug("Old version database must be shutdown!");
				// enabled is cleared first. If the marker is not yes, or the retry below fails,
				// the application stays marked as not enabled.
				ConfigStore.enabled = false;
				Properties properties = new Properties();
				try {
					// The marker file is read from inside the data directory. If the file is
					// missing, the IOException handler prints the trace and nothing is retried.
					// The test ignores case, so YES and Yes also lead to the reset. Any other
					// value returns without a connection.
					FileInputStream markerIn = new FileInputStream("data/ParagrafLex.properties");
					try {
						properties.load(markerIn);
					} finally {
						markerIn.close();
					}
					if( properties.getProperty("modified").equalsIgnoreCase("yes"))
					{
						properties.setProperty("modified", "no");
						try {
							// If storing the reset marker fails, the trace is printed and the
							// reconnect is still attempted. The outcome then depends only on
							// whether HSQLDB accepts the files.
							FileOutputStream markerOut = new FileOutputStream("data/ParagrafLex.properties");
							try {
								properties.store(markerOut, null);
							} finally {
								markerOut.close();
							}
						} catch (IOException exc1) {
							exc1.printStackTrace();
						}
						try {
							// A second failure here is only printed. This path does not call
							// repairDatabase, so connection keeps its previous value and enabled
							// stays false.
							connectStandalone();
							ConfigStore.mode=ConfigStore.RunMode.STANDALONE;
							logger.debug("CONNECTED STANDALONE :: "+ connection.getCatalog());
							ConfigStore.enabled = true;
						} catch (SQLException exc2) {
							exc2.printStackTrace();
						}
					}else {
						return;
					}
				} catch (IOException exc3) {
					exc3.printStackTrace();
				}
				
			}else if(excConnectStandalone.getMessage().contains("Database lock acquisition failure") ) {
				// the database is locked by another process, nothing to do here
			}
			else{
				// Reached for any message matching neither known wording. enabled is cleared
				// before the files are replaced through repairDatabase, so it is set again only if
				// that repair reconnects.
				logger.debug("Database not valid!");
				logger.fatal("Exception :: "+excConnectStandalone.getMessage());
				ConfigStore.enabled = false;
				repairDatabase();
			}
		}
	}

	/**
	 * Restores the file database from sources in falling order of preference. First it tries each
	 * archive from AppSupport.listArchives("backupDB") in the order that call returns. Then it
	 * tries a plain directory copy named dataCopy. As a last resort it shows a dialog and exits
	 * the process. The package version and date are refreshed in ConfigStore afterwards, and every
	 * handled failure ends in System.exit before that step.
	 */
	public void repairDatabase()  {
	
		boolean repaired = false;
		File[] archiveFiles = AppSupport.listArchives("backupDB");
		int archiveNumber = 0;
		// The loop stops at the first archive that opens. With no archives the body never runs and
		// recovery goes straight to dataCopy. Example: for archives A, B and C where A fails and B
		// opens, A is restored and deleted, B is restored and kept, and C is never touched.
		while (repaired == false && archiveNumber < archiveFiles.length) {
			// The result of restoreBackup is not checked here. The connection attempt that follows
			// is the only test of whether the restore worked.
			AppSupport.restoreBackup(archiveFiles[archiveNumber].getName());
			try {
				connectStandalone();
				// repaired is set before getCatalog runs. If getCatalog throws SQLException, the
				// handler resets the flag and this archive is deleted like one that failed to
				// open.
				repaired=true;
				ConfigStore.mode=ConfigStore.RunMode.STANDALONE;
				logger.debug("CONNECTED STANDALONE :: "+ connection.getCatalog());
				ConfigStore.enabled = true;

			} catch (SQLException exc1) {
				repaired=false;
				// An archive that does not give a working database is deleted from disk, so later
				// repairs do not try it again. The log line records the path and whether
				// File.delete returned true.
				logger.debug("Deleting "+archiveFiles[archiveNumber].getAbsolutePath()+" :"+archiveFiles[archiveNumber].delete());
			}
			
			archiveNumber++;
		}
		// Reached when every archive failed or none existed. AppSupport.clearDirectory runs on
		// data before the copy, so files left by failed archive restores are not opened together
		// with the copied ones.
		if(!repaired){
			// clear the data folder before restoring it from the copy
			AppSupport.clearDirectory(new File("data"), false);
			try {
				File dataCopy = new File("dataCopy");
				// dataCopy and data are both resolved against the working directory, the same base
				// as the ./data file URL used by connectStandalone.
				if(dataCopy.exists()){
					AppSupport.copyRecursively(dataCopy, new File("data"));
					connectStandalone();
					ConfigStore.mode = ConfigStore.RunMode.STANDALONE;
					logger.debug("CONNECTED STANDALONE :: "+ connection.getCatalog());
					ConfigStore.enabled = true;
					
				}else{
					logger.debug("Baza je ostecena i ne moze da se popravi");
					// With no usable source left, the user sees a modal information dialog.
					// System.exit runs only after the dialog is dismissed, and it uses status 0.
					JOptionPane.showOptionDialog(null, "Baza je oštećena i ne može da se popravi",
							"Informacija",JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE,
							null, null,null);
					System.exit(0);

				}
				
			} catch (IOException exc) {
				// IOException comes from the recursive copy and SQLException from opening the
				// copied files. Both end like a missing dataCopy: a printed trace, a debug log
				// line, the same dialog and exit.
				exc.printStackTrace();
				logger.debug("Baza je ostecena i ne moze da se popravi");
				JOptionPane.showOptionDialog(null, "Baza je oštećena i ne može da se popravi",
						"Informacija",JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE,
						null, null,null);
				System.exit(0);
			}catch (SQLException exc) {
				exc.printStackTrace();
				logger.debug("Baza je ostecena i ne moze da se popravi");
				JOptionPane.showOptionDialog(null, "Baza je oštećena i ne može da se popravi",
						"Informacija",JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE,
						null, null,null);
				System.exit(0);
			}
		}
		
		// Runs only with a working connection. The highest Package.Version goes into the shared
		// server state, its PackageDate is looked up for that same version, and both are written
		// to ConfigStore as PacketNumber and Date in dd/MM/yyyy form and saved. The configuration
		// then describes the restored data. Example: if the Package table holds versions 3 and 7,
		// PacketNumber becomes 7.
		AppSupport.serverState.setPackageVersion(getMaxPackageVersion());
		AppSupport.serverState.setPackageDate(getPackageDate(AppSupport.serverState.getPackageVersion()));
		ConfigStore.getInstance().setParameter("PacketNumber", String.valueOf(AppSupport.serverState.getPackageVersion()));
		ConfigStore.getInstance().setParameter("Date", DateFormatUtil.formatDate(AppSupport.serverState.getPackageDate(), "dd/MM/yyyy"));
		ConfigStore.getInstance().saveConfig();
	}

	/**
	 * A second call finds connection null and returns at once. Errors from close are logged at
	 * fatal level and swallowed. In that case the null assignment is skipped, so the field still
	 * refers to the old connection.
	 */
	public void disconnect() {
		try {
			if (connection == null)
				return;
			connection.close();
			connection = null;
		} catch (Throwable t) {
			logger.fatal("Exception during connector shutdown :: "+t);
		}
	}

	/**
	 * Runs the given SQL text as is. Each call creates its own Statement. The caller owns the
	 * returned ResultSet and can reach that Statement through getStatement.
	 */
	public ResultSet query(String querySQL) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery(querySQL);
		return rs;
	}

	/**
	 * Returns the count reported by executeUpdate: the number of rows changed, or 0 for statements
	 * such as DDL that return nothing.
	 */
	public int update(String updateSQL) throws SQLException {
		Statement statement = connection.createStatement();
		int rs;
		rs = statement.executeUpdate(updateSQL);
		return rs;
	}


	/**
	 * Sends all strings as one JDBC batch on a new Statement. The result is the number of
	 * commands, not the number of rows changed: three UPDATEs that touch 10, 0 and 4 rows return
	 * 3. A failing command raises BatchUpdateException, which is a subclass of SQLException.
	 */
	public int executeBatch(ArrayList<String> updateSQL) throws SQLException {
		Statement statement = connection.createStatement();
		Iterator<String> it=updateSQL.iterator();
		statement.clearBatch();
		while (it.hasNext()) {
			statement.addBatch((String)it.next());
		}
		int rs[];
		rs = statement.executeBatch();
		return rs.length;
	}

	/**
	 * Returns the flag from Statement.execute: true when the first result is a ResultSet, false
	 * for an update count or no result. The ResultSet itself is not returned, so this suits
	 * statements whose result the caller does not read.
	 */
	public boolean execute2(String sql) throws SQLException {
		Statement statement = connection.createStatement();
		boolean rs;
		rs = statement.execute(sql);
		return rs;
	}

	/**
	 * The table name is inserted into the SQL text unchanged. It must be a valid identifier,
	 * quoted if needed, and the whole table is returned with no filter or order.
	 */
	public ResultSet selectTable(String tableName) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT * FROM " + tableName + ";");
		return rs;
	}
	public ResultSet selectAct(int id) throws SQLException {
		// Returns null, not an empty result, when DocumentFlags reports 5000 as disabled. Callers
		// must test for null before calling next.
		if(!DocumentFlags.getInstance().isEnabled(5000)){
			return null;
		}
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT * FROM Act WHERE ID=" + id + ";");
		return rs;
	}
	/**
	 * The join condition uses the unqualified DocumentID=ID. Every row pairs the ActVersion with
	 * its Document row, and SELECT * returns the columns of both tables.
	 */
	public ResultSet selectActVersionsByDocument(int id) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT * FROM ActVersion JOIN Document ON (DocumentID=ID) WHERE DocumentID=" + id + ";");
		return rs;
	}
	/**
	 * Rows come in ascending VersionStartDate, oldest version first. The Document columns come
	 * from an inner join, so a version without a Document row is left out.
	 */
	public ResultSet selectActVersionsByAct(int actID) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT * FROM ActVersion JOIN " +
								"Document ON (ActVersion.DocumentID=Document.ID) " +
								"WHERE ActID=" + actID + " ORDER BY VersionStartDate ;");
		return rs;
	}

	/**
	 * The LEFT JOIN keeps the newest version even when its Document row is missing; the Document
	 * columns are then null. DESC with LIMIT 1 keeps only the version with the latest start date.
	 * When two versions share that date, the row returned is whichever the database produces
	 * first.
	 */
	public ResultSet selectLatestActVersion(int actID) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT * " +
									"FROM ActVersion " +
									"LEFT JOIN " +
									"Document " +
									"ON (ActVersion.DocumentID=Document.ID) "  +
									"WHERE ActID="+actID+" " +
									"ORDER BY VersionStartDate DESC LIMIT 1;");
		return rs;
	}
	public ResultSet selectHolder(int id) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT * FROM Holder WHERE ID=" + id + ";");
		return rs;
	}

	/**
	 * Runs the same query as selectPublisherRelations, but only when DocumentFlags enables 5000.
	 * Otherwise it returns null.
	 */
	public ResultSet selectDocumentPublishers(
			int documentID) throws SQLException {
		if(!DocumentFlags.getInstance().isEnabled(5000)){
			return null;
		}
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT * FROM RelationPublisherDocument WHERE DocumentID=" + documentID + ";");
		return rs;
	}

	/**
	 * Has no DocumentFlags check, so it returns rows even when selectDocumentPublishers would
	 * return null for the same id.
	 */
	public ResultSet selectPublisherRelations(int auxDocumentID) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT * FROM RelationPublisherDocument WHERE DocumentID=" + auxDocumentID + ";");
		return rs;
	}
	/**
	 * Raw relation rows linking holders to the document. selectDocumentHolderInfo returns the
	 * holder names for the same links in Sort order.
	 */
	public ResultSet selectDocumentHolders(int documentID) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT * FROM RelationHolderDocument WHERE DocumentID=" + documentID + ";");
		return rs;
	}
	/**
	 * The alias keeps the list id as ListID next to all Document columns. A list entry whose
	 * document row no longer exists is dropped by the inner join.
	 */
	public ResultSet selectListDocuments(int listID) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery(
				  "SELECT RelationDocumentList.ListID ListID, Document.* "+
				  "FROM RelationDocumentList "+
				  "JOIN Document ON ( DocumentID = ID ) "+
				  "WHERE ListID="+listID+";"
		);
		return rs;
	}

	/**
	 * Raw RelationActEnding rows for the act version that does the ending. selectEndingDocuments
	 * reads the same table from the side of the ended act.
	 */
	public ResultSet selectActEndings(int actVersionID)	throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT * FROM RelationActEnding WHERE ActVersionID=" + actVersionID
									+ ";");
		return rs;
	}

	/**
	 * Raw relation rows without chapter names. selectActNegotiationChapterRelations returns the
	 * same rows joined with NegotiationChapter, but only when 5000 is enabled.
	 */
	public ResultSet selectActNegotiationChapters(int actVersionID)	throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT * FROM RelationNegotiationChapter WHERE ActVersionID=" + actVersionID + ";");
		return rs;
	}

	/**
	 * Raw relation rows. selectActCelexRelations adds the Celex name and link and applies the 5000
	 * check.
	 */
	public ResultSet selectActCelex(int actVersionID) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT * FROM RelationCelex WHERE ActVersionID=" + actVersionID + ";");
		return rs;
	}
	
	/**
	 * Raw RelationEPressAuthor rows for one ePress item. selectEPressAuthorsForType returns the
	 * matching Author rows with bit-mask filtering.
	 */
	public ResultSet selectEPressAuthors(int ePressID) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT * FROM RelationEPressAuthor WHERE ePressID=" + ePressID + " ;");
		return rs;
	}
	/**
	 * Rows keyed by AuxDocumentID. selectOriginalDocuments reads the parallel
	 * RelationOriginalDocument table with the same key.
	 */
	public ResultSet selectRefinedDocuments(int auxDocID) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT * FROM RelationRefinedDocument WHERE AuxDocumentID=" + auxDocID + ";");
		return rs;
	}
	public ResultSet selectOriginalDocuments(int auxDocID) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT * FROM RelationOriginalDocument WHERE AuxDocumentID=" + auxDocID + ";");
		return rs;
	}
	/**
	 * The DocumentFlags clause for the Column table is appended after the id test with AND as
	 * connector. The row is returned only if it also meets whatever condition DocumentFlags builds
	 * for Column.
	 */
	public ResultSet selectColumn(int id) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT * FROM Column WHERE ID=" + id
				+ " "
				+ DocumentFlags.getInstance().buildFilterClause(
						"AND", "Column") +
				";");
		return rs;
	}
	/**
	 * Looks up one chapter by id with no DocumentFlags check. selectChildNegotiationChapters walks
	 * the chapter tree below it.
	 */
	public ResultSet selectNegotiationChapter(int id) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT * FROM NegotiationChapter WHERE ID=" + id + ";");
		return rs;
	}
	/**
	 * Returns all scopes in Sort order with no flag check, unlike selectDocumentScope.
	 */
	public ResultSet selectDocumentScopes() throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT * FROM DocumentScope ORDER BY Sort ;");
		return rs;
	}
	public ResultSet selectDocumentScope(int id) throws SQLException {
		// Checked per scope: isFlagSet is asked about the scope id itself. A false answer returns
		// null instead of a ResultSet.
		if(!DocumentFlags.getInstance().isFlagSet(id)){
			return null;
		}
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT * FROM DocumentScope WHERE ID=" + id + ";");
		return rs;
	}
	/**
	 * Single ePressPublisher row by id. selectEPressDetails joins the same table to the ePress
	 * document.
	 */
	public ResultSet selectEPressPublisher(int id) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT * FROM ePressPublisher WHERE ID=" + id + ";");
		return rs;
	}
	/**
	 * The DocumentFlags clause for PublisherType sits between the group test and ORDER BY Sort.
	 * Here the connector is passed with spaces around it, as " AND ".
	 */
	public ResultSet selectPublisherTypesByGroup(int publisherGroup) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT * FROM PublisherType WHERE PublisherGroup=" + publisherGroup + " "
									+ DocumentFlags.getInstance()
														.buildFilterClause(
																" AND ",
																"PublisherType")
									+ " ORDER BY Sort;");
		return rs;
	}
	
	/*
	 * Publisher types of group 4 that are not bound to document type 1001000
	 */
	public ResultSet selectPublisherTypesGroupFour(int publisherGroup) throws SQLException {
		// The exclusion compares bindToDocumentType for exact equality with the value
		// DocumentTypeRegistry returns for type 1001000. This is not a bit test like the BITAND
		// checks on BindToDocumentType elsewhere. The lookup runs each time the SQL text is built.
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery(
				"SELECT * FROM PublisherType WHERE PublisherGroup=" + 4 + 
						"  AND bindToDocumentType!=" + 
							DocumentTypeRegistry.getInstance().getType(1001000).getBindToDocumentType()+" "+
						DocumentFlags.getInstance().buildFilterClause(
									" AND ", "PublisherType")+
				" ORDER BY Sort;");
		return rs;
	}
	/**
	 * Returns the ID column of the first row in Sort order, or 0 when no row comes back. 0 covers
	 * both an unknown publisher and a type excluded by the DocumentFlags clause, so callers cannot
	 * tell the two apart.
	 */
	public int getPublisherTypeId(int publisherID) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT PublisherType.ID, Sort FROM PublisherType Join Publisher ON (PublisherType.ID=Publisher.PublisherTypeID ) WHERE Publisher.ID=" + publisherID + " "
									+ DocumentFlags.getInstance()
														.buildFilterClause(
																"AND",
																"PublisherType")
									+ " ORDER BY Sort;");
		try {
			if(!rs.next())
				return 0;
			return rs.getInt("ID");
		} finally {
			statement.close();
		}
	}
	
	/**
	 * Single Publisher row by id. getPublisherTypeId resolves the same publisher to its type
	 * through the DocumentFlags filter.
	 */
	public ResultSet selectPublisher(int id) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT * FROM Publisher WHERE ID=" + id + ";");
		return rs;
	}

	/**
	 * One row per distinct publication date across all publishers, in no stated order.
	 */
	public ResultSet selectPublisherDates() throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT DISTINCT Date FROM Publisher ;");
		return rs;
	}
	
	/**
	 * Returns newest first: Date descending, then Number descending within one date. For example,
	 * numbers 12 and 5 on the same date come out as 12, then 5.
	 */
	public ResultSet selectPublishersByType(int type) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement
				.executeQuery("SELECT * FROM Publisher WHERE PublisherTypeID="
						+ type + " ORDER BY Date DESC,Number DESC;");
		return rs;
	}
	
	/**
	 * Builds one row per distinct magazine issue and column from the ePress documents. The CASE
	 * maps document type ids, mostly in pairs, to a magazine number from 1 to 12. A document of
	 * type 94550 gets Magazine 2 and one of type 37000 gets 1. A type not listed gives NULL. The
	 * SQL text is logged and then executed unchanged.
	 */
	public ResultSet selectMagazineIssues() throws SQLException {
		Statement statement = connection.createStatement();
		logger.debug("SELECT DISTINCT CAST(CASE "+
				"WHEN Document.DocumentTypeID=37000 THEN 1 "+
				"WHEN (Document.DocumentTypeID=94500 OR "+
					  "Document.DocumentTypeID=94550) THEN 2 "+
				"WHEN (Document.DocumentTypeID=94100 OR "+
					  "Document.DocumentTypeID=94160) THEN 3 "+
				"WHEN (Document.DocumentTypeID=51000 OR "+
					"Document.DocumentTypeID=52000) THEN 4 "+
				"WHEN (Document.DocumentTypeID=60000 OR "+
					"Document.DocumentTypeID=65000) THEN 5 "+
				"WHEN (Document.DocumentTypeID=75000 OR "+
					"Document.DocumentTypeID=80000) THEN 6 "+
				"WHEN (Document.DocumentTypeID=85000 OR "+
					"Document.DocumentTypeID=86000) THEN 7 "+
				"WHEN (Document.DocumentTypeID=94300 OR "+
					"Document.DocumentTypeID=94350) THEN 8 "+
				"WHEN (Document.DocumentTypeID=92500 OR "+
					"Document.DocumentTypeID=93000) THEN 9 "+
				"WHEN (Document.DocumentTypeID=41000 OR "+
					"Document.DocumentTypeID=41500) THEN 10 "+
				"WHEN (Document.DocumentTypeID=43000 OR "+
					"Document.DocumentTypeID=43500) THEN 11 "+
				"WHEN (Document.DocumentTypeID=70000 OR "+
					"Document.DocumentTypeID=70500) THEN 12 END AS INTEGER ) as Magazine, "+
					"Document.DocumentTypeID Type, "+
					"ePressPublisher.ID ID, "+
					"ePressPublisher.Year PublisherYear, "+
					"ePressPublisher.Number Number, "+
					"ePressPublisher.Title Title, "+
					"IFNULL(ParentColumn.Name,ChildColumn.Name) ColumnName, "+
					"IFNULL(ParentColumn.Sort,ChildColumn.Sort) ColumnSort, "+
					"IFNULL(ParentColumn.ID,ChildColumn.ID) ColumnID FROM ePress "+
					"LEFT JOIN Document ON (ePress.DocumentID=Document.ID) "+
					"LEFT JOIN ePressPublisher ON (ePress.ePressPublisherID=ePressPublisher.ID) "+
					"LEFT JOIN Column as ChildColumn ON ( Document.ColumnID= ChildColumn.ID ) "+
					"LEFT JOIN ColumnTree ON (ColumnTree.ChildColumnID=ChildColumn.ID) "+
					"LEFT JOIN Column as ParentColumn ON ( ColumnTree.ParentColumnID= ParentColumn.ID ) "+
					"LEFT JOIN DocumentScope ON (Document.DocumentScopeID=DocumentScope.ID) "+
					"ORDER BY Magazine, PublisherYear DESC, Number DESC, Type, ColumnSort;");
		// IFNULL prefers the parent column from ColumnTree, so a document filed under a child
		// column is reported under its parent. For example, child column 12 with parent 3 gives
		// ColumnID 3 with the parent's name and Sort. DISTINCT then merges documents of the same
		// issue, type and column into one row. The order is magazine, newest year, highest number,
		// type and column Sort.
		ResultSet rs = statement.executeQuery("SELECT DISTINCT CAST(CASE "+
				"WHEN Document.DocumentTypeID=37000 THEN 1 "+
				"WHEN (Document.DocumentTypeID=94500 OR "+
					  "Document.DocumentTypeID=94550) THEN 2 "+
				"WHEN (Document.DocumentTypeID=94100 OR "+
					  "Document.DocumentTypeID=94160) THEN 3 "+
				"WHEN (Document.DocumentTypeID=51000 OR "+
					"Document.DocumentTypeID=52000) THEN 4 "+
				"WHEN (Document.DocumentTypeID=60000 OR "+
					"Document.DocumentTypeID=65000) THEN 5 "+
				"WHEN (Document.DocumentTypeID=75000 OR "+
					"Document.DocumentTypeID=80000) THEN 6 "+
				"WHEN (Document.DocumentTypeID=85000 OR "+
					"Document.DocumentTypeID=86000) THEN 7 "+
				"WHEN (Document.DocumentTypeID=94300 OR "+
					"Document.DocumentTypeID=94350) THEN 8 "+
				"WHEN (Document.DocumentTypeID=92500 OR "+
					"Document.DocumentTypeID=93000) THEN 9 "+
				"WHEN (Document.DocumentTypeID=41000 OR "+
					"Document.DocumentTypeID=41500) THEN 10 "+
				"WHEN (Document.DocumentTypeID=43000 OR "+
					"Document.DocumentTypeID=43500) THEN 11 "+
				"WHEN (Document.DocumentTypeID=70000 OR "+
					"Document.DocumentTypeID=70500) THEN 12 END AS INTEGER ) as Magazine, "+
					"Document.DocumentTypeID Type, "+
					"ePressPublisher.ID ID, "+
					"ePressPublisher.Year PublisherYear, "+
					"ePressPublisher.Number Number, "+
					"ePressPublisher.Title Title, "+
					"IFNULL(ParentColumn.Name,ChildColumn.Name) ColumnName, "+
					"IFNULL(ParentColumn.Sort,ChildColumn.Sort) ColumnSort, "+
					"IFNULL(ParentColumn.ID,ChildColumn.ID) ColumnID FROM ePress "+
					"LEFT JOIN Document ON (ePress.DocumentID=Document.ID) "+
					"LEFT JOIN ePressPublisher ON (ePress.ePressPublisherID=ePressPublisher.ID) "+
					"LEFT JOIN Column as ChildColumn ON ( Document.ColumnID= ChildColumn.ID ) "+
					"LEFT JOIN ColumnTree ON (ColumnTree.ChildColumnID=ChildColumn.ID) "+
					"LEFT JOIN Column as ParentColumn ON ( ColumnTree.ParentColumnID= ParentColumn.ID ) "+
					"LEFT JOIN DocumentScope ON (Document.DocumentScopeID=DocumentScope.ID) "+
					"ORDER BY Magazine, PublisherYear DESC, Number DESC, Type, ColumnSort;");
		// Marks in the debug log that the query returned without throwing.
		logger.debug("#");
		return rs;
	}

	/**
	 * The DocumentFlags clause for PublisherType is appended directly after the id, with AND as
	 * connector, before the semicolon.
	 */
	public ResultSet selectPublisherType(int id) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT * FROM PublisherType WHERE ID="
				+ id
				+ DocumentFlags.getInstance().buildFilterClause("AND",
						"PublisherType") + ";");
		return rs;
	}

	/**
	 * Raw JoinDocument rows for the original document. selectJoinedDocuments returns the joined
	 * documents themselves with the document filter applied.
	 */
	public ResultSet selectJoinDocuments(int documentID) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT * FROM JoinDocument WHERE OriginalDocumentID="+documentID+";");
		return rs;
	}

	/**
	 * Returns every act-part relation that touches the given act version, in a fixed shape: the
	 * first two columns are the queried side and the next two the other side. The first branch
	 * matches relations where this version, or its whole act, is the source. The second branch
	 * matches it as the destination, swaps the pairs and puts '0' in the part column. UNION
	 * removes duplicate rows.
	 */
	public ResultSet selectActParts(int actVersionID) throws SQLException {
		Statement statement = connection.createStatement();
		logger.debug("SELECT RelationActPart.SourceAct, RelationActPart.SourceActVersion, RelationActPart.DestinationAct, RelationActPart.DestinationActVersion, RelationActPart.DestinationActPart FROM ActVersion LEFT JOIN RelationActPart ON (ActVersion.DocumentID=RelationActPart.SourceActVersion OR RelationActPart.SourceAct=ActVersion.ActID) WHERE ActVersion.DocumentID="+actVersionID + " "+
			"UNION SELECT RelationActPart.DestinationAct, RelationActPart.DestinationActVersion, RelationActPart.SourceAct, RelationActPart.SourceActVersion, '0' " +
			"FROM ActVersion LEFT JOIN RelationActPart ON (ActVersion.DocumentID=RelationActPart.DestinationActVersion OR RelationActPart.DestinationAct=ActVersion.ActID) WHERE ActVersion.DocumentID="+actVersionID + ";");
		// Column names come from the first branch, so in rows from the second branch SourceAct
		// holds the relation's DestinationAct. Example: a relation from act 5 to act 9, queried
		// from a version of act 9, gives 9, that version, 5, 5's version and '0'. Because of the
		// LEFT JOIN, a version with no relations still yields one row of nulls.
		return statement.executeQuery("SELECT RelationActPart.SourceAct, RelationActPart.SourceActVersion, RelationActPart.DestinationAct, RelationActPart.DestinationActVersion, RelationActPart.DestinationActPart FROM ActVersion LEFT JOIN RelationActPart ON (ActVersion.DocumentID=RelationActPart.SourceActVersion OR RelationActPart.SourceAct=ActVersion.ActID) WHERE ActVersion.DocumentID="+actVersionID + " "+
		"UNION SELECT RelationActPart.DestinationAct, RelationActPart.DestinationActVersion, RelationActPart.SourceAct, RelationActPart.SourceActVersion, '0' " +
		"FROM ActVersion LEFT JOIN RelationActPart ON (ActVersion.DocumentID=RelationActPart.DestinationActVersion OR RelationActPart.DestinationAct=ActVersion.ActID) WHERE ActVersion.DocumentID="+actVersionID + ";");		
	}
	/**
	 * Gives the same shape as selectActParts, but matches only the version ids stored in the
	 * relation, not act ids. It reads RelationActPart directly, so no null row appears when
	 * nothing matches.
	 */
	public ResultSet selectRelationActParts(int sourceID) throws SQLException {
		Statement statement = connection.createStatement();
		logger.debug("SELECT RelationActPart.SourceAct, RelationActPart.SourceActVersion, RelationActPart.DestinationAct, RelationActPart.DestinationActVersion, RelationActPart.DestinationActPart FROM RelationActPart WHERE RelationActPart.SourceActVersion="+sourceID + " "+
			"UNION SELECT RelationActPart.DestinationAct, RelationActPart.DestinationActVersion, RelationActPart.SourceAct, RelationActPart.SourceActVersion, '0' " +
			"FROM RelationActPart WHERE RelationActPart.DestinationActVersion="+sourceID + ";");
		return statement.executeQuery("SELECT RelationActPart.SourceAct, RelationActPart.SourceActVersion, RelationActPart.DestinationAct, RelationActPart.DestinationActVersion, RelationActPart.DestinationActPart FROM RelationActPart WHERE RelationActPart.SourceActVersion="+sourceID + " "+
		"UNION SELECT RelationActPart.DestinationAct, RelationActPart.DestinationActVersion, RelationActPart.SourceAct, RelationActPart.SourceActVersion, '0' " +
		"FROM RelationActPart WHERE RelationActPart.DestinationActVersion="+sourceID + ";");		
	}
	
	/**
	 * Gives the same shape, starting from Document. The act is found through ActVersion when the
	 * document is an act version, and relations can also match on the document id directly. An
	 * existing document with no relations gives one row of nulls, and an unknown document id gives
	 * no rows.
	 */
	public ResultSet selectDocumentActParts(int sourceID) throws SQLException {
		Statement statement = connection.createStatement();
		logger.debug("SELECT RelationActPart.SourceAct, RelationActPart.SourceActVersion, RelationActPart.DestinationAct, RelationActPart.DestinationActVersion, RelationActPart.DestinationActPart FROM Document "+
					"LEFT JOIN ActVersion ON (Document.ID=ActVersion.DocumentID) " +
					"LEFT JOIN RelationActPart ON (Document.ID=RelationActPart.SourceActVersion OR RelationActPart.SourceAct=ActVersion.ActID) "+
					"WHERE Document.ID="+sourceID + " "+
			"UNION SELECT RelationActPart.DestinationAct, RelationActPart.DestinationActVersion, RelationActPart.SourceAct, RelationActPart.SourceActVersion, '0' FROM Document " +
			"LEFT JOIN ActVersion ON (Document.ID=ActVersion.DocumentID) " +
			"LEFT JOIN RelationActPart ON (Document.ID=RelationActPart.DestinationActVersion OR RelationActPart.DestinationAct=ActVersion.ActID) " +
			"WHERE Document.ID="+sourceID + ";");
		return statement.executeQuery("SELECT RelationActPart.SourceAct, RelationActPart.SourceActVersion, RelationActPart.DestinationAct, RelationActPart.DestinationActVersion, RelationActPart.DestinationActPart FROM Document "+
				"LEFT JOIN ActVersion ON (Document.ID=ActVersion.DocumentID) " +
				"LEFT JOIN RelationActPart ON (Document.ID=RelationActPart.SourceActVersion OR RelationActPart.SourceAct=ActVersion.ActID) "+
				"WHERE Document.ID="+sourceID + " "+
				"UNION SELECT RelationActPart.DestinationAct, RelationActPart.DestinationActVersion, RelationActPart.SourceAct, RelationActPart.SourceActVersion, '0' FROM Document " +
				"LEFT JOIN ActVersion ON (Document.ID=ActVersion.DocumentID) " +
				"LEFT JOIN RelationActPart ON (Document.ID=RelationActPart.DestinationActVersion OR RelationActPart.DestinationAct=ActVersion.ActID) " +
				"WHERE Document.ID="+sourceID + ";");
	}
	
	/**
	 * Ordered by ExtensionOrder, so extensions come in their stored sequence. getParentDocumentId
	 * reads this table the other way, from extension to parent.
	 */
	public ResultSet selectExtensionDocuments(int documentID) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT * FROM RelationExtensionDocument WHERE ParentDocumentID="
									+ documentID + " ORDER BY ExtensionOrder;");
		return rs;
	}
	/**
	 * Same as selectExtensionDocuments, but on RelationExtensionAuxDocument, with the aux document
	 * id compared against ParentDocumentID.
	 */
	public ResultSet selectExtensionAuxDocuments(int auxDocumentID) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT * FROM RelationExtensionAuxDocument WHERE ParentDocumentID="
									+ auxDocumentID + " ORDER BY ExtensionOrder;");
		return rs;
	}
	
	/**
	 * Only relations where the act as a whole is the source; rows linked through SourceActVersion
	 * alone are not included.
	 */
	public ResultSet selectActPartsBySource(int actID) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT * FROM RelationActPart WHERE SourceAct=" + actID + ";");
		return rs;
	}
	
	/**
	 * All document types in ascending ID order, with no DocumentFlags filter.
	 */
	public ResultSet selectDocumentTypes() throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT * FROM DocumentType ORDER BY ID;");
		return rs;
	}
	
	public ResultSet selectDocumentType(int id) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT * FROM DocumentType WHERE ID=" + id + ";");
		return rs;
	}



	/**
	 * Looks the id up in both Document and AuxDocument with one UNION, which needs SELECT * of
	 * both tables to have matching column lists. If that query throws, the trace is printed and
	 * the same Statement runs a Document-only query. Any failure of that second query is thrown to
	 * the caller. Rows that are identical in both tables appear once, because UNION removes
	 * duplicates.
	 */
	public ResultSet selectDocumentOrAux(int id) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		try{
			logger.debug("SELECT * FROM Document WHERE ID=" + id + "UNION "
					+ "SELECT * FROM AuxDocument" + " WHERE ID=" + id + ";");
			rs = statement.executeQuery("SELECT * FROM Document WHERE ID="
						+ id + "" + "UNION "
						+ "SELECT * FROM AuxDocument" + " WHERE ID=" + id
						+ ";");
		}catch(Exception e){
			e.printStackTrace();
			logger.debug("Exception "+e.getMessage()+"Trying ... SELECT * FROM Document" + " WHERE ID=" + id + ";");
			rs=statement.executeQuery("SELECT * FROM Document" + " WHERE ID=" + id + ";");
		}
		return rs;
	}

	/**
	 * A root holder is one never listed as ChildHolderID in HolderTree. The DocumentFlags clause
	 * for Holder then narrows the set, and Sort orders it.
	 */
	public ResultSet selectRootHolders() throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement
				.executeQuery("SELECT * FROM Holder "
						+ "WHERE Holder.ID NOT IN (SELECT ChildHolderID FROM HolderTree) "
						+ DocumentFlags.getInstance().buildFilterClause("AND",
								"Holder") + "ORDER BY Sort;");
		return rs;
	}

	/**
	 * Direct children only, one level down the HolderTree. A caller builds the whole tree by
	 * calling this again for each child id.
	 */
	public ResultSet selectChildHolders(int id) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement
				.executeQuery("SELECT Holder.* FROM HolderTree JOIN Holder "
						+ "ON ( Holder.ID=HolderTree.ChildHolderID ) "
						+ "WHERE HolderTree.ParentHolderID=" + id + " "
						+ DocumentFlags.getInstance().buildFilterClause("AND",
								"Holder") + " ORDER BY Sort;");
		return rs;
	}

	/**
	 * Joins ColumnTree on ParentColumnID to find the parents of a column. The WHERE test on
	 * ColumnTree.ChildColumnID keeps only rows with a matching tree entry, so a top-level column
	 * gives an empty result.
	 */
	public ResultSet selectParentColumns(int childID) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement
				.executeQuery("SELECT * FROM Column LEFT JOIN ColumnTree ON (Column.ID=ColumnTree.ParentColumnID) "
						+ "WHERE ColumnTree.ChildColumnID="
						+ childID
						+ " "
						+ DocumentFlags.getInstance().buildFilterClause("AND",
								"Column")
						 + " ORDER BY Sort;");
		return rs;
	}

	/**
	 * Direct child columns in Sort order, restricted by the DocumentFlags clause for Column,
	 * mirroring selectChildHolders.
	 */
	public ResultSet selectChildColumns(int id) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement
				.executeQuery("SELECT Column.* FROM ColumnTree JOIN Column "
						+ "ON ( Column.ID=ColumnTree.ChildColumnID ) "
						+ "WHERE ColumnTree.ParentColumnID=" + id + " "
						+ DocumentFlags.getInstance().buildFilterClause("AND",
								"Column") + " ORDER BY Sort;");
		return rs;
	}
	/**
	 * Has no DocumentFlags filter, unlike the holder and column tree queries. Children come in
	 * Sort order.
	 */
	public ResultSet selectChildNegotiationChapters(int id) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT NegotiationChapter.* FROM NegotiationChapterTree JOIN NegotiationChapter "+
									"ON (NegotiationChapter.ID=NegotiationChapterTree.ChildChapterID) "+
									"WHERE NegotiationChapterTree.ParentChapterID=" + id + " ORDER BY Sort;");
		return rs;
	}
	
	/**
	 * Returns documents linked to ownerID through JoinDocument, restricted by the document-level
	 * clause that DocumentFlags builds with AND as connector. Both JoinDocument and Document
	 * columns are returned.
	 */
	public ResultSet selectJoinedDocuments(int ownerID) throws SQLException{
		Statement statement = connection.createStatement();
		logger.debug("SELECT * FROM JoinDocument JOIN Document ON (Document.ID=JoinDocument.JoinDocumentID) "+
				"WHERE JoinDocument.OriginalDocumentID='"+ownerID+"' "+
					DocumentFlags.getInstance().buildDocumentFilterClause("AND") + ";");
		ResultSet rs = statement.executeQuery("SELECT * FROM JoinDocument JOIN Document ON (Document.ID=JoinDocument.JoinDocumentID) "+
				"WHERE JoinDocument.OriginalDocumentID="+ownerID+" "+
				DocumentFlags.getInstance().buildDocumentFilterClause("AND") + ";");
		return rs;
	}
	
	/**
	 * Inner joins throughout, so a document with no publisher, or whose publisher has no type row,
	 * gives no rows. Otherwise there is one row per publisher, with aliased date, number, type
	 * name and group.
	 */
	public ResultSet selectDocumentPublisherInfo(int documentID) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT Publisher.Date PublisherDate, Publisher.Number PublisherNumber, PublisherType.Name PublisherTypeName, PublisherType.PublisherGroup PublisherTypePublisherGroup "+
				"FROM Document "+
				"JOIN RelationPublisherDocument ON ( Document.ID = RelationPublisherDocument.DocumentID ) "+
				"JOIN Publisher ON ( RelationPublisherDocument.PublisherID = Publisher.ID ) "+
				"JOIN PublisherType ON ( Publisher.PublisherTypeID = PublisherType.ID ) "+
				"WHERE Document.ID="+documentID+";");
		return rs;
	}
	
	/**
	 * Holder names and ids for the document in Holder.Sort order. Inner joins drop links to
	 * holders that no longer exist.
	 */
	public ResultSet selectDocumentHolderInfo(int documentID) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery(
			"SELECT Holder.Name HolderName, Holder.ID HolderID FROM Document "+
			"JOIN RelationHolderDocument ON ( Document.ID = RelationHolderDocument.DocumentID ) "+
			"JOIN Holder ON ( RelationHolderDocument.HolderID = Holder.ID ) "+
			"WHERE Document.ID="+documentID+" ORDER BY Holder.Sort;"
		);
		return rs;
	}

	/**
	 * Returns the document's publisher dates only for publishers of type 5, and only when the
	 * document is linked to holder 300058 or 200002. The holder relation is joined, so each
	 * matching holder repeats the dates: a document linked to both holders gets every type-5 date
	 * twice.
	 */
	public ResultSet selectPublisherDateForHolders(int documentID) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery(
			"SELECT Publisher.Date FROM RelationPublisherDocument "+
			"JOIN RelationHolderDocument ON ( RelationHolderDocument.DocumentID = RelationPublisherDocument.DocumentID ) "+
			"JOIN Publisher ON ( RelationPublisherDocument.PublisherID = Publisher.ID ) "+
			" WHERE RelationPublisherDocument.DocumentID="+documentID+" "+
			"AND (RelationHolderDocument.HolderID="+300058+
			" OR RelationHolderDocument.HolderID=200002"+
			") AND Publisher.PublisherTypeID="+5+";"
		);
		return rs;
	}

	/**
	 * Returns the act type title for one act. An act whose ActTypeID matches no ActType row gives
	 * no rows because of the inner join.
	 */
	public ResultSet selectActTypeTitle(int actID) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery(	
				"SELECT ActType.Title ActTypeTitle FROM Act "+
				"JOIN ActType ON ( Act.ActTypeID = ActType.ID ) "+
				"WHERE Act.ID = "+actID+" ;"
		);
		return rs;
	}
	
	/**
	 * Returns authors of an ePress item whose BindToDocumentType shares a bit with the value
	 * registered for documentType, and whose relation AuthorType shares a bit with type. Example:
	 * a mask of 6 against a registered 4 gives BITAND 4 > 0, a match. AuthorType 1 against type 2
	 * gives 0, no match.
	 */
	public ResultSet selectEPressAuthorsForType(int ePressID, int documentType, int type) throws SQLException{
		Statement statement = connection.createStatement();
		ResultSet rs = null;
		try{
			rs = statement.executeQuery(	
					"SELECT Author.* FROM RelationEPressAuthor LEFT JOIN Author ON (RelationEPressAuthor.AuthorID=Author.ID) "+
					"WHERE EPressID="+ePressID+" AND (BITAND(BindToDocumentType,"+DocumentTypeRegistry.getInstance().getType(documentType).getBindToDocumentType()+") >0) "+
					"AND (BITAND(RelationEPressAuthor.AuthorType,"+type+") >0) ;"
			);
		}catch(Exception e){
			// If the first query fails, only MAIN or SECONDARY requests are retried, with the
			// AuthorType test removed. For any other type the method returns null, so callers must
			// handle null as well as a ResultSet.
			logger.debug("Get Author exception :: "+e.getMessage()+" trying with old query ...");
			if(type==AuthorType.MAIN || type == AuthorType.SECONDARY){
				rs = statement.executeQuery(	
						"SELECT Author.* FROM RelationEPressAuthor LEFT JOIN Author ON (RelationEPressAuthor.AuthorID=Author.ID) "+
						"WHERE EPressID="+ePressID+" AND (BITAND(BindToDocumentType,"+DocumentTypeRegistry.getInstance().getType(documentType).getBindToDocumentType()+") >0) ;"
				);				
			}
		}
		return rs;
	}
	
	/**
	 * Returns author names with their relation AuthorType, filtered by BindtoDocumentType bits, in
	 * name order. The LEFT JOIN repeats an author once per ePress relation. If the query fails,
	 * the fallback reads Author alone and gives every author AuthorType 1.
	 */
	public ResultSet selectAuthors(long bindToDocumentType) throws SQLException{
		Statement statement = connection.createStatement();
		ResultSet rs;
		try{
			rs = statement.executeQuery(	
					"SELECT Name,ID,AuthorType FROM Author LEFT JOIN RelationEPressAuthor ON (Author.ID=RelationEPressAuthor.AuthorID)"+
					"WHERE BITAND( BindtoDocumentType,  "+bindToDocumentType+") > 0  ORDER BY Name ;"
			);
		}catch(Exception e){
			rs = statement.executeQuery(	
					"SELECT Name,ID,1 as AuthorType FROM Author WHERE BITAND( BindtoDocumentType,  "+bindToDocumentType+") > 0  ORDER BY Name ;"
			);
		}
		return rs;
	}
	
	/**
	 * Finds the super-act versions, linked through RelationHierarchy, whose validity period
	 * overlaps the given sub-act version T. An end date that is NULL or '0001-01-01' counts as
	 * open. Each row carries the super version's document title, act type Sort, and publisher
	 * mnemonic, number and date. The publisher LEFT JOINs repeat a version once per publisher. The
	 * same SQL text is logged and then executed.
	 */
	public ResultSet selectActHierarchy(int documentID) throws SQLException {
		Statement statement = connection.createStatement();
		logger.debug("SELECT Document.ID, Document.Title, Document.ListStyle,  Document.SubTitle, Document.DocumentScopeID, ActVersion.ActID ActID, ActVersion.VersionStartDate, ActVersion.VersionEndDate, ActType.Sort, PublisherType.Mnemonic, Publisher.Number, Publisher.Date "+
				"FROM ActVersion AS T JOIN RelationHierarchy ON ( RelationHierarchy.SubActID = T.ActID ) "+
				"LEFT JOIN ActVersion ON ( ActVersion.ActID = RelationHierarchy.SuperActID ) "+
				"LEFT JOIN Document ON ( Document.ID = ActVersion.DocumentID )  "+
				"LEFT JOIN Act ON ( ActVersion.ActID = Act.ID )  "+
				"LEFT JOIN ActType ON ( Act.ActTypeID = ActType.ID )  "+
				"LEFT JOIN RelationPublisherDocument ON ( ActVersion.DocumentID = RelationPublisherDocument.DocumentID )  "+
				"LEFT JOIN Publisher ON ( RelationPublisherDocument.PublisherID = Publisher.ID )  "+
				"LEFT JOIN PublisherType ON ( Publisher.PublisherTypeID = PublisherType.ID ) "+
				"WHERE T.DocumentID = "+documentID+" "+
				"AND  "+
				"( ( "+
					"( ActVersion.VersionEndDate IS NULL OR ActVersion.VersionEndDate = '0001-01-01' ) "+
					"AND ( T.VersionEndDate IS NULL OR T.VersionEndDate = '0001-01-01' ) ) "+
				"OR ( ( ActVersion.VersionEndDate IS NULL OR ActVersion.VersionEndDate = '0001-01-01' ) AND ActVersion.VersionStartDate < T.VersionEndDate ) "+
				"OR ( ( T.VersionEndDate IS NULL OR T.VersionEndDate = '0001-01-01' )  AND T.VersionStartDate <= ActVersion.VersionEndDate ) " +
				"OR ( ActVersion.VersionStartDate <= T.VersionStartDate AND T.VersionStartDate < ActVersion.VersionEndDate ) " +
				"OR ( ActVersion.VersionStartDate < T.VersionEndDate AND T.VersionEndDate <= ActVersion.VersionEndDate ) " +
				"OR ( T.VersionStartDate <= ActVersion.VersionStartDate AND ActVersion.VersionStartDate < T.VersionEndDate )) "+
				"ORDER BY ActVersion.ActID, ActVersion.VersionStartDate ;");
		// Worked cases for the overlap test, in day numbers: T from day 10 to 15 and an open super
		// version starting on day 12 match the second clause, because 12 < 15. A closed super
		// version from day 5 to 9 fails every clause against T starting on day 10, whether T ends
		// on day 15 or is open, since 10 <= 9 is false. Results are ordered by super act id and
		// start date.
		return statement.executeQuery("SELECT Document.ID, Document.Title, Document.ListStyle,  Document.SubTitle, Document.DocumentScopeID, ActVersion.ActID ActID, ActVersion.VersionStartDate, ActVersion.VersionEndDate, ActType.Sort, PublisherType.Mnemonic, Publisher.Number, Publisher.Date "+
				"FROM ActVersion AS T JOIN RelationHierarchy ON ( RelationHierarchy.SubActID = T.ActID ) "+
				"LEFT JOIN ActVersion ON ( ActVersion.ActID = RelationHierarchy.SuperActID ) "+
				"LEFT JOIN Document ON ( Document.ID = ActVersion.DocumentID )  "+
				"LEFT JOIN Act ON ( ActVersion.ActID = Act.ID )  "+
				"LEFT JOIN ActType ON ( Act.ActTypeID = ActType.ID )  "+
				"LEFT JOIN RelationPublisherDocument ON ( ActVersion.DocumentID = RelationPublisherDocument.DocumentID )  "+
				"LEFT JOIN Publisher ON ( RelationPublisherDocument.PublisherID = Publisher.ID )  "+
				"LEFT JOIN PublisherType ON ( Publisher.PublisherTypeID = PublisherType.ID ) "+
				"WHERE T.DocumentID = "+documentID+" "+
				"AND  "+
				"( ( "+
					"( ActVersion.VersionEndDate IS NULL OR ActVersion.VersionEndDate = '0001-01-01' ) "+
					"AND ( T.VersionEndDate IS NULL OR T.VersionEndDate = '0001-01-01' ) ) "+
					"OR ( ( ActVersion.VersionEndDate IS NULL OR ActVersion.VersionEndDate = '0001-01-01' ) AND ActVersion.VersionStartDate < T.VersionEndDate ) "+
					"OR ( ( T.VersionEndDate IS NULL OR T.VersionEndDate = '0001-01-01' )  AND T.VersionStartDate <= ActVersion.VersionEndDate ) " +
					"OR ( ActVersion.VersionStartDate <= T.VersionStartDate AND T.VersionStartDate < ActVersion.VersionEndDate ) "+
					"OR ( ActVersion.VersionStartDate < T.VersionEndDate AND T.VersionEndDate <= ActVersion.VersionEndDate ) "+
					"OR ( T.VersionStartDate <= ActVersion.VersionStartDate AND ActVersion.VersionStartDate < T.VersionEndDate )) "+
					"ORDER BY ActVersion.ActID, ActVersion.VersionStartDate ;");		
	}
	
	/**
	 * Reads the comment saved for the operating-system account named by the user.name property, so
	 * each account keeps its own comments in a shared database. USER is quoted because it is a
	 * reserved word in SQL. Returns null when there is no comment, and the first row's text when
	 * there are several.
	 */
	public String selectUserComment(int docID) throws SQLException{
		Statement statement = connection.createStatement();
		ResultSet rs; 
		rs = statement.executeQuery("SELECT CommentText FROM UserComment WHERE \"USER\"="+quotedUser()+" AND DocumentID="+docID+";");
		if(!rs.next())
			return null;
		return rs.getString("CommentText");
	}
	
	/**
	 * Updates the row for this account and document if one exists and inserts one otherwise.
	 * Values go through PreparedStatement parameters, so the text may contain quotes. Returns the
	 * affected row count: 1 for a new comment, or the number of matching rows for an update.
	 */
	public int saveUserComment(String text, int docID) throws SQLException{
		Statement statement = connection.createStatement();
		ResultSet rs; 
		rs = statement.executeQuery("SELECT CommentText FROM UserComment WHERE \"USER\"="+quotedUser()+" AND DocumentID="+docID+";");
		if(!rs.next()){
			PreparedStatement insert = connection.prepareStatement("INSERT INTO UserComment (User,DocumentID,CommentText) VALUES (?, ?, ?)");
			insert.setString(1, System.getProperty("user.name"));
			insert.setInt(2, docID);
			insert.setString(3, text);
			return insert.executeUpdate();
		}else{
			PreparedStatement update = connection.prepareStatement("UPDATE UserComment SET CommentText=? WHERE \"USER\"=? AND DocumentID=?");
			update.setString(1, text);
			update.setString(2, System.getProperty("user.name"));
			update.setInt(3, docID);
			return update.executeUpdate();
		}
	}
	/**
	 * Returns titles and subtitles of the act versions recorded in RelationActEnding as ending
	 * actID. The LEFT JOIN gives null titles when the ending version has no Document row.
	 */
	public ResultSet selectEndingDocuments(int actID) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT Document.Title, Document.SubTitle FROM RelationActEnding "+
				"LEFT JOIN Document ON (RelationActEnding.ActVersionID=Document.ID) "+
				"WHERE EndedActID="+actID+";");
		return rs;
	}
	
	/**
	 * Lists the act parts related to a document in both directions, for display. The first branch
	 * gives destinations of relations where the document is the source. The second gives sources
	 * of relations where it is the destination, limited to whole-act links marked '0'. Only
	 * documents of type 5000, or rows whose type is NULL because no Document row exists, are kept.
	 * sortByTime adds Date DESC as the second sort key.
	 */
	public ResultSet selectSortedActParts(int documentID, boolean sortByTime) throws SQLException{
		String sort = "";
		if(sortByTime){
			sort = " Date DESC, ";
		}
		Statement statement = connection.createStatement();
		logger.debug("SELECT " +
				"COALESCE(YEAR(Publisher.Date),YEAR(Document.PackagePublishingDate)) NodeYear, " +
				"COALESCE(Publisher.Date,Document.PackagePublishingDate) Date,"+
				"RelationActPart.DestinationActVersion ID, Document.ListStyle, Document.DocumentTypeID, Document.Title, Document.SubTitle, " +
				"Document.DocumentScopeID, VersionEndDate, CASEWHEN(RelationActPart.DestinationAct=0,ActVersion.ActID,RelationActPart.DestinationAct ) ActID, VersionStartDate, ActVersion.VersionInUseDate inUseDate, ActVersion.VersionInUseDate1 inUseDate1, ActVersion.VersionInUseDate2 inUseDate2, ActVersion.VersionInUseDate3 inUseDate3, "+
					" RelationActPart.DestinationActPart ActPart "+
				" FROM RelationActPart "+
				" LEFT JOIN Document ON (RelationActPart.DestinationActVersion=Document.ID)"+
				" LEFT JOIN ActVersion ON (ActVersion.DocumentID=RelationActPart.DestinationActVersion)"+
				" LEFT JOIN RelationPublisherDocument ON (Document.ID=RelationPublisherDocument.DocumentID)"+
				" LEFT JOIN Publisher ON (RelationPublisherDocument.PublisherID=Publisher.ID)"+
								"WHERE RelationActPart.SourceActVersion = "+documentID+
										"  AND (Document.DocumentTypeID IS NULL"+
								" OR Document.DocumentTypeID=5000"+
						")UNION "+
					"SELECT " +
						"COALESCE(YEAR(Publisher.Date),YEAR(Document.PackagePublishingDate)) NodeYear, " +
						"COALESCE(Publisher.Date,Document.PackagePublishingDate) Date,"+
					"RelationActPart.SourceActVersion ID, Document.ListStyle, Document.DocumentTypeID, Document.Title," +
							" Document.SubTitle, Document.DocumentScopeID, VersionEndDate, CASEWHEN( RelationActPart.SourceAct=0,ActVersion.ActID,RelationActPart.SourceAct) ActID," +
							" VersionStartDate, ActVersion.VersionInUseDate inUseDate, ActVersion.VersionInUseDate1 inUseDate1, ActVersion.VersionInUseDate2 inUseDate2, ActVersion.VersionInUseDate3 inUseDate3, "+
							" RelationActPart.DestinationActPart ActPart"+ 
							" FROM RelationActPart "+
					"LEFT JOIN Document ON (RelationActPart.SourceActVersion=Document.ID)"+
					" LEFT JOIN ActVersion ON (ActVersion.DocumentID=RelationActPart.SourceActVersion) "+
					"LEFT JOIN RelationPublisherDocument ON (Document.ID=RelationPublisherDocument.DocumentID)"+
					" LEFT JOIN Publisher ON (RelationPublisherDocument.PublisherID=Publisher.ID)"+
						"WHERE RelationActPart.DestinationActVersion = "+documentID+
						" AND RelationActPart.DestinationActPart='0' AND (Document.DocumentTypeID IS NULL"+
						" OR Document.DocumentTypeID=5000"+
					") ORDER BY NodeYear DESC, "+ sort + " Document.Title, ActPart DESC, VersionStartDate DESC;");
		// NodeYear and Date take the publisher date and fall back to PackagePublishingDate when
		// there is none. CASEWHEN takes ActVersion.ActID when the relation stores act 0. With
		// sortByTime true the order is NodeYear DESC, Date DESC, Document.Title, ActPart DESC,
		// VersionStartDate DESC. With false, Date is left out, so documents within a year are
		// ordered by title.
		return statement.executeQuery("SELECT " +
				"COALESCE(YEAR(Publisher.Date),YEAR(Document.PackagePublishingDate)) NodeYear, " +
				"COALESCE(Publisher.Date,Document.PackagePublishingDate) Date,"+
				"RelationActPart.DestinationActVersion ID, Document.ListStyle, Document.DocumentTypeID, Document.Title, Document.SubTitle, " +
				"Document.DocumentScopeID, VersionEndDate, CASEWHEN(RelationActPart.DestinationAct=0,ActVersion.ActID,RelationActPart.DestinationAct ) ActID, VersionStartDate, ActVersion.VersionInUseDate inUseDate, ActVersion.VersionInUseDate1 inUseDate1, ActVersion.VersionInUseDate2 inUseDate2, ActVersion.VersionInUseDate3 inUseDate3, "+
					" RelationActPart.DestinationActPart ActPart "+
				" FROM RelationActPart "+
				" LEFT JOIN Document ON (RelationActPart.DestinationActVersion=Document.ID)"+
				" LEFT JOIN ActVersion ON (ActVersion.DocumentID=RelationActPart.DestinationActVersion)"+
				" LEFT JOIN RelationPublisherDocument ON (Document.ID=RelationPublisherDocument.DocumentID)"+
				" LEFT JOIN Publisher ON (RelationPublisherDocument.PublisherID=Publisher.ID)"+
								"WHERE RelationActPart.SourceActVersion = "+documentID+
										"  AND (Document.DocumentTypeID IS NULL"+
								" OR Document.DocumentTypeID=5000"+
						") UNION "+
					"SELECT " +
						"COALESCE(YEAR(Publisher.Date),YEAR(Document.PackagePublishingDate)) NodeYear, " +
						"COALESCE(Publisher.Date,Document.PackagePublishingDate) Date,"+
					"RelationActPart.SourceActVersion ID, Document.ListStyle, Document.DocumentTypeID, Document.Title," +
							" Document.SubTitle, Document.DocumentScopeID, VersionEndDate, CASEWHEN( RelationActPart.SourceAct=0,ActVersion.ActID,RelationActPart.SourceAct) ActID," +
							" VersionStartDate, ActVersion.VersionInUseDate inUseDate, ActVersion.VersionInUseDate1 inUseDate1, ActVersion.VersionInUseDate2 inUseDate2, ActVersion.VersionInUseDate3 inUseDate3, "+
							" RelationActPart.DestinationActPart ActPart"+ 
							" FROM RelationActPart "+
					"LEFT JOIN Document ON (RelationActPart.SourceActVersion=Document.ID)"+
					" LEFT JOIN ActVersion ON (ActVersion.DocumentID=RelationActPart.SourceActVersion) "+
					"LEFT JOIN RelationPublisherDocument ON (Document.ID=RelationPublisherDocument.DocumentID)"+
					" LEFT JOIN Publisher ON (RelationPublisherDocument.PublisherID=Publisher.ID)"+
						"WHERE RelationActPart.DestinationActVersion = "+documentID+
						" AND RelationActPart.DestinationActPart='0' AND (Document.DocumentTypeID IS NULL"+
						" OR Document.DocumentTypeID=5000"+
					") ORDER BY NodeYear DESC, "+ sort + " Document.Title, ActPart DESC, VersionStartDate DESC;");
	}
	
	/**
	 * Like selectSortedActParts, but with four branches that reach related acts both by act id,
	 * meaning every version of that act, and by version id. Every branch requires document type
	 * 5000 and leaves out NULL types, so relations without a Document row are dropped. Incoming
	 * branches again keep only whole-act links marked '0'.
	 */
	public ResultSet selectSortedActPartsOfType(int documentID, boolean sortByTime) throws SQLException{
		String sort = "";
		if(sortByTime){
			sort = " Date DESC, ";
		}
		Statement statement = connection.createStatement();
		logger.debug(
				"SELECT " +
				"COALESCE(YEAR(Publisher.Date),YEAR(Document.PackagePublishingDate)) NodeYear, " +
				"COALESCE(Publisher.Date,Document.PackagePublishingDate) Date,"+
				"RelationActPart.DestinationActVersion ID, Document.ListStyle, Document.DocumentTypeID, Document.Title, Document.SubTitle, " +
				"Document.DocumentScopeID, VersionEndDate,  RelationActPart.DestinationAct ActID, VersionStartDate, ActVersion.VersionInUseDate inUseDate, ActVersion.VersionInUseDate1 inUseDate1, ActVersion.VersionInUseDate2 inUseDate2, ActVersion.VersionInUseDate3 inUseDate3,  RelationActPart.DestinationActPart ActPart "+
				" FROM RelationActPart "+
				" LEFT JOIN ActVersion ON (ActVersion.ActID=RelationActPart.DestinationAct)"+
				" LEFT JOIN Document ON (Document.ID=ActVersion.DocumentID)"+
				" LEFT JOIN RelationPublisherDocument ON (ActVersion.DocumentID=RelationPublisherDocument.DocumentID)"+
				" LEFT JOIN Publisher ON (RelationPublisherDocument.PublisherID=Publisher.ID)"+
				" WHERE RelationActPart.SourceActVersion = "+documentID+" "+
				 " AND Document.DocumentTypeID=5000"+
				" UNION "+
				"SELECT " +
				"COALESCE(YEAR(Publisher.Date),YEAR(Document.PackagePublishingDate)) NodeYear, " +
				"COALESCE(Publisher.Date,Document.PackagePublishingDate) Date," +
				" RelationActPart.DestinationActVersion ID, Document.ListStyle, Document.DocumentTypeID, Document.Title, Document.SubTitle, Document.DocumentScopeID,"+
				" VersionEndDate,  RelationActPart.DestinationAct ActID, VersionStartDate, ActVersion.VersionInUseDate inUseDate, ActVersion.VersionInUseDate1 inUseDate1, ActVersion.VersionInUseDate2 inUseDate2, ActVersion.VersionInUseDate3 inUseDate3,  RelationActPart.DestinationActPart ActPart "+
				" FROM RelationActPart "+
				" LEFT JOIN Document ON (Document.ID=RelationActPart.DestinationActVersion)"+
				" LEFT JOIN ActVersion  ON (Document.ID=ActVersion.DocumentID)"+
				" LEFT JOIN RelationPublisherDocument ON (ActVersion.DocumentID=RelationPublisherDocument.DocumentID)"+
				" LEFT JOIN Publisher ON (RelationPublisherDocument.PublisherID=Publisher.ID)"+
				" WHERE RelationActPart.SourceActVersion = "+documentID+" "+
				 " AND Document.DocumentTypeID=5000"+
				" UNION "+
				"SELECT " +
				"COALESCE(YEAR(Publisher.Date),YEAR(Document.PackagePublishingDate)) NodeYear, " +
				"COALESCE(Publisher.Date,Document.PackagePublishingDate) Date,"+
				" RelationActPart.SourceActVersion ID, Document.ListStyle, Document.DocumentTypeID, Document.Title, Document.SubTitle, Document.DocumentScopeID,"+
				" VersionEndDate,  RelationActPart.SourceAct ActID, VersionStartDate, ActVersion.VersionInUseDate inUseDate, ActVersion.VersionInUseDate1 inUseDate1, ActVersion.VersionInUseDate2 inUseDate2, ActVersion.VersionInUseDate3 inUseDate3,  RelationActPart.DestinationActPart ActPart "+
				" FROM RelationActPart"+
				" LEFT JOIN ActVersion ON (ActVersion.ActID=RelationActPart.SourceAct)"+
				" LEFT JOIN Document ON (Document.ID=ActVersion.DocumentID)"+
				" LEFT JOIN RelationPublisherDocument ON (ActVersion.DocumentID=RelationPublisherDocument.DocumentID)"+
				" LEFT JOIN Publisher ON (RelationPublisherDocument.PublisherID=Publisher.ID)"+
				" WHERE RelationActPart.DestinationActVersion = "+documentID+" "+
				"AND RelationActPart.DestinationActPart='0' "+
				" AND Document.DocumentTypeID=5000"+
				" UNION "+
				"SELECT " +
				"COALESCE(YEAR(Publisher.Date),YEAR(Document.PackagePublishingDate)) NodeYear, " +
				"COALESCE(Publisher.Date,Document.PackagePublishingDate) Date," +
				" RelationActPart.DestinationActVersion ID, Document.ListStyle, Document.DocumentTypeID, Document.Title, Document.SubTitle, Document.DocumentScopeID,"+
				" VersionEndDate,  RelationActPart.DestinationAct ActID, VersionStartDate, ActVersion.VersionInUseDate inUseDate, ActVersion.VersionInUseDate1 inUseDate1, ActVersion.VersionInUseDate2 inUseDate2, ActVersion.VersionInUseDate3 inUseDate3,  RelationActPart.DestinationActPart ActPart "+
				" FROM RelationActPart "+
				" LEFT JOIN Document ON (Document.ID=RelationActPart.SourceActVersion)"+
				" LEFT JOIN ActVersion  ON (Document.ID=ActVersion.DocumentID)"+
				" LEFT JOIN RelationPublisherDocument ON (ActVersion.DocumentID=RelationPublisherDocument.DocumentID)"+
				" LEFT JOIN Publisher ON (RelationPublisherDocument.PublisherID=Publisher.ID)"+
				" WHERE RelationActPart.DestinationActVersion = "+documentID+" "+
				"AND RelationActPart.DestinationActPart='0' "+
				" AND Document.DocumentTypeID=5000"+
				" ORDER BY NodeYear DESC, "+sort+" Document.Title, ActPart DESC;");
		// UNION merges rows that the act-id and version-id branches both find for the same
		// version. With sortByTime true the order is NodeYear DESC, Date DESC, Document.Title,
		// ActPart DESC. Unlike selectSortedActParts there is no VersionStartDate key, so versions
		// with equal keys come in database order.
		return statement.executeQuery(
				"SELECT " +
				"COALESCE(YEAR(Publisher.Date),YEAR(Document.PackagePublishingDate)) NodeYear, " +
				"COALESCE(Publisher.Date,Document.PackagePublishingDate) Date,"+
				"RelationActPart.DestinationActVersion ID, Document.ListStyle, Document.DocumentTypeID, Document.Title, Document.SubTitle, " +
				"Document.DocumentScopeID, VersionEndDate,  RelationActPart.DestinationAct ActID, VersionStartDate, ActVersion.VersionInUseDate inUseDate, ActVersion.VersionInUseDate1 inUseDate1, ActVersion.VersionInUseDate2 inUseDate2, ActVersion.VersionInUseDate3 inUseDate3,  RelationActPart.DestinationActPart ActPart "+
				" FROM RelationActPart "+
				" LEFT JOIN ActVersion ON (ActVersion.ActID=RelationActPart.DestinationAct)"+
				" LEFT JOIN Document ON (Document.ID=ActVersion.DocumentID)"+
				" LEFT JOIN RelationPublisherDocument ON (ActVersion.DocumentID=RelationPublisherDocument.DocumentID)"+
				" LEFT JOIN Publisher ON (RelationPublisherDocument.PublisherID=Publisher.ID)"+
				" WHERE RelationActPart.SourceActVersion = "+documentID+" "+
				 " AND Document.DocumentTypeID=5000"+
				" UNION "+
				"SELECT " +
				"COALESCE(YEAR(Publisher.Date),YEAR(Document.PackagePublishingDate)) NodeYear, " +
				"COALESCE(Publisher.Date,Document.PackagePublishingDate) Date," +
				" RelationActPart.DestinationActVersion ID, Document.ListStyle, Document.DocumentTypeID, Document.Title, Document.SubTitle, Document.DocumentScopeID,"+
				" VersionEndDate,  RelationActPart.DestinationAct ActID, VersionStartDate, ActVersion.VersionInUseDate inUseDate, ActVersion.VersionInUseDate1 inUseDate1, ActVersion.VersionInUseDate2 inUseDate2, ActVersion.VersionInUseDate3 inUseDate3,  RelationActPart.DestinationActPart ActPart "+
				" FROM RelationActPart "+
				" LEFT JOIN Document ON (Document.ID=RelationActPart.DestinationActVersion)"+
				" LEFT JOIN ActVersion  ON (Document.ID=ActVersion.DocumentID)"+
				" LEFT JOIN RelationPublisherDocument ON (ActVersion.DocumentID=RelationPublisherDocument.DocumentID)"+
				" LEFT JOIN Publisher ON (RelationPublisherDocument.PublisherID=Publisher.ID)"+
				" WHERE RelationActPart.SourceActVersion = "+documentID+" "+
				 " AND Document.DocumentTypeID=5000"+
				" UNION "+
				"SELECT " +
				"COALESCE(YEAR(Publisher.Date),YEAR(Document.PackagePublishingDate)) NodeYear, " +
				"COALESCE(Publisher.Date,Document.PackagePublishingDate) Date,"+
				" RelationActPart.SourceActVersion ID, Document.ListStyle, Document.DocumentTypeID, Document.Title, Document.SubTitle, Document.DocumentScopeID,"+
				" VersionEndDate,  RelationActPart.SourceAct ActID, VersionStartDate, ActVersion.VersionInUseDate inUseDate, ActVersion.VersionInUseDate1 inUseDate1, ActVersion.VersionInUseDate2 inUseDate2, ActVersion.VersionInUseDate3 inUseDate3,  RelationActPart.DestinationActPart ActPart "+
				" FROM RelationActPart"+
				" LEFT JOIN ActVersion ON (ActVersion.ActID=RelationActPart.SourceAct)"+
				" LEFT JOIN Document ON (Document.ID=ActVersion.DocumentID)"+
				" LEFT JOIN RelationPublisherDocument ON (ActVersion.DocumentID=RelationPublisherDocument.DocumentID)"+
				" LEFT JOIN Publisher ON (RelationPublisherDocument.PublisherID=Publisher.ID)"+
				" WHERE RelationActPart.DestinationActVersion = "+documentID+" "+
				"AND RelationActPart.DestinationActPart='0' "+
				" AND Document.DocumentTypeID=5000"+
				" UNION "+
				"SELECT " +
				"COALESCE(YEAR(Publisher.Date),YEAR(Document.PackagePublishingDate)) NodeYear, " +
				"COALESCE(Publisher.Date,Document.PackagePublishingDate) Date," +
				" RelationActPart.DestinationActVersion ID, Document.ListStyle, Document.DocumentTypeID, Document.Title, Document.SubTitle, Document.DocumentScopeID,"+
				" VersionEndDate,  RelationActPart.DestinationAct ActID, VersionStartDate, ActVersion.VersionInUseDate inUseDate, ActVersion.VersionInUseDate1 inUseDate1, ActVersion.VersionInUseDate2 inUseDate2, ActVersion.VersionInUseDate3 inUseDate3,  RelationActPart.DestinationActPart ActPart "+
				" FROM RelationActPart "+
				" LEFT JOIN Document ON (Document.ID=RelationActPart.SourceActVersion)"+
				" LEFT JOIN ActVersion  ON (Document.ID=ActVersion.DocumentID)"+
				" LEFT JOIN RelationPublisherDocument ON (ActVersion.DocumentID=RelationPublisherDocument.DocumentID)"+
				" LEFT JOIN Publisher ON (RelationPublisherDocument.PublisherID=Publisher.ID)"+
				" WHERE RelationActPart.DestinationActVersion = "+documentID+" "+
				"AND RelationActPart.DestinationActPart='0' "+
				" AND Document.DocumentTypeID=5000"+
				" ORDER BY NodeYear DESC, "+sort+" Document.Title, ActPart DESC;");

	}
	
	/**
	 * Removes every relation where the document is either source or destination version, and
	 * returns the total number of rows deleted. Relations stored only by act id are not touched.
	 */
	public int deleteActParts(int docID) throws SQLException{
		Statement statement = connection.createStatement();
		return statement.executeUpdate("DELETE FROM RelationActPart WHERE SourceActVersion="+docID+" OR DestinationActVersion="+docID+";");
	}
	
	/**
	 * Returns the PackageDate of the given package version. The current time is returned when no
	 * row exists, when PackageDate is null, or when any SQLException occurs, so callers always get
	 * a non-null date. The java.sql.Date from the ResultSet is returned as a java.util.Date.
	 */
	public java.util.Date getPackageDate(int version){
		Statement statement;
		ResultSet rs;
		try {
			statement = connection.createStatement();
			rs = statement
					.executeQuery("SELECT PackageDate FROM Package WHERE Version="+version+" LIMIT 1;");
			if(!rs.next())
				return new Date();
			if(rs.getDate("PackageDate")==null)
				return new Date();
			return rs.getDate("PackageDate");
		} catch (SQLException e) {
			return new Date();
		}
	}
	
	/**
	 * Keeps one RelationUpdateList row per document: existing rows for docID are deleted first,
	 * then a row is inserted with the download time, account name and package date. Dates are
	 * formatted by DateFormatUtil into quoted SQL literals. Returns the insert count, or 0 after
	 * logging a warning on SQLException.
	 */
	public int insertUpdatedDocument(int docID, java.util.Date downloadTime, java.util.Date packageDate){
		Statement statement;
		try {
			statement = connection.createStatement();
			statement.executeUpdate("DELETE FROM RelationUpdateList WHERE DocumentID="+docID+" ;");
			statement = connection.createStatement();
			int affected = statement.executeUpdate(
					"INSERT INTO RelationUpdateList (DocumentID,DownloadTime,User,PackageDate) VALUES("+docID+", '"+
					DateFormatUtil.formatDate(downloadTime)+"', "+quotedUser()+", '"+
					DateFormatUtil.formatDate(packageDate)+"' );");
			return affected;
		} catch (SQLException e) {
			logger.warn("Insert Updated Document Exception"+e.getMessage());
			return 0;
		}
	}
	/**
	 * Appends to RelationUpdateHistory without deleting anything, so repeated downloads of the
	 * same document leave several rows. Returns 1 on success, or 0 after a warning and printed
	 * trace.
	 */
	public int insertUpdateHistory(int docID, java.util.Date downloadTime){
		Statement statement;
		int affected;
		try {
			statement = connection.createStatement();
			affected = statement.executeUpdate(
					"INSERT INTO RelationUpdateHistory (DocumentID,DownloadTime, User) VALUES("+docID+", '"+
					DateFormatUtil.formatDate(downloadTime)+"', '"+System.getProperty("user.name")+"');");
			return affected;
		} catch (SQLException e) {
			logger.warn("Insert Update History Document Exception DocID="+docID+" :: "+e.getMessage());
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * Sets the bit with value 2 in ListStyle and leaves the other bits as they are. For example, 5
	 * becomes 7 and 7 stays 7. clearListStyleFlag clears the bit again. Returns 0 for an unknown
	 * id or on SQLException.
	 */
	public int markDocumentListStyle(int docID){
		Statement statement;
		int affected;
		try {
			statement = connection.createStatement();
			affected = statement.executeUpdate("UPDATE Document SET ListStyle=BITOR(ListStyle,2) WHERE ID="+docID+" ;");
			return affected;
		} catch (SQLException e) {
			return 0;
		}
	}
	
	/**
	 * Returns the parent of an extension document, or the id itself when it is not an extension.
	 * For example, extension 17 with parent 10 gives 10, and 10 gives 10. With several parents,
	 * the first row returned wins.
	 */
	public int getParentDocumentId(int extensionID) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs = statement
				.executeQuery("SELECT ParentDocumentID FROM RelationExtensionDocument WHERE DocumentID="+extensionID+";");
		if(rs.next()){
			return rs.getInt("ParentDocumentID");
		}
		return extensionID;
	}
	
	/**
	 * MAX over an empty Package table gives SQL NULL, and getInt reads NULL as 0. An empty table
	 * and a failed query therefore both return 0.
	 */
	public int getMaxPackageVersion(){
		Statement statement;
		ResultSet rs;
		try {
			statement = connection.createStatement();
			rs = statement
					.executeQuery("SELECT MAX(Version) FROM Package;");
			if(!rs.next())
				return 0;
			return rs.getInt(1);
		} catch (SQLException e) {
			return 0;
		}
	}
	/**
	 * Returns null when 5000 is disabled in DocumentFlags. Otherwise each relation row comes with
	 * the chapter name. The LEFT JOIN keeps relations whose chapter row is missing, with a null
	 * name.
	 */
	public ResultSet selectActNegotiationChapterRelations(int actVersionID)	throws SQLException {
		if(!DocumentFlags.getInstance().isEnabled(5000)){
			return null;
		}
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT ActVersionID ActVersionID, NegotiationChapterID ChapterID, NegotiationChapter.Name ChapterName, RelationNegotiationChapter.Version RelationNegotiationChapterVersion "
									+" FROM RelationNegotiationChapter LEFT JOIN NegotiationChapter ON (RelationNegotiationChapter.NegotiationChapterID=NegotiationChapter.ID) WHERE ActVersionID=" 
									+ actVersionID + ";");
		return rs;
	}
	
	/**
	 * Returns null when 5000 is disabled. Otherwise each RelationCelex row comes with the Celex
	 * name and link, which are null when the Celex row is missing.
	 */
	public ResultSet selectActCelexRelations(int actVersionID)throws SQLException {
		if(!DocumentFlags.getInstance().isEnabled(5000)){
			return null;
		}
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement.executeQuery("SELECT ActVersionID ActVersionID, CelexID CelexID, Celex.Name CelexName, Celex.Link CelexLink, RelationCelex.Version RelationCelexVersion "
									+" FROM RelationCelex LEFT JOIN Celex ON (RelationCelex.CelexID=Celex.ID) WHERE ActVersionID=" 
									+ actVersionID + ";");
		return rs;	
	}
	
	/**
	 * Returns one document with its type, scope and column joined in, under aliased labels. Labels
	 * such as DocumentTypeID, DocumentScopeID and ColumnID appear twice, and lookup by label in
	 * JDBC returns the first matching column, which is the value stored in Document.
	 */
	public ResultSet selectDocumentDetails(int id) throws SQLException{
		Statement statement = connection.createStatement();
		ResultSet rs;
			rs = statement
					.executeQuery("SELECT "+
					"Document.ID DocumentID, "+
					"Path DocumentPath, "+
					"Document.Title DocumentTitle, "+
					"DocumentTypeID DocumentTypeID, "+
					"SubTitle DocumentSubtitle, "+
					"DocumentScopeID DocumentScopeID, "+
					"ColumnID ColumnID, "+
					"PackagePublishingDate PackagePublishingDate, "+
					"Document.Version DocumentVersion, "+
					"Comment Comment, "+
					"ListStyle ListStyle, "+
					"DocumentType.ID DocumentTypeID, "+
					"DocumentType.Name DocumentTypeName, "+
					"DocumentType.Ponder DocumentTypePonder, "+
					"DocumentType.Version DocumentTypeVersion, "+
					"DocumentScope.ID DocumentScopeID, "+
					"DocumentScope.Title DocumentScopeTitle, "+
					"DocumentScope.Mnemonic DocumentScopeMnemonic, "+
					"DocumentScope.Sort DocumentScopeSort, "+
					"DocumentScope.Version DocumentScopeVersion, "+
					"Column.ID ColumnID, "+
					"Column.Name ColumnName, "+
					"Column.Mnemonic ColumnMnemonic, "+
					"Column.Sort ColumnSort, "+
					"Column.BindToDocumentType ColumnBindToDocumentType, "+
					"Column.Version ColumnVersion "+
					"FROM Document "+
					"LEFT JOIN DocumentType on (Document.DocumentTypeID=DocumentType.ID) "+
					"LEFT JOIN Column on (Document.ColumnID=Column.ID) "+
					"LEFT JOIN DocumentScope on (Document.DocumentScopeID=DocumentScope.ID) "+
					"WHERE Document.ID="+id+";");
		// This debug line is written only after the query ran without throwing. A failing query
		// therefore leaves no log entry of its text.
		logger.debug("SELECT "+
				"Document.ID DocumentID, "+
				"Path DocumentPath, "+
				"Document.Title DocumentTitle, "+
				"DocumentTypeID DocumentTypeID, "+
				"SubTitle DocumentSubtitle, "+
				"DocumentScopeID DocumentScopeID, "+
				"ColumnID ColumnID, "+
				"PackagePublishingDate PackagePublishingDate, "+
				"Document.Version DocumentVersion, "+
				"Comment Comment, "+
				"ListStyle ListStyle, "+
				"DocumentType.ID DocumentTypeID, "+
				"DocumentType.Name DocumentTypeName, "+
				"DocumentType.Ponder DocumentTypePonder, "+
				"DocumentType.Version DocumentTypeVersion, "+
				"DocumentScope.ID DocumentScopeID, "+
				"DocumentScope.Title DocumentScopeTitle, "+
				"DocumentScope.Mnemonic DocumentScopeMnemonic, "+
				"DocumentScope.Sort DocumentScopeSort, "+
				"DocumentScope.Version DocumentScopeVersion, "+
				"Column.ID ColumnID, "+
				"Column.Name ColumnName, "+
				"Column.Mnemonic ColumnMnemonic, "+
				"Column.Sort ColumnSort, "+
				"Column.BindToDocumentType ColumnBindToDocumentType, "+
				"Column.Version ColumnVersion "+
				"FROM Document "+
				"LEFT JOIN DocumentType on (Document.DocumentTypeID=DocumentType.ID) "+
				"LEFT JOIN Column on (Document.ColumnID=Column.ID) "+
				"LEFT JOIN DocumentScope on (Document.DocumentScopeID=DocumentScope.ID) "+
				"WHERE Document.ID="+id+";");
		return rs;
	}
	
	/**
	 * Same labels as selectDocumentDetails but read from AuxDocument, so callers can read both
	 * kinds of result with one code path.
	 */
	public ResultSet selectAuxDocumentDetails(int id) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement
				.executeQuery("SELECT "+
				"AuxDocument.ID DocumentID, "+
				"Path DocumentPath, "+
				"AuxDocument.Title DocumentTitle, "+
				"DocumentTypeID DocumentTypeID, "+
				"SubTitle DocumentSubtitle, "+
				"DocumentScopeID DocumentScopeID, "+
				"ColumnID ColumnID, "+
				"PackagePublishingDate PackagePublishingDate, "+
				"AuxDocument.Version DocumentVersion, "+
				"Comment Comment, "+
				"ListStyle ListStyle, "+
				"DocumentType.ID DocumentTypeID, "+
				"DocumentType.Name DocumentTypeName, "+
				"DocumentType.Ponder DocumentTypePonder, "+
				"DocumentType.Version DocumentTypeVersion, "+
				"DocumentScope.ID DocumentScopeID, "+
				"DocumentScope.Title DocumentScopeTitle, "+
				"DocumentScope.Mnemonic DocumentScopeMnemonic, "+
				"DocumentScope.Sort DocumentScopeSort, "+
				"DocumentScope.Version DocumentScopeVersion, "+
				"Column.ID ColumnID, "+
				"Column.Name ColumnName, "+
				"Column.Mnemonic ColumnMnemonic, "+
				"Column.Sort ColumnSort, "+
				"Column.BindToDocumentType ColumnBindToDocumentType, "+
				"Column.Version ColumnVersion "+
				"FROM AuxDocument "+
				"LEFT JOIN DocumentType on (AuxDocument.DocumentTypeID=DocumentType.ID) "+
				"LEFT JOIN Column on (AuxDocument.ColumnID=Column.ID) "+
				"LEFT JOIN DocumentScope on (AuxDocument.DocumentScopeID=DocumentScope.ID) "+
				"WHERE AuxDocument.ID="+id+";");
		return rs;
	}
	/**
	 * Returns one act version with its document, type, column, scope, act and act type under
	 * aliased labels. If the query fails, the fallback selects NULL as PatternDesc. The result
	 * then always has a PatternDesc label, and callers read null when the full query could not
	 * run.
	 */
	public ResultSet selectActVersionDetails(int id) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		try{
			rs = statement
				.executeQuery("SELECT "+
				"DocumentID DocumentID, "+
				"ActID ActID, "+
				"VersionStartType VersionStartType, "+
				"VersionStartDate VersionStartDate, "+
				"VersionEndDate VersionEndDate, "+
				"VersionInUseDate VersionInUseDate, "+
				"VersionInUseDate1 VersionInUseDate1, "+
				"VersionInUseDate2 VersionInUseDate2, "+
				"VersionInUseDate3 VersionInUseDate3, "+
				"ActEndComment ActEndComment, "+
				"PatternDesc PatternDesc, "+
				"ActTerminationComment ActTerminationComment, "+
				"ActVersion.Sort ActVersionSort, "+
				"ActVersion.Version ActVersionVersion, "+
				"Document.ID DocumentID, "+
				"Path DocumentPath, "+
				"Document.Title DocumentTitle, "+
				"DocumentTypeID DocumentTypeID, "+
				"SubTitle DocumentSubtitle, "+
				"DocumentScopeID DocumentScopeID, "+
				"ColumnID ColumnID, "+
				"PackagePublishingDate PackagePublishingDate, "+
				"Document.Version DocumentVersion, "+
				"Comment Comment, "+
				"ListStyle ListStyle, "+
				"DocumentType.ID DocumentTypeID, "+
				"DocumentType.Name DocumentTypeName, "+
				"DocumentType.Ponder DocumentTypePonder, "+
				"DocumentType.Version DocumentTypeVersion, "+
				"DocumentScope.ID DocumentScopeID, "+
				"DocumentScope.Title DocumentScopeTitle, "+
				"DocumentScope.Mnemonic DocumentScopeMnemonic, "+
				"DocumentScope.Sort DocumentScopeSort, "+
				"DocumentScope.Version DocumentScopeVersion, "+
				"Column.ID ColumnID, "+
				"Column.Name ColumnName, "+
				"Column.Mnemonic ColumnMnemonic, "+
				"Column.Sort ColumnSort, "+
				"Column.BindToDocumentType ColumnBindToDocumentType, "+
				"Column.Version ColumnVersion, "+
				"Act.ID ActID, "+
				"Act.StartDate ActStartDate, "+
				"Act.SignatureDate ActSignatureDate, "+
				"Act.RatificationDate ActRatificationDate, "+
				"Act.InternationalStartDate ActInternationalStartDate, "+
				"Act.EndDate ActEndDate, "+
				"Act.InUseDate ActInUseDate, "+
				"ActTypeID ActTypeID, "+
				"ActStartType ActStartType, "+
				"Act.Version ActVersion, "+
				"ActType.ID ActTypeID, "+
				"ActType.Title ActTypeTitle, "+
				"ActType.Sort ActTypeSort, "+
				"ActType.Version ActTypeVersion "+
				"FROM ActVersion "+
				"LEFT JOIN Document on (ActVersion.DocumentID=Document.ID) "+
				"LEFT JOIN DocumentType on (Document.DocumentTypeID=DocumentType.ID) "+
				"LEFT JOIN Column on (Document.ColumnID=Column.ID) "+
				"LEFT JOIN DocumentScope on (Document.DocumentScopeID=DocumentScope.ID) "+
				"LEFT JOIN Act on (ActVersion.ActID=Act.ID) "+
				"LEFT JOIN ActType on (Act.ActTypeID=ActType.ID) "+
				"WHERE ActVersion.DocumentID="+id+";");
		}catch(Exception e){
			// The fallback shares the Statement of the failed attempt. An exception here is thrown
			// to the caller instead of being caught.
			rs = statement
					.executeQuery("SELECT "+
					"DocumentID DocumentID, "+
					"ActID ActID, "+
					"VersionStartType VersionStartType, "+
					"VersionStartDate VersionStartDate, "+
					"VersionEndDate VersionEndDate, "+
					"VersionInUseDate VersionInUseDate, "+
					"VersionInUseDate1 VersionInUseDate1, "+
					"VersionInUseDate2 VersionInUseDate2, "+
					"VersionInUseDate3 VersionInUseDate3, "+
					"ActEndComment ActEndComment, "+
					"NULL PatternDesc, "+
					"ActTerminationComment ActTerminationComment, "+
					"ActVersion.Sort ActVersionSort, "+
					"ActVersion.Version ActVersionVersion, "+
					"Document.ID DocumentID, "+
					"Path DocumentPath, "+
					"Document.Title DocumentTitle, "+
					"DocumentTypeID DocumentTypeID, "+
					"SubTitle DocumentSubtitle, "+
					"DocumentScopeID DocumentScopeID, "+
					"ColumnID ColumnID, "+
					"PackagePublishingDate PackagePublishingDate, "+
					"Document.Version DocumentVersion, "+
					"Comment Comment, "+
					"ListStyle ListStyle, "+
					"DocumentType.ID DocumentTypeID, "+
					"DocumentType.Name DocumentTypeName, "+
					"DocumentType.Ponder DocumentTypePonder, "+
					"DocumentType.Version DocumentTypeVersion, "+
					"DocumentScope.ID DocumentScopeID, "+
					"DocumentScope.Title DocumentScopeTitle, "+
					"DocumentScope.Mnemonic DocumentScopeMnemonic, "+
					"DocumentScope.Sort DocumentScopeSort, "+
					"DocumentScope.Version DocumentScopeVersion, "+
					"Column.ID ColumnID, "+
					"Column.Name ColumnName, "+
					"Column.Mnemonic ColumnMnemonic, "+
					"Column.Sort ColumnSort, "+
					"Column.BindToDocumentType ColumnBindToDocumentType, "+
					"Column.Version ColumnVersion, "+
					"Act.ID ActID, "+
					"Act.StartDate ActStartDate, "+
					"Act.SignatureDate ActSignatureDate, "+
					"Act.RatificationDate ActRatificationDate, "+
					"Act.InternationalStartDate ActInternationalStartDate, "+
					"Act.EndDate ActEndDate, "+
					"Act.InUseDate ActInUseDate, "+
					"ActTypeID ActTypeID, "+
					"ActStartType ActStartType, "+
					"Act.Version ActVersion, "+
					"ActType.ID ActTypeID, "+
					"ActType.Title ActTypeTitle, "+
					"ActType.Sort ActTypeSort, "+
					"ActType.Version ActTypeVersion "+
					"FROM ActVersion "+
					"LEFT JOIN Document on (ActVersion.DocumentID=Document.ID) "+
					"LEFT JOIN DocumentType on (Document.DocumentTypeID=DocumentType.ID) "+
					"LEFT JOIN Column on (Document.ColumnID=Column.ID) "+
					"LEFT JOIN DocumentScope on (Document.DocumentScopeID=DocumentScope.ID) "+
					"LEFT JOIN Act on (ActVersion.ActID=Act.ID) "+
					"LEFT JOIN ActType on (Act.ActTypeID=ActType.ID) "+
					"WHERE ActVersion.DocumentID="+id+";");
		}
		
		return rs;
	}
	
	/**
	 * Driven by the OfficialAdvice row with LEFT JOINs. An advice whose Document row is missing
	 * still comes back with null document columns, and an id with no advice row gives an empty
	 * result.
	 */
	public ResultSet selectOfficialAdviceDetails(int id) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement
				.executeQuery("SELECT "+
				"DocumentID DocumentID, "+
				"OfficialAdvice.Number OfficialAdviceNumber, "+
				"CorrectedNumber OfficialAdviceCorrectedNumber, "+
				"OfficialAdvice.CreationDate OfficialAdviceCreationDate, "+
				"OfficialAdvice.Version OfficialAdviceVersion, "+
				"Path DocumentPath, "+
				"Document.Title DocumentTitle, "+
				"DocumentTypeID DocumentTypeID, "+
				"SubTitle DocumentSubtitle, "+
				"DocumentScopeID DocumentScopeID, "+
				"ColumnID ColumnID, "+
				"PackagePublishingDate PackagePublishingDate, "+
				"Document.Version DocumentVersion, "+
				"Comment Comment, "+
				"ListStyle ListStyle, "+
				"DocumentType.ID DocumentTypeID, "+
				"DocumentType.Name DocumentTypeName, "+
				"DocumentType.Ponder DocumentTypePonder, "+
				"DocumentType.Version DocumentTypeVersion, "+
				"DocumentScope.ID DocumentScopeID, "+
				"DocumentScope.Title DocumentScopeTitle, "+
				"DocumentScope.Mnemonic DocumentScopeMnemonic, "+
				"DocumentScope.Sort DocumentScopeSort, "+
				"DocumentScope.Version DocumentScopeVersion, "+
				"Column.ID ColumnID, "+
				"Column.Name ColumnName, "+
				"Column.Mnemonic ColumnMnemonic, "+
				"Column.Sort ColumnSort, "+
				"Column.BindToDocumentType ColumnBindToDocumentType, "+
				"Column.Version ColumnVersion "+
				"FROM OfficialAdvice "+
				"LEFT JOIN Document on (OfficialAdvice.DocumentID=Document.ID) "+
				"LEFT JOIN DocumentType on (Document.DocumentTypeID=DocumentType.ID) "+
				"LEFT JOIN Column on (Document.ColumnID=Column.ID) "+
				"LEFT JOIN DocumentScope on (Document.DocumentScopeID=DocumentScope.ID) "+
				"WHERE OfficialAdvice.DocumentID="+id+";");
		return rs;
	}
	/**
	 * Same pattern as selectOfficialAdviceDetails on LawPractice: number, corrected number,
	 * creation date and version, followed by the shared document labels.
	 */
	public ResultSet selectLawPracticeDetails(int id) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement
				.executeQuery("SELECT "+
				"DocumentID DocumentID, "+
				"LawPractice.Number LawPracticeNumber, "+
				"CorrectedNumber LawPracticeCorrectedNumber, "+
				"LawPractice.CreationDate LawPracticeCreationDate, "+
				"LawPractice.Version LawPracticeVersion, "+
				"Path DocumentPath, "+
				"Document.Title DocumentTitle, "+
				"DocumentTypeID DocumentTypeID, "+
				"SubTitle DocumentSubtitle, "+
				"DocumentScopeID DocumentScopeID, "+
				"ColumnID ColumnID, "+
				"PackagePublishingDate PackagePublishingDate, "+
				"Document.Version DocumentVersion, "+
				"Comment Comment, "+
				"ListStyle ListStyle, "+
				"DocumentType.ID DocumentTypeID, "+
				"DocumentType.Name DocumentTypeName, "+
				"DocumentType.Ponder DocumentTypePonder, "+
				"DocumentType.Version DocumentTypeVersion, "+
				"DocumentScope.ID DocumentScopeID, "+
				"DocumentScope.Title DocumentScopeTitle, "+
				"DocumentScope.Mnemonic DocumentScopeMnemonic, "+
				"DocumentScope.Sort DocumentScopeSort, "+
				"DocumentScope.Version DocumentScopeVersion, "+
				"Column.ID ColumnID, "+
				"Column.Name ColumnName, "+
				"Column.Mnemonic ColumnMnemonic, "+
				"Column.Sort ColumnSort, "+
				"Column.BindToDocumentType ColumnBindToDocumentType, "+
				"Column.Version ColumnVersion "+
				"FROM LawPractice "+
				"LEFT JOIN Document on (LawPractice.DocumentID=Document.ID) "+
				"LEFT JOIN DocumentType on (Document.DocumentTypeID=DocumentType.ID) "+
				"LEFT JOIN Column on (Document.ColumnID=Column.ID) "+
				"LEFT JOIN DocumentScope on (Document.DocumentScopeID=DocumentScope.ID) "+
				"WHERE LawPractice.DocumentID="+id+";");
		return rs;
	}
	/**
	 * Same pattern on InternationalLawPractice, with labels prefixed InternationalLawPractice.
	 */
	public ResultSet selectInternationalLawPracticeDetails(int id) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement
				.executeQuery("SELECT "+
				"DocumentID DocumentID, "+
				"InternationalLawPractice.Number InternationalLawPracticeNumber, "+
				"CorrectedNumber InternationalLawPracticeCorrectedNumber, "+
				"InternationalLawPractice.CreationDate InternationalLawPracticeCreationDate, "+
				"InternationalLawPractice.Version InternationalLawPracticeVersion, "+
				"Path DocumentPath, "+
				"Document.Title DocumentTitle, "+
				"DocumentTypeID DocumentTypeID, "+
				"SubTitle DocumentSubtitle, "+
				"DocumentScopeID DocumentScopeID, "+
				"ColumnID ColumnID, "+
				"PackagePublishingDate PackagePublishingDate, "+
				"Document.Version DocumentVersion, "+
				"Comment Comment, "+
				"ListStyle ListStyle, "+
				"DocumentType.ID DocumentTypeID, "+
				"DocumentType.Name DocumentTypeName, "+
				"DocumentType.Ponder DocumentTypePonder, "+
				"DocumentType.Version DocumentTypeVersion, "+
				"DocumentScope.ID DocumentScopeID, "+
				"DocumentScope.Title DocumentScopeTitle, "+
				"DocumentScope.Mnemonic DocumentScopeMnemonic, "+
				"DocumentScope.Sort DocumentScopeSort, "+
				"DocumentScope.Version DocumentScopeVersion, "+
				"Column.ID ColumnID, "+
				"Column.Name ColumnName, "+
				"Column.Mnemonic ColumnMnemonic, "+
				"Column.Sort ColumnSort, "+
				"Column.BindToDocumentType ColumnBindToDocumentType, "+
				"Column.Version ColumnVersion "+
				"FROM InternationalLawPractice "+
				"LEFT JOIN Document on (InternationalLawPractice.DocumentID=Document.ID) "+
				"LEFT JOIN DocumentType on (Document.DocumentTypeID=DocumentType.ID) "+
				"LEFT JOIN Column on (Document.ColumnID=Column.ID) "+
				"LEFT JOIN DocumentScope on (Document.DocumentScopeID=DocumentScope.ID) "+
				"WHERE InternationalLawPractice.DocumentID="+id+";");
		return rs;
	}
	/**
	 * Same pattern on Tariff, which has no CorrectedNumber, so only number, creation date and
	 * version come before the document labels.
	 */
	public ResultSet selectTariffDetails(int id) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement
				.executeQuery("SELECT "+
				"DocumentID DocumentID, "+
				"Tariff.Number TariffNumber, "+
				"Tariff.CreationDate TariffCreationDate, "+
				"Tariff.Version TariffVersion, "+
				"Path DocumentPath, "+
				"Document.Title DocumentTitle, "+
				"DocumentTypeID DocumentTypeID, "+
				"SubTitle DocumentSubtitle, "+
				"DocumentScopeID DocumentScopeID, "+
				"ColumnID ColumnID, "+
				"PackagePublishingDate PackagePublishingDate, "+
				"Document.Version DocumentVersion, "+
				"Comment Comment, "+
				"ListStyle ListStyle, "+
				"DocumentType.ID DocumentTypeID, "+
				"DocumentType.Name DocumentTypeName, "+
				"DocumentType.Ponder DocumentTypePonder, "+
				"DocumentType.Version DocumentTypeVersion, "+
				"DocumentScope.ID DocumentScopeID, "+
				"DocumentScope.Title DocumentScopeTitle, "+
				"DocumentScope.Mnemonic DocumentScopeMnemonic, "+
				"DocumentScope.Sort DocumentScopeSort, "+
				"DocumentScope.Version DocumentScopeVersion, "+
				"Column.ID ColumnID, "+
				"Column.Name ColumnName, "+
				"Column.Mnemonic ColumnMnemonic, "+
				"Column.Sort ColumnSort, "+
				"Column.BindToDocumentType ColumnBindToDocumentType, "+
				"Column.Version ColumnVersion "+
				"FROM Tariff "+
				"LEFT JOIN Document on (Tariff.DocumentID=Document.ID) "+
				"LEFT JOIN DocumentType on (Document.DocumentTypeID=DocumentType.ID) "+
				"LEFT JOIN Column on (Document.ColumnID=Column.ID) "+
				"LEFT JOIN DocumentScope on (Document.DocumentScopeID=DocumentScope.ID) "+
				"WHERE Tariff.DocumentID="+id+";");
		return rs;
	}
	/**
	 * Driven by the ePress row. It adds ePressPublisher title, year, number and bind mask to the
	 * shared document labels. ePressPublisherID and DocumentID both appear twice, and lookup by
	 * label returns the first.
	 */
	public ResultSet selectEPressDetails(int id) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement
				.executeQuery("SELECT "+
				"DocumentID DocumentID, "+
				"ePressPublisherID ePressPublisherID, "+
				"ePress.PublishingDate ePressPublishingDate, "+
				"ePress.Archive ePressArchive, "+
				"ePress.Version ePressVersion, "+
				"Document.ID DocumentID, "+
				"Path DocumentPath, "+
				"Document.Title DocumentTitle, "+
				"DocumentTypeID DocumentTypeID, "+
				"SubTitle DocumentSubtitle, "+
				"DocumentScopeID DocumentScopeID, "+
				"ColumnID ColumnID, "+
				"PackagePublishingDate PackagePublishingDate, "+
				"Document.Version DocumentVersion, "+
				"Comment Comment, "+
				"ListStyle ListStyle, "+
				"DocumentType.ID DocumentTypeID, "+
				"DocumentType.Name DocumentTypeName, "+
				"DocumentType.Ponder DocumentTypePonder, "+
				"DocumentType.Version DocumentTypeVersion, "+
				"DocumentScope.ID DocumentScopeID, "+
				"DocumentScope.Title DocumentScopeTitle, "+
				"DocumentScope.Mnemonic DocumentScopeMnemonic, "+
				"DocumentScope.Sort DocumentScopeSort, "+
				"DocumentScope.Version DocumentScopeVersion, "+
				"Column.ID ColumnID, "+
				"Column.Name ColumnName, "+
				"Column.Mnemonic ColumnMnemonic, "+
				"Column.Sort ColumnSort, "+
				"Column.BindToDocumentType ColumnBindToDocumentType, "+
				"Column.Version ColumnVersion, "+
				"ePressPublisher.ID ePressPublisherID, "+
				"ePressPublisher.Title ePressPublisherTitle, "+
				"ePressPublisher.Year ePressPublisherYear, "+
				"ePressPublisher.Number ePressPublisherNumber, "+
				"ePressPublisher.Version ePressPublisherVersion, "+
				"ePressPublisher.BindToDocumentType ePressPublisherBindToDocumentType "+
				"FROM ePress "+
				"LEFT JOIN Document on (ePress.DocumentID=Document.ID) "+
				"LEFT JOIN DocumentType on (Document.DocumentTypeID=DocumentType.ID) "+
				"LEFT JOIN Column on (Document.ColumnID=Column.ID) "+
				"LEFT JOIN DocumentScope on (Document.DocumentScopeID=DocumentScope.ID) "+
				"LEFT JOIN ePressPublisher on (ePress.ePressPublisherID=ePressPublisher.ID) "+
				"WHERE ePress.DocumentID="+id+";");
		return rs;
	}
	/**
	 * One row per publisher of the document, with type details. LEFT JOINs keep relation rows
	 * whose publisher or type is missing, with nulls.
	 */
	public ResultSet selectDocumentPublisherDetails(int documentID) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement
				.executeQuery("SELECT "+
				"RelationPublisherDocument.DocumentID DocumentID, "+
				"Publisher.ID PublisherID, "+
				"PublisherTypeID PublisherTypeID, "+
				"Publisher.Date PublisherDate, "+
				"Publisher.Number PublisherNumber, "+
				"Publisher.Version PublisherVersion, "+
				"PublisherType.ID PublisherTypeID, "+
				"PublisherType.Name PublisherTypeName, "+
				"PublisherType.Mnemonic PublisherTypeMnemonic, "+
				"PublisherType.Sort PublisherTypeSort, "+
				"PublisherType.PublisherGroup PublisherTypePublisherGroup, "+
				"PublisherType.BindToDocumentType PublisherTypeBindToDocumentType, "+
				"PublisherType.Version PublisherTypeVersion "+
				"FROM RelationPublisherDocument "+
				"LEFT JOIN Publisher ON ( RelationPublisherDocument.PublisherID=Publisher.ID ) "+
				"LEFT JOIN PublisherType ON ( Publisher.PublisherTypeID = PublisherType.ID ) "+
				"WHERE RelationPublisherDocument.DocumentID="+documentID+";");
		return rs;
	}
	/**
	 * Runs the same query as selectDocumentPublisherDetails and returns the same rows.
	 */
	public ResultSet selectDocumentPublisherRecords(int documentID) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement
				.executeQuery("SELECT "+
				"RelationPublisherDocument.DocumentID DocumentID, "+
				"Publisher.ID PublisherID, "+
				"PublisherTypeID PublisherTypeID, "+
				"Publisher.Date PublisherDate, "+
				"Publisher.Number PublisherNumber, "+
				"Publisher.Version PublisherVersion, "+
				"PublisherType.ID PublisherTypeID, "+
				"PublisherType.Name PublisherTypeName, "+
				"PublisherType.Mnemonic PublisherTypeMnemonic, "+
				"PublisherType.Sort PublisherTypeSort, "+
				"PublisherType.PublisherGroup PublisherTypePublisherGroup, "+
				"PublisherType.BindToDocumentType PublisherTypeBindToDocumentType, "+
				"PublisherType.Version PublisherTypeVersion "+
				"FROM RelationPublisherDocument "+
				"LEFT JOIN Publisher ON ( RelationPublisherDocument.PublisherID=Publisher.ID ) "+
				"LEFT JOIN PublisherType ON ( Publisher.PublisherTypeID = PublisherType.ID ) "+
				"WHERE RelationPublisherDocument.DocumentID="+documentID+";");
		return rs;
	}
	
	/**
	 * Returns the MyLists row by id with no check on the owning account, unlike
	 * selectUserDocumentActParts.
	 */
	public ResultSet selectMyList(int listID) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet rs;
		rs = statement
			.executeQuery("SELECT * FROM MyLists WHERE MyLists.ID="+listID+";");
		return rs;
	}
	
	/**
	 * Empties RelationUpdateList for every account, not only the current one. Returns the number
	 * of rows deleted, or 0 after a warning.
	 */
	public int clearUpdatedDocuments(){
		try {
			Statement statement = connection.createStatement();
			int affected = statement.executeUpdate("DELETE FROM RelationUpdateList;");
			return affected;
		} catch (SQLException e) {
			logger.warn("Clear Updated Document Exception"+e.getMessage());
			return 0;
		}
	}
	/**
	 * Deletes MyLists, RelationDocumentList, GUIHistory and RelationUpdateList in that order for
	 * all accounts, and returns the sum of deleted rows. If one delete throws, the later ones do
	 * not run and 0 is returned.
	 */
	public int clearUserData(){
		try {
			Statement statement = connection.createStatement();
			int affected = statement.executeUpdate("DELETE FROM MyLists;");
			affected += statement.executeUpdate("DELETE FROM RelationDocumentList;");
			affected += statement.executeUpdate("DELETE FROM GUIHistory;");
			affected += statement.executeUpdate("DELETE FROM RelationUpdateList;");
			return affected;
		} catch (SQLException e) {
			logger.warn("Clear User Data Exception"+e.getMessage());
			return 0;
		}
		
	}
	/**
	 * -3 in two's complement has every bit set except the one with value 2, so BITAND clears only
	 * that bit. For example, 7 becomes 5. The WHERE clause limits the update to flagged rows, so
	 * the count equals the number of documents that were marked.
	 */
	public int clearListStyleFlag(){
		Statement statement;
		int affected;
		try {
			statement = connection.createStatement();
			affected = statement.executeUpdate("UPDATE Document SET ListStyle=BITAND(ListStyle,(-3)) WHERE BITAND(ListStyle,2)=2;");
			return affected;
		} catch (SQLException e) {
			return 0;
		}
	}
	
	/**
	 * Collects act-part relations for every document in the current account's lists through four
	 * paths. The first two branches are outgoing links by act and by version, and the last two are
	 * incoming links by version and by act. Columns take the first branch's names, so in the last
	 * two branches DestinationAct and DestinationActVersion hold the relation's source side.
	 */
	public ResultSet selectUserDocumentActParts() throws SQLException{
		Statement statement = connection.createStatement();
		logger.debug(
					"SELECT RelationDocumentList.DocumentID, "+
					"RelationActPart.DestinationAct, RelationActPart.DestinationActVersion " +
							"FROM MyLists " +
							"LEFT JOIN RelationDocumentList ON (MyLists.ID=RelationDocumentList.ListID)"+
							" LEFT JOIN ActVersion ON (RelationDocumentList.DocumentID=ActVersion.DocumentID)"+
							" LEFT JOIN RelationActPart ON ( RelationActPart.SourceAct=ActVersion.ActID)"+
							" WHERE MyLists.\"USER\"='"+System.getProperty("user.name")+"'" +
					" UNION "+
					"SELECT RelationDocumentList.DocumentID, RelationActPart.DestinationAct, RelationActPart.DestinationActVersion "+
							"FROM MyLists " +
							"LEFT JOIN RelationDocumentList ON (MyLists.ID=RelationDocumentList.ListID)"+
							" LEFT JOIN RelationActPart ON (RelationDocumentList.DocumentID=RelationActPart.SourceActVersion )"+
							" WHERE MyLists.\"USER\"='"+System.getProperty("user.name")+"'" +
					" UNION "+
					"SELECT RelationDocumentList.DocumentID, RelationActPart.SourceAct, RelationActPart.SourceActVersion "+
							"FROM MyLists "+
							"LEFT JOIN RelationDocumentList ON (MyLists.ID=RelationDocumentList.ListID)"+
							" LEFT JOIN RelationActPart ON (RelationDocumentList.DocumentID=RelationActPart.DestinationActVersion )"+
							" WHERE MyLists.\"USER\"='"+System.getProperty("user.name")+"'" +
					" UNION "+
					"SELECT RelationDocumentList.DocumentID, RelationActPart.SourceAct, RelationActPart.SourceActVersion "+
							"FROM MyLists "+
							"LEFT JOIN RelationDocumentList ON (MyLists.ID=RelationDocumentList.ListID)"+
							" LEFT JOIN ActVersion ON (RelationDocumentList.DocumentID=ActVersion.DocumentID)"+
							" LEFT JOIN RelationActPart ON ( RelationActPart.DestinationAct=ActVersion.ActID)"+
							" WHERE MyLists.\"USER\"='"+System.getProperty("user.name")+"';");
		// LEFT JOINs give rows with null relation columns for list documents without links, and
		// for lists without documents. UNION removes duplicates that appear on more than one path.
		return statement.executeQuery(
				"SELECT RelationDocumentList.DocumentID, "+
				"RelationActPart.DestinationAct, RelationActPart.DestinationActVersion " +
						"FROM MyLists " +
						"LEFT JOIN RelationDocumentList ON (MyLists.ID=RelationDocumentList.ListID)"+
						" LEFT JOIN ActVersion ON (RelationDocumentList.DocumentID=ActVersion.DocumentID)"+
						" LEFT JOIN RelationActPart ON ( RelationActPart.SourceAct=ActVersion.ActID)"+
						" WHERE MyLists.\"USER\"='"+System.getProperty("user.name")+"'" +
				" UNION "+
				"SELECT RelationDocumentList.DocumentID, RelationActPart.DestinationAct, RelationActPart.DestinationActVersion "+
						"FROM MyLists " +
						"LEFT JOIN RelationDocumentList ON (MyLists.ID=RelationDocumentList.ListID)"+
						" LEFT JOIN RelationActPart ON (RelationDocumentList.DocumentID=RelationActPart.SourceActVersion )"+
						" WHERE MyLists.\"USER\"='"+System.getProperty("user.name")+"'" +
				" UNION "+
				"SELECT RelationDocumentList.DocumentID, RelationActPart.SourceAct, RelationActPart.SourceActVersion "+
						"FROM MyLists "+
						"LEFT JOIN RelationDocumentList ON (MyLists.ID=RelationDocumentList.ListID)"+
						" LEFT JOIN RelationActPart ON (RelationDocumentList.DocumentID=RelationActPart.DestinationActVersion )"+
						" WHERE MyLists.\"USER\"='"+System.getProperty("user.name")+"'" +
				" UNION "+
				"SELECT RelationDocumentList.DocumentID, RelationActPart.SourceAct, RelationActPart.SourceActVersion "+
						"FROM MyLists "+
						"LEFT JOIN RelationDocumentList ON (MyLists.ID=RelationDocumentList.ListID)"+
						" LEFT JOIN ActVersion ON (RelationDocumentList.DocumentID=ActVersion.DocumentID)"+
						" LEFT JOIN RelationActPart ON ( RelationActPart.DestinationAct=ActVersion.ActID)"+
						" WHERE MyLists.\"USER\"='"+System.getProperty("user.name")+"';");
		
	}

	/**
	 * Names the acts related to a document in either direction, using each act's latest version.
	 * The inner query gathers the start dates of related versions, GROUP BY keeps the maximum per
	 * act, and the outer join fetches that version's document. Example: Title Law and Subtitle
	 * Amended give "Law (Amended)". Two versions sharing the maximum start date both appear.
	 */
	public ResultSet selectActNames(int id) throws SQLException {
		Statement statement = connection.createStatement();
		logger.debug("SELECT CONCAT(Document.Title,' (', Document.Subtitle ,')') as ActName "+
						"FROM      "+
						"(SELECT MAX(VersionStartDate) as maxStartDate,ActID "+
						"FROM          "+
						"(SELECT  VersionStartDate,ActVersion.ActID FROM RelationActPart  INNER JOIN ActVersion ON (DestinationActVersion=ActVersion.DocumentID)  WHERE SourceActVersion="+id+
						"          UNION            SELECT VersionStartDate,ActVersion.ActID FROM RelationActPart  INNER JOIN ActVersion ON (SourceActVersion=ActVersion.DocumentID)  WHERE DestinationActVersion="+id+" ) as T1"+
						"         GROUP BY ActID ) as T2"+
						" INNER JOIN ActVersion ON (ActVersion.ActID=T2.ActID AND ActVersion.VersionStartDate=maxStartDate) LEFT JOIN Document ON (Document.ID=ActVersion.DocumentID) "+
						" ORDER BY ActName;");
		// Unlike the other act-part queries this one uses INNER JOINs, so relations whose version
		// has no ActVersion row are dropped. Names are sorted alphabetically, and duplicate names
		// are not removed.
		return statement.executeQuery(
				"SELECT CONCAT(Document.Title,' (', Document.Subtitle ,')') as ActName "+
						"FROM      "+
						"(SELECT MAX(VersionStartDate) as maxStartDate,ActID "+
						"FROM          "+
						"(SELECT  VersionStartDate,ActVersion.ActID FROM RelationActPart  INNER JOIN ActVersion ON (DestinationActVersion=ActVersion.DocumentID)  WHERE SourceActVersion="+id+
						"          UNION            SELECT VersionStartDate,ActVersion.ActID FROM RelationActPart  INNER JOIN ActVersion ON (SourceActVersion=ActVersion.DocumentID)  WHERE DestinationActVersion="+id+" ) as T1"+
						"         GROUP BY ActID ) as T2"+
						" INNER JOIN ActVersion ON (ActVersion.ActID=T2.ActID AND ActVersion.VersionStartDate=maxStartDate) LEFT JOIN Document ON (Document.ID=ActVersion.DocumentID) "+
						" ORDER BY ActName;");
		
	}

	// ------------------------------------------------------------------------------------------
	// Queries the screens call by name (lists, search history, relations, columns, tariffs,
	// bulletins, statistics). Values go in as parameters; the list-query builders return SQL
	// text for the list panes, with only numbers and the quoted account name in it.
	// ------------------------------------------------------------------------------------------

	private static String user() {
		return System.getProperty("user.name");
	}

	ResultSet select(String sql, Object... values) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			statement.setObject(i + 1, values[i]);
		}
		return statement.executeQuery();
	}

	int change(String sql, Object... values) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			statement.setObject(i + 1, values[i]);
		}
		try {
			return statement.executeUpdate();
		} finally {
			statement.close();
		}
	}

	private Integer count(String sql, Object... values) throws SQLException {
		ResultSet rs = select(sql, values);
		try {
			return rs.next() ? rs.getInt(1) : 0;
		} finally {
			rs.getStatement().close();
		}
	}

	public ResultSet getActTypes() throws SQLException {
		return select("SELECT ID, Title FROM ActType ORDER BY Sort");
	}

	/**
	 * Scopes that hold documents of a type whose Ponder bit is in bindToDocumentType.
	 */
	public ResultSet getDocumentScopesByType(long bindToDocumentType) throws SQLException {
		return select("SELECT DISTINCT DocumentScope.ID, DocumentScope.Title, DocumentScope.Sort FROM DocumentScope "
				+ "JOIN Document ON (Document.DocumentScopeID=DocumentScope.ID) "
				+ "JOIN DocumentType ON (Document.DocumentTypeID=DocumentType.ID) "
				+ "WHERE BITAND(DocumentType.Ponder, ?) > 0 ORDER BY DocumentScope.Sort", bindToDocumentType);
	}

	/**
	 * The document of the act version that precedes this one, or 0 when it is the first.
	 */
	public int getPreviousDocumentId(int documentID) throws SQLException {
		return count("SELECT prev.DocumentID FROM ActVersion cur JOIN ActVersion prev "
				+ "ON (prev.ActID=cur.ActID AND prev.VersionStartDate<cur.VersionStartDate) "
				+ "WHERE cur.DocumentID=? ORDER BY prev.VersionStartDate DESC LIMIT 1", documentID);
	}

	public ResultSet selectOwnLists() throws SQLException {
		return select("SELECT ID, Title FROM MyLists WHERE \"USER\"=? ORDER BY Title", user());
	}

	/**
	 * The account's lists and the system lists (User null).
	 */
	public ResultSet selectUserLists() throws SQLException {
		return select("SELECT ID, Title, \"USER\" FROM MyLists WHERE \"USER\"=? OR \"USER\" IS NULL ORDER BY ID", user());
	}

	public ResultSet selectListByTitle(String title) throws SQLException {
		return select("SELECT ID, Title FROM MyLists WHERE Title=? AND (\"USER\"=? OR \"USER\" IS NULL)", title, user());
	}

	/**
	 * Creates a list of the account and returns its new id.
	 */
	public int createList(String title) throws SQLException {
		change("INSERT INTO MyLists (Title, \"USER\") VALUES (?, ?)", title, user());
		return count("CALL IDENTITY()");
	}

	public int renameList(int listID, String title) throws SQLException {
		return change("UPDATE MyLists SET Title=? WHERE ID=?", title, listID);
	}

	/**
	 * Deletes the list with its documents; returns 1 when the list was deleted.
	 */
	public int deleteList(int listID) throws SQLException {
		change("DELETE FROM RelationDocumentList WHERE ListID=?", listID);
		return change("DELETE FROM MyLists WHERE ID=?", listID);
	}

	public int countListDocuments(int listID) throws SQLException {
		return count("SELECT COUNT(*) FROM RelationDocumentList WHERE ListID=?", listID);
	}

	/**
	 * Adds the document to the list unless it is already there; returns the rows added.
	 */
	public int addDocumentToList(int listID, int documentID) throws SQLException {
		return change("INSERT INTO RelationDocumentList (ListID, DocumentID) SELECT ?, ? FROM (VALUES(0)) "
				+ "WHERE NOT EXISTS (SELECT * FROM RelationDocumentList WHERE ListID=? AND DocumentID=?)",
				listID, documentID, listID, documentID);
	}

	public int removeDocumentFromList(int listID, int documentID) throws SQLException {
		return change("DELETE FROM RelationDocumentList WHERE ListID=? AND DocumentID=?", listID, documentID);
	}

	public ResultSet selectDocumentIdsInUserLists() throws SQLException {
		return select("SELECT DISTINCT RelationDocumentList.DocumentID ID FROM RelationDocumentList "
				+ "JOIN MyLists ON (MyLists.ID=RelationDocumentList.ListID) WHERE MyLists.\"USER\"=?", user());
	}

	/**
	 * The Document and AuxDocument rows with these ids.
	 */
	public ResultSet getDocumentsByIds(int[] ids) throws SQLException {
		StringBuilder list = new StringBuilder("0");
		for (int id : ids) {
			list.append(',').append(id);
		}
		return query("SELECT * FROM Document WHERE ID IN (" + list + ") UNION SELECT * FROM AuxDocument WHERE ID IN (" + list + ")");
	}

	/**
	 * The list column HolderID: the first holder of the document in RelationHolderDocument, which
	 * ListLoader's holder rules read.
	 */
	static final String HOLDER_ID_COLUMN = "(SELECT MIN(RelationHolderDocument.HolderID) FROM RelationHolderDocument "
			+ "WHERE RelationHolderDocument.DocumentID=Document.ID) HolderID ";

	/**
	 * The list query over Document and AuxDocument with the labels the list panes read, limited
	 * to subscribed types.
	 */
	private static String listSql(String join, String condition, String order) {
		return "SELECT DISTINCT Document.ID ID, Document.Path Path, Document.PackagePublishingDate Published, "
				+ "Document.ListStyle ListStyle, Document.SubTitle SubTitle, Document.Title Title, Document.DocumentTypeID Type, "
				+ "DocumentScope.Mnemonic Scope, DocumentScope.ID ScopeID, Publisher.Date PublisherDate, "
				+ "Publisher.Number PublisherNumber, PublisherType.Mnemonic PublisherMnemonic, " + HOLDER_ID_COLUMN
				+ "FROM (SELECT * FROM Document UNION ALL SELECT * FROM AuxDocument) Document " + join
				+ " LEFT JOIN DocumentScope ON (Document.DocumentScopeID=DocumentScope.ID)"
				+ " LEFT JOIN RelationPublisherDocument ON (RelationPublisherDocument.DocumentID=Document.ID)"
				+ " LEFT JOIN Publisher ON (RelationPublisherDocument.PublisherID=Publisher.ID)"
				+ " LEFT JOIN PublisherType ON (Publisher.PublisherTypeID=PublisherType.ID)"
				+ " WHERE " + condition + DocumentFlags.getInstance().buildDocumentFilterClause("AND")
				+ " ORDER BY " + order;
	}

	private static String quotedUser() {
		return "'" + user().replace("'", "''") + "'";
	}

	/**
	 * The documents of all the account's lists.
	 */
	public String buildAllDocumentsSql() {
		return listSql("JOIN RelationDocumentList ON (RelationDocumentList.DocumentID=Document.ID) "
				+ "JOIN MyLists ON (MyLists.ID=RelationDocumentList.ListID)", "MyLists.\"USER\"=" + quotedUser(), "Type, Title");
	}

	public String buildListDocumentsSql(int listID) {
		return listSql("JOIN RelationDocumentList ON (RelationDocumentList.DocumentID=Document.ID)",
				"RelationDocumentList.ListID=" + listID, "Type, Title");
	}

	/**
	 * The documents of the last update (RelationUpdateList).
	 */
	public String buildUpdateDocumentsSql() {
		return listSql("JOIN RelationUpdateList ON (RelationUpdateList.DocumentID=Document.ID)", "1=1", "Type, Title");
	}

	/**
	 * The documents of the last update whose type's Ponder bit is in bindToDocumentType.
	 */
	public String buildDocumentsByTypeSql(long bindToDocumentType) {
		return listSql("JOIN RelationUpdateList ON (RelationUpdateList.DocumentID=Document.ID)",
				"Document.DocumentTypeID IN (SELECT ID FROM DocumentType WHERE BITAND(Ponder, " + bindToDocumentType + ") > 0)", "Type, Title");
	}

	/**
	 * The documents of every bulletin (publisher group 4).
	 */
	public String selectPublisherGroupFourDocuments() {
		return listSql("", "PublisherType.PublisherGroup=4", "PublisherDate DESC, PublisherNumber DESC, Title");
	}

	public String bulletinTypeDocumentsQuery(int publisherTypeID) {
		return listSql("", "Publisher.PublisherTypeID=" + publisherTypeID, "PublisherDate DESC, PublisherNumber DESC, Title");
	}

	public String selectPublisherDocuments(int year, int publisherTypeID) {
		return listSql("", "Publisher.PublisherTypeID=" + publisherTypeID + " AND YEAR(Publisher.Date)=" + year,
				"PublisherDate DESC, PublisherNumber DESC, Title");
	}

	/**
	 * The documents of one issue.
	 */
	public String bulletinDocumentsQuery(int publisherID) {
		return listSql("", "Publisher.ID=" + publisherID, "Title");
	}

	/**
	 * The account's search-field history, newest first.
	 */
	public ResultSet getGuiHistory() throws SQLException {
		return select("SELECT ComponentID, Text FROM GUIHistory WHERE \"USER\"=? ORDER BY CreationDate DESC, ID DESC", user());
	}

	public int insertGuiHistory(int componentID, String text) throws SQLException {
		return change("INSERT INTO GUIHistory (ComponentID, Text, \"USER\") VALUES (?, ?, ?)", componentID, text, user());
	}

	/**
	 * Deletes the history entries older than the given number of days.
	 */
	public int deleteGuiHistory(int days) throws SQLException {
		return change("DELETE FROM GUIHistory WHERE CreationDate < ?", new java.sql.Timestamp(System.currentTimeMillis() - days * 86400000L));
	}

	/**
	 * Act versions related to the version (versionID, or documentID when it is unset) or its act,
	 * in either direction; one row of nulls when there is none.
	 */
	public ResultSet queryRelatedActVersions(int documentID, int versionID) throws SQLException {
		return select("SELECT RelationActPart.DestinationActVersion FROM ActVersion LEFT JOIN RelationActPart "
				+ "ON (RelationActPart.SourceActVersion=ActVersion.DocumentID OR RelationActPart.SourceAct=ActVersion.ActID) WHERE ActVersion.DocumentID=? "
				+ "UNION SELECT RelationActPart.SourceActVersion FROM ActVersion LEFT JOIN RelationActPart "
				+ "ON (RelationActPart.DestinationActVersion=ActVersion.DocumentID OR RelationActPart.DestinationAct=ActVersion.ActID) WHERE ActVersion.DocumentID=? "
				+ "ORDER BY 1 NULLS LAST", versionID > 0 ? versionID : documentID, versionID > 0 ? versionID : documentID);
	}

	/**
	 * One row: the number of versions of the act this version belongs to.
	 */
	public ResultSet countActVersions(int documentID) throws SQLException {
		return select("SELECT COUNT(*) FROM ActVersion WHERE ActID=(SELECT ActID FROM ActVersion WHERE DocumentID=?)", documentID);
	}

	/**
	 * The acts above the act of this version; one row of nulls when there is none.
	 */
	public ResultSet querySuperActIds(int documentID) throws SQLException {
		return select("SELECT RelationHierarchy.SuperActID FROM ActVersion LEFT JOIN RelationHierarchy "
				+ "ON (RelationHierarchy.SubActID=ActVersion.ActID) WHERE ActVersion.DocumentID=?", documentID);
	}

	/**
	 * Versions whose parts point at this version (as source of a part relation); one row of
	 * nulls when there is none.
	 */
	public ResultSet querySourceActVersions(int documentID, int versionID) throws SQLException {
		return select("SELECT RelationActPart.SourceActVersion FROM ActVersion LEFT JOIN RelationActPart "
				+ "ON (RelationActPart.DestinationActVersion=ActVersion.DocumentID AND RelationActPart.DestinationActPart<>'0') "
				+ "WHERE ActVersion.DocumentID=? ORDER BY 1 NULLS LAST", versionID > 0 ? versionID : documentID);
	}

	/**
	 * Act versions this document points at; one row of nulls when there is none.
	 */
	public ResultSet queryDestinationVersions(int documentID) throws SQLException {
		return select("SELECT RelationActPart.DestinationActVersion FROM Document LEFT JOIN RelationActPart "
				+ "ON (RelationActPart.SourceActVersion=Document.ID) WHERE Document.ID=?", documentID);
	}

	/**
	 * Top-level columns bound to a type whose bit is in bindToDocumentType.
	 */
	public ResultSet getRootColumns(long bindToDocumentType) throws SQLException {
		return select("SELECT * FROM Column WHERE Column.ID NOT IN (SELECT ChildColumnID FROM ColumnTree) "
				+ "AND BITAND(BindToDocumentType, ?) > 0 " + DocumentFlags.getInstance().buildFilterClause("AND", "Column") + " ORDER BY Sort", bindToDocumentType);
	}

	/**
	 * Every column below a top-level one.
	 */
	public ResultSet queryColumns() throws SQLException {
		return select("SELECT Column.* FROM Column JOIN ColumnTree ON (ColumnTree.ChildColumnID=Column.ID) WHERE 1=1 "
				+ DocumentFlags.getInstance().buildFilterClause("AND", "Column") + " ORDER BY Column.Sort");
	}

	public ResultSet getTariffsByColumn(int columnID) throws SQLException {
		return select("SELECT DISTINCT Tariff.Number FROM Tariff JOIN Document ON (Document.ID=Tariff.DocumentID) "
				+ "WHERE Document.ColumnID=? ORDER BY Number", columnID);
	}

	public ResultSet getTariffsByParentColumn(int columnID) throws SQLException {
		return select("SELECT DISTINCT Tariff.Number FROM Tariff JOIN Document ON (Document.ID=Tariff.DocumentID) "
				+ "JOIN ColumnTree ON (ColumnTree.ChildColumnID=Document.ColumnID) WHERE ColumnTree.ParentColumnID=? ORDER BY Number", columnID);
	}

	public ResultSet getTariffs() throws SQLException {
		return select("SELECT DISTINCT Number FROM Tariff ORDER BY Number");
	}

	public Integer countActs() throws SQLException {
		return count("SELECT COUNT(*) FROM Act");
	}

	/**
	 * Act versions still in force (no end date, or the 0001-01-01 sentinel).
	 */
	public Integer countActiveActVersions() throws SQLException {
		return count("SELECT COUNT(*) FROM ActVersion WHERE VersionEndDate IS NULL OR VersionEndDate=DATE '0001-01-01'");
	}

	/**
	 * Two columns: type code and its number of documents.
	 */
	public ResultSet getDocumentCountsByType() throws SQLException {
		return select("SELECT DocumentTypeID, COUNT(*) FROM Document GROUP BY DocumentTypeID");
	}

	public Integer countAuxDocuments(int documentTypeID, int documentScopeID) throws SQLException {
		return count("SELECT COUNT(*) FROM AuxDocument WHERE DocumentTypeID=? AND DocumentScopeID=?", documentTypeID, documentScopeID);
	}

	public Integer countNonZeroDestinationActParts() throws SQLException {
		return count("SELECT COUNT(*) FROM RelationActPart WHERE DestinationActPart<>'0'");
	}

	public Integer countRelationActParts() throws SQLException {
		return count("SELECT COUNT(*) FROM RelationActPart WHERE DestinationActPart='0'");
	}

	public Integer countRelationHierarchy() throws SQLException {
		return count("SELECT COUNT(*) FROM RelationHierarchy");
	}

	/**
	 * Documents with an editor's comment (Document.Comment).
	 */
	public Integer countDocumentsWithComment() throws SQLException {
		return count("SELECT COUNT(*) FROM Document WHERE Comment IS NOT NULL AND Comment<>''");
	}

	public Integer countUserComments() throws SQLException {
		return count("SELECT COUNT(*) FROM UserComment WHERE \"USER\"=?", user());
	}

	public Integer countMyListsForCurrentUser() throws SQLException {
		return count("SELECT COUNT(*) FROM MyLists WHERE \"USER\"=?", user());
	}

	public Integer countGlobalLists() throws SQLException {
		return count("SELECT COUNT(*) FROM MyLists WHERE \"USER\" IS NULL");
	}

	public Integer countDocumentListsForUser() throws SQLException {
		return count("SELECT COUNT(*) FROM RelationDocumentList JOIN MyLists ON (MyLists.ID=RelationDocumentList.ListID) WHERE MyLists.\"USER\"=?", user());
	}

	/**
	 * The newest issue of every publisher type: Name, Number and Date.
	 */
	public ResultSet getLatestPublisherPerType() throws SQLException {
		return select("SELECT PublisherType.Name Name, Publisher.Number Number, Publisher.Date Date FROM Publisher "
				+ "JOIN PublisherType ON (Publisher.PublisherTypeID=PublisherType.ID) "
				+ "WHERE NOT EXISTS (SELECT * FROM Publisher p WHERE p.PublisherTypeID=Publisher.PublisherTypeID "
				+ "AND (p.Date>Publisher.Date OR (p.Date=Publisher.Date AND p.Number>Publisher.Number))) ORDER BY PublisherType.Sort");
	}

}
