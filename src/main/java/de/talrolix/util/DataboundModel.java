/*
 * Empty interface with no methods, usable only as a type marker.
 */
package de.talrolix.util;

public interface DataboundModel {
  
}
