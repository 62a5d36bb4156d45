package de.talrolix.seife.bean;

/**
 * Fehlernachricht für XmlHandler <br>
 * Fehler-Meldungen beim Parsen von XML Dokumenten
 * 
 */
public class SeifeException extends Exception {
	private static final long serialVersionUID = 1L;
	public SeifeException() {}
	public SeifeException(String msg) {
		super(msg);
	}
	public SeifeException(Throwable t) {
		super(t);
	}
	public SeifeException(String msg, Throwable t) {
		super(msg, t);
	}
}
