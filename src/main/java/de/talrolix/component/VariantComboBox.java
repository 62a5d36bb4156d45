/*
 * Lists the variants of one group of an article in a combo box, and acts as an ArticleHolder for
 * the chosen variant. setTitle and setArticle rebuild the entries when the group or article
 * reference changes. onModelChange moves the selection to the variant that the article marks as
 * selected.
 */
package de.talrolix.component;

import de.talrolix.data.entities.AbstractWeebArticle;
import de.talrolix.data.entities.WeebArticleVariant;
import de.talrolix.util.ArticleHolder;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.DefaultComboBoxModel;

import app.ui.SessionChangeEvent;

public final class VariantComboBox extends ModelChangeComboBox implements ArticleHolder {
  private String variantGroup;
  private AbstractWeebArticle article;

  public final void onSessionChanged(SessionChangeEvent event) {
  }

  public VariantComboBox() {
    setRenderer(new ArticleVariantRenderer());
  }

  // guards against re-entrant selection updates
  private boolean updating;

  @Override
  public final void onModelChange(SessionChangeEvent event) {
    super.onModelChange(event);

    if (this.article == null) {
      return;
    }

    LinkedList list = this.article.getVariantsByGroup(this.variantGroup);

    if (list == null) {
      return;
    }

    Iterator iterator = list.iterator();
    WeebArticleVariant weebArticleVariant = null;

    // Stops at the first variant whose getSelected() is true.
    for (; iterator.hasNext() && weebArticleVariant == null; ) {
      WeebArticleVariant candidate;
      if ((candidate = (WeebArticleVariant) iterator.next()).getSelected()) {
        weebArticleVariant = candidate;
      }
    }

    // If no variant is marked, or a sync is already running, the current selection is kept.
    if (weebArticleVariant == null || this.updating) {
      return;
    }

    try {
      this.updating = true;

      if (weebArticleVariant == null) {
        setSelectedItem(weebArticleVariant);
      }

      // An entry matches when its getName() is the same reference as the marked variant's name.
      // The index is set only if it differs, and the selection is cleared when no entry matches.
      for (int n = 0; n < getModel().getSize(); n++) {
        Object o;
        if ((o = getModel().getElementAt(n)) instanceof WeebArticleVariant
            && ((WeebArticleVariant) o).getName() == weebArticleVariant.getName()) {
          if (getSelectedIndex() != n) {
            setSelectedIndex(n);
          }
          return;
        }
      }
      setSelectedIndex(-1);
    }
    finally {
      this.updating = false;
    }

  }

  private void refreshModel() {
    // With no group nothing is rebuilt, even if an article is set.
    if (this.variantGroup == null) {
      return;
    }

    setEnabled(this.article != null);

    // With no article the combo is disabled and cleared, but its old entries stay in the model.
    if (this.article == null) {
      setSelectedIndex(-1);
      return;
    }

    LinkedList list = this.article.getVariantsByGroup(this.variantGroup);
    // A null list gives an empty model.
    super.setModel(
        new DefaultComboBoxModel(list != null ? list.toArray() : new WeebArticleVariant[0]));
  }

  public final void setTitle(String group) {
    // The group is compared by reference, so an equal but distinct string still causes a rebuild.
    if (this.variantGroup == group) {
      return;
    }

    this.variantGroup = group;
    refreshModel();
  }

  public final void setArticle(AbstractWeebArticle value) {
    if (this.article == value) {
      return;
    }

    this.article = value;
    refreshModel();
  }

  public final AbstractWeebArticle getArticle() {
    return this.article;
  }

  public final WeebArticleVariant getVariant() {
    Object o;
    // Returns null when nothing is selected or when the item is not a WeebArticleVariant.
    return (o = getSelectedItem()) instanceof WeebArticleVariant ? (WeebArticleVariant) o : null;
  }
}
