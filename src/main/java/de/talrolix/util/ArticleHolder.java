package de.talrolix.util;

import de.talrolix.data.entities.AbstractWeebArticle;
import de.talrolix.data.entities.WeebArticleVariant;

import app.ui.SessionListener;

/**
 * Defines the public interface of a ArticleHolder object - an entity
 * capable of holding an <code>Article</code> and associated variants.
 */
public interface ArticleHolder
   extends SessionListener
{
   
   /**
    * Implementers must also handle the SessionListener callbacks.
    */
   public void setTitle(String title);
   
   public void setArticle(AbstractWeebArticle article);
   
   public AbstractWeebArticle getArticle();
   
   /**
    * No setter exists here, so the variant is supplied by the implementation.
    */
   public WeebArticleVariant getVariant();

}
