/*
 * Gives one lazily created shared instance and a listener that copies the variant chosen in an
 * ArticleHolder onto that holder's article.
 */
package de.talrolix.component;

import de.talrolix.data.entities.WeebArticleVariant;
import de.talrolix.util.ArticleHolder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class VariantAssigner {
  private static VariantAssigner instance;

  public static VariantAssigner getInstance() {
    if (instance == null) {
      instance = new VariantAssigner();
    }

    return instance;
  }

  final class AssignListener implements ActionListener {
    private final ArticleHolder source;
    private boolean busy;

    public AssignListener(ArticleHolder value) {
      this.source = value;
    }

    /**
     * A call made while busy returns at once. The finally block clears busy after an assignment
     * and also when the variant is null, in which case nothing happens.
     */
    public final void actionPerformed(ActionEvent e) {
      if (this.busy) {
        return;
      }

      this.busy = true;

      try {
        WeebArticleVariant weebArticleVariant;
        if ((weebArticleVariant = this.source.getVariant()) != null) {
          this.source.getArticle().assignVariant(weebArticleVariant);
          return;
        }

      }
      finally {
        this.busy = false;
      }

    }
  }
}
