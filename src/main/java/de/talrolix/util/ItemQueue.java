package de.talrolix.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Stores items in queue (FIFO) order.
 * 
 * @see java.util.LinkedList
 */
public final class ItemQueue
   implements Collection
{
   /** Stores the queue. */
   private final Vector items = new Vector();


   /**
    * Retrieves and removes the first item in the Queue.
    * @return the first item. 
    * @throws NoSuchElementException if the queue is empty 
    */
   public final Object poll()
   {
      // Unlike peek, an empty queue throws here instead of returning null.
      if (this.items.isEmpty()) {
         throw new NoSuchElementException();
      }
      else {
         // Removing index 0 shifts every remaining element down one place.
         return this.items.remove(0);
      }
   }

   /**
    * Retrieves, but does not remove, the head of this queue, returning null
    * if this queue is empty. 
    * @return the head of this queue, or null if this queue is empty. 
    */
   public final Object peek() 
   {
      if (this.items.isEmpty()) {
         return null;
      }
      else {
         return this.items.elementAt(0);
      }
   }
   
   //default collection functions
   
	/**
	 * @see java.util.Collection#size()
	 */
	public final int size()
   	{ return this.items.size(); }
	
	/**
	 * @see java.util.Collection#isEmpty()
	 */
	public final boolean isEmpty()
		{ return this.items.isEmpty(); }
	
	/**
	 * Checks whether the supplied entry is contained inside the queue.
	 */
	public final boolean contains(Object obj)
		{ return this.items.contains(obj); }
	
	/**
	 * @see java.util.Collection#iterator()
	 */
	public final Iterator iterator()
		{ return this.items.iterator(); }

	/**
	 * @see java.util.Collection#toArray()
	 */
	public final Object[] toArray()
		{ return this.items.toArray(); }
	
	/**
	 * @see java.util.Collection#toArray(Object[])
	 */
	public final Object[] toArray(Object[] array)
		{ return this.items.toArray(array); }
	
	/**
	 * @see java.util.Collection#containsAll(java.util.Collection)
	 */ 
	public final boolean containsAll(Collection c)
		{return this.items.containsAll(c);}
	
	/**
	 * Appends the supplied object to the end of the queue.
	 */
	public final boolean add(Object o)
		{ return this.items.add(o); }
	
	/**
	 * Removes the first equal element wherever it is in the queue, not only at the head.
	 */
	public final boolean remove(Object obj)
		{ return this.items.remove(obj); }
	
	public final void clear() 
		{ this.items.clear(); }

	public final boolean addAll(Collection c)
		{
		   // Items are appended in the iteration order of c, behind the existing tail.
		   return this.items.addAll(c);
		}
	
	public final boolean removeAll(Collection c)
		{
		   return this.items.removeAll(c);
		}
	
	public final boolean retainAll(Collection c)
		{return this.items.retainAll(c);}
}
