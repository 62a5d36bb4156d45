package de.talrolix.mesh.material;

import de.talrolix.data.entities.ClothMaterial;
import de.talrolix.mesh.IMemImageCanvas;
import de.talrolix.mesh.WMemImageCanvas;
import de.talrolix.seife.bfw.util.Vec3F;
import de.talrolix.xml.designer.modifiables.XImage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.ImageObserver;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.Iterator;

import app.ui.BeanExporter;
import app.ui.App;
import app.ui.HierarchicalModel.HierarchicalModelBase;
import app.ui.Log;
import app.ui.PdfExporter;

/**
 * Owns a packed ARGB pixel array that canvasImage draws into, so drawing through the canvas
 * graphics changes what the getPixel methods read.
 */
public abstract class MaterialTexture extends HierarchicalModelBase implements ITexture
{
	// ==== class fields ====
	
	private int[]			pixels;

	private BufferedImage   canvasImage;
	private int				width;
	private int				height;

	private TexOverlay		overlay;
	private IMemImageCanvas canvas;
	private Image			image;
	private Image			baseImage = null;

	///<summary> lazily created texture, see getTexture() </summary>
	private Texture		    texture = null;

	///<summary> thumbnail of the canvas image </summary>
	private BufferedImage	previewImage;
	
	///<summary> this one is lazily instantiated </summary>
	private Graphics2D		graphics = null;

	// ==== static methods ====

	/**
	 * Applies the color of the given material to the selected texture or to all textures.
	 * For a TextureImageHQ, its source texture is colored.
	 * 
	 * @param onlySelected  if true, only the selected texture is
	 * colored
	 * @param color material providing the new color-value
	 */
	public static void applyMaterialColor(boolean onlySelected, ClothMaterial color)
	{
		ArrayList   targetTextures;
		App      coreManager = App.getInstance();
		
		if(onlySelected)
		{
			targetTextures = new ArrayList();
			// If nothing is selected the list stays empty and nothing is recoloured.
			MaterialTexture texture = coreManager.getProject().getSelectionModel().getSelectedMaterial(); 
				
			if(texture != null)
				targetTextures.add(texture);
		}
		else
		{
			targetTextures = coreManager.getConfig().getDesignerData().getWorld().getMaterials();
		}
		
		// now apply colors to all or only selected texture/textures
		
		for(Iterator it = targetTextures.iterator(); it.hasNext(); )
		{
			MaterialTexture texture = ((MaterialTexture) it.next());
			
			// An HQ wrapper is not coloured itself; its source gets the colour and is redrawn.
			if(texture instanceof TextureImageHQ)
			{
				texture = ((TextureImageHQ) texture).getSource();
			}
			
			// color must be non-null. The redraw passes no image observer.
			texture.setColor(color.getColor());
			texture.drawOverlayImage(null);	
		}
	}

	// ==== member methods ====
    
    protected void  documentPropertiesChanged()
    {
        onModelChangeAscendHierarchy(this, "DocumentPropertiesChanged");
    }

	public abstract TexOverlay getOverlay();
	public abstract void	setOverlay(TexOverlay overlay);
	public abstract double getDocumentWidth();
	public abstract double getDocumentHeight();
	public abstract double getDotsPerCmVertical();
	public abstract double getDotsPerCmHorizontal();
	public abstract void	setSourceUri(String path);
	public abstract void	setDocumentWidth(double width);
	public abstract void	setDocumentHeight(double height);
	public abstract void	setDotsPerCmVertical(double verticalDPI);
	public abstract void	setDotsPerCmHorizontal(double horizontalDPI);
	public abstract void	waitForLoad() throws InterruptedException;
	public abstract void	reloadImage();

	/**
	 * Updates the local overlay model field, registers it as sub-model
	 */
	public final void updateOverlay()
	{
		// remove old overlay
		if(overlay != null)
		{
			// Unregistering first keeps a replaced overlay from staying a sub-model.
			removeSubModel(overlay);
		}
		
		// set current overlay
		overlay = getOverlay();
		
		if(overlay != null)
			// register new overlay
			addSubModel(overlay);
	}

	/**
	 * If there is no overlay yet, creates one and assigns it to the current model
	 * @return the current overlay object
	 */
	public final TexOverlay getOrCreateOverlay()
	{
		TexOverlay firstOverlay = getOverlay();
		
		if( firstOverlay == null)
		{
			// creating one, if no overlay has yet been defined
			new StringBuilder().append("no texoverlay defined yet, adding. ").append(this);
			firstOverlay = new TexOverlay();
			setOverlay(firstOverlay);
		}
		
		return firstOverlay;
	}

