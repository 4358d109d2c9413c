/*
 * One unpacked update packet: its number, its entities in order (a PackageEntry first) and the
 * bytes of the files it carries by file name. process applies the entities to the database one by
 * one by their command (add, modify, remove) and writes or removes the files, in the order the
 * packet lists them, so a row is in place before the index entry that reads it. The documents its
 * index entries add or modify are recorded as the last updated ones, with the packet's date.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;

public class Packet {

	private static final Logger logger = Logger.getLogger(Packet.class);

	private final List<DbEntity> entries;
	private final Hashtable<String, InputStream> streams;
	private final int number;

	public Packet(List<DbEntity> entries, Hashtable<String, InputStream> streams, int number) {
		this.entries = entries;
		this.streams = streams;
		this.number = number;
	}

	public List<DbEntity> getEntries() {
		return entries;
	}

	public int getNumber() {
		return number;
	}

	public void process(Database db, Date lastUpdated) throws SQLException, IOException {
		Date downloadTime = new Date();
		Date packageDate = ((PackageEntry) entries.get(0)).getPacketDate();
		for (DbEntity entity : entries) {
			if (entity instanceof FileBean) {
				FileBean file = (FileBean) entity;
				file.apply(streams == null ? null : streams.get(file.getFileName()));
				continue;
			}
			switch (entity.getCommand()) {
			case DbEntity.ADD:
				entity.insert(db);
				break;
			case DbEntity.MODIFY:
				entity.update(db);
				break;
			case DbEntity.REMOVE:
				entity.delete(db);
				break;
			default:
				logger.warn("Nepoznata komanda " + entity.getCommand() + " u paketu " + number);
			}
			// the documents the packet indexes are the ones it brings: listed under Ažurirano
			if (entity instanceof LuceneIndexEntry && entity.getCommand() != DbEntity.REMOVE) {
				db.insertUpdatedDocument(((LuceneIndexEntry) entity).getRecordId(), downloadTime, packageDate);
				db.insertUpdateHistory(((LuceneIndexEntry) entity).getRecordId(), downloadTime);
			}
		}
	}
}
