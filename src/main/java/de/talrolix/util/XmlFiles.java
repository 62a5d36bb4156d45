/*
 * Lists the names of regular, non-hidden files that end in .xml, in any letter case, in one
 * directory, skipping names that start with a dot.
 */
package de.talrolix.util;

import java.io.File;
import java.io.FilenameFilter;

public final class XmlFiles {

	private static FilenameFilter xmlFilter = new FilenameFilter() {
		public final boolean accept(File dir, String name) {
			if (name.toLowerCase().endsWith(".xml")) { //$NON-NLS-1$
	   	        File file = new File(dir.getPath()
                   + File.separatorChar +  name);
	   	        
	   	        if (    !file.isFile()
	   	        	||  name.startsWith(".") //$NON-NLS-1$
	   	        	|| (file.isHidden()) ) return false;
	   	        
	   	        return true;
	       }
		else
			return false;
	}};
	
	/**
	 * Lists all *.xml files in the supplied directory.
	 */
	public static String[] listXmlFiles(String path)
	{
		String[] files = new File(path).list(xmlFilter);
		
		// File.list returns null when the path is not a directory or cannot be read, and in that
		// case callers get an empty array.
		if (files == null)
			files = new String[0];
		
		return files;
	}
	
}
