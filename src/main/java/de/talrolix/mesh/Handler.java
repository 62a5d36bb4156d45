/*
 * Callback that receives one untyped value.
 */
package de.talrolix.mesh;

public interface Handler
{
  public void handle(Object value);
}
