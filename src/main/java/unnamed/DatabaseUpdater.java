/*
 * Brings stored state up to date once package data is available, and upgrades an older local
 * database schema. run() reads the highest package version and the current package's date from a
 * Database connection into AppSupport.serverState. It may then open the update dialog, refreshes
 * the main window, stores the package number in ConfigStore and shows the number and date in the
 * window title. migrateDatabase drives a recursive chain of steps: each step returns if the stored
 * version already matches its target, otherwise calls the previous step first, so older schemas
 * are patched oldest step first.
 */
package unnamed;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

/**
 * A worker thread that reads the package state from the database and updates
 * the configuration and the main window. Also holds the database migrations.
 */
public final class DatabaseUpdater extends Thread {
	/**
	 * Set to true only near the end of run(), after the title shows the new package; it stays
	 * false if run() throws earlier.
	 */
	boolean updateDone = false;

	/**
	 * Inherited <code>Thread</code> method.
	 */
	@Override
	public void run() {
		// Both server-state values are read before any UI work, and the connection is closed right
		// after refreshPanels, before the package number is saved.
		Database db = new Database();
		AppSupport.serverState.setMaxPackageVersion(db.getMaxPackageVersion());
		AppSupport.serverState.setPackageDate(db.getPackageDate(AppSupport.serverState.getPackageNumber()));
		// The dialog opens only when UpdatingOnStart is exactly "yes" and the dialog is neither
		// visible nor active, so a dialog already on screen is not shown again. Auto-update is
		// switched off after it is shown.
		if ("yes".equals(ConfigStore.getInstance().getParameter("UpdatingOnStart"))
				&& !UpdateDialog.getInstance().isVisible() && !UpdateDialog.getInstance().isActive()) {
			UpdateDialog.getInstance().showUpdater();
			UpdateDialog.getInstance().setAutoUpdate(false);
		}
		MainFrame3.getInstance().refreshPanels();
		db.disconnect();
		// Saved after the server state is read, so the stored PacketNumber matches the package
		// whose date goes into the title.
		ConfigStore.getInstance().setParameter("PacketNumber", String.valueOf(AppSupport.serverState.getPackageNumber()));
		ConfigStore.getInstance().saveConfig();

		MainFrame3.getInstance().navigationPanel.ePressPanel.setUpdating(true);
		// The date is formatted as a two-digit day, a two-digit month and a four-digit year,
		// separated by slashes.
		MainFrame3.getInstance().setTitle(AppSupport.applicationTitle + " - ažuriran paketom "
				+ AppSupport.serverState.getPackageNumber() + " od "
				+ new SimpleDateFormat("dd/MM/yyyy").format(AppSupport.serverState.getPackageDate()));
		updateDone = true;
		if (!ConfigStore.enabled || !ConfigStore.ready) {
			if (!ConfigStore.ready) {
				System.out.println("Database not valid, delete data files and exit !!!");
			}
		}

		// A relative path, so this is the backup folder in the process's working directory; it is
		// cleared only if it exists.
		File backupOld = new File("backup");
		if (backupOld.exists()) {
			AppSupport.clearDirectory(backupOld, true);
		}
		super.run();
	}

	/**
	 * Runs the whole chain through migrateTo16_5, then always writes AplicationVersion 17.0 and
	 * saves the config, even when currentVersion is null or a step threw. For "15.0": 16_5 calls
	 * 16_0, 16_0 calls 15_0, which returns at once, then the 16_0 body runs, then the 16_5 body.
	 * An SQLException stops all later statements and steps, and only its stack trace is printed.
	 */
	public static void migrateDatabase(String currentVersion) {
		Database db = new Database();
		try {
			migrateTo16_5(db, currentVersion);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.disconnect();
		}
		ConfigStore.getInstance().setParameter("AplicationVersion", "17.0");
		ConfigStore.getInstance().saveConfig();

	}

	private static void openWelcomeFile() {
		File welcomeFile = new File(AppPaths.getBaseDirectory() + "/editorial/welcome16-5.pdf");

		if (welcomeFile.exists()) {
			try {
				Desktop.getDesktop().open(welcomeFile);
			} catch (IOException e) {
				System.out.println("Welcome file do not exist! Skipping...");
			}
		}
	}

