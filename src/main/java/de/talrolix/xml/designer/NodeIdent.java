/*
 * A tree node identified only by a numeric id, read from an id tag and written back with
 * writeLong. NodeNamed extends it and reuses parseTag and xmlContent for the id part.
 */
package de.talrolix.xml.designer;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

/** tree node ident */
public class NodeIdent implements IBean {

    @SuppressWarnings("unused")
    private final Bean bean;

    {
        bean = new Bean(this);
    }

    @Override
    public Bean getBean() {
        return bean;
    }
    /**
     * Stays 0 until an id tag parses; xmlContent writes it even if none was read.
     */
    private long nodeId;

    @Override
    public void parseTag(final String tag, final String text) throws SeifeException {
        Long result;
        if ("id".equals(tag)) {
            // parseLong may throw SeifeException; a null result leaves the id unchanged, while a
            // value is unboxed into the primitive field.
            if ((result = getBean().parseLong(tag, text)) != null) {
                nodeId = result;
                return;
            }
        }
    }

    @Override
    public void arrayInit(final String tag, final int count) {
    }

    @Override
    public void arrayParse(final String tag, final int count, final String text) {
    }

    @Override
    public void addBean(final String _tag, final IBean bean, final String tagname) {
    }

    @Override
    public String getClassName() {
        return null;
    }

    @Override
    public String getTagName() {
        return "category";
    }

    @Override
    public void xmlContent(final XmlWriter x) {
        x.writeLong("id", nodeId);
    }
}
