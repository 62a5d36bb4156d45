/*
 * Declares an empty public class with no fields, methods or constructors of its own.
 */
package de.talrolix.des.rc;

public class Resource {
}