	/**
	 * Returns at once for null or any version starting with 16.5 or 17 (already migrated);
	 * otherwise the older steps run first, then this body.
	 */
	private static void migrateTo16_5(Database db, String currentVersion) throws SQLException {
		if (currentVersion == null || currentVersion.startsWith("16.5") || currentVersion.startsWith("17")) {
			return;
		}
		migrateTo16_0(db, currentVersion);
		openWelcomeFile();
		System.out.println("Patch 16_0 to 16_5 on Database!");
		// Renumbering comes first: IDs below 1000, and 1001, are multiplied by 1000 in
		// DocumentType and in both document tables under the same condition, so references stay
		// matched. Type 55 becomes 55000 and 70 becomes 70000, which the statements below then
		// address. Types 51, 52 and 95 added by earlier steps become 51000, 52000 and 95000.
		db.execute2("UPDATE DocumentType SET ID=ID*1000 WHERE ID<1000 OR ID=1001;");
		db.execute2("UPDATE Document SET DocumentTypeID=DocumentTypeID*1000 WHERE DocumentTypeID<1000 OR DocumentTypeID=1001;");
		db.execute2("UPDATE AuxDocument SET DocumentTypeID=DocumentTypeID*1000 WHERE DocumentTypeID<1000 OR DocumentTypeID=1001;");

		db.execute2("UPDATE DocumentType SET Ponder='0' WHERE ID=55000;");
		db.execute2("UPDATE DocumentType SET Ponder='0' WHERE ID=70000;");
		// Inserted after the renumbering and with IDs above 1000, so the multiplication does not
		// touch them.
		db.execute2("INSERT INTO DocumentType VALUES (92500, 'Stručni komentar - Inspektor', '2048', 0);");
		db.execute2("INSERT INTO DocumentType VALUES (93000, 'Pitanje i odgovor - Inspektor', '16384', 0);");

		db.execute2("DELETE FROM DocumentType WHERE ID=55000;");
		db.execute2("DELETE FROM DocumentType WHERE ID=70000;");

		db.execute2("DELETE FROM Document WHERE DocumentTypeID=55000;");
		db.execute2("DELETE FROM Document WHERE DocumentTypeID=70000;");

		// Each new value is the old one minus 2048 or minus 16384, the Ponder values given to the
		// two rows inserted above. Column rows bound to exactly those two values are then deleted.
		db.execute2(
				"UPDATE ePressPublisher SET BindToDocumentType=12288 WHERE  BindToDocumentType=14336;");
		db.execute2(
				"UPDATE ePressPublisher SET BindToDocumentType=98304 WHERE  BindToDocumentType=114688;");

		db.execute2("DELETE FROM Column WHERE BindToDocumentType=2048;");
		db.execute2("DELETE FROM Column WHERE BindToDocumentType=16384;");
		// Reloaded last so the registry sees the final renumbered and pruned DocumentType rows.
		DocumentTypeRegistry.reload();

	}

