/*
 * Copy of the user's own data in a .plk file: the account's lists with their documents, its
 * comments on documents and its search-field history. backup and cleanup write the file (cleanup
 * on exit, when CopyFlag is on); clean replaces the account's data in the database with the
 * file's. The file is a DataOutputStream: the tag PLK1, then the lists (title, document ids), the
 * comments (document id, text) and the history (component id, text, time).
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * backup opens its own Database and hands it to export, which reads the account's lists first and
 * then writes the whole file in one pass. clean reads the entire file into memory before deleting
 * anything, so a foreign or truncated file ends in an IOException before the database is touched.
 * Each section is a count followed by its entries, in a fixed order that reader and writer must
 * share. Texts are written as an int length plus UTF-8 bytes, so they are not bound by writeUTF's
 * 65535-byte limit. The account is the system property user.name.
 */
public final class BackupService {

	private static final Logger logger = Logger.getLogger(BackupService.class);

	private static final String TAG = "PLK1";

	private BackupService() {
	}

	/**
	 * Writes the account's data to file.
	 */
	public static void backup(File file) {
		Database db = new Database();
		// the database is held by another program (the running JavaFX program): no copy now
		if (db.connection == null) {
			logger.warn("Korisnički podaci nisu sačuvani u " + file + ": baza je zauzeta");
			return;
		}
		try {
			export(db, file);
			logger.info("Korisnički podaci sačuvani u " + file);
		} catch (IOException | SQLException e) {
			logger.error("Korisnički podaci nisu sačuvani u " + file + ": " + e.getMessage());
		} finally {
			// Disconnects after both success and failure.
			db.disconnect();
		}
	}

	/**
	 * The copy written when the program closes.
	 */
	public static void cleanup(File file) {
		backup(file);
	}

	/**
	 * Replaces the account's lists, comments and history with those in file.
	 */
	public static void clean(File file) {
		Database db = new Database();
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
			// A file that does not start with the tag fails here; a file too short for readUTF
			// throws an IOException, which is caught the same way.
			if (!TAG.equals(in.readUTF())) {
				throw new IOException("nije datoteka korisničkih podataka");
			}
			List<String> titles = new ArrayList<String>();
			List<List<Integer>> listDocuments = new ArrayList<List<Integer>>();
			// Counting down means a count of zero or less yields no entries.
			for (int lists = in.readInt(); lists > 0; lists--) {
				titles.add(readText(in));
				List<Integer> ids = new ArrayList<Integer>();
				for (int documents = in.readInt(); documents > 0; documents--) {
					ids.add(in.readInt());
				}
				listDocuments.add(ids);
			}
			List<Object[]> commentRows = new ArrayList<Object[]>();
			for (int comments = in.readInt(); comments > 0; comments--) {
				int documentId = in.readInt();
				commentRows.add(new Object[] {documentId, readText(in)});
			}
			List<Object[]> historyRows = new ArrayList<Object[]>();
			for (int entries = in.readInt(); entries > 0; entries--) {
				int componentId = in.readInt();
				String text = readText(in);
				Timestamp created = new Timestamp(in.readLong());
				historyRows.add(new Object[] {componentId, text, created});
			}
			String user = System.getProperty("user.name");
			// Relations go first, because their subselect needs the account's MyLists rows still
			// present.
			db.change("DELETE FROM RelationDocumentList WHERE ListID IN (SELECT ID FROM MyLists WHERE \"USER\"=?)", user);
			db.change("DELETE FROM MyLists WHERE \"USER\"=?", user);
			db.change("DELETE FROM UserComment WHERE \"USER\"=?", user);
			db.change("DELETE FROM GUIHistory WHERE \"USER\"=?", user);
			for (int i = 0; i < titles.size(); i++) {
				// New ids come from createList; the file's list i is paired with its documents by
				// position, not by an old id.
				int listId = db.createList(titles.get(i));
				for (int documentId : listDocuments.get(i)) {
					db.addDocumentToList(listId, documentId);
				}
			}
			for (Object[] comment : commentRows) {
				db.saveUserComment((String) comment[1], (Integer) comment[0]);
			}
			for (Object[] entry : historyRows) {
				db.insertGuiHistory((Integer) entry[0], (String) entry[1]);
				// IDENTITY() picks the row insertGuiHistory just added, so that row gets back its
				// saved creation time.
				db.change("UPDATE GUIHistory SET CreationDate=? WHERE ID=IDENTITY()", (Timestamp) entry[2]);
			}
			logger.info("Korisnički podaci učitani iz " + file);
		} catch (IOException | SQLException e) {
			logger.error("Korisnički podaci nisu učitani iz " + file + ": " + e.getMessage());
		} finally {
			db.disconnect();
		}
	}

	private static void export(Database db, File file) throws IOException, SQLException {
		List<Integer> listIds = new ArrayList<Integer>();
		List<String> titles = new ArrayList<String>();
		// Lists are collected before the file is opened, because rs is reused for each list's
		// document query.
		ResultSet rs = db.selectOwnLists();
		while (rs.next()) {
			listIds.add(rs.getInt("ID"));
			titles.add(rs.getString("Title"));
		}
		// The path is made absolute first, so a bare file name still finds a parent folder to
		// create.
		if (file.getAbsoluteFile().getParentFile() != null) {
			file.getAbsoluteFile().getParentFile().mkdirs();
		}
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
			out.writeUTF(TAG);
			out.writeInt(listIds.size());
			for (int i = 0; i < listIds.size(); i++) {
				writeText(out, titles.get(i));
				List<Integer> documents = new ArrayList<Integer>();
				// Ordering by DocumentID makes the same data produce the same file.
				rs = db.select("SELECT DocumentID FROM RelationDocumentList WHERE ListID=? ORDER BY DocumentID", listIds.get(i));
				while (rs.next()) {
					documents.add(rs.getInt(1));
				}
				out.writeInt(documents.size());
				for (int documentId : documents) {
					out.writeInt(documentId);
				}
			}
			String user = System.getProperty("user.name");
			writeRows(out, db.select("SELECT DocumentID, CommentText FROM UserComment WHERE \"USER\"=?", user), false);
			writeRows(out, db.select("SELECT ComponentID, Text, CreationDate FROM GUIHistory WHERE \"USER\"=? ORDER BY ID", user), true);
		}
	}

	private static void writeRows(DataOutputStream out, ResultSet rs, boolean withTime) throws IOException, SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		while (rs.next()) {
			rows.add(new Object[] {rs.getInt(1), rs.getString(2), withTime ? rs.getTimestamp(3) : null});
		}
		out.writeInt(rows.size());
		for (Object[] row : rows) {
			out.writeInt((Integer) row[0]);
			writeText(out, (String) row[1]);
			if (withTime) {
				// A missing creation time is written as the current time, so the reader always
				// finds a long.
				out.writeLong(row[2] == null ? System.currentTimeMillis() : ((Timestamp) row[2]).getTime());
			}
		}
	}

	private static void writeText(DataOutputStream out, String text) throws IOException {
		// A null text is written as empty and reads back as "", not null; "š" is 2 bytes, so its
		// length is written as 2.
		byte[] bytes = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	private static String readText(DataInputStream in) throws IOException {
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
