/*
 * The update pipeline on a copy of the shipped database. A packet file made with the program's
 * own entity classes unpacks in order, and one that holds a class from outside the program is
 * refused. A disc with info.dat and two packets is applied through the command processor: rows,
 * the document file, the index, the stored packet number, the documents listed as last updated;
 * the same disc again applies nothing.
 * The "please wait" window closes also when the processing ended before it showed. The backup
 * before an update leaves an archive in backupDB and releases the waiting update. The
 * online update against the stand-in server stops at the licence check and changes nothing.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.fxml.FXMLLoader;

import org.apache.ftpserver.FtpServer;
import org.apache.tools.bzip2.CBZip2OutputStream;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import rs.paragraf.browser.gui.ParagrafLex;
import updateserver.UpdateServerStandIn;

class UpdatePipelineTest {

	/**
	 * Used both as the file content packed into packets and as the text expected back in
	 * Files/Old/22/doc.htm; its word akcizama is the search term for the index check.
	 */
	private static final String HTML = "<html><body>Uredba o akcizama</body></html>";

	@BeforeAll
	static void toolkit() throws Exception {
		// Starts the JavaFX toolkit once for the class, before any test builds an FXMLLoader,
		// Stage or Scene.
		FxTestSupport.startToolkit();
	}

	@BeforeEach
	void shippedDatabase() throws Exception {
		MainFrame3.instance = null;
		// The database copy is renewed and the index, Files and disc folders are deleted, so no
		// test sees files, index entries or packets left by an earlier one.
		ScratchDatabase.fresh();
		ScratchDatabase.delete(Path.of("index"));
		ScratchDatabase.delete(Path.of("Files"));
		ScratchDatabase.delete(Path.of("disc"));
		// The project.root system property must be set; the shipped conf folder is copied from
		// there because the FXML files and the resource file below are read relative to the
		// working directory.
		Path root = Path.of(System.getProperty("project.root"));
		SwingProgram.copyTree(root.resolve("Files/application/conf"), Path.of("Files/application/conf"));
		try (InputStream in = new FileInputStream("Files/application/conf/resource_sr_lat.properties")) {
			ParagrafLex.latinResources.load(in);
		}
		AppSupport.initDatabase();
		Database db = new Database();
		// Document 22 must exist before a packet is applied, because the first packet's FileBean
		// writes Old/22/doc.htm and its index entry points at record 22.
		db.change("INSERT INTO Document (ID, Path, Title, DocumentTypeID, DocumentScopeID, ListStyle) VALUES (22, '/Old/22/doc.htm', 'Uredba', 5000, 2, 0)");
		db.disconnect();
	}

	/**
	 * The PackageEntry, numbered 1, comes first, then the column, the file and the index entry;
	 * the unpack test checks positions 0, 1 and 3, so this order must be kept.
	 */
	private static List<DbEntity> firstPacket() throws Exception {
		List<DbEntity> entities = new ArrayList<DbEntity>();
		PackageEntry packet = new PackageEntry();
		packet.setPacketNumber(1);
		packet.setPacketDate(new Date());
		entities.add(packet);
		ColumnEntity column = new ColumnEntity();
		column.setColumnId(70);
		column.setColumnName("Porez na dobit");
		entities.add(column);
		FileBean file = new FileBean();
		file.setFileName("Old/22/doc.htm");
		entities.add(file);
		LuceneIndexEntry index = new LuceneIndexEntry();
		Field recordId = LuceneIndexEntry.class.getDeclaredField("recordId");
		recordId.setAccessible(true);
		// recordId is set by reflection to 22, matching the Document row inserted in
		// shippedDatabase.
		recordId.setInt(index, 22);
		entities.add(index);
		return entities;
	}

	/**
	 * Packet number 2 holds one PublisherType and no file; it is written with no contents, so its
	 * byte block is empty.
	 */
	private static List<DbEntity> secondPacket() {
		List<DbEntity> entities = new ArrayList<DbEntity>();
		PackageEntry packet = new PackageEntry();
		packet.setPacketNumber(2);
		packet.setPacketDate(new Date());
		entities.add(packet);
		PublisherType type = new PublisherType();
		type.setId(400);
		type.setName("Bilten");
		entities.add(type);
		return entities;
	}

	/** N.pkg: bzip2 (without the BZ mark) of the entity list and the files as "size"bytes. */
	private static void writePacket(Path file, Object entities, String... contents) throws Exception {
		// Each content becomes its character count in quotes followed by the text; HTML has 43
		// characters, so it is written as "43" and then the 43 bytes.
		ByteArrayOutputStream files = new ByteArrayOutputStream();
		for (String content : contents) {
			files.write(("\"" + content.length() + "\"" + content).getBytes("ISO-8859-1"));
		}
		try (OutputStream out = Files.newOutputStream(file);
				ObjectOutputStream objects = new ObjectOutputStream(new CBZip2OutputStream(out))) {
			// The entity list is written first and the file bytes second; try-with-resources
			// closes the object stream, which finishes the compressed data before the file is
			// read.
			objects.writeObject(entities);
			objects.writeObject(files.toByteArray());
		}
	}

	@Test
	void packetUnpacksInOrderAndRefusesForeignClasses() throws Exception {
		writePacket(Path.of("1.pkg"), firstPacket(), HTML);
		Packet packet;
		try (InputStream in = new FileInputStream("1.pkg")) {
			// The second argument is the packet number, which getNumber returns.
			packet = new PacketDownloader().unpackPacket(in, 1);
		}
		assertEquals(1, packet.getNumber());
		assertInstanceOf(PackageEntry.class, packet.getEntries().get(0));
		assertInstanceOf(ColumnEntity.class, packet.getEntries().get(1));
		assertInstanceOf(LuceneIndexEntry.class, packet.getEntries().get(3));

		// Copies the valid entities and appends a JLabel, a class from outside the program;
		// unpackPacket must then throw, with no exception type fixed.
		List<Object> foreign = new ArrayList<Object>(firstPacket());
		foreign.add(new javax.swing.JLabel());
		writePacket(Path.of("2.pkg"), foreign, HTML);
		try (InputStream in = new FileInputStream("2.pkg")) {
			assertThrows(Exception.class, () -> new PacketDownloader().unpackPacket(in, 2));
		}
	}

	private static void applyDisc() throws Exception {
		// Reset to false first, because the listener sees only changes: if the flag stayed true
		// from an earlier run, setting it true again would fire no event and the wait would time
		// out.
		AppState.getInstance().setProcessFinished(false);
		CountDownLatch finished = new CountDownLatch(1);
		AppState.getInstance().processFinishedProperty().addListener((o, was, is) -> {
			if (is) {
				finished.countDown();
			}
		});
		// run is called on the test thread with the disc folder as an absolute path ending in a
		// slash; the latch then waits up to 60 seconds for the finished flag.
		new CdUpdaterTask(Path.of("disc").toAbsolutePath() + "/").run();
		assertTrue(finished.await(60, TimeUnit.SECONDS));
	}

	@Test
	void discUpdateAppliesEachPacketOnce() throws Exception {
		Files.createDirectories(Path.of("disc"));
		Files.writeString(Path.of("disc/info.dat"), "");
		writePacket(Path.of("disc/1.pkg"), firstPacket(), HTML);
		writePacket(Path.of("disc/2.pkg"), secondPacket());

		applyDisc();
		Database db = new Database();
		assertTrue(db.selectColumn(70).next());
		assertTrue(db.selectPublisherType(400).next());
		// Both packets applied, so the highest stored package version is 2, the same number kept
		// as PacketNumber and in serverState.
		assertEquals(2, db.getMaxPackageVersion());
		assertEquals(HTML, Files.readString(Path.of("Files/Old/22/doc.htm")));
		assertEquals(Set.of(22), LuceneIndex.search("akcizama"));
		assertEquals("2", ConfigStore.getInstance().getParameter("PacketNumber"));
		assertEquals(2, AppSupport.serverState.getPacketNumber());
		// The first row of the last-updated documents list is document 22, the one whose file the
		// first packet brought.
		java.sql.ResultSet updated = db.query(db.buildUpdateDocumentsSql());
		assertTrue(updated.next());
		assertEquals(22, updated.getInt("ID"));
		assertTrue(db.select("SELECT 1 FROM RelationUpdateHistory WHERE DocumentID=22").next());

		// Column 70 is deleted before the same disc is applied again; if packet 1 ran a second
		// time the row would return, so its absence shows no packet was applied again.
		db.change("DELETE FROM Column WHERE ID=70");
		db.disconnect();
		applyDisc();
		db = new Database();
		assertFalse(db.selectColumn(70).next());
		db.disconnect();
	}

	@Test
	void pleaseWaitWindowClosesWhenTheProcessingEndedFirst() throws Exception {
		// Set true before the window exists: the processing has already ended when the window
		// shows.
		AppState.getInstance().setProcessFinished(true);
		FxTestSupport.onFx(() -> {
			FXMLLoader loader = new FXMLLoader(Path.of("Files/application/conf/fx/fxml/UpdatePackages.fxml").toUri().toURL());
			javafx.stage.Stage stage = new javafx.stage.Stage();
			stage.setScene(new javafx.scene.Scene(loader.load()));
			stage.show();
			// the download task has ended
			java.lang.reflect.Method ended = UpdateProgressController.class.getDeclaredMethod("onTaskStateChanged", javafx.concurrent.Worker.State.class);
			ended.setAccessible(true);
			return ended.invoke(loader.getController(), javafx.concurrent.Worker.State.SUCCEEDED);
		});
		// Checked on the FX thread: no open window may still carry the update window's title.
		assertTrue(FxTestSupport.onFx(() -> javafx.stage.Window.getWindows().stream()
				.noneMatch(w -> "Pravna Baza - Ažuriranje".equals(((javafx.stage.Stage) w).getTitle()))));
	}

	@Test
	void backupBeforeUpdateReleasesTheUpdate() throws Exception {
		// A new latch of one, set before init, so the wait below ends only when this backup
		// releases it.
		ConfigStore.readyLatch = new CountDownLatch(1);
		BackupController controller = FxTestSupport.onFx(() -> {
			FXMLLoader loader = new FXMLLoader(Path.of("Files/application/conf/fx/fxml/UpdateBackupDatabasePane.fxml").toUri().toURL());
			javafx.stage.Stage stage = new javafx.stage.Stage();
			stage.setScene(new javafx.scene.Scene(loader.load()));
			stage.show();
			BackupController backup = loader.getController();
			backup.init();
			return backup;
		});
		assertTrue(ConfigStore.readyLatch.await(60, TimeUnit.SECONDS));
		// The 60-second wait must succeed, after which backupDB holds exactly one archive.
		assertEquals(1, AppSupport.listArchives("backupDB").length);
		// A short pause lets the FX thread mark the controller completed before the property is
		// read.
		Thread.sleep(200);
		assertTrue(FxTestSupport.onFx(() -> controller.completedProperty().get()));
	}

	@Test
	void onlineUpdateStopsAtTheRefusedLicence() throws Exception {
		int port = LicenceCheckTest.freePort();
		FtpServer server = UpdateServerStandIn.start(port);
		try {
			ConfigStore store = ConfigStore.getInstance();
			// Points the program at the local server on the free port, without a proxy, with
			// credentials for which the server has no account; saveConfig stores them before the
			// controller loads.
			store.setParameter("FTPPort", String.valueOf(port));
			store.setParameter("FTPProxyUse", "no");
			store.setParameter("Username", "1234");
			store.setParameter("Password", "5678");
			store.saveConfig();
			UpdateController update = FxTestSupport.onFx(() -> {
				FXMLLoader loader = new FXMLLoader(Path.of("Files/application/conf/fx/fxml/Update.fxml").toUri().toURL());
				loader.load();
				return loader.getController();
			});
			update.runUpdate();
			Thread.sleep(500);
			// After half a second the message log must name an error, and neither the stored
			// packet number nor the package table may have changed from 0.
			assertTrue(MessageLog.messageProperty().get().contains("Greška"));
			assertEquals("0", store.getParameter("PacketNumber"));
			assertEquals(0, new Database().getMaxPackageVersion());
		} finally {
			// Stopped in finally, so the port is released even when an assertion fails.
			server.stop();
		}
	}
}
