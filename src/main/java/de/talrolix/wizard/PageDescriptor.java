/*
 * Serializable abstract base that requires subclasses to supply a title and description.
 */
package de.talrolix.wizard;

import java.io.Serializable;

public abstract class PageDescriptor implements Serializable {

    abstract public String getTitle();

    abstract public String getDescription();

}
