/*
 * A category node carrying both an id and a name. Each hook delegates to NodeIdent first, so the
 * id is parsed and written by the parent and the name by this class, with the id written before
 * the name.
 */
package de.talrolix.xml.designer;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

/** tree node ident */
public class NodeNamed extends NodeIdent implements IBean {

    /**
     * Each instance builds two Bean objects, one per class initializer; getBean is overridden, so
     * even the parent's parseTag uses this one.
     */
    @SuppressWarnings("unused")
    private final Bean bean;
    { bean = new Bean(this); }
    @Override
    public Bean getBean() { return bean; }
    private String name;

    @Override
    public void parseTag(final String tag, final String text) throws SeifeException {
        super.parseTag(tag, text);
        String result;
        // An id tag was already handled by the super call and falls through here.
        if ("name".equals(tag)) {
            if ((result=getBean().parseString(tag, text))!=null) {
                name=result; return; }
        }
    }

	@Override
    public void arrayInit(final String tag, final int count) {
	    super.arrayInit(tag, count);
    }
	@Override
    public void arrayParse(final String tag, final int count, final String text) {
	    super.arrayParse(tag, count, text);
    }
	@Override
    public void addBean(final String _tag, final IBean bean, final String tagname) {
	    super.addBean(_tag, bean, tagname);
    }
	@Override
    public String getClassName() { return null; }
	@Override
    public String getTagName() { return "category"; }
	@Override
	public void xmlContent(final XmlWriter x) {
	    super.xmlContent(x);
	    x.writeString("name", name);
	}
}
