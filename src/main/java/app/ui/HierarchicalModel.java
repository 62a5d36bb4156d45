/*
 * Links observable models into a tree, so a change event can travel up to every ancestor or down
 * to every descendant. Each node first notifies its own listeners through the inherited
 * onModelChange, then passes the same event object on to its parent or to each sub model.
 * addSubModel and removeSubModel keep the child list and the child's parent pointer in step, while
 * setParent alone changes only the pointer.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

/** a model that passes change events up to its parents and down to its sub models */
public interface HierarchicalModel
extends ModelObservable {

	void onModelChangeAscendHierarchy(SessionChangeEvent event);

	void onModelChangeDescendHierarchy(SessionChangeEvent event);

	void removeSubModel(HierarchicalModel f);

	void setParent( HierarchicalModel f )
			;

	HierarchicalModel getParent();

	public class HierarchicalModelBase
	extends ModelObservableBase
	implements HierarchicalModel {

		/**
		 * Raw list of child models, kept free of duplicates by addSubModel; no lock guards it.
		 */
		private final ArrayList
				subModels
				;
		private HierarchicalModel parent;

		{ subModels =
			new ArrayList()
				; parent = null
		; }

		public HierarchicalModelBase(HierarchicalModel parent) {
			this.parent = parent
				; }

		public HierarchicalModelBase() {
		}

		public void onModelChangeAscendHierarchy(HierarchicalModel o, String arg) {
			onModelChangeAscendHierarchy(
					new SessionChangeEvent(o, arg));
		}

		/**
		 * Local listeners first, then the parent, which passes it on up the chain.
		 */
		public void onModelChangeAscendHierarchy(SessionChangeEvent event) {
			onModelChange( // local
					event);
			if( this.parent
			!= null
			)
			{ this.parent
				.onModelChangeAscendHierarchy(event); }
		}

		public void onModelChangeDescendHierarchy(HierarchicalModel o, String arg) {
			onModelChangeDescendHierarchy(
					new SessionChangeEvent(o, arg));
		}

		public void onModelChangeDescendHierarchy(SessionChangeEvent event) {
			onModelChange( // local
					event);
			for( Iterator iter = subModels
					.iterator(); iter.hasNext();
			) { ((HierarchicalModel)iter.next())
					.onModelChangeDescendHierarchy(event);
			}
		}

		/**
		 * The parent pointer is set even when f is already a child, so re-adding an existing child
		 * only reasserts this node as its parent.
		 */
		public void addSubModel( HierarchicalModel f )
				{
			f
				.setParent( this )
					;
			if(
					!subModels
						.contains( f )
			)
			{ subModels
					.add( f )
						; }
		}

		public void removeSubModel( HierarchicalModel f )
				{
			if(
					subModels
						.remove( f )
			)
			{      f
					.setParent( null )
						; } }

		public void detachFromParent() {
			getParent()
				.removeSubModel( this );
		}

		public void setParent( HierarchicalModel f )
				{
			this.parent = f
				; }

		public HierarchicalModel getParent()
				{ return
				this.parent
				; }

	}

}
