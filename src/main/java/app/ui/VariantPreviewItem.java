package app.ui;

import de.talrolix.data.entities.WeebArticleVariant;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * Preview image of a variant.
 *
 * A selected variant is highlighted.
 */
public final class VariantPreviewItem extends ImageOverlay {
	private final WeebArticleVariant variant;
	/**
	 * Half-transparent red (alpha 127 of 255) behind a selected variant.
	 */
	private static final Color selectedColor = new Color(255, 0, 0, 127);

	public VariantPreviewItem(WeebArticleVariant variant) {
		super(variant.getPreviewImage(0, 0));
		this.variant = variant;
		variant.getName();
	}

	@Override
	public final void setBounds(Rectangle bounds) {
		super.setBounds(bounds);
	}

	/**
	 * Highlight color if the variant is selected, else the default.
	 */
	@Override
	protected final Color getBackground() {
		// Selection is read on every paint, so a change elsewhere shows without rebuilding the
		// item.
		if (this.variant != null && this.variant.getSelected())
			return selectedColor;
		else
			return super.getBackground();
	}

	/**
	 * Returns the variant only; no event is fired.
	 */
	public final WeebArticleVariant fireClick() {
		return this.variant;
	}

}
