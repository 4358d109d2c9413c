/*
 * Maps one row of the Column table to an object and writes it back as SQL text, which is passed to
 * Database.update. populateFromResultSet fills the fields from a query result. insert, update and
 * delete each build one statement from the current field values, with escapeSql doubling quotes in
 * the text fields. The sentinel defaults (-1 sort order, -2 bind type, version 0) mark values that
 * update leaves out of its SET list. setBindToDocumentType keeps the two bind fields in step, and
 * resolveBindToDocumentType combines them wherever the bind value is written.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ColumnEntity extends DbEntity
{
	/*
	 * Serialization ID
	 */
	public static final long serialVersionUID = 2001L;

	/*
	 * class fields
	 */
	private int columnId = 0;
	/**
	 * Starts as an empty string rather than null, so equals can call equals on it before any name
	 * is set.
	 */
	private String columnName = new String();
	/**
	 * -1 means no sort order is set, and update then leaves the Sort column unchanged.
	 */
	private int sortOrder = -1;
	/**
	 * Starts empty rather than null for the same reason as columnName, since equals calls equals
	 * on it directly.
	 */
	private String mnemonic = new String();
	/**
	 * Both bind fields start at -2, which update treats as not set; setBindToDocumentType
	 * overwrites the two together.
	 */
	private int bindTypeId = -2;
	private long bindToDocumentType = -2;

	/**************************************************************
	* Method:       insert()
	* Description:  performs the insert command for this column object
	* Parameters:   The database to apply the command to
	* Returns:      the value returned by the database update
	***************************************************************/
	@Override
	public int insert(Database db)
		throws SQLException
	{
		// Values are positional, in the order id, name, sort, mnemonic, bind type, version, so
		// they must match the table's column order; every value, numbers included, is wrapped in
		// single quotes.
		StringBuffer query = new StringBuffer( "INSERT INTO Column VALUES (" ) ;

		query.append( ( "'" + getColumnId() + "', " ) ) ;
		// A name such as O'Neil is written as 'O''Neil', so its quote does not end the literal
		// early.
		query.append( ( "'" + escapeSql( getColumnName() ) + "', " ) ) ;
		query.append( ( "'" + getSortOrder() + "', " ) ) ;
		query.append( ( "'" + escapeSql( getMnemonic() ) + "', " ) ) ;
		query.append( ( "'" + resolveBindToDocumentType( bindTypeId, bindToDocumentType ) + "', " ) ) ;
		query.append( ( "'" + this.getVersion()  + "' ) ;" ) ) ;

		return( db.update( query.toString() ) ) ;
	}

	/**************************************************************
	* Method:       equals()
	* Description:  Overrides superclass
	* Parameters:
	* Returns:      True if equal, else false
	***************************************************************/
	@Override
	public boolean equals(Object object)
	{
		// instanceof is also false for null, so equals(null) returns false without reaching the
		// field checks.
		if (!(object instanceof ColumnEntity))
			return false;

		ColumnEntity bean = (ColumnEntity)object;

		if( this.columnId != bean.getColumnId() )
			return false;

		if( !this.columnName.equals( bean.getColumnName() ) )
			return false;

		if( this.sortOrder != bean.getSortOrder() )
			return false;

		if( !this.mnemonic.equals( bean.getMnemonic() ) )
			return false;

		// Only bindToDocumentType is compared; bindTypeId is derived from it in
		// setBindToDocumentType.
		if( !(this.bindToDocumentType == bean.getBindToDocumentType()) )
			return false;

		// Once the column fields match, the inherited DbEntity state decides the result.
		return super.equals(bean);
	}

	/**************************************************************
	* Method:       populateFromResultSet()
	* Description:  sets the class fields to the values found in the result set
	* Parameters:   result set
	* Returns:
	***************************************************************/
	public void populateFromResultSet( ResultSet rs )
		throws SQLException
	{
		// A fresh result set is moved onto its first row; if the cursor is already on a row, that
		// row is read as it is, so a caller can step through the rows and pass each one in.
		if( rs.isBeforeFirst() ) {
			rs.next();
		}

		this.setColumnId( rs.getInt( "ColumnID" ) );
		this.setColumnName( rs.getString( "ColumnName" ) );
		this.setSortOrder( rs.getInt( "ColumnSort" ) );

		// A NULL mnemonic becomes an empty string, so the field stays non-null for equals.
		if( rs.getString( "ColumnMnemonic" ) == null )
			this.setMnemonic( "" );
		else
			this.setMnemonic( rs.getString( "ColumnMnemonic" ) );

		// Goes through the setter so bindTypeId is refreshed along with bindToDocumentType.
		this.setBindToDocumentType( rs.getLong( "ColumnBindToDocumentType" ) );
	}

	/**************************************************************
	* Method:       update()
	* Description:  performs the update command for the column object
	* Parameters:   database to apply the command to
	* Returns:      the value returned by the database update
	***************************************************************/
	@Override
	public int update(Database db)
		throws SQLException
	{
		StringBuffer query = new StringBuffer( "UPDATE Column SET " );

		if( this.columnName != null )
			query.append( ( "Name='" + escapeSql( this.columnName ) + "', " ) );

		if( this.mnemonic != null )
			query.append( ( "Mnemonic='" + escapeSql( this.mnemonic ) + "', " ) );

		// Only values that differ from their sentinel are written, so an object filled in part
		// changes just those columns.
		if( this.sortOrder != -1 )
			query.append( ( "Sort=" + this.sortOrder + ", " ) );

		if( resolveBindToDocumentType( bindTypeId, bindToDocumentType ) != -2 )
			query.append( ( "BindToDocumentType=" + resolveBindToDocumentType( bindTypeId, bindToDocumentType ) + ", "  ) );

		if( this.getVersion() != 0 )
			query.append( ( "Version=" + this.getVersion() + ", " ) );

		//remove the trailing ", "
		query.deleteCharAt( query.lastIndexOf( "," ) );

		// Example: name A, mnemonic m, sort 3, bind -2, version 0 and id 5 give UPDATE Column SET
		// Name='A', Mnemonic='m', Sort=3 WHERE ID=5; after the last comma is removed, the space
		// that followed it separates WHERE from the list.
		query.append( ( "WHERE ID=" + this.getColumnId() + ";" ) );

		return( db.update( query.toString() ) );
	}

	/**************************************************************
	* Method:       delete()
	* Description:  performs the delete command for the column object
	* Parameters:   the database to apply the command to
	* Returns:      the value returned by the database update
	***************************************************************/
	@Override
	public int delete(Database db)
		throws SQLException
	{
		// Rows are matched by ID alone; the other field values play no part in the delete.
		StringBuffer query = new StringBuffer( "DELETE FROM Column WHERE ID=" + this.getColumnId() + ";" );

		return( db.update( query.toString() ) );
	}

	/**************************************************************
	* Method:       toString()
	* Description:  Overrides super class
	* Parameters:
	* Returns:      this column object as a string
	***************************************************************/
	@Override
	public String toString()
	{
		String id = super.toString();
		// Keeps the text between the last '.' and the '@', then the text after the '@', so
		// unnamed.ColumnEntity@1f becomes ColumnEntity: 1f; the inherited text must contain '@'
		// for these substring bounds to work.
		id = id.substring(id.lastIndexOf('.') + 1, id.indexOf('@'))
				 + ": " + id.substring(id.indexOf('@') + 1);

		String string = "\n------------ " + id + " ------------\n";

		// Command codes 1, 2 and 3 print as ADD, MODIFY and REMOVE; any other code adds no Command
		// line.
		switch(this.getCommand())
		{
		case 1:
			string += "Command: ADD\n";
			break;
		case 2:
			string += "Command: MODIFY\n";
			break;
		case 3:
			string += "Command: REMOVE\n";
			break;
		default:
			break;
		}

		string += "ID: " + columnId + "\n";
		string += "name: " + columnName + "\n";
		string += "sort: " + sortOrder + "\n";
		string += "mnemonic: " + mnemonic + "\n";
		string += "bind to document type: " + resolveBindToDocumentType( bindTypeId, bindToDocumentType ) + "\n";
		string += "version: " + this.getVersion() + "\n";
		string += "--------------------------------------------------";

		return string;
	}

	/**************************************************************
	* Method:       escapeSql()
	* Description:  doubles single quotes so the value can be placed
	*               inside a quoted SQL string literal
	* Parameters:   the value to escape (may be null)
	* Returns:      the escaped value, or null if the value was null
	***************************************************************/
	private static String escapeSql( String value )
	{
		// String.replace swaps every quote, so it's becomes it''s; null passes through unchanged.
		return ( value == null ) ? null : value.replace( "'", "''" );
	}

	/**************************************************************
	* Method:       setColumnId()
	* Description:  set the column id
	* Parameters:   id value
	* Returns:
	***************************************************************/
	public void setColumnId( int id )	{ columnId = id ; }

	/**************************************************************
	* Method:       getColumnId()
	* Description:  return this column id
	* Parameters:
	* Returns:      the column id
	***************************************************************/
	public int getColumnId() { return columnId; }

	/**************************************************************
	* Method:       setColumnName()
	* Description:  set this columns name
	* Parameters:   new name
	* Returns:
	***************************************************************/
	public void setColumnName( String name )	{ columnName = name ; }

	/**************************************************************
	* Method:       getColumnName()
	* Description:  return this columns name
	* Parameters:
	* Returns:      String value of this column name
	***************************************************************/
	public String getColumnName() { return columnName; }

	/**************************************************************
	* Method:       setSortOrder()
	* Description:  sets the sort order of the column
	* Parameters:   sort order number
	* Returns:
	***************************************************************/
	public void setSortOrder( int sort ) { sortOrder = sort ; }

	/**************************************************************
	* Method:       getSortOrder()
	* Description:  returns this columns sort order
	* Parameters:
	* Returns:      the column sort order (-1 if not set)
	***************************************************************/
	public int getSortOrder() { return sortOrder; }

	public void setMnemonic( String value )	 { mnemonic = value ; }

	public String getMnemonic() { return mnemonic; }

	public void setBindToDocumentType( long bindToDocumentTypeValue ) {
		bindToDocumentType = bindToDocumentTypeValue ;
		// The (int) cast keeps only the low 32 bits, so the two fields agree only for values
		// inside the int range.
		bindTypeId = (int)bindToDocumentTypeValue;
	}

	public long getBindToDocumentType() { return bindToDocumentType; }
}
