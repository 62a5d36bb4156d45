/*
 * Wraps an article as an image overlay built from the article's preview image, and keeps the
 * article so getArticle can hand it back later.
 */
package app.ui;

import de.talrolix.data.entities.WeebArticle;

import java.awt.Rectangle;

/**
 * Preview image of an article.
 */
public final class ArticlePreviewItem extends ImageOverlay {
	private final WeebArticle article;

	public ArticlePreviewItem(WeebArticle article) {
		super(article.getPreviewImage(0, 0));
		this.article = article;
		article.getName();
	}

	@Override
	public final void setBounds(Rectangle bounds) {
		super.setBounds(bounds);
	}

	public final WeebArticle getArticle() {
		return this.article;
	}

}
