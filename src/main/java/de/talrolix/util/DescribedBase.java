/*
 * Makes PaperFormat implementations print as their name by returning getName from toString.
 */
package de.talrolix.util;

abstract class DescribedBase implements PaperFormat {

  @Override
  public String toString() {
    return getName();
  }
}
