/*
 * Draws a cloth material's colour as a rounded swatch on top of a Swing component, placed by the
 * inherited bounds. It keeps the article variant and material it was built with so callers can
 * read them back.
 */
package app.ui;

import de.talrolix.data.entities.ClothMaterial;
import de.talrolix.data.entities.WeebArticleVariant;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;

public final class ClothSwatchPainter extends ButtonOverlay {
    private final WeebArticleVariant articleVariant;
    private final ClothMaterial clothMaterial;

    public ClothSwatchPainter(WeebArticleVariant articleVariant, ClothMaterial clothMaterial) {
        this.articleVariant = articleVariant;
        this.clothMaterial = clothMaterial;
    }

    @Override
    public final void paint(JComponent parent, Graphics2D graphics) {
        // Adding the visible rectangle's origin keeps the swatch in the same place inside the
        // viewport when the parent is scrolled.
        Rectangle visibleRectangle = parent.getVisibleRect();
        int x = visibleRectangle.x + bounds.x;
        int y = visibleRectangle.y + bounds.y;
        graphics.setColor(clothMaterial.getColor());
        // The fill is drawn first and the black outline after it, both with 8-pixel corner arcs,
        // so the border sits on top of the fill.
        graphics.fillRoundRect(x, y, bounds.width, bounds.height, 8, 8);
        graphics.setColor(Color.BLACK);
        graphics.drawRoundRect(x, y, bounds.width, bounds.height, 8, 8);
    }

    public final WeebArticleVariant getArticleVariant() {
        return articleVariant;
    }

    public final ClothMaterial getClothMaterial() {
        return clothMaterial;
    }
}
