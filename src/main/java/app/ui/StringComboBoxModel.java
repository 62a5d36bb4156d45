/*
 * Combo box model over a String array with a selected index. It notifies registered
 * ListDataListeners on every item change or selection change.
 */
package app.ui;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public final class StringComboBoxModel implements ComboBoxModel
{
	private String[] items = new String[0];
	private int selectedIndex = -1;
	private final LinkedList listeners = new LinkedList();

	public void setItems(String[] items)
	{
		if (items == null)
			items = new String[0];
		// Selection jumps to 0 only when the list goes from empty to non-empty; otherwise the
		// index is kept. With [a,b,c] and c selected, setItems([x]) keeps index 2, so
		// getSelectedItem then returns null.
		if (this.items.length == 0 && items.length > 0)
			selectedIndex = 0;
		this.items = items;
		ListDataEvent event = new ListDataEvent(this, 0, 0, this.items.length);
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
			((ListDataListener) iterator.next()).contentsChanged(event);
	}


	public Object getSelectedItem()
	{
		return (selectedIndex<0 || selectedIndex>=items.length) ? null : items[selectedIndex];
	}

	public void setSelectedItem(Object item)
	{
		if (item == null)
		{
			selectedIndex = -1;
		}
		else
		{
			// An item that is not found leaves the old selection in place, but listeners are still
			// notified.
			for (int i=0; i<items.length; i++)
			{
				if (items[i].equals(item))
				{
					selectedIndex = i;
					break;
				}
			}
		}
		// As ComboBoxModel asks: a changed selection is told with the indexes -1, -1.
		ListDataEvent event = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, -1, -1);
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
			((ListDataListener) iterator.next()).contentsChanged(event);
	}

	public void addListDataListener(ListDataListener l)
	{
		listeners.add(l);
	}

	public void removeListDataListener(ListDataListener l)
	{
		listeners.remove(l);
	}

	public Object getElementAt(int index)
	{
		// There is no bounds check, so an index outside 0 to size-1 throws
		// ArrayIndexOutOfBoundsException.
		return items[index];
	}

	public int getSize()
	{
		return items.length;
	}
}
