/*
 * One additional scene option, with a name, base price and short description, read from child text
 * tags and written back under the same tags. Only parseTag stores data; arrays and child beans are
 * ignored.
 */
package de.talrolix.xml.designer;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

/** Additional option parsed from a designer xml */
public class WorldOption implements IBean {

    @SuppressWarnings("unused")
    private final Bean bean;
    { bean = new Bean(this); }
    @Override
    public Bean getBean() { return bean; }
    private String name;
    private double basePrice;
    private String shortDesc;

	@Override
    public void parseTag(final String tag, final String text) throws SeifeException {
		// Two result variables are needed because the name and description parse as String and the
		// price as Double.
		String result;
		Double resultDbl;
		if ("name".equals(tag)) {
            if ((result=getBean().parseString(tag, text))!=null) {
                name=result; return; }
        } else if ("basePrice".equals(tag)) {
            // parseDouble may throw SeifeException; a null result keeps the previous price, which
            // starts at 0.0 and is written by xmlContent even if never parsed.
            if ((resultDbl=getBean().parseDouble(tag, text))!=null) {
                basePrice=resultDbl; return; }
        } else if ("shortDesc".equals(tag)) {
            if ((result=getBean().parseString(tag, text))!=null) {
                shortDesc=result; return; }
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
    public String getTagName() { return "woption"; }
	@Override
	public void xmlContent(final XmlWriter x) {
		x.writeString("name", name);
		x.writeDouble("basePrice", basePrice);
        x.writeString("shortDesc", shortDesc);
	}
}
