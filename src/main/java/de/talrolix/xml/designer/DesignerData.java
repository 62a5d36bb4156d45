/*
 * Designer scene data read from XML that also serves as the scene source through its SceneLoader
 * overrides: getWorld and getScenePath return the parsed Scene bean and SceneFile text. parseTag
 * fills the text fields, addBean the child beans, and xmlContent writes both back. A lock flag
 * guarded by this object's monitor holds back model-change notifications while set; unlock clears
 * it and fires one notification, so setWorld and setSceneFile calls made in between are reported
 * together.
 */
package de.talrolix.xml.designer;

import de.talrolix.mesh.SceneLoader;
import de.talrolix.mesh.World;
import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

import java.util.ArrayList;

/** Designer xml data */
public class DesignerData extends SceneLoader implements IBean {
    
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
     * Called by setWorld and setSceneFile; while locked the notification is dropped, not queued,
     * and unlock sends a single one in its place.
     */
    @Override
    public final synchronized void notifyModelChanged() {
        if (!locked) {
            super.notifyModelChanged();
        }
    }
    
    /** locks changes */
    private boolean locked;
    
    /**
     * Blocks until the flag is clear, then sets it. The flag has no owner, so a thread that calls
     * lock twice without unlock waits on itself; an interrupt while waiting propagates and leaves
     * the flag untouched.
     */
    public final synchronized void lock() throws InterruptedException {
        while (locked) {
            wait();
        }
        locked = true;
    }
    
    /**
     * Calls the superclass directly, bypassing the locked check, so one notification always goes
     * out; notifyAll wakes every thread blocked in lock, and each rechecks the flag, so only one
     * of them takes it.
     */
    public final synchronized void unlock() { // notify changes.
        locked = false;
        super.notifyModelChanged();
        notifyAll();
    }
    private String comment;
    private ArrayList imageFiles = new ArrayList();
    private ArrayList fonts = new ArrayList();
    
    public void parseTag(final String tag, final String text) {
        String result;
        if ("cmt".equals(tag)) {
            // Tags other than cmt, SceneFile and customerContext, and any text parseString turns
            // into null, leave the fields as they were.
            if ((result = getBean().parseString(tag, text)) != null) {
                comment = result;
                return;
            }
        } else if ("SceneFile".equals(tag)) {
            if ((result = getBean().parseString(tag, text)) != null) {
                sceneFile = result;
                return;
            }
        } else if ("customerContext".equals(tag)) {
            if ((result = getBean().parseString(tag, text)) != null) {
                customerContext = result;
                return;
            }
        }
    }
    
    public void arrayInit(final String tag, final int count) {
    }
    
    public void arrayParse(final String tag, final int count, final String text) {
    }
    
    public void addBean(final String _tag, final IBean bean, final String tagname) throws SeifeException {
        if ("imgfiles".equals(tagname)) {
            imageFiles.add(bean);
            return;
        } else if ("fonts".equals(tagname)) {
            fonts.add(bean);
            return;
        } else if ("Scene".equals(tagname)) {
            if (bean instanceof World) {
                scene = (World) bean;
                return;
            }
            throw new SeifeException("not an instanceof World:" + bean);
        } else if ("worldOptions".equals(tagname)) {
            worldOptions.add(bean);
            return;
        } else if ("Contact".equals(tagname)) {
            if (bean instanceof Contact) {
                contact = (Contact) bean;
                return;
            }
            throw new SeifeException("not an instanceof Contact:" + bean);
        }
    }
    
    public String getClassName() {
        return null;
    }
    
    public String getTagName() {
        return "designerdta";
    }
    
    public void xmlContent(final XmlWriter x) {
        x.writeString("cmt", comment);
        x.writeBeanList("imgfiles", imageFiles);
        x.writeBeanList("fonts", fonts);
        x.writeBean("Scene", scene);
        x.writeBeanList("worldOptions", worldOptions);
        x.writeString("SceneFile", sceneFile);
        x.writeBean("Contact", contact);
        x.writeString("customerContext", customerContext);
    }
    
    /** @return the fonts */
    public final ArrayList getFonts() {
        return fonts;
    }
    private World scene;
    private ArrayList worldOptions = new ArrayList();
    private String sceneFile;
    
    /** @return the world object or NULL currently not initialized. */
    @Override
    public final World getWorld() {
        return scene;
    }
    
    /** set a 3d world */
    @Override
    public final void setWorld(World world) {
        this.scene = world;
        notifyModelChanged();
    }
    private Contact contact;
    private String customerContext;
    
    @Override
    public final String getScenePath() {
        return sceneFile;
    }
    
    public final void setSceneFile(String filePath) {
        this.sceneFile = filePath;
        notifyModelChanged();
    }
    
    public final String getCustomerContext() {
        return customerContext;
    }
}
