/*
 * List model of clipart overlays held in a TreeMap keyed by overlay name, so rows appear in name
 * order and an overlay with a repeated name replaces the earlier one. load clears the list and
 * registers a ClipartLoadTask whose callback is this model. Each onResult call adds one overlay
 * and refreshes the keyword combo box if one was set. While the task is not done, onResult
 * re-registers it with App. Map access is guarded by locking on the map itself.
 */
package app.ui;

import de.talrolix.mesh.material.TexOverlay;
import de.talrolix.xml.result.ResultBase;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractListModel;

public final class ClipartListModel extends AbstractListModel implements ResultCallback
{
	private final TreeMap overlays = new TreeMap();
	private StringComboBoxModel comboBoxModel;

	public void setComboBoxModel(StringComboBoxModel comboBoxModel)
	{
		this.comboBoxModel = comboBoxModel;
	}

	public Object getElementAt(int index)
	{
		synchronized(overlays)
		{
			// Walks the entries in key order and returns the value at position index, or null when
			// index is past the end.
			int i = 0;
			for (Iterator it = overlays.entrySet().iterator(); it.hasNext();)
			{
				Object next = it.next();
				if (i>=index && next instanceof Map.Entry)
				{
					Map.Entry entry = (Map.Entry) next;
			    if (i == index)
					{
						return entry.getValue();
					}
					i++;
				}
				else
				{
					i++;
				}
			}
			return null;
		}
	}

	public int getSize()
	{
		synchronized (overlays)
		{
			return overlays.size();
		}
	}

	public synchronized void load(String query)
	{
		final ClipartLoadTask task = new ClipartLoadTask(query);
		task.setCallback(this);
		synchronized(overlays)
		{
			overlays.clear();
			fireContentsChanged(this, 0, 0);
		}
		App.getInstance().notifyListenersOfType(ClipartLoadTask.class);
		App.getInstance().addListener(task);
	}

  public void onResult(Object modelObject, ResultBase result)
	{
		final ClipartLoadTask task = (ClipartLoadTask) modelObject;
		if (comboBoxModel != null)
			comboBoxModel.setItems(task.getKeywords());
		final TexOverlay overlay = task.getOverlay();
		if (overlay != null)
		{
			final String name = overlay.getName();
			synchronized(overlays)
			{
				overlays.put(name, overlay);
			}
			fireContentsChanged(this, 0, overlays.size());
			if (!task.isDone())
			{
				task.clearOverlay();
				App.getInstance().addListener(task);
			}
		}
	}

	public final boolean removeOverlay(TexOverlay overlay)
	{
		int index = 0;
		boolean result;
		synchronized(overlays)
		{
			final String name = overlay.getName();
			result = overlays.remove(name) != null;
		}
		fireContentsChanged(this, 0, overlays.size());
		return result;
	}
}
