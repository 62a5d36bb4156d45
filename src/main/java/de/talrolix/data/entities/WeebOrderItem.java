/*
 * Holds one order line: a count, a price, a reference string and an attached article bean. The
 * scalars arrive through parseTag, the article arrives through addBean, and xmlContent writes both
 * back, the article through writeBean.
 */
package de.talrolix.data.entities;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

public class WeebOrderItem implements IBean {
    /**
     * Helper bound to this instance that parseTag uses for typed conversion.
     */
    private final Bean bean = new Bean(this);

    public Bean getBean() {
        return bean;
    }

    private int count; // tag=count
    private double price; // tag=price
    private String projectReference; // tag=projectReference
    /**
     * Set only by addBean, never by parseTag; it stays null if no article element is supplied.
     */
    private WeebArticle article; // tag=article

    public void parseTag(String tag, String value) throws SeifeException {
        if ("count".equals(tag)) {
            Integer i;
            if ((i = getBean().parseInt(tag, value)) != null) {
                count = i;
            }
        } else if ("price".equals(tag)) {
            Double d;
            if ((d = getBean().parseDouble(tag, value)) != null) {
                price = d;
            }
        } else if ("projectReference".equals(tag)) {
            String s;
            if ((s = getBean().parseString(tag, value)) != null) {
                projectReference = s;
            }
        }
    }

    public void arrayInit(String listName, int length) {
    }

    public void arrayParse(String listName, int index, String value) {
    }

    /**
     * Under the tag "article" it accepts only a WeebArticle and throws SeifeException for anything
     * else, so a mismatched nested element raises an error instead of being stored. Other tags are
     * ignored. A second article replaces the first.
     */
    public void addBean(String className, IBean o, String tag)
            throws SeifeException {
        if ("article".equals(tag)) {
            if (o instanceof WeebArticle) {
                article = (WeebArticle) o;
            } else {
                throw new SeifeException("not an instanceof WeebArticle:" + o);
            }
        }
    }

    public String getClassName() {
        return null;
    }

    public String getTagName() {
        return "orderitem";
    }

    /**
     * A count of 0 and a price of 0.0 are written when their tags were never parsed.
     */
    public void xmlContent(XmlWriter out){
        out.writeInt("count", count);
        out.writeDouble("price", price);
        out.writeString("projectReference", projectReference);
        out.writeBean("article", article);
    }

}
