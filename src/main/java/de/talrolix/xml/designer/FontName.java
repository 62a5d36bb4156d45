/*
 * Holds a single font name read from a name child tag and writes it back under that tag. The bean
 * framework calls parseTag with each text element; other tags, arrays and child beans are ignored,
 * so the name is the only state.
 */
package de.talrolix.xml.designer;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.XmlWriter;

/** Font name from designer xml */
public class FontName implements IBean {

    @SuppressWarnings("unused")
    private final Bean bean;
    { bean = new Bean(this); }
    @Override
    public Bean getBean() { return bean; }
    private String name;

	@Override
    public void parseTag(final String tag, final String text) {
		String result;
		if ("name".equals(tag)) {
            // A null result from parseString leaves any earlier name, or the value given to the
            // setter, in place.
            if ((result=getBean().parseString(tag, text))!=null) {
                name=result; return; }
		}
	}
	@Override
    public void arrayInit(final String tag, final int count) {}
	@Override
    public void arrayParse(final String tag, final int count, final String text) {}
	@Override
    public void addBean(final String _tag, final IBean bean, final String tagname) {
	}
	@Override
    public String getClassName() { return null; }
	@Override
    public String getTagName() { return "fnt"; }
	@Override
	public void xmlContent(final XmlWriter x) {
		x.writeString("name", name);
	}

    /** @return the name */
    public final String getName() {
        return name;
    }

    /** @param name the name to set */
    public final void setName(String name) {
        this.name = name;
    }
}
