/*
 * Caches the ids of documents that appear in user lists in a set held by one lazily created
 * instance, so membership checks need no query. Add and remove change only the cached set, and
 * resetInstance forces a reload on the next getInstance.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

public final class DocumentIdSet
{
	private Set<Integer> documentIds = null;	
	private static DocumentIdSet instance = null;
	
	public boolean addDocumentId(Integer docID)
	{
		return documentIds.add(docID);
	}
	
	public boolean removeDocumentId(Integer docID)
	{
		return documentIds.remove(docID);
	}
	
	public boolean containsDocumentId(Integer docID)
	{
		if(documentIds == null)
			return false;

		// A null argument throws on unboxing.
		return documentIds.contains(new Integer(docID.intValue()));
	}

	private void load() throws SQLException
	{
		documentIds = new HashSet<Integer>();
		
		Database db = new Database();
		try
		{
			ResultSet rs = db.selectDocumentIdsInUserLists();
			
			while(rs.next())
			{
				documentIds.add(new Integer(rs.getInt("ID")));
			}
		}
		finally
		{
			db.disconnect();		
		}
	}
	
	private DocumentIdSet() throws SQLException
	{
		load();
	}
	
	public static DocumentIdSet getInstance() throws SQLException
	{
		if(instance == null)
			instance = new DocumentIdSet();
		
		return instance;
	}
	
	public static void resetInstance()
	{
		instance = null;			
	}

}
