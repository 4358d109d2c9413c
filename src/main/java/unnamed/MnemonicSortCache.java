/*
 * Loads every document scope's mnemonic and sort once into a map and serves lookups from it
 * through a lazily built single instance; resetInstance makes the next getInstance reload from the
 * database.
 */
package unnamed;

import java.sql.ResultSet;
import java.util.HashMap;

//ovo je cache za mnemonic pojmove sa sortom (u koliko postoje)
//po defaultu onaj ko pozove ovo javice null u koliko nije sort u vratio u kolko postoji sort javice njega
public final class MnemonicSortCache
{
	private static MnemonicSortCache instance = null;
	
	private HashMap<String, Integer> sortByMnemonic;
	
	private MnemonicSortCache()
	{
		sortByMnemonic = new HashMap<String, Integer>();
		
		Database db = new Database();
		ResultSet rs;
		
		try
		{
			rs = db.selectDocumentScopes();
			while(rs.next())
			{
				sortByMnemonic.put(rs.getString("Mnemonic"), rs.getInt("Sort"));
			}
		}
		catch(Exception e)
		{
			// On any failure construction fails so no partial map is kept as the instance;
			// the finally block closes the query object either way.
			throw new IllegalStateException("Loading document scopes failed", e);
		}
		finally
		{
			db.disconnect();		  
		}
	}
	
	public static MnemonicSortCache getInstance()
	{
		if(instance == null)
			instance = new MnemonicSortCache();
		
		return instance;
	}
	
	public Integer getSort(String key)
	{
		return sortByMnemonic.get(key);
	}

	public static void resetInstance()
	{
		instance = null;			
	}
}
