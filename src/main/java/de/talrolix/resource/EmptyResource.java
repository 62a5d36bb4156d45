/*
 * Declares an empty class with no members of its own.
 */
package de.talrolix.resource;

public class EmptyResource {
}
