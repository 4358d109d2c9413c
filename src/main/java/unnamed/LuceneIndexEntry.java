/*
 * Keeps the Lucene index in step with one stored record rather than writing any SQL. Each
 * operation loads the record with db.selectDocumentOrAux(recordId) into a Document2. insert
 * adds that document to the shared luceneIndex, delete removes it by path, and update does the
 * removal before the add so the fresh entry is not removed.
 */
package unnamed;

import java.sql.SQLException;

public class LuceneIndexEntry extends DbEntity
{
	/*
	 * Serialization ID
	 */
	public static final long serialVersionUID = 10003L;

	/*
	 * class fields
	 */
	private int recordId = 0;

	public int getRecordId() {
		return recordId;
	}

	/**************************************************************
	* Method:       insert()
	* Description:  adds the document of this record to the Lucene index
	* Parameters:   Database object
	* Returns:      1 if successful
	***************************************************************/
	@Override
	public int insert( Database db )
		throws SQLException
	{
		//create a content document object
		Document2 contentDocument = new Document2();

		//set the values of this content document
		contentDocument.setFields( db.selectDocumentOrAux( this.recordId ) );

		// Any exception from the index is rethrown as a SQLException with a fixed message, to fit
		// the method's declared exception.
		try {
			//add the object to the index
			LuceneIndex.addToIndex( contentDocument );
		} catch ( Exception e ) {
			throw new SQLException( "Lucene append failed" );
		}

		// Always 1 when the add did not throw.
		return 1;
	}

	/**************************************************************
	* Method:       delete()
	* Description:  removes the document of this record from the Lucene index
	* Parameters:   Database object
	* Returns:      1
	***************************************************************/
	@Override
	public int delete( Database db )
		throws SQLException
	{
		//create a content document object
		Document2 contentDocument = new Document2();

		// The record is reloaded only to obtain its path, which is the key the index removes by.
		contentDocument.setFields( db.selectDocumentOrAux( this.recordId ) );

		//remove the document
		LuceneIndex.deleteByPath( contentDocument.getPath() );

		return 1;
	}

	/**************************************************************
	* Method:       update()
	* Description:  removes the document of this record from the index and adds it again
	* Parameters:   Database object
	* Returns:      the result of the insert
	***************************************************************/
	@Override
	public int update( Database db )
		throws SQLException
	{
		//remove the document
		this.delete( db );

		//add document
		return this.insert( db );
	}
}
