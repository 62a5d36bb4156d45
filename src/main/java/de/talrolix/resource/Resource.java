/*
 * Looks up a classpath resource relative to this class; absent resources give null.
 */
package de.talrolix.resource;

import java.net.URL;

public class Resource {
	public static URL load(String resource) {
		new StringBuilder().append("resource load: '").append(resource).append("'");
		return Resource.class.getResource(resource);
	}
}
