package de.talrolix.util;

/**
 * Interface for objects that provide a preview URL.
 */
public interface Previewable
{

   /**
    * Returned as a String rather than a URL, so callers must parse it.
    */
   public String getPreviewUrl();
   
}