	public int  getWidth()
	{
		return width;
	}
	
	public int  getHeight()
	{
		return height;
	}
	
	/**
	 * Returns the pixels of the canvas image, set during loadImage
	 * @return current image pixels
	 */
	protected final int[] getPixels()
	{
		return pixels;
	}

	/**
	 * Returns the texture of this object, creating it on first use:
	 * - 1. If this object is a Texture and a TextureHolder, return this object
	 * - 2. If this object is a TextureImage, wrap it in a TextureImageHQ
	 * - 3. Otherwise, return null
	 * 
	 * @return the texture of this object, may be null
	 */
	public final Texture	getTexture()
	{
		if(texture!=null)
			return texture;
		
		// The result is cached. If neither case applies, null is returned and not cached, so later
		// calls check again.
		if( this instanceof Texture && this instanceof TextureHolder )
		{
			return texture = (Texture) this;
		}
			
		if(this instanceof TextureImage)
		{
			return texture = new TextureImageHQ((TextureImage) this);
		}
		
		return texture;
	}
	
	// ==== override Object members ====

	/**
	 * Releases the images, the graphics and the texture of this object
	 */
	public final void	dispose()
	{
		if(canvas!=null)
			canvas=null;

		// The graphics is disposed before the image it draws on is released.
		if(graphics!=null)
		{
			graphics.dispose();
			graphics=null;
		}

		canvasImage=null;
		image=null;
		pixels=null;
		baseImage=null;
		
		if(texture != null)
		{
			Texture disposedTexture = texture;
			texture = null;
			disposedTexture.dispose();
		}
	}

	// ==== public Mesh3d-methods ====
	
	/**
	 * Convenience method, s. {@link #loadImageWithOptions(Component, XImage)}
	 */
	public final void loadImage(Component component)
	{
        loadImageWithOptions(component, null);
	}
	
	private static URL  toUrl(URI uri)
	{
		URL     url = null;
		
		try {
			// uri must be non-null. Absolute URIs are used as given; relative ones are resolved
			// against the value of getServiceLanguage. Returns null when no absolute URL results
			// or the URL is malformed.
			if(uri.isAbsolute())
			{
				// uri refers to external server
				url = uri.toURL();
			}
			else
			{
				// uri contains relative reference
				// relative references are resolved against the service url
				
				String serviceUrl = App.getInstance().getServiceLanguage();
				URI workingUri = URI.create(serviceUrl).resolve(uri);
				
				if(workingUri.isAbsolute())
				{
					url = workingUri.toURL();
				}
				else
				{
					new StringBuilder().append("URL could not be constructed from Uri '").append(uri).append("'");
				}
			}
		} catch (MalformedURLException e) {
			Log.error("MalformedUrl: " + e.getMessage());
		}
		
		return url;
	}
	
