/*
 * Base for results carrying a code and message; construction sets code 0.
 */
package de.talrolix.xml.result;

public abstract class ResultBase {
	
	protected abstract void setResCode(int i);

	public abstract int getResCode();

	public ResultBase() {
		super();
		setResCode(0); 
	}
	public abstract String getResMessage();
}
