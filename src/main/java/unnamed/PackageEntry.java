/*
 * One update packet as a row of the Package table: its number and its date. It is the first entity
 * of every packet, and AppSupport.serverState holds the one last installed. The callers name the
 * same number and date in several ways (packet, package, version); every name reads and writes the
 * same two fields.
 */
package unnamed;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class PackageEntry extends DbEntity {

	private static final long serialVersionUID = 1001L;

	private int packetNumber = 0;
	private java.util.Date packetDate = null;

	public int getPacketNumber() {
		return packetNumber;
	}

	public void setPacketNumber(int packetNumber) {
		this.packetNumber = packetNumber;
	}

	public int getPackageNumber() {
		return packetNumber;
	}

	public int getPackageVersion() {
		return packetNumber;
	}

	public void setPackageVersion(int version) {
		this.packetNumber = version;
	}

	public void setMaxPackageVersion(int version) {
		this.packetNumber = version;
	}

	public int getLatestPacketNumber() {
		return packetNumber;
	}

	public String getPackageName() {
		return String.valueOf(packetNumber);
	}

	/** Number of updates known to be waiting; nothing reports one yet, so the update button starts disabled. */
	public int getUpdateCount() {
		return 0;
	}

	public java.util.Date getPacketDate() {
		return packetDate;
	}

	public void setPacketDate(java.util.Date date) {
		this.packetDate = date;
	}

	public java.util.Date getPackageDate() {
		return packetDate;
	}

	public void setPackageDate(java.util.Date date) {
		this.packetDate = date;
	}

	public java.util.Date getDate() {
		return packetDate;
	}

	public void setDate(java.util.Date date) {
		this.packetDate = date;
	}

	@Override
	public int insert(Database db) throws SQLException {
		return run(db, "INSERT INTO Package (PackageDate, Version) VALUES (?, ?)", true);
	}

	@Override
	public int update(Database db) throws SQLException {
		return run(db, "UPDATE Package SET PackageDate=? WHERE Version=?", true);
	}

	@Override
	public int delete(Database db) throws SQLException {
		return run(db, "DELETE FROM Package WHERE Version=?", false);
	}

	private int run(Database db, String sql, boolean withDate) throws SQLException {
		PreparedStatement statement = db.connection.prepareStatement(sql);
		try {
			int index = 1;
			if (withDate) {
				statement.setDate(index++, packetDate == null ? null : new Date(packetDate.getTime()));
			}
			statement.setInt(index, packetNumber);
			return statement.executeUpdate();
		} finally {
			statement.close();
		}
	}
}
