/*
 * Keeps three independent stacks, of names, paths and beans, to track nesting while parsing. The
 * name and bean pop and peek methods return null when their stack is empty. The path methods rely
 * directly on java.util.Stack and throw EmptyStackException instead.
 */
package de.talrolix.seife.bean;

import java.util.Stack;

public final class ParseStack {
	private final Stack beanStack = new Stack();
	private final Stack nameStack = new Stack();
	private final Stack pathStack = new Stack();

	public final void pushName (String name) {
		nameStack.push(name);
	}

	public final String popName () {
		if (!nameStack.isEmpty()) {
			return (String) nameStack.pop();
		} else {
			return null;
		}
	}

	public final String peekName() {
		return (String) ((nameStack.isEmpty()) ? null : nameStack.peek());
	}

	public final void pushPath (String name) {
		pathStack.push(name);
	}

	/**
	 * Unlike popName, this has no emptiness check, so each call needs an earlier matching
	 * pushPath.
	 */
	public final String popPath () {
		return (String) pathStack.pop();
	}

	public final String peekPath () {
		return (String) pathStack.peek();
	}

	public final boolean isBeanStackEmpty () {
		return beanStack.isEmpty();
	}

	public final void pushBean (IBean bean) {
		beanStack.push(bean);
	}

	public final IBean peekBean () {
		if (!beanStack.isEmpty()) {
			return (IBean) beanStack.peek();
		} else {
			return null;
		}
	}

	public final IBean popBean () {
		if (!beanStack.isEmpty()) {
			return (IBean) beanStack.pop();
		} else {
			return null;
		}
	}
}
