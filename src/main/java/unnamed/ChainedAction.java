/*
 * Keeps actions in a singly linked chain: each node holds a priority level and a link to the next
 * node, and every append method walks the links recursively to add at the tail. Subclasses supply
 * perform.
 */
package unnamed;

public abstract class ChainedAction
{
    protected int level = 500;
    
    protected ChainedAction next = null;
    
    public ChainedAction (final int level)
    {
        this.level = level;
    }
    
    public abstract boolean perform ();
    
    /**
     * Checks only the nodes after this one, using equals, so a node is not found in its own chain
     * unless it also appears later.
     */
    public boolean contains (final ChainedAction action)
    {
        if (next != null)
        {
            return !next.equals(action) ? next.contains(action) : true;
        }
        else
        {
            return false;
        }
    }
    
    public ChainedAction getNext ()
    {
        return next;
    }
    
    public void append2 (final ChainedAction subAction)
    {
        if (next == null)
        {
            next = subAction;
        }
        else
        {
            next.append2(subAction);
        }
    }
    
    public void append (final ChainedAction subAction)
    {
        append2(subAction);
    }
    
    public void setTarget (final ChainedAction subAction)
    {
        append2(subAction);
    }
    
    public void setContext (final ChainedAction subAction)
    {
        append2(subAction);
    }
    
    public int getLevel ()
    {
        return level;
    }
}
