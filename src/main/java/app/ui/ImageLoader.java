/*
 * Loads images from URLs and caches them in the inherited attributes map keyed by URL, so a
 * repeated URL returns the stored image without reading again. Both public loaders are
 * synchronized, which serializes cache lookups and the tracker id counter. loadImage builds a
 * MediaTracker for the given component, while loadImageTracked uses the caller's tracker and
 * always permits downscaling.
 */
package app.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Loads images and caches them by their URL.
 */
public final class ImageLoader extends ObservableModel
{

	/**
	 * Image id counter for the media tracker
	 */
	private int trackerId = 0;
	
	private BufferedImage getCachedImage(URL value)
	{
		return (BufferedImage)attributes.get(value);
	}

	public final synchronized BufferedImage loadImage(Component sender, URL value, boolean singleResourceAccess) throws IOException
	{
		BufferedImage data = getCachedImage(value);
		if ((data != null) && (data instanceof BufferedImage))
		{
			return data;
		}
		else
		{
			MediaTracker tracker = new MediaTracker(sender);			
			data = readAndCache(tracker, value, sender, singleResourceAccess);
		}
		return data;
	}
	
	public final synchronized BufferedImage loadImageTracked(MediaTracker tracker, URL value) throws IOException
	{
		BufferedImage data = getCachedImage(value);
		if ((data != null) && (data instanceof BufferedImage))
		{
			return data;
		}
		else
		{
			data = readAndCache(tracker, value, null, true);
		}
		return data;
	}
	
	/**
	 * Reads an image, scales it down if needed and caches it.
	 */
	private BufferedImage readAndCache(MediaTracker tracker, URL key, Component sender, boolean scaleIfNeeded) throws IOException
	{
		// ImageIO.read returns null when no registered reader handles the data; that case becomes
		// an IOException, so nothing is cached for it.
		BufferedImage inputImage = ImageIO.read(key);
		if (inputImage == null)
		{
			throw new IOException("No image reader for " + key);
		}
		trackerId++;
		tracker.addImage(inputImage, trackerId);
		BufferedImage outputImage =	inputImage;
		try 
		{
			tracker.waitForID(trackerId);
			int width = inputImage.getWidth();
			int height = inputImage.getHeight();
			/*
			 * if the image is larger than 1024 pixels and we are in standalone mode
			 * we scale it down to a maximum of 1024 pixels
			 */
			if (scaleIfNeeded && App.getInstance().isStandalone() && (width > 1024 || height > 1024) )
			{
				// The longer side becomes 1024 and the other keeps the aspect ratio, truncated.
				// For example, 2048 x 1536 gives relation 0.75 and 1024 x 768, while a square 2000
				// x 2000 takes the else branch and becomes 1024 x 1024.
				int newWidth = 1024;
				int newHeight = 1024;
				if (height < width)
				{
					float relation = (float) height / (float) width;
					newHeight = (int)(1024.0f*relation);
				}
				else
				{
					float relation = (float) width / (float) height;
					newWidth = (int)(1024.0f*relation);
				}
				outputImage = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);
				Graphics g = outputImage.getGraphics();
				g.drawImage(inputImage, 0, 0, newWidth, newHeight, sender);
			}
			if ((outputImage != null) && (key != null)) 
			{
				attributes.put(key, outputImage);
			}
		} catch (InterruptedException e) 
		{
			// After an interrupt, the image is neither scaled nor cached and the unscaled input is
			// returned; the finally block still removes it from the tracker.
			Log.error("Interupt while waiting for media tracker", e);
		}
		finally
		{
			tracker.removeImage(inputImage);
		}


		return outputImage;
	}


}
