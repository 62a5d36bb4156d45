/*
 * Wraps a ListIterator so that structural edits made through it are mirrored into a MaterialModel.
 * next records the returned element as current when it is an XModifiable. remove and add change
 * the underlying list first, then unregister or register the sub-model and signal an overlay
 * change.
 */
package de.talrolix.mesh.material;

import de.talrolix.xml.designer.modifiables.XModifiable;

import java.util.ListIterator;

final class ModifiableListIterator implements ListIterator
{

	private final MaterialModel	model;

	private final ListIterator	subL;

	private XModifiable					current;

	public ModifiableListIterator(MaterialModel pModel, ListIterator pListItr)
	{
		model = pModel;
		subL = pListItr;
		current = null;
	}

	public final boolean hasNext()
	{
		return subL.hasNext();
	}

	public final Object next()
	{
		Object elem = subL.next();
		if (elem instanceof XModifiable)
			current = (XModifiable) elem;
		else
			current = null;
		return elem;
	}

	public final void remove()
	{
		if (current != null)
		{
			// Selection is read before removal, so the hierarchy receives a selection-change event
			// only when a selected element was taken out.
			boolean sel = current.isSelected();
			subL.remove();
			model.removeSubModel(current);
			if (sel)
				model.onModelChangeAscendHierarchy(current, "xmodelselectionchanged");
			model.notifyOverlayChanged();
		}
		else
			subL.remove();
	}

	/* Replacing elements is not supported; this does nothing. */

	public final void set(Object obj)
	{
	}

	public final void add(Object obj)
	{
		// The cast runs before the list is touched, so a non-XModifiable argument throws
		// ClassCastException and leaves both list and model unchanged.
		XModifiable mE = (XModifiable) obj;
		subL.add(obj);
		model.addSubModel(mE);
		model.notifyOverlayChanged();
	}

	public final boolean hasPrevious()
	{
		return subL.hasPrevious();
	}

	public final int nextIndex()
	{
		return subL.nextIndex();
	}

	public final Object previous()
	{
		return subL.previous();
	}

	public final int previousIndex()
	{
		return subL.previousIndex();
	}
}