	/**
	 * Skips itself for null or a 16.0 version; otherwise migrateTo15_0 runs before this body.
	 */
	private static void migrateTo16_0(Database db, String currentVersion) throws SQLException {
		if (currentVersion == null || currentVersion.startsWith("16.0")) {
			return;
		}
		migrateTo15_0(db, currentVersion);
		System.out.println("Patch 15_0to16_0 on Database!");

		// Copy comes before delete: every RelationRegisterDocument row is inserted into
		// RelationPublisherDocument, which relies on both tables having matching column order for
		// SELECT *. Only then are the rows with DocumentID above 0 removed from the source.
		db.execute2("INSERT INTO RelationPublisherDocument (SELECT * FROM RelationRegisterDocument);");
		db.execute2("DELETE FROM RelationRegisterDocument WHERE DocumentID>0;");
		db.execute2("UPDATE PublisherType SET PublisherGroup=4 WHERE ID=249 OR ID=100 OR ID=240 OR ID=245 OR ID=247 OR ID=273 OR ID=258 OR ID=279 OR ID=275 OR ID=277 OR ID=278 OR ID=276 OR ID=281 OR ID=282 OR ID=274 OR ID=255 OR ID=246 OR ID=150 OR ID=243 OR ID=280 OR ID=254 OR ID=241 OR ID=200 OR ID=244;");
		db.execute2("UPDATE PublisherType SET PublisherGroup=10 WHERE ID=26 OR ID=5 OR ID=17;");
		db.execute2("UPDATE PublisherType SET PublisherGroup=11 WHERE ID=7;");
		db.execute2("UPDATE PublisherType SET PublisherGroup=12 WHERE ID=8 OR ID=9 OR ID=23 OR ID=24 OR ID=233 OR ID=217 OR ID=214 OR ID=213 OR ID=215 OR ID=223 OR ID=219 OR ID=216 OR ID=230 OR ID=236 OR ID=225 OR ID=211 OR ID=222 OR ID=224 OR ID=234 OR ID=242 OR ID=228 OR ID=218 OR ID=227;");
		db.execute2("UPDATE PublisherType SET PublisherGroup=13 WHERE ID=283 OR ID=284 OR ID=285 OR ID=295 OR ID=286 OR ID=287 OR ID=263 OR ID=288 OR ID=289 OR ID=290 OR ID=264 OR ID=250 OR ID=291 OR ID=259 OR ID=292 OR ID=298 OR ID=260 OR ID=267 OR ID=253 OR ID=271 OR ID=261 OR ID=268 OR ID=265 OR ID=251 OR ID=272 OR ID=293 OR ID=269 OR ID=270 OR ID=252 OR ID=294 OR ID=262 OR ID=297 OR ID=266 OR ID=296;");
		db.execute2("UPDATE PublisherType SET PublisherGroup=20 WHERE ID=15 OR ID=6 OR ID=10 OR ID=16 OR ID=13 OR ID=3 OR ID=2 OR ID=1 OR ID=20 OR ID=21 OR ID=22;");
		db.execute2("UPDATE PublisherType SET PublisherGroup=21 WHERE ID=4 OR ID=19 OR ID=25 OR ID=248;");
		db.execute2("UPDATE PublisherType SET PublisherGroup=24 WHERE ID=235 OR ID=226 OR ID=231 OR ID=237 OR ID=239 OR ID=232 OR ID=238 OR ID=229 OR ID=212 OR ID=221 OR ID=220;");

		// Each new table, NegotiationChapter and Celex, also gets a row in ParagrafTables with
		// value 0, and the relation tables are indexed on both key columns.
		db.execute2(
				"CREATE TABLE NegotiationChapter (ID int NOT NULL,Name VARCHAR(255) NOT NULL,Sort int DEFAULT NULL,Version int DEFAULT '0',PRIMARY KEY (ID));");
		db.execute2(
				"CREATE TABLE NegotiationChapterTree (ChildChapterID int NOT NULL,ParentChapterID int DEFAULT NULL,Version int DEFAULT '0',PRIMARY KEY (ChildChapterID));");
		db.execute2("CREATE INDEX COLUMNTREE_PARENTCHAPTERID ON NegotiationChapterTree(ParentChapterID);");
		db.execute2("INSERT INTO ParagrafTables VALUES ('NegotiationChapter', 0);");

		db.execute2(
				"CREATE TABLE RelationNegotiationChapter (ActVersionID int NOT NULL,NegotiationChapterID int NOT NULL,Version int DEFAULT '0',PRIMARY KEY (ActVersionID,NegotiationChapterID));");
		db.execute2("CREATE INDEX RELATIONNEGOTIATIONCHAPTER_ACTVERSIONID ON RelationNegotiationChapter(ActVersionID);");
		db.execute2(
				"CREATE INDEX RELATIONNEGOTIATIONCHAPTER_NEGOTIATIONCHAPTERID ON RelationNegotiationChapter(NegotiationChapterID);");
		db.execute2(
				"CREATE TABLE Celex (ID int NOT NULL,Name varchar(255) NOT NULL,Link longvarchar DEFAULT NULL,Version int DEFAULT '0',PRIMARY KEY (ID));");
		db.execute2("INSERT INTO ParagrafTables VALUES ('Celex', 0);");
		db.execute2(
				"CREATE TABLE RelationCelex (ActVersionID int NOT NULL,CelexID int NOT NULL,Version int DEFAULT '0',PRIMARY KEY (ActVersionID,CelexID));");
		db.execute2("CREATE INDEX RELATIONCELEX_ACTVERSIONID ON RelationCelex(ActVersionID);");
		db.execute2("CREATE INDEX RELATIONCELEX_CELEXID ON RelationCelex(CelexID);");

		db.execute2("INSERT INTO DocumentType VALUES (51, 'Stručni komentar - Ustavno-sudski instruktor', '67108864', 3200);");
		db.execute2("INSERT INTO DocumentType VALUES (52, 'Pitanje i odgovor - Ustavno-sudski instruktor', '134217728', 3200);");

		// Before a fresh backup, backupDB and dataCopy are cleared if they exist, with different
		// flags; the migrated database is then copied into backupDB.
		File database = new File("backupDB");
		if (database.exists()) {
			AppSupport.clearDirectory(database, false);
		}
		File in = new File("dataCopy");
		if (in.exists()) {
			AppSupport.clearDirectory(in, true);
		}
		AppSupport.backupDatabase("backupDB");

	}

	/**
	 * Stops for null, 15.0 and 14.5 versions, so these skip the added document type and the two
	 * new columns.
	 */
	private static void migrateTo15_0(Database db, String currentVersion) throws SQLException {
		if (currentVersion == null || currentVersion.startsWith("15.0") || currentVersion.startsWith("14.5")) {
			return;
		}
		checkVersion14x(currentVersion);

		db.execute2("INSERT INTO DocumentType (ID, Name,Ponder, Version) VALUES (95, 'Obrasci', 33554432, 2900);");

		// PatternDesc is nullable, while AuthorType is NOT NULL with default 1, so existing
		// RelationEpressAuthor rows get 1.
		db.execute2("ALTER TABLE ActVersion ADD COLUMN PatternDesc LONGVARCHAR NULL;");
		db.execute2("ALTER TABLE RelationEpressAuthor ADD COLUMN AuthorType INT  DEFAULT '1'  NOT NULL ;");

		File database = new File("backupDB");
		if (database.exists()) {
			AppSupport.clearDirectory(database, false);
		}
		File in = new File("dataCopy");
		if (in.exists()) {
			AppSupport.clearDirectory(in, true);
		}

		AppSupport.backupDatabase("backupDB");
	}

	private static void checkVersion14x(String currentVersion) {
		if (currentVersion.startsWith("14.4")) {
			return;
		}
	}

}
