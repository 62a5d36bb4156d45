package de.talrolix.component;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import javax.swing.JComponent;

/**
 * A component which renders text just like a label, except that the text is
 * wrapped into lines at word boundaries so that the lines do not exceed a
 * particular maximum width. In addition, the component's preferred size will
 * account for the text. You can write the text using the
 * {@link #setText(String)} method.
 */
public class WrappedTextLabel extends JComponent {
	private String text;
	private Insets padding = new Insets(5, 5, 5, 5);
	private int maxWidth = Integer.MAX_VALUE;
	private boolean justified;
	/**
	 * Text is measured with an identity transform and integer metrics, whatever graphics it is
	 * painted into, so preferred size and painting measure lines alike.
	 */
	private final FontRenderContext fontRenderContext = new FontRenderContext(null, false, false);
	private boolean antialiased = true;

	private void refresh() {
		revalidate();
		repaint();
	}

	/**
	 * Sets the new text to be displayed. Line wrapping may occur during
	 * rendering, even without line break characters.
	 * 
	 * @param text
	 *            May be <code>null</code>, in which case nothing is shown.
	 */
	public final void setText(final String text) {
		final String oldText = this.text;
		this.text = text;
		firePropertyChange("text", oldText, this.text);
		// firePropertyChange already ignores equal values; this check also skips the revalidate
		// and repaint when the text is unchanged.
		if (oldText == null ? text != null : !oldText.equals(text)) {
			refresh();
		}
	}

	/**
	 * Specifies the maximum width of a line. Defaults to
	 * {@link Integer#MAX_VALUE}.
	 * 
	 */
	public final void setMaxWidth(final int width) {
		// Zero or negative widths are rejected; text must get at least one pixel per line.
		if (width <= 0) {
			throw new IllegalArgumentException();
		}
		final int oldMaxWidth = this.maxWidth;
		this.maxWidth = width;
		firePropertyChange("maxWidth", oldMaxWidth, this.maxWidth);
		if (oldMaxWidth != this.maxWidth) {
			refresh();
		}
	}

	/**
	 * Enables a pretty but slower justification. If this is enabled, the text
	 * will appear neatly aligned at the component's left and right border, if
	 * this is disabled only at the component's border.
	 * 
	 */
	public final void enableJustified() {
		final boolean wasJustified = this.justified;
		this.justified = true;
		firePropertyChange("justified", wasJustified, this.justified);
		if (wasJustified != this.justified) {
			// Justification only changes how lines are drawn, not their count, so a repaint
			// without revalidate is enough.
			repaint();
		}
	}

	@Override
	public Dimension getPreferredSize() {
		// Wraps against maxWidth, not the current width; with the default Integer.MAX_VALUE each
		// paragraph stays on one line.
		return layoutText(null, maxWidth);
	}

	@Override
	public Dimension getMinimumSize() {
		// Keeps layouts from shrinking the label below the height its wrapped text needs.
		return getPreferredSize();
	}

	/**
	 * Disables antialiasing.
	 * 
	 */
	public final void disableAntialiasing() {
		// Takes effect at the next paint; nothing is repainted here.
		antialiased = false;
	}

	@Override
	protected void paintComponent(final Graphics graphics) {
		super.paintComponent(graphics);

		// Render the text
		final Graphics2D g = (Graphics2D) graphics;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiased ? RenderingHints.VALUE_ANTIALIAS_ON
				: RenderingHints.VALUE_ANTIALIAS_OFF);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, antialiased ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON
				: RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		// Paints wrapped to the actual width, which may differ from the maxWidth used for the
		// preferred size.
		layoutText(g, getWidth());
	}

	/**
	 * Returns 0x0 for null text, padding included. Height grows paragraph by paragraph, because
	 * each paragraph is laid out below the size gathered so far; width is the widest paragraph.
	 */
	private Dimension layoutText(final Graphics2D g, final int lineWidth) {
		if (text == null) {
			return new Dimension();
		}

		// Perform word-wrapping for each paragraph separately
		final String[] paragraphs = text.replace("\r", "").split("\n");
		final Dimension size = new Dimension(0, 0);
		for (int i = 0; i < paragraphs.length; i++) {
			final Dimension paragraphSize = layoutLine(g, size, lineWidth, paragraphs[i]);
			if (size.width < paragraphSize.width) {
				size.setSize(paragraphSize.width, size.height);
			}
			if (size.height < paragraphSize.height) {
				size.setSize(size.width, paragraphSize.height);
			}
		}
		return size;
	}

	/**
	 * Renders a single paragraph of text. If <code>g</code> is specified, this
	 * method really draws the text to it, if it is <code>null</code>, only
	 * layout calculation is done (for "dry" calculation of text size and
	 * preferred component size).
	 * 
	 */
	private Dimension layoutLine(final Graphics2D g, final Dimension lastSize, final int lineWidth, final String text) {
		final Insets insets = getInsets();
		// Space left for text. With a width of 0, as before the first layout, it is not positive
		// and no lines are laid out.
		final int w = lineWidth - (insets.left + insets.right + padding.left + padding.right);
		float width = insets.left + insets.right + padding.left + padding.right;
		final float xPos = insets.left + padding.left;
		float yPos = insets.top + padding.top;
		// The previous height already includes the bottom inset and padding, so that is taken off
		// again. With padding 5 and a previous height of 40, yPos becomes 5 + 40 - 5 = 40.
		if (lastSize.height > 0) {
			// Continue below the paragraphs that have been laid out before
			yPos = yPos + lastSize.height - (insets.bottom + padding.bottom);
		}
		TextLayout textLayout = null;
		if (w > 0 && text != null && text.length() > 0) {

			final AttributedString attributedString = new AttributedString(text);
			attributedString.addAttribute(TextAttribute.FONT, getFont());
			final AttributedCharacterIterator iterator = attributedString.getIterator();
			final LineBreakMeasurer measurer = new LineBreakMeasurer(iterator, fontRenderContext);

			// Paragraph layout
			float maxWidth = 0;
			// nextLayout always takes at least one character, so the position advances and the
			// loop ends even if a word is wider than w.
			while (measurer.getPosition() < iterator.getEndIndex()) {

				// Calculate the layout of the next line that must fit into the
				// component's bounds
				textLayout = measurer.nextLayout(w);
				if (g != null) {

					// Draw a line
					if (justified && textLayout.getVisibleAdvance() > 0.8 * w) {
						textLayout = textLayout.getJustifiedLayout(w);
					}
					if (antialiased) {
						// Fill the line's outline as a shape
						final AffineTransform transform = g.getTransform();
						final Shape shape = textLayout.getOutline(null);
						g.transform(AffineTransform.getTranslateInstance(xPos, yPos + textLayout.getAscent()));
						g.fill(shape);
						g.setTransform(transform);
					} else {
						textLayout.draw(g, xPos, yPos + textLayout.getAscent());
					}
				}
				// One line height is ascent, descent and leading.
				yPos += textLayout.getDescent() + textLayout.getLeading() + textLayout.getAscent();
				maxWidth = Math.max(maxWidth, textLayout.getVisibleAdvance());
			}
			width += maxWidth;
		}
		if (textLayout != null) {
			// The last line's descent and leading are left out of the returned height.
			yPos -= textLayout.getDescent() + textLayout.getLeading();
		}

		// yPos is supposed to store the bottom of the last line now
		return new Dimension((int) Math.ceil(width), (int) Math.ceil(yPos) + insets.bottom + padding.bottom);
	}
}
