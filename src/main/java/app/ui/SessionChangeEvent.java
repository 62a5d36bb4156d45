/*
 * Event carrying a type string; FileDataSource acts only on the type "dirchanged".
 */
package app.ui;

import java.util.EventObject;

public final class SessionChangeEvent extends EventObject {
    private final String type;
    public SessionChangeEvent(Object source, String type) {
        super(source);
        this.type = type;
    }
    
    public final String getType() {
        return type;
    }
}
