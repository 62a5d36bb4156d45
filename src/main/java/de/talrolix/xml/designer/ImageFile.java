/*
 * Holds one image file path: parseTag stores the text of a file tag, xmlContent writes it back
 * under the same tag, and all other tags, arrays and child beans are ignored.
 */
package de.talrolix.xml.designer;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.XmlWriter;

/** Image file reference from designer xml */
public class ImageFile implements IBean {

    @SuppressWarnings("unused")
    private final Bean bean;
    { bean = new Bean(this); }
    @Override
    public Bean getBean() { return bean; }
    private String file;

	@Override
    public void parseTag(final String tag, final String text) {
		String result;
		if ("file".equals(tag)) {
            // When parseString returns null the previous path is kept; a later file tag with text
            // replaces an earlier one.
            if ((result=getBean().parseString(tag, text))!=null) {
                file=result; return; }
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
    public String getTagName() { return "imgfile"; }
	@Override
	public void xmlContent(final XmlWriter x) {
		x.writeString("file", file);
	}
}
