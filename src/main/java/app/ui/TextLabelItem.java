/*
 * Draws a single line of text in a given color and font over a component's visible area, placed by
 * the overlay's bounds and alignment.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

/**
 * A text drawn over the canvas.
 */
public final class TextLabelItem extends ButtonOverlay {
	private String text;
	private Color color;
	private Font font;

	public TextLabelItem(String text, Color color) {
		this(text, color, 0);
	}

	public TextLabelItem(String text, Color color, int gravity) {
		super(gravity);
		this.text = text;
		this.color = color;
		this.font = new Font("SansSerif", Font.PLAIN, 18);
	}

	@Override
	public final void paint(JComponent source, Graphics2D g) {
		// is there a text?
		if (this.text == null)
			return;

		FontRenderContext fontContext = g.getFontRenderContext();
		g.setFont(this.font);
		FontMetrics metrics = g.getFontMetrics();
		Rectangle2D bounds = metrics.getStringBounds(this.text, g);
		int height = (int) bounds.getHeight();
		int width = (int) bounds.getWidth();
		Rectangle visibleRect = source.getVisibleRect();
		int x, y;

		// alignment 3 places the text at the lower right corner
		if (this.getAlignment() == 3) {
			x = visibleRect.x + visibleRect.width - (width + this.bounds.x);
			y = visibleRect.y + visibleRect.height - (height + this.bounds.y);
		} else {
			x = visibleRect.x + this.bounds.x;
			y = visibleRect.y + this.bounds.y;
		}

		g.setColor(this.color);
		// The baseline sits half of the text height plus the bounds height below y.
		g.drawString(this.text, x, (float) (y + 0.5 * (height + this.bounds.height)));
	}

	public final void setFont(Font f) {
		this.font = f;
	}
}
