/*
 * Signals an XML-related failure as a SeifeException, with or without a description text.
 */
package de.talrolix.seife.bean;

public final class XmlException extends SeifeException {
	public XmlException () {
		super();
	}

	public XmlException (String errorDescription) {
		super(errorDescription);
	}
}
