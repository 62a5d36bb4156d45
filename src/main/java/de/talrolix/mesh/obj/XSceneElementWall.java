/*
 * Scene element variant that passes every parse and write call to XSceneElement unchanged and
 * reports the same sceneElementWall tag name. It keeps its own Bean, and because getBean is
 * overridden, the parse helpers called inside the inherited methods run on this bean. Export
 * writes this subclass's runtime class name in the c attribute, because getClassName returns null.
 */
package de.talrolix.mesh.obj;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

public class XSceneElementWall extends XSceneElement implements IBean {
	private final Bean bean;

	@Override
	public Bean getBean() {
		return this.bean;
	}

	public XSceneElementWall() {
		this.bean = new Bean(this);
	}

	@Override
	public void parseTag(String tag, String chars) throws SeifeException {
		super.parseTag(tag, chars);
	}

	@Override
	public void arrayInit(String tag, int length) {
		super.arrayInit(tag, length);
	}

	@Override
	public void arrayParse(String tag, int index, String chars)
			throws SeifeException {
		super.arrayParse(tag, index, chars);
	}

	@Override
	public void addBean(String name, IBean child, String tag)
			throws SeifeException {
		super.addBean(name, child, tag);
	}

	@Override
	public String getClassName() {
		return null;
	}

	@Override
	public String getTagName() {
		String name = "sceneElementWall";
		return name;
	}

	@Override
	public void xmlContent(XmlWriter writer) {
		super.xmlContent(writer);
	}
}
