package de.talrolix.seife.bean;

/**
 * Bean Interface<br>
 * die Implementierung als Bean-Wrapper gibt das Aussehen eines Bean vor.
 * 
 */
public interface IBean {
	public void parseTag(String tag, String chars) throws SeifeException;
	public void arrayInit(String tag, int length);
	public void arrayParse(String tag, int index, String chars) throws SeifeException;
	public void addBean(String name, IBean child, String tag) throws SeifeException;
	public Bean getBean();
	public String getClassName();
	public String getTagName();
	public void xmlContent(XmlWriter writer);
}
