package de.talrolix.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import app.ui.Messages;

/**
 * Shared file filters for file choosers, e.g. for project loading and saving.
 */
public final class FileFilters {

	/**
	 * The filters are shared single instances; each getter below always returns the same object,
	 * so changes to one filter affect every chooser using it.
	 */
	private static FileFilter imageFilter = new FileFilter() {
    	public final String getDescription() {
    		// The description is looked up on every call, so a locale change made later through
    		// Messages shows up without rebuilding the filter.
    		return Messages.getMessage("FileFilter.Image");
    	}
    	
    	public final boolean accept(File pathname) 
        {
    		// No hidden files
            if ( pathname.isHidden() ) return false;
        
            // Always accept directories, regardless of their extension
            if (pathname.isDirectory()) return true;

            // Lowercasing makes the extension test case-insensitive, so "PHOTO.JPG" passes.
            String name = pathname.getName().toLowerCase();
            
            if ( !name.endsWith(".jpg") && !name.endsWith(".jpeg") &&
                 !name.endsWith(".gif") && !name.endsWith(".png") &&
                 !name.endsWith(".bmp") ) return false;
        
            // Dot-prefixed names are rejected even where the platform does not report them as
            // hidden.
            return pathname.isFile() && !name.startsWith( "." ) && !pathname.isHidden();
        }
   }; 
   
    private static FileFilter svgFilter = new FileFilter() {
    	public final String getDescription() {
    		return Messages.getMessage("FileFilter.SVG");
    	}

    	public final boolean accept(File pathname) {
    		// No hidden files
            if ( pathname.isHidden() ) return false;

            // Always accept directories, regardless of their extension
            if (pathname.isDirectory()) return true;

            String name = pathname.getName().toLowerCase();

            // Only the final extension counts, so "a.b.svg" is accepted.
            if ( !name.endsWith(".svg") ) return false;

            return pathname.isFile() && !name.startsWith( "." );
        }
   }; 
   
    private static FileFilter pdfFilter = new FileFilter() {
    	public final String getDescription() {
    		return Messages.getMessage("FileFilter.PDF");
    	}

    	public final boolean accept(File pathname) {
    		// No hidden files
            if ( pathname.isHidden() ) return false;

            // Always accept directories, regardless of their extension
            if (pathname.isDirectory()) return true;

            String name = pathname.getName().toLowerCase();

            if ( !name.endsWith(".pdf") ) return false;
        
            return pathname.isFile() && !name.startsWith( "." );
        }
   };
    
   private static FileFilter yafrayFilter = new FileFilter() {
      public final String getDescription() {
         return Messages.getMessage("FileFilter.Yafray");
      }
      public final boolean accept(File pathname) {
         // No hidden files
            if ( pathname.isHidden() ) return false;

            // Always accept directories, regardless of their extension
            if (pathname.isDirectory()) return true;

            String name = pathname.getName().toLowerCase();

            // The two-part suffix means a plain ".xml" file is not offered.
            if ( !name.endsWith(".yafray.xml") ) return false;
        
            return pathname.isFile() && !name.startsWith( "." );
        }
   };
   
   private static FileFilter projectFilter = new FileFilter() {
    	public final String getDescription() {
    		return Messages.getMessage("FileFilter.Project");
    	}

    	public final boolean accept(File pathname) {
    		// No hidden files
            if ( pathname.isHidden() ) return false;
        
            // Always accept directories, regardless of their extension
            if (pathname.isDirectory()) return true;

            String name = pathname.getName().toLowerCase();

            // "Scene.PRO.XML.GZ" matches because the name was lowercased above.
            if ( !name.endsWith(".pro.xml") && !name.endsWith( ".pro.xml.gz" )
                  && !name.endsWith(".proj") && !name.endsWith(".prox") ) return false;
        
            return   (pathname.isDirectory()) 
                  || (pathname.isFile() && !name.startsWith( "." ));
        }
   }; 
   
    private static FileFilter texOverlayFilter = new FileFilter() {
    	public final String getDescription() {
    		return Messages.getMessage("FileFilter.TexOverlay");
    	}

    	public final boolean accept(File pathname) {
    		// No hidden files
            if ( pathname.isHidden() ) return false;

            // Always accept directories, regardless of their extension
            if (pathname.isDirectory()) return true;

            String name = pathname.getName().toLowerCase();

            if ( !name.endsWith(".txo") ) return false;

            return   (pathname.isDirectory()) 
                  || (pathname.isFile() && !name.startsWith( "." ));
        }
   };
	  
	/**
	 * Suggests only image files for loading (jpg, jpeg, gif, png, bmp).  
	 */
	public static FileFilter getImageFilter() {
		return imageFilter;
	}

	/**
	 * Suggests only project files for loading (*.pro.xml, *.pro.xml.gz, *.proj, *.prox).  
	 */
	public static FileFilter getProjectFilter() {
		return projectFilter;
	}

	/**
	 * Suggests only texture overlay files for loading (*.txo).  
	 */
	public static FileFilter getTexOverlayFilter() {
		return texOverlayFilter;
	}
	
	/**
	 * Suggests only SVG files for loading (*.svg).
    */
   public static FileFilter getSvgFilter() {
      return svgFilter;
   }
   /**
    * Filter for PDFs.
    */
   public static FileFilter getPdfFilter() {
      return pdfFilter;
   }
   /**
    * Filter for YafRay exports.
    */
   public static FileFilter getYafrayFilter() {
      return yafrayFilter;
   }
   
}
