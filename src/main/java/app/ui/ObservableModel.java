/*
 * Keeps a list of listeners and a map of attributes for subclasses, and calls each listener with
 * this model when it changes. Between pause and resume, notifications are dropped; resume then
 * sends one notification.
 */
package app.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public abstract class ObservableModel {
    private final LinkedList observers = new LinkedList();
    protected final HashMap attributes = new HashMap();
    private boolean paused;

    public ObservableModel()
    {
        paused = false;
    }

    public final void addObserver(ModelListener modellistener)
    {
        // The new listener is called at once, so it sees the current state; duplicates are not
        // checked, so a listener added twice is called twice.
        observers.add(modellistener);
        modellistener.onModelChanged(this);
    }

    protected final void notifyObservers()
    {
        if(paused)
            return;
        for(Iterator iterator = observers.iterator(); iterator.hasNext(); )
            ((ModelListener) iterator.next()).onModelChanged(this);
    }

    public final void pause()
    {
        paused = true;
    }

    public final void resume()
    {
        paused = false;
        notifyObservers();
    }
}
