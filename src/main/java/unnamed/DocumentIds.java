/*
 * Static helpers that turn lists of document entries into sets of their integer ids and narrow an
 * existing id set to those ids, with null on either side treated as no filter.
 */
package unnamed;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class DocumentIds
{
    /**
     * True for the id of the hand-built home page (10000), which stands for "no document".
     */
    public static boolean isUnset (final int id)
    {
        return id == 10000;
    }

    /**
     * Returns documents unchanged for a null list and all the list's ids for null documents;
     * otherwise a new set of the ids found in both, e.g. documents {1,2,3} and list ids 2,4 give
     * {2}.
     */
    public static Set<Integer> intersect (final Set<Integer> documents, final List<DocumentList.DocumentEntry> list)
    {
        if (list == null)
        {
            return documents;
        }
        else if (documents == null)
        {
            return collectIds(list);
        }
        else
        {
            final Iterator<DocumentList.DocumentEntry> iterator = list.iterator();
            final Set<Integer> result = new HashSet<Integer>();

            while (iterator.hasNext())
            {
                // An entry whose id cannot be read is printed and skipped, so the rest of the list
                // is still matched.
                try
                {
                    final Integer element = iterator.next().getId();
                    
                    if (documents.contains(element))
                    {
                        result.add(element);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            return result;
        }
    }

    public static Set<Integer> collectIds (final List<DocumentList.DocumentEntry> list)
    {
        // A null list gives null rather than an empty set, which keeps the no-filter meaning for
        // intersect.
        if (list == null)
        {
            return null;
        }
        else
        {
            final Iterator<DocumentList.DocumentEntry> iterator = list.iterator();
            final Set<Integer> set = new HashSet<Integer>();

            while (iterator.hasNext())
            {
                try
                {
                    set.add(iterator.next().getId());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            return set;
        }
    }
}
