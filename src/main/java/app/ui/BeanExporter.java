/*
 * Has two jobs. As a MultipartPostConnection.BodyWriter it streams a Bean as XML, UTF-8 when
 * available, into a request body; SaveContactAction wraps a contact's bean in one and hands it to
 * its connection. It also offers static image helpers that apply ColorKeyFilter to an image and
 * pick a dominant colour channel by channel.
 */
package app.ui;

import de.talrolix.seife.bean.Bean;
import de.talrolix.seife.bean.SeifeException;
import de.talrolix.seife.bean.XmlWriter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.image.FilteredImageSource;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public final class BeanExporter implements MultipartPostConnection.BodyWriter {
	private Bean bean;

	/**
	 * This constructor leaves bean null, so writeBody needs an instance made with the Bean
	 * constructor.
	 */
	public BeanExporter() {
	}

	public static Image applyColorKey(Component comp, Image image,
			double threshold, Color colorKey)
	{
		// A threshold of exactly zero returns the input image itself, skipping both the filter and
		// createImage.
		if(0 == threshold) {
			return image;
		}
		final ColorKeyFilter filter = new ColorKeyFilter(
												threshold,
												colorKey);

		final FilteredImageSource fis =
				new FilteredImageSource(
					image.getSource(),
					filter);
		
		return comp.createImage(fis);
	}
	
	/**
	 * Builds a 256-bin histogram for each channel over the w by h area from the top-left corner,
	 * then takes each channel's most frequent value separately. The result can be a colour no
	 * pixel has: pixels (10,20,30), (10,99,99) and (50,99,30) give (10,99,30). Alpha is ignored.
	 */
	public static Color getDominantColor(Image i, int w, int h)
	{
		Color color = Color.WHITE;
	    int[] histR = new int[256];
	    int[] histG = new int[256];
	    int[] histB = new int[256];
	    int[] pixel = new int[w * h];
	    PixelGrabber pg = new PixelGrabber(i, 0, 0, w, h, pixel, 0, w);
	    try {
	      pg.grabPixels();
	      int r, g, b;
	      for (int j = 0; j < w * h; j++) {
	    	  r = (((pixel[j] >> 16) & 0xFF));
	    	  g = (((pixel[j] >> 8) & 0xFF));
	    	  b = (((pixel[j]) & 0xFF));
	    	  histR[r]++;
	    	  histG[g]++;
	    	  histB[b]++;
	      }
	      
	      int maxR = 0;
	      int maxG = 0;
	      int maxB = 0;
	      
	      // Because of these start values, an empty area (w or h zero) yields white. An
	      // interrupted grab also yields white, since color keeps its initial Color.WHITE.
	      int colR = 255;
	      int colG = 255;
	      int colB = 255;
	      
	      for (int k = 0; k < 256; k++) {
	    	  // Only a strictly larger count replaces the current pick, so on a tie the lower
	    	  // channel value wins.
	    	  if (histR[k] > maxR) {
	    		  maxR = histR[k];
	    		  colR = k;
	    	  }
	    	  if (histG[k] > maxG) {
	    		  maxG = histG[k];
	    		  colG = k;
	    	  }
	    	  if (histB[k] > maxB) {
	    		  maxB = histB[k];
	    		  colB = k;
	    	  }
	      }
	      
	      color = new Color(colR, colG, colB);
	      
	    } catch (InterruptedException e) {
	    }
	    
	    return color;
	}
	
	public BeanExporter(Bean bean) {
		super();
		this.bean = bean;
	}

	public void writeBody(OutputStream out) throws IOException {
		XmlWriter xmlWriter;
		try {
			// UTF-8 is requested first. If XmlWriter rejects it as unsupported, the writer's own
			// default constructor is used instead.
			xmlWriter = new XmlWriter(out, "UTF-8"); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
			xmlWriter = new XmlWriter(out);
		}
		try {
			bean.export(xmlWriter);
			xmlWriter.flush();
		} catch (SeifeException e) {
			// The export error is wrapped in an IOException with the original as its cause,
			// because writeBody may only throw IOException.
			IOException ioe = new IOException("seife export error"); //$NON-NLS-1$
			ioe.initCause(e);
			throw ioe;
		}
	}

}
