/*
 * Extends the button overlay with an image drawn centred inside its rectangle, which is sized to
 * the image plus 2 pixels and placed 4 pixels from the chosen edges.
 */
package app.ui;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * an image overlay
 */
public class ImageOverlay extends ButtonOverlay {

	private Image image
	;
	/**
	 * The 40 by 40 default sizes the bounds when the BufferedImage constructor receives null.
	 */
	private int width = 40
		,height = 40
		;

	public ImageOverlay( BufferedImage image ) {
		this.image = image
			; if( image != null
		) { width = image.getWidth()
				; height = image.getHeight()
				; }
		setBounds( new Rectangle(4, 4, width + 2, height + 2) )
			; }

	public ImageOverlay( Image image, int width, int height ) {
		this.image  = image
			; this.width  = width
			; this.height = height
			; setBounds( new Rectangle( 4, 4, this.width + 2, this.height + 2) )
		; }

	public ImageOverlay() {}

	@Override
	public final void paint( JComponent component, Graphics2D g2d ) {
		// Centring example: bounds 42 wide and an image 40 wide put the image (42 - 40) >> 1 = 1
		// pixel in, since subtraction binds tighter than the shift; a null image leaves only the
		// background.
		super.paint( component, g2d )
			; if( image == null
		) { return; }

		// centre the image inside the overlay bounds
		final int x = getX( component )+(this.bounds.width - this.width >> 1), y = getY( component )+(this.bounds.height - this.height >> 1)
			; g2d.drawImage( image, x, y, component )
			; }

	public final Image getImage() {
		return image
		; }

	/** @return width of the image */
	public final int getWidth() {
		return width
		; }
	
	public final int getHeight() {
		return height
		; }

}
