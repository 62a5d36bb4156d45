/*
 * Holds the parsed designer configuration: one slot per child element plus two lists, filled as
 * the bean framework reports each finished child to addBean and written back by xmlContent. It has
 * no text fields of its own, so the tag and array hooks do nothing. The getters expose the slots,
 * which stay null until their element has been parsed; only company contact and color
 * configuration can also be set directly. The tag names used when reading must match those used
 * when writing for a file to survive a round trip.
 */
package de.talrolix.xml.designer;

import de.talrolix.data.entities.EditionSettings;
import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

import java.util.ArrayList;

/** Designer header. */
public class DesignerConfig implements IBean {
    
    @Override
    public Bean getBean() { return bean; }
    private final Bean bean = new Bean(this);
    
    // <editor-fold defaultstate="collapsed" desc="parseTag,arrayInit,arrayParse">
    @Override
    public void parseTag(final String pName, final String text) {
    }
    
    @Override
    public void arrayInit(final String pName, final int count) {
    }
    
    @Override
    public void arrayParse(final String pName, final int count, final String text) {
    }
    
    /**
     * Dispatches on the child's tag name. Single-valued slots check the bean's type and throw
     * SeifeException naming the bean on a mismatch, and a second child with the same tag replaces
     * the first. The categories and colorpalettes lists accept any bean and append it. A tag
     * matching no branch is ignored without error.
     */
    @Override
    public void addBean(final String _tag, final IBean bean, final String tagname) throws SeifeException {
        if ("data".equals(tagname)) {
            if (bean instanceof Data) {
                data = (Data) bean;
                return;
            }
            throw new SeifeException("not an instanceof Data:" + bean);
        } else if ("designer-data".equals(tagname)) {
            if (bean instanceof DesignerData) {
                designerData = (DesignerData) bean;
                return;
            }
            throw new SeifeException("not an instanceof DesignerData:" + bean);
        } else if ("categories".equals(tagname)) {
            // Categories are appended in arrival order and never type-checked, so the list may
            // hold any IBean.
            categories.add(bean);
            return;
        } else if ("edition".equals(tagname)) {
            if (bean instanceof EditionSettings) {
                edition = (EditionSettings) bean;
                return;
            }
            throw new SeifeException("not an instanceof EditionSettings:" + bean);
        } else if ("prices".equals(tagname)) {
            if (bean instanceof PriceSettings) {
                prices = (PriceSettings) bean;
                return;
            }
            throw new SeifeException("not an instanceof PriceSettings:" + bean);
        } else if ("companyContact".equals(tagname)) {
            if (bean instanceof ContactInfo) {
                companyContact = (ContactInfo) bean;
                return;
            }
            throw new SeifeException("not an instanceof ContactInfo:" + bean);
        } else if ("colorpalettes".equals(tagname)) {
            colorPalettes.add(bean);
            return;
        } else if ("colorConfig".equals(tagname)) {
            if (bean instanceof ColorConfiguration) {
                colorConfiguration = (ColorConfiguration) bean;
                return;
            }
            throw new SeifeException("not an instanceof ColorConfiguration:" + bean);
        }
    }
    
    @Override
    public String getClassName() {
        return null;
    }
    
    @Override
    public String getTagName() {
        return "designer.cfg";
    }
    
    @Override
    public void xmlContent(final XmlWriter x) {
        // Each write uses the tag addBean matches for that slot, so a file written here can be
        // read back into the same fields.
        x.writeBean("data", data);
        x.writeBean("designer-data", designerData);
        x.writeBeanList("categories", categories);
        x.writeBean("edition", edition);
        x.writeBean("prices", prices);
        x.writeBean("companyContact", companyContact);
        x.writeBeanList("colorpalettes", colorPalettes);
        x.writeBean("colorConfig", colorConfiguration);
    }
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="body">
    /** data used by the designer (Fonts) */
    private Data data;
    /** data used by the designer (Fonts) */
    public final Data getData() { return data; }
    /** data used by the designer (Fonts, Image references, World) */
    private DesignerData designerData;
    /** data used by the designer (Fonts, Image references, World) */
    public final DesignerData getDesignerData() { return designerData; }
    /** optional Categories tree used to categorize designers */
    private ArrayList categories = new ArrayList();
    /** edition handled by the editor */
    private EditionSettings edition;
    /** edition handled by the editor */
    public final EditionSettings getEdition() { return edition; }
    /** prices relevant to editor's model */
    private PriceSettings prices;
    /** prices relevant to editor's model */
    public final PriceSettings getPrices() { return prices; }
    
    // company contact stuff.
    
    private ContactInfo companyContact;
    /**
     * Company contact is one of only two slots with a setter; a value set here is written out by
     * xmlContent like a parsed one.
     */
    public final ContactInfo getCompanyContact() { return companyContact;  }
    public final void setCompanyContact(final ContactInfo t) { companyContact = t;  }
    
    // model specific colors
    
    private ArrayList colorPalettes = new ArrayList();
    /**
     * Returns the list object itself, so callers adding to it change what xmlContent writes.
     */
    public final ArrayList getColorPalettes() { return colorPalettes; }
    private ColorConfiguration colorConfiguration;
    public final ColorConfiguration getColorConfiguration() { return colorConfiguration;  }
    public final void setColorConfiguration(final ColorConfiguration t) { colorConfiguration=t;  }
    // </editor-fold>
}
