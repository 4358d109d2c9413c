/*
 * Holds one row of the PublisherType table and moves it between Java and the database through a
 * Database object, either passed in or created here. Values are read from a result set, using
 * plain column names or the PublisherType-prefixed names of a joined query. They are written back
 * by building INSERT, UPDATE and DELETE statements as strings. The negative field defaults mark
 * values as unset, and update uses them to leave those columns out; version and command come from
 * DbEntity.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PublisherType extends DbEntity {

	public static final long serialVersionUID = 2009L;
	private int id;
	private String name = new String();
	private String mnemonic = new String();
	/**
	 * -1 in sort and publisherGroup, and -2 in the bind fields, mean unset; update skips a column
	 * whose value still equals its marker.
	 */
	private int sort = -1;
	private int publisherGroup = -1;
	/**
	 * Both bind fields are always written together by the two setters, so the int code is the long
	 * value cast to int.
	 */
	private int bindToDocumentTypeCode = -2;
	private long bindToDocumentType = -2L;

	public PublisherType() {
		
	}
	
	/**
	 * An id of zero or below leaves every field at its default. On an SQLException the trace is
	 * printed and the object keeps whatever fields were set before the failure; the connection is
	 * closed in every case.
	 */
	public PublisherType(int id) {
		if(id <= 0)
			return;
		
		Database db = new Database();	
		try {
			this.loadFromResultSet(db.selectPublisherType(id));
		} catch (SQLException e1) {			
			e1.printStackTrace();			
		}finally{
			db.disconnect();
		}
		
	}
	
	@Override
	public boolean equals(Object object){
		if(!(object instanceof PublisherType)){
			return false;
		}
		PublisherType bean = (PublisherType)object;
		// Only the long bind value is compared; when all listed fields match, the result is left
		// to DbEntity's equals.
		if(
			id == bean.getId() &&
			name.equals(bean.getName()) &&
			mnemonic.equals(bean.getMnemonic()) &&
			sort == bean.getSort() &&
			publisherGroup == bean.getPublisherGroup() &&
			bindToDocumentType == bean.getBindToDocumentType()
		){
			return super.equals(bean);
		}		
		return false;
	}
	
	// doubles single quotes so a text value cannot break out of its SQL literal
	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	@Override
	public int delete(Database database) throws SQLException {
		int af = database.update("DELETE FROM PublisherType WHERE ID="+ id +";");
		return af;
	}

	@Override
	public int insert(Database database) throws SQLException 
	{	
		// Values go in by position, so their order must match the table's column order: id, name,
		// mnemonic, sort, publisher group, bind value, version. Every value, numbers included, is
		// written as a quoted literal.
		StringBuffer query = new StringBuffer("INSERT INTO PublisherType VALUES (");
		query.append("'" + this.id + "', ");
		query.append("'" + escape(this.name) + "', ");
		query.append("'" + escape(this.mnemonic) + "', ");
		query.append("'" + this.sort + "', ");
		query.append("'" + this.publisherGroup + "', ");
		query.append("'" + formatBindToDocumentType(this.bindToDocumentTypeCode, this.bindToDocumentType) + "', ");
		query.append("'" + this.getVersion() + "' ) ;");		
		int af = database.update(query.toString());
		
		return af;
	}
	
	public void loadFromResultSet(ResultSet resultSet) throws SQLException {
		
		// A fresh result set is moved to its first row; a cursor already on a row is read where it
		// stands, so a caller looping with next can pass in each row.
		if(resultSet.isBeforeFirst())
			resultSet.next();
		
		this.setId(resultSet.getInt("ID"));
		this.setName(resultSet.getString("Name"));
		this.setMnemonic(resultSet.getString("Mnemonic"));
		this.setPublisherGroup(resultSet.getInt("PublisherGroup"));
		this.setSort(resultSet.getInt("Sort"));
		this.setBindToDocumentType(resultSet.getLong("BindToDocumentType"));
	}

	public void loadFromJoinedResultSet(ResultSet resultSet) throws SQLException {
		
		if(resultSet.isBeforeFirst())
			resultSet.next();
		
		this.setId(resultSet.getInt("PublisherTypeID"));
		this.setName(resultSet.getString("PublisherTypeName"));
		this.setMnemonic(resultSet.getString("PublisherTypeMnemonic"));
		this.setPublisherGroup(resultSet.getInt("PublisherTypePublisherGroup"));
		this.setSort(resultSet.getInt("PublisherTypeSort"));
		// The joined query's value goes through the int setter, which sets both bind fields.
		this.setBindToDocumentTypeCode(resultSet.getInt("PublisherTypeBindToDocumentType"));
	}

	@Override
	public int update(Database database) throws SQLException {
		StringBuffer query = new StringBuffer("UPDATE PublisherType SET ");
		
		if(this.name != null)
			query.append("Name='" + escape(this.name) + "', ");
		
		if(this.mnemonic != null)
			query.append("Mnemonic='" + escape(this.mnemonic) + "', ");
		
		if(this.publisherGroup != -1)
			query.append("PublisherGroup=" + this.publisherGroup + ", ");
		
		if(this.sort != -1)
			query.append("Sort=" + this.sort + ", ");
		
		// formatBindToDocumentType is called twice with the same arguments, once to test against
		// the -2 marker and once to write the value.
		if(formatBindToDocumentType(this.bindToDocumentTypeCode, this.bindToDocumentType) != -2L)
			query.append("BindToDocumentType=" + formatBindToDocumentType(this.bindToDocumentTypeCode, this.bindToDocumentType) + ", ");
		
		if(getVersion() != 0)
			query.append("Version=" + this.getVersion() + ", ");
		
		// Every appended column ends in ", ", so removing the last comma leaves one space before
		// WHERE. For example, with name "a", mnemonic "b", id 5 and everything else unset, the
		// query is UPDATE PublisherType SET Name='a', Mnemonic='b' WHERE ID=5;. With no column
		// appended there is no comma, lastIndexOf returns -1 and deleteCharAt throws.
		query.deleteCharAt(query.lastIndexOf(","));
		query.append("WHERE ID=" + this.getId() + ";");
		int af = database.update(query.toString());
		return af;
	}
	
	@Override
	public String toString() {
		String string;
		string = super.toString();
		// Keeps the part between the last '.' and '@' plus the part after '@', so a text like
		// a.b.PublisherType@1f becomes PublisherType: 1f.
		string = string.substring(string.lastIndexOf('.')+1, string.indexOf('@')) + ": " + string.substring(string.indexOf('@')+1);
		
		String result;
		result = "\n------------ " + string + " ------------\n";
		// Commands other than 1, 2 and 3 add no command line.
		switch(this.getCommand()){
		case 1:
			result += "Command: ADD\n";break;
		case 2:
			result += "Command: MODIFY\n";break;
		case 3:
			result += "Command: REMOVE\n";break;
		}
		result += "ID: " + id + "\n";
		result += "name: " + this.name + "\n";
		result += "mnemonic: " + this.mnemonic + "\n";
		result += "sort: " + this.sort + "\n";
		result += "publisher group: " + this.publisherGroup + "\n";
		result += "bind to document type: " + formatBindToDocumentType(this.bindToDocumentTypeCode, this.bindToDocumentType) + "\n";
		result += "version: " + this.getVersion() + "\n";
		result += "--------------------------------------------------";		
		return result;
	}
	
	/**
	 * @param iD the iD to set
	 */
	public void setId(int iD) {
		id = iD;
	}

	/**
	 * @return the iD
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param mnemonic the mnemonic to set
	 */
	public void setMnemonic(String mnemonic) {
		this.mnemonic = mnemonic;
	}

	/**
	 * @return the mnemonic
	 */
	public String getMnemonic() {
		return mnemonic;
	}

	/**
	 * @param sort the sort to set
	 */
	public void setSort(int sort) {
		this.sort = sort;
	}

	/**
	 * @return the sort
	 */
	public int getSort() {
		return sort;
	}

	/**
	 * @param publisherGroup the publisherGroup to set
	 */
	public void setPublisherGroup(int publisherGroup) {
		this.publisherGroup = publisherGroup;
	}

	/**
	 * @return the publisherGroup
	 */
	public int getPublisherGroup() {
		return publisherGroup;
	}

	/**
	 * @param bindToDocumentType the bindToDocumentType to set
	 */
	public void setBindToDocumentTypeCode(int bindToDocumentType) {
		this.bindToDocumentType = bindToDocumentType;
		this.bindToDocumentTypeCode = (int)bindToDocumentType;
	}
	
	public void setBindToDocumentType(long bindToDocumentType) {
		this.bindToDocumentType = bindToDocumentType;
		// The cast keeps only the low 32 bits of the long.
		this.bindToDocumentTypeCode = (int)bindToDocumentType;
	}
	/**
	 * @return the bindToDocumentType
	 */
	public long getBindToDocumentType() {
		return this.bindToDocumentType;
	}

}