	/**
	 * Constructs the canvasImage from the TextureImage passed to this method
	 * 
	 * This overload is used when filling textures with image-data
	 * @param imageOptions may be null
	 */
	public final void	loadImageWithOptions(Component component, XImage imageOptions)
	{
		// Only a TextureImage builds images and pixels; other textures only refresh the overlay
		// below.
		if(this instanceof TextureImage)
		{
			TextureImage textureImage = (TextureImage) this;
            URI          imageUri = textureImage.getImageUri();
            URL          url;
            String      errorMessage = null;
			
			if((url = toUrl(imageUri)) == null)
			{
				errorMessage = "Could not create Url from uri '" + imageUri + "'";
			}
			
			new StringBuilder().append("url=").append(url).append(" | uri=").append(textureImage.getImageUri());

			try
			{
                if(errorMessage == null)
                {
                    BufferedImage sourceImage = App.getInstance().getProject().getResourceModel().getExtraCache().loadImage(component, url, false);
                    // The size comes from the source image, not from the keyed copy.
                    width = sourceImage.getWidth();
                    height = sourceImage.getHeight();

					Image hqImage = null;
                    
                    if(imageOptions != null)
                    {
                        // load image and apply alpha-channel
                        Color backColor = imageOptions.getCropColor();
                        
                        if(backColor == null)
                        {
                            // no background color defined
                            // identify dominant image border color
                            backColor = BeanExporter.getDominantColor(sourceImage, sourceImage.getWidth(), sourceImage.getHeight());
                        }
    
                        double  threshold = imageOptions.getCropThreshold(); 
                        
                        // Keying runs only when options are given and the threshold is above zero.
                        if(threshold > 0)
                        {
                            new StringBuilder().append("Making image transparent - threshold=").append(threshold).append(", backColor:").append(backColor.getRed()).append("/").append(backColor.getGreen()).append("/").append(backColor.getBlue());
    
                            hqImage = BeanExporter.applyColorKey(component, sourceImage, imageOptions.getCropThreshold(), backColor);
        
                            // Blocks until the keyed image is fully loaded, so the drawing below
                            // paints all of it. An interrupt ends the wait early.
                            MediaTracker    tracker = new MediaTracker(component);
                            tracker.addImage(hqImage, 0);
                            try
                            {
                                tracker.waitForID(0);
                            } catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }                                            
                        }
                    }

					image = (hqImage != null) ? hqImage : sourceImage;

					// load base image
					URI baseUri;
					
					// With no base URI the previous baseImage is kept. A base URI that cannot be
					// turned into a URL is logged, and loading goes on.
					if((baseUri = textureImage.getBaseImage()) != null)
					{
						if((url = toUrl(baseUri)) != null)
						{
							baseImage = App.getInstance().getProject().getResourceModel().getExtraCache().loadImage(component, url, false);
						}
						else
						{
							Log.error("Unable to construct base image from uri '" + baseUri + "'");
						}
					}
					
                    System.gc();
                }
			}
			catch(IOException ioe) {
				errorMessage = "Could not load image:\n" + url.toString() + "\n(" + ioe.getMessage() + ")";
				Log.error(errorMessage);
			}
			catch(AccessControlException ace) {
				errorMessage = "Could not load image:\n" + url.toString() + "\n(" + ace.getMessage() + ")";
				Log.error(errorMessage);
			}
			
			// Any failure, including a missing URL, swaps in a 320 by 200 error card, so the pixel
			// buffer below is always built. Each message line is drawn 16 px below the previous
			// one, starting at 20.
			if(errorMessage != null)
			{
				// image load error
				// draw the error message into a placeholder image
				
				width = 320;
				height = 200;
				
	            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
	
	            Graphics ig = image.getGraphics();
                ig.setColor(Color.BLACK);
                ig.fillRect(0,0,width-1,height-1);
                ig.setColor(Color.WHITE);
                ig.setFont(new Font("Arial", Font.PLAIN, 18));
                
                String[]    messageLines = errorMessage.split("\n");
                
                for(int i = 0; i < messageLines.length; i++)
                    ig.drawString(messageLines[i], 10,20 + (i << 4));
            }
			
			// build int-backed image for image processing purposes
			Component imageComponent = component;
	    	
	        // width and height are final by this point; the error card, for example, needs 320 ×
	        // 200 = 64000 ints.
	        pixels = new int[this.width * this.height];
	
	        // packed ARGB pixels
	        
	        DataBufferInt	dataBuffer = new DataBufferInt(pixels, pixels.length);
	        // The masks place red, green, blue and alpha as in ColorModel.getRGBdefault, so each
	        // int in pixels is one 0xAARRGGBB pixel. DataBufferInt wraps the array, so canvasImage
	        // and pixels share storage.
	        WritableRaster	bufferRaster = Raster.createPackedRaster(dataBuffer, this.width, this.height, this.width, new int[]{0x00FF0000, 0x0000FF00, 0x000000FF, 0xFF000000}, null);
	        ColorModel rgbDefaultModel = ColorModel.getRGBdefault(); 
	        canvasImage = new BufferedImage(rgbDefaultModel, bufferRaster, false, null);
	        
	        if(graphics != null)
	        {
	        	graphics.dispose();
	        	graphics = null;
	        }
	        canvas = null;
	
	        // draw overlays
	        drawOverlayImage(imageComponent);
	        
			// rebuild preview-image
			previewImage = PdfExporter.createSmoothScaledImage(canvasImage, 40,40);
		}
		
