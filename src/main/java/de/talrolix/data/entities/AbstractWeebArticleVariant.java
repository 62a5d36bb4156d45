/*
 * Gives article variants the same lazy preview and icon caching as articles, loading through
 * AbstractWeebArticle.getPreviewImage from this variant's preview URL. The preview keeps the size
 * of its first request, and the 40x40 icon is retried until a load succeeds; both stay until
 * cleared.
 */
package de.talrolix.data.entities;

import de.talrolix.util.DataboundModel;
import de.talrolix.util.Previewable;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public abstract class AbstractWeebArticleVariant implements DataboundModel, Previewable {

  private BufferedImage previewImage;

  private ImageIcon icon;

  public BufferedImage getPreviewImage(int width, int height) {

    if (this.previewImage == null) {
      this.previewImage = AbstractWeebArticle.getPreviewImage(this, width, height);
    }

    return this.previewImage;
  }

  public ImageIcon getIcon() {

    if (this.icon == null) {
      BufferedImage i;
      if ((i = AbstractWeebArticle.getPreviewImage(this, 40, 40)) != null) {
        this.icon = new ImageIcon(i);
      }
    }

    return this.icon;
  }

  public void clearIcon() {
    this.icon = null;
  }

  public void clearPreviewImage() {
    this.previewImage = null;
  }

}
