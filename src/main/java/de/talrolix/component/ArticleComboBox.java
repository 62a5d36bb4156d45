/*
 * Combo box that lists the available articles and keeps its selection on the session's current
 * article. It loads the list when constructed and reloads it only on article-list updates. After
 * every session event it reselects the current article by id.
 */
package de.talrolix.component;

import de.talrolix.data.entities.AbstractWeebArticle;
import de.talrolix.data.entities.WeebArticle;

import javax.swing.DefaultComboBoxModel;

import app.ui.App;
import app.ui.SessionChangeEvent;

public final class ArticleComboBox extends ModelChangeComboBox {

  public ArticleComboBox() {
    reloadArticles();
    setRenderer(new ArticleCellRenderer());
    selectArticle(App.getInstance().getArticle());
  }

  private void reloadArticles() {
    AbstractWeebArticle[] articles = App.getInstance().getAvailableArticles();
    setModel(new DefaultComboBoxModel(articles));
  }

  /**
   * A null article clears the selection. Otherwise the first element with the same article id is
   * selected, so a reloaded list holding new instances still matches. With no match the selection
   * is left as it was.
   */
  private void selectArticle(WeebArticle article) {
    if(article == null) {
      setSelectedItem(article);
    } else {
      for(int i = 0; i < getModel().getSize(); i++) {
        WeebArticle current = (WeebArticle) getModel().getElementAt(i);
        if(current != null
            && current.getArticleId() == article.getArticleId()) {
          setSelectedIndex(i);
          return;
        }
      }
    }
  }

  @Override
  public final void onModelChange(SessionChangeEvent event) {
    super.onModelChange(event);
    if("articlelistupdate".equals(event.getType()))
      reloadArticles();

    selectArticle(App.getInstance().getArticle());
  }
}
