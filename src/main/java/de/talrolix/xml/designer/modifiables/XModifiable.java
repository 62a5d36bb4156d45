package de.talrolix.xml.designer.modifiables;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.IBean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;
import de.talrolix.seife.bfw.util.Vec3;
import de.talrolix.xml.designer.UserContext;

import app.ui.BoundedElement;
import app.ui.UserHolder;

public class XModifiable extends UserContext implements IBean, BoundedElement, UserHolder {

    /**
     * Each subclass declares its own Bean and overrides getBean, so the parse calls here use the
     * most-derived object's Bean, not this field.
     */
    final private Bean bean = new Bean(this);
    private Vec3 position;
    private double x, y, rot;
    private boolean selected;
    private boolean locked;

    public Bean getBean() {
        return bean;
    }

    /**
     * Synchronized with suspend and resume, so it cannot run while locked is being changed; while
     * locked, the change is dropped rather than queued, and resume sends one in its place.
     */
    @Override
    public final synchronized void notifyModelChanged() {
        if(!locked) super.notifyModelChanged();
    }

    // waits until no other update is running, then holds back change notifications
    public final synchronized void suspend() throws InterruptedException {
        while(locked)
            wait();
        locked = true;
    }

    // lets change notifications through again and sends one
    public final synchronized void resume() {
        // Threads woken by notifyAll can go on only after this method returns and releases the
        // monitor, so the single notification goes out before another suspend can set locked
        // again.
        locked = false;
        super.notifyModelChanged();
        notifyAll();
    }

    public void parseTag(String key, String val) throws SeifeException {
        Vec3 vVal;
        Double dVal;
        Boolean bVal;

        if("pos".equals(key)) {
            if((vVal = getBean().parseVec3(key, val)) != null) {
                position = vVal;
            }
        } else if("x".equals(key)) {
            if((dVal = getBean().parseDouble(key, val)) != null) {
                x = dVal.doubleValue();
            }
        } else if("y".equals(key)) {
            if((dVal = getBean().parseDouble(key, val)) != null) {
                y = dVal.doubleValue();
            }
        } else if("rot".equals(key)) {
            if((dVal = getBean().parseDouble(key, val)) != null) {
                rot = dVal.doubleValue();
            }
        } else if("sel".equals(key)) {
            if((bVal = getBean().parseBoolean(key, val)) != null) {
                selected = bVal.booleanValue();
            }
        }
    }

    /**
     * Empty, so subclasses can call super with no effect; no array or child keys belong to this
     * level.
     */
    public void arrayInit(String key, int count) {
    }

    public void arrayParse(String key, int i, String val) throws SeifeException {
    }

    public void addBean(String key, IBean child, String tag) {
    }

    public String getClassName() {
        return null;
    }

    public String getTagName() {
        return "shape";
    }

    public void xmlContent(XmlWriter w) {
        w.writeVec3("pos", position);
        w.writeDouble("x", x);
        w.writeDouble("y", y);
        w.writeDouble("rot", rot);
        w.writeBoolean("sel", selected);
    }

    public final double getLeft() {
        return x;
    }

    public final void setLeft(double left) {
        x = left;
        notifyModelChanged();
    }

    public final double getTop() {
        return y;
    }

    public final void setTop(double top) {
        y = top;
        notifyModelChanged();
    }

    /**
     * Rotation is the "rot" value.
     */
    public final double getRotation() {
        return rot;
    }

    public final void setRotation(double rotation) {
        rot = rotation;
        notifyModelChanged();
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
        // Selection reports through onModelChangeAscendHierarchy with the "xmodelselectionchanged"
        // name instead of notifyModelChanged.
        onModelChangeAscendHierarchy(this, "xmodelselectionchanged");
    }


}
