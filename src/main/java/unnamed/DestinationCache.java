/*
 * Keeps an in-memory list of destinations, each read as act version, act and document id, and
 * loads it from the database when the single instance is first requested. containsDestination
 * answers lookups from this list, and resetInstance drops it so the next getInstance reloads.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class DestinationCache
{
	private static final Logger logger = Logger.getLogger(DestinationCache.class);
	
	private ArrayList<Destination> destinations = null;	
	private static DestinationCache instance = null;
	
	public void addDestination(Destination element)
	{
		destinations.add(element);
	}
	
	public boolean containsDestination(Integer versionID, Integer actID)
	{
		Destination element;
		boolean contain = false;
		
		if(destinations == null)
			return false;
		
		for(int i=0; i<destinations.size(); i++)
		{
			element = destinations.get(i);
			
			// A match on version id is enough; the act id counts only when it is not 0, so for act
			// 0 only the version id can match. Both arguments must be non-null, since they are
			// unboxed.
			if(element.getVersionId().intValue() == versionID.intValue() || 
			  (element.getActId().intValue() == actID.intValue() && element.getActId().intValue() != 0))
			{
				contain = true;
				break;
			}
				
		}
		
		if(contain == false)
			return false;

		return contain;
	}

	private void load() throws SQLException
	{
		destinations = new ArrayList<Destination>();
		
		Database db = new Database();
		ResultSet rs = db.selectUserDocumentActParts();
		Destination element;
		
		while(rs.next())
		{
			element = new Destination(new Integer(rs.getInt("DestinationActVersion")),
							  		  new Integer(rs.getInt("DestinationAct")), 
					          		  new Integer(rs.getInt("DocumentID"))); 
			destinations.add(element);
		}
		
		db.disconnect();		
	}
	
	/**
	 * A failing load throws out of getInstance, and instance stays null, so the next call tries
	 * again.
	 */
	private DestinationCache() throws SQLException
	{
		load();
	}
	
	public static DestinationCache getInstance() throws SQLException
	{
		if(instance == null)
			instance = new DestinationCache();
		
		return instance;
	}
	
	public static void resetInstance()
	{
		instance = null;			
	}
}
