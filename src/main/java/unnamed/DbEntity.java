/*
 * Base of every entity that an update packet carries: a row of a table (or an index or file
 * command) with the command that applies it (1 add, 2 modify, 3 remove) and the version it came
 * with. Packets are serialized lists of these objects; each subclass writes itself to the database
 * with insert, update or delete.
 */
package unnamed;

import java.io.Serializable;
import java.sql.SQLException;

public abstract class DbEntity implements Serializable {

	private static final long serialVersionUID = 1000L;

	public static final int ADD = 1;
	public static final int MODIFY = 2;
	public static final int REMOVE = 3;

	private int command = ADD;
	/** 0 means not set. */
	private int version = 0;

	public abstract int insert(Database db) throws SQLException;

	public abstract int update(Database db) throws SQLException;

	public abstract int delete(Database db) throws SQLException;

	public int getCommand() {
		return command;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * The bind value to write: the long value, or the older int code when the long is unset (0
	 * in objects serialized before it existed). The sentinel -2 of both comes back unchanged.
	 */
	protected long resolveBindToDocumentType(int code, long value) {
		if (value == 0 && code != 0) {
			return code;
		}
		return value;
	}

	protected long formatBindToDocumentType(int code, long value) {
		return resolveBindToDocumentType(code, value);
	}

	@Override
	public boolean equals(Object object) {
		if (object == null || object.getClass() != getClass()) {
			return false;
		}
		DbEntity entity = (DbEntity) object;
		return command == entity.command && version == entity.version;
	}

	@Override
	public int hashCode() {
		return 31 * command + version;
	}
}