		// Runs for every texture, TextureImage or not.
		if(getOverlay() != null)
			updateOverlay();
	}
	
	/**
	 * Returns the canvas image of this texture.
	 */
	public BufferedImage   getImage()
	{
		return canvasImage;
	}

	/**
	 * Returns the ARGB pixel at the given texture coordinates
	 */
	public int	getPixel(float u, float v)
	{
		int     x, y;
		
		// u and v are fractions of width and height in [0, 1). Example: u 0.5 and v 0.25 on a 200
		// by 100 image give x 100, y 25 and index 100 + 200 × 25 = 5100. Only the flat index is
		// checked, so an x past the row edge reads from the next row.
		x = ((int) (u*width));
		y = ((int) (v*height));
		
		// Indices outside the array return fixed marker colours instead of throwing.
		int     index = x+width*y;
		
		// basic error handling
		
		if(index < 0)
			return 0xFFFFFF00;
		else if(index >= pixels.length)
			return 0xFFFF0000;
		else
			return pixels[index];
	}

	/**
	 * Writes the color components at the given texture coordinates into backColor
	 * and returns the alpha component
	 */
	public float   getPixel(float u, float v, Vec3F backColor)
	{
		int     x, y;
		
		x = ((int) (u*width));
		y = ((int) (v*height));
		
		int     color;
		int     index = x+width*y;
		
		// basic error handling
		
		try
		{
			// An index out of range and a missing pixel array each give a fixed fallback colour;
			// the latter has alpha zero.
			color = pixels[index];
		}
		catch(ArrayIndexOutOfBoundsException error)
		{
			color = 0xFFFF0000;
		}
		catch(NullPointerException error)
		{
			color = 0x007F0000;
		}
		
		// extract alpha-color components
		
		backColor.z = ((float)(color & 0xFF)) * 0.003921569f;
		// 0.003921569 is 1/255 and maps each 0 to 255 channel to 0 to 1. Red goes to x, green to y
		// and blue to z.
		backColor.y = ((float)((color >> 8) & 0xFF)) * 0.003921569f;
		backColor.x = ((float)((color >> 16) & 0xFF)) * 0.003921569f;
		
		// The unsigned shift makes alpha 0xFF come out as 1.0 rather than a negative value.
		return ((float)(color >>> 24)) * 0.003921569f;
	}
	
	public int[]	getImageBuffer()
	{
		return pixels;
	}

	public abstract Color getColor();
	public abstract void setColor(Color color);
	public abstract String	getPath();
	
	public final void	drawImageOnCanvas(ImageObserver component)
	{
		if(image == null)
			return;
		
		getOrCreateGraphics().drawImage(image, 0,0, component);
	}

	public final void	drawOverlayImage(ImageObserver component)
	{
		// Order matters: the colour fill comes first, then the base image, then the image.
		// Transparent parts of the image show the base and colour beneath. Every draw is stretched
		// to the current width and height.
		Graphics2D      moddedGraphics = getOrCreateGraphics();

		// apply the custom color to the texture
		Color overlayColor = getColor();
		
		if(overlayColor != null)
		{
			moddedGraphics.setColor(overlayColor);
			moddedGraphics.fillRect(0, 0, width, height);
		}
		
		// draw base image, if present
		if(baseImage != null)
			moddedGraphics.drawImage(baseImage, 0,0,width,height, component);
		
		// draw regular image
		moddedGraphics.drawImage(image, 0,0,width,height, component);
	}
	
	public final BufferedImage   getPreviewImage()
	{
		return previewImage;
	}
	
	/**
	 * Retrieves internal graphics-instance, creates new one if none exists yet
	 */
	public Graphics2D  getOrCreateGraphics()
	{
		if(graphics == null)
		{
			// Needs canvasImage, so this works only after loadImageWithOptions has built it. The
			// instance is cached until dispose.
			graphics = getImage().createGraphics();
			
			graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		}
		
		return graphics;
	}
	
	/**
	 * Retrieves internal memimagecanvas, creates new one if none exists yet
	 */
	public IMemImageCanvas	getOrCreateCanvas()
	{
		if(canvas == null)
		{
            // Created once and cached; dispose and a new image load drop it.
            WMemImageCanvas newCanvas = new WMemImageCanvas();
            newCanvas.actOnTexture(this, true, true);
            
            canvas = newCanvas;
		}
		
		return canvas;
		
	}

	public final boolean isPlaceholder()
	{
	    boolean isPlaceHolderPath = false;
	    
	    if((this instanceof TextureImage))
	    {
	        TextureImage    textureImage = (TextureImage) this;
	        URI             imageSource = textureImage.getImageUri();
	        
	        // Only a TextureImage whose image URI text starts with an underscore counts as a
	        // placeholder; a null URI does not.
	        isPlaceHolderPath = (imageSource != null)  && imageSource.toString().startsWith("_");
	    }
	    
	    return isPlaceHolderPath;
	}	
}
