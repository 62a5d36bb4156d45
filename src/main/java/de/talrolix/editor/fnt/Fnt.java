/*
 * Wraps an AWT font with a size, a bold or italic style and a colour, and keeps a font derived
 * from them for measuring and drawing multiline text. Constructors, loadFontFile, assign, setStyle
 * and setSize all rebuild the derived font and a fresh render context through updateDerivedFont.
 * drawString measures every line first and returns the overall bounds. Given a Graphics2D, it then
 * fills the text in the brush colour and outlines it in the pen colour under a composed transform,
 * restoring that transform afterwards.
 */
package de.talrolix.editor.fnt;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import app.ui.HttpConnection;
import app.ui.HttpGetConnection;

public class Fnt {
	private Font baseFont;
	private Font derivedFont;
	private boolean bold = false;
	private boolean italic = false;
	/**
	 * The derived font uses this size, not the base font's own point size.
	 */
	private double size = 20.0;
	private Color color;
	
	/**
	 * Built with an identity transform, antialiasing on and fractional metrics off; all measuring
	 * goes through it rather than through the graphics context.
	 */
	private FontRenderContext renderContext;
	
	public Fnt() {
		// The base font is 12 pt, but the derived font used for drawing comes out at the size
		// field's 20.
		this(new Font("sansserif", Font.PLAIN, 12));
	}

	public Fnt(final String name) {
		this(new Font(name, Font.PLAIN, 12));
	}
	/**
	 * Shares the other instance's base font and colour objects and builds its own derived font.
	 */
	public Fnt(final Fnt fnt) {
		this.bold = fnt.bold;
		this.italic = fnt.italic;
		this.baseFont = fnt.baseFont;
		this.size = fnt.size;
		this.color = fnt.color;
		updateDerivedFont();
	}
	/**
	 * The base font must not be null, since updateDerivedFont derives from it at once.
	 */
	public Fnt(Font baseFont) {
		this.baseFont = baseFont;
		updateDerivedFont();
	}
	public Fnt(final URL trueType) throws FontFormatException, IOException, HttpConnection.HttpException {
		HttpGetConnection handle = null;
		{
			InputStream stream = null;
			try {
				// file: URLs are read through a plain URLConnection and anything else through
				// HttpGetConnection.
				if (trueType.toString().startsWith("file:") == true) {
					final URLConnection connection = trueType.openConnection();
					stream = connection.getInputStream();
				} else {
					(handle = new HttpGetConnection()).open(trueType);
					stream = handle.getStream();
				}
				stream = new BufferedInputStream(stream);
				baseFont = Font.createFont(Font.TRUETYPE_FONT, stream);
			} finally {
				try {
					if (stream != null) {
						stream.close();
					}
				} catch (final IOException ignore) {
				}
				if (handle != null) {
					handle.close();
				}
			}
		}
		updateDerivedFont();
	}
	public void loadFontFile(final String fontfile) throws FontFormatException, IOException {
		baseFont = Font.createFont(Font.TRUETYPE_FONT, new File(fontfile));
		updateDerivedFont();
	}
	public void assign(Fnt fnt) {
		this.size = fnt.size;
		this.bold = fnt.bold;
		this.italic = fnt.italic;
		this.color = fnt.color;
		setBaseFont(fnt.baseFont);
		updateDerivedFont();
	}
	public void setBaseFont(Fnt fnt) {
		setBaseFont(fnt.baseFont);
	}
	/**
	 * Stores an identity-transformed copy but does not rebuild the derived font, so drawing keeps
	 * the old face until the size or style is set again.
	 */
	public void setBaseFont(Font newFont) {
		baseFont = newFont.deriveFont(new AffineTransform());
	}
	private void updateDerivedFont() {
		int style;
		if ((!bold) && (!italic)) {
			style = Font.PLAIN;
		} else if (bold) {
			style = Font.BOLD;
			if (italic)
				style |= Font.ITALIC;
		} else {
			style = Font.ITALIC;
		}
		derivedFont = baseFont.deriveFont(style, (float) size);
		renderContext = new FontRenderContext(null, true, false);
	}
	public Font getDerivedFont() {
		return derivedFont;
	}
	public FontRenderContext getDerivedFontRenderContext() {
		return renderContext;
	}
	public String getFontName() {
		return baseFont.getFontName();
	}
	/**
	 * Ignores the bold and italic flags and applies only the given size.
	 */
	public Font deriveBaseFont(final float size) {
		return baseFont.deriveFont(size);
	}
	public void setStyle(final boolean bold, final boolean italic) {
		this.bold = bold;
		this.italic = italic;
		updateDerivedFont();
	}
	public boolean isBold() {
		return bold;
	}
	public boolean isItalic() {
		return italic;
	}
	public void setSize(final double valueSize) {
		this.size = valueSize;
		updateDerivedFont();
	}
	public double getSize() {
		return size;
	}
	public Rectangle2D drawString(final Graphics2D g, final java.lang.String str[], final int x, final int y, final double scaleX, final double scaleY, final double shearX, final double shearY, final double rotation) {
		// Draws with the stored colour as brush, no outline, left alignment, no offsets and no
		// stretching.
		return drawString(g, str, color, null, 0, x, y, 0, 0, scaleX, scaleY, shearX, shearY, rotation, false, 1.0, 1.0);
	}
	public Rectangle2D drawString(final Graphics2D g, final java.lang.String str[], final Color brush, final Color pen, final int alignment, final int x, final int y, final int offx, final int offy, final double scaleX, final double scaleY, final double shearX, final double shearY, final double rotation, final double fontXNormalize, final double fontYNormalize) {
		return drawString(g, str, brush, pen, alignment, x, y, offx, offy, scaleX, scaleY, shearX, shearY, rotation, false, fontXNormalize, fontYNormalize);
	}

