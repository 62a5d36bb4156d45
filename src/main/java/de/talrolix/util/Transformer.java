package de.talrolix.util;

/**
 * Interface for all classes that can transform an incoming object into another one.
 */
public interface Transformer 
{

	/**
	 * Transforms the supplied object.
	 * @param obj the incoming object
	 */
    public Object transform(Object obj);
    
}
