/*
 * Overlay button that paints the texture's image, inset by 2 pixels, over the default button
 * painting; fireClick returns the texture.
 */
package app.ui;

import de.talrolix.mesh.material.Texture;

import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * An item showing the image of a texture.
 */
public final class TextureItem extends ButtonOverlay {
	private final Texture texture;

	public TextureItem(Texture texture) {
		this.texture = texture;
	}

	@Override
	public final void paint(JComponent source, Graphics2D g) {
		super.paint(source, g);
		int x = getX(source);
		int y = getY(source);
		// Painted after super.paint so the image lies on top of the button.
		g.drawImage(this.texture.getImage(), x + 2, y + 2, source);
	}

	/**
	 * @return Internal texture
	 */
	public final Texture fireClick() {
		return this.texture;
	}
}