	public Rectangle2D drawString(final Graphics2D g, final java.lang.String str[], Color brush, Color pen, final int alignment, final int x, final int y, final int offx, final int offy, final double scaleX, final double scaleY, final double shearX, final double shearY, final double rotation, final boolean usePaint, double fontXNormalize, double fontYNormalize) {
		final Rectangle2D bounds = new Rectangle2D.Double();
		if (baseFont == null || derivedFont == null) {
			return bounds;
		} else {
			fontXNormalize += 1.0;
			fontYNormalize += 1.0;
			final double lineSpacing = fontYNormalize;
			float offSY = 0.0F;
			float offSX = 0.0F;

			final LineMetrics lm[] = new LineMetrics[str.length];
			final Rectangle2D bnds[] = new Rectangle2D[str.length];

			double maxWidth = 0.0F;
			double totalHeight = 0.0F;
			for (int line = 0; line < str.length; line++) {
				final java.lang.String text = str[line];
				lm[line] = derivedFont.getLineMetrics(text, renderContext);
				final float thisHeight = lm[line].getHeight();
				if (line > 0) {
					offSY -= lineSpacing * thisHeight;
				}
				final Rectangle2D calculatedBounds = derivedFont.getStringBounds(text, renderContext);
				// Only the width is stretched; the height stays the font's own.
				calculatedBounds.setRect(calculatedBounds.getX(), calculatedBounds.getY(), calculatedBounds.getWidth() * fontXNormalize, calculatedBounds.getHeight());

				bnds[line] = calculatedBounds;
				if (maxWidth < calculatedBounds.getWidth()) {
					maxWidth = calculatedBounds.getWidth();
				}
				// With three lines of height 24 and spacing 1.5, the total is 24 + 36 + 36 = 96.
				totalHeight += line == 0 ? thisHeight : lineSpacing * thisHeight;
			}
			// The returned rectangle ignores the scale, shear, rotation and offsets applied below.
			bounds.setRect(x, y, maxWidth, totalHeight);
			// Without a graphics context the method only measures.
			if (g == null) {
				return bounds;
			} else {
				final AffineTransform oldx = g.getTransform();
				// The scale applies first, then the offset, then rotation and shear about x, y.
				// The offsets therefore turn with the text but are not scaled.
				g.translate(x, y);
				g.shear(shearX, shearY);
				g.rotate(rotation);
				g.translate(offx, offy);
				g.scale(scaleX, scaleY);

				g.setFont(derivedFont);
				
				final Stroke oldStroke = g != null ? g.getStroke() : null;

				for (int line = 0; line < str.length; line++) {
					final java.lang.String text = str[line];
					final LineMetrics metrics = lm[line];
					final Rectangle2D displaybounds = bnds[line];
					// Empty lines draw nothing but still advance the vertical position below.
					if (text.length() > 0) {
						//Set color to brush color for filling areas
						if (usePaint == true) {
							g.setPaint(brush);
						} else {
							g.setColor(brush);
						}
						
						// 1 centers the line, 2 aligns it right, anything else aligns it left
						switch (alignment) {
							case 1:
								// Example: with a widest line of 100 and this line at 60, the line
								// starts at 20.
								final double centerSpace = maxWidth - displaybounds.getWidth();
								final float halfSpace = (float) (0.5 * centerSpace);
								offSX = halfSpace;
								break;
							case 2:
								offSX = (float) (maxWidth - displaybounds.getWidth());
								break;
							default:
								offSX = 0;
						}
						
						// Fill basic text body with brush color.
						if (brush != null) {
							// Any other factor draws each character on its own. The glyphs keep
							// their size and only the advance grows, so a 10-wide character at
							// factor 1.5 moves the cursor by 15.
							if (fontXNormalize == 1.0) {
								g.drawString(text, offSX, offSY);
							} else {
								float xCursor = offSX;
								for (int charIndex = 0; charIndex < text.length(); charIndex++) {
									final java.lang.String singleChar = Character.toString(text.charAt(charIndex));
									final Rectangle2D singleCharsBounds = derivedFont.getStringBounds(singleChar, renderContext);
									g.drawString(singleChar, xCursor, offSY);
									xCursor += fontXNormalize * singleCharsBounds.getWidth();
								}
							}
						}

						/*
						 * Draw the outline of the text with the pen color using a thin stroke.
						 */
						if (pen != null) {
							g.setStroke(thinStroke);
							// Uses the graphics context's render context, so the outline follows
							// that context's hints rather than the measuring context.
							final FontRenderContext frc = g.getFontRenderContext();
							if (usePaint == true) {
								g.setPaint(pen);
							} else {
								g.setColor(pen);
							}
							Shape textShape;
							
							if (fontXNormalize == 1.0) {
								textShape =//
								new TextLayout(text, derivedFont, frc).getOutline(AffineTransform.getTranslateInstance(offSX, offSY));
								g.draw(textShape);
							} else {
								float xCursor = offSX;
								for (int charIndex = 0; charIndex < text.length(); charIndex++) {
									final java.lang.String singleChar = Character.toString(text.charAt(charIndex));
									final Rectangle2D singleCharsBounds = derivedFont.getStringBounds(singleChar, renderContext);
									textShape = //
										new TextLayout(singleChar, derivedFont, frc).getOutline(AffineTransform.getTranslateInstance(xCursor, offSY));
									g.draw(textShape);
									xCursor += fontXNormalize * singleCharsBounds.getWidth();
								}
							}							
						}
						// Resets the stroke for every non-empty line, whether or not an outline
						// was drawn.
						g.setStroke(oldStroke);
					}

					offSY += lineSpacing * metrics.getHeight();
				}

				// reset graphics context and return to caller
				g.setTransform(oldx);
				return bounds;
			}
		}
	}
	@Override
	public final java.lang.String toString() {
		return this.getFontName();
	}

	private static final Stroke thinStroke = new BasicStroke(0.1F);

	public Color getColor() {
		return color;
	}
	/**
	 * The stored colour is used only by the short drawString overload, as its brush.
	 */
	public void setColor(final Color color) {
		this.color = color;
	}

}
