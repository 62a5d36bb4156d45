/*
 * Base for an article whose variants are sorted into named groups such as color and size;
 * assignVariant leaves one selected variant per group. Group lookups go through a lazily built map
 * from group name to that group's variants. The map stays cached until resetVariantGroupCache is
 * called, so code that changes the variant list must reset it. Selection changes are wrapped in
 * modelBeginChange and modelEndChange and announced up the model hierarchy. Preview images and
 * icons are loaded once from the preview URL and kept until cleared.
 */
package de.talrolix.data.entities;

import de.talrolix.util.DataboundModel;
import de.talrolix.util.Previewable;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;

import app.ui.App;
import app.ui.HierarchicalModel;
import app.ui.Log;
import app.ui.PdfExporter;

public abstract class AbstractWeebArticle extends HierarchicalModel.HierarchicalModelBase implements DataboundModel, Previewable, HierarchicalModel {

  /**
   * Maps each group name to a LinkedList of that group's variants; null means the map has not been
   * built yet.
   */
  private HashMap variantGroupCache = null;

  /**
   * Groups that hasSpecialVariants does not count as special.
   */
  private static String baseOptionGroups[] = new String[] {"color", "size"};

  private BufferedImage previewImage;

  private ImageIcon icon;

  public abstract void modelBeginChange() throws InterruptedException;

  public abstract void modelEndChange();

  public abstract ArrayList getVariantList();

  public void modelChanged() {
    onModelChangeAscendHierarchy(this, "weebarticlechanged");
  }

  public void modelListUpdate() {
    onModelChangeAscendHierarchy(this, "articlelistupdate");
  }

  public WeebArticleVariant[] getArticleColors() {
    return getArticleOptionFor("color");
  }

  public WeebArticleVariant[] getArticleSizes() {
    return getArticleOptionFor("size");
  }

  public WeebArticleVariant[] getArticleOptionFor(String group) {

    LinkedList v;
    if ((v = getVariantsByGroup(group)) == null) {
      return new WeebArticleVariant[0];
    } else {
      // An unknown group yields an empty array rather than null.
      return (WeebArticleVariant[]) v.toArray(new WeebArticleVariant[v.size()]);
    }

  }

  public LinkedList getVariantsByGroup(String group) {

    LinkedList v;

    // Returns the cached list itself, so a caller that modifies it changes what later lookups see.
    // An unknown group gets a fresh empty list, and nothing is cached for it.
    if ((v = (LinkedList) getVariantGroupMap().get(group)) != null) {
      return v;
    } else {
      return new LinkedList();
    }
  }

  public void resetVariantGroupCache() {
    this.variantGroupCache = null;
  }

  private Map getVariantGroupMap() {

    // Once built, the map is reused even if getVariantList has changed since; only
    // resetVariantGroupCache forces a rebuild.
    if (this.variantGroupCache != null) {
      return this.variantGroupCache;
    } else {
      this.variantGroupCache = new HashMap();
    }

    for (final Iterator i = getVariantList().iterator(); i.hasNext(); ) {
      final WeebArticleVariant variant = (WeebArticleVariant) i.next();
      final String group = variant.getGroup();

      LinkedList v;

      // Variants keep their list order within each group. For example, red(color), M(size),
      // blue(color) give color -> [red, blue] and size -> [M].
      if (this.variantGroupCache.containsKey(group)) {
        v = (LinkedList) this.variantGroupCache.get(group);
      } else {
        v = new LinkedList();
        this.variantGroupCache.put(group, v);
      }

      v.add(variant);
    }

    return this.variantGroupCache;
  }

  public String[] getVariantGroups() {

    final Set s = getVariantGroupMap().keySet();
    return (String[]) s.toArray(new String[s.size()]);
  }

  public boolean hasSpecialVariants() {

    // Copies the key set so that removing the base groups does not remove them from the cache.
    // Groups color, size and print leave only print, so the result is true.
    final Set s = new HashSet(getVariantGroupMap().keySet());

    for (int i = 0; i < baseOptionGroups.length; ++i) {
      s.remove(baseOptionGroups[i]);
    }

    return s.size() > 0;
  }

  public LinkedList getVariantsWithMeshOptions() {
    return getVariantsWithOption("mesh:");
  }

  public LinkedList getVariantsWithOption(String startsWith) {

    final ArrayList variantList = getVariantList();
    final LinkedList selectedItems = new LinkedList();

    if (variantList == null) return selectedItems;

    for (final Iterator i = variantList.iterator(); i.hasNext(); ) {
      final WeebArticleVariant w = (WeebArticleVariant) i.next();

      // Null entries and variants without an option are skipped rather than matched.
      if (w == null) {
        continue;
      }

      final String option = w.getOption();

      if (option == null) {
        continue;
      }

      // The prefix match is case-sensitive, so "mesh:" matches "mesh:fine" but not "Mesh:fine".
      if (option.startsWith(startsWith)) {
        selectedItems.add(w);
      }
    }

    return selectedItems;
  }

  public void assignVariant(WeebArticleVariant v) {

    if (v == null) return;

    try {
      modelBeginChange();
      // Deselects every variant of the same group before selecting v, so v ends up as the group's
      // only selected entry.
      assignVariantNone(v.getGroup());
      v.setSelected(true);
    } catch (InterruptedException ie) {
      return;
    } finally {
      // Runs on every exit from the try, including the interrupted return.
      modelEndChange();
    }

  }

  public void assignVariantNone(String group) {

    if (group == null) return;

    final Iterator i = getVariantList().iterator();

    while (i.hasNext()) {
      final Object o = i.next();

      // Items that are not variants are passed over.
      if (o instanceof WeebArticleVariant) {
        final WeebArticleVariant variant = (WeebArticleVariant) o;
        if (group.equals(variant.getGroup())) {
          variant.setSelected(false);
        }
      }

    }

    // Notifies the hierarchy once, after the whole group is cleared, not once per variant.
    modelChanged();
  }

  public BufferedImage getPreviewImage(int width, int height) {
    // The image from the first call is cached, so later calls return it whatever width and height
    // they ask for, until clearPreviewImage.
    if (this.previewImage == null) {
      this.previewImage = getPreviewImage(this, width, height);
    }
    return this.previewImage;
  }

  public ImageIcon getIcon() {

    if (this.icon == null) {
      BufferedImage i;
      // A failed load leaves icon null, so the next call tries again.
      if ((i = getPreviewImage(this, 40, 40)) != null) {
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

  public static BufferedImage getPreviewImage(Previewable p, int edgeW, int edgeH) {

    BufferedImage i = null;

    final String url;

    if ((url = p.getPreviewUrl()) == null) return null;

    final String msg = "Could not load preview image from " + url + ": ";

    try {

      // relative URLs are resolved against the service's base URL
      final String finalUrl = !url.toLowerCase().startsWith("http://")
          && !url.toLowerCase().startsWith("https://") ?
          App.getInstance().getServiceContext().getBaseUrl() + url : url;

      final URL u = new URL(finalUrl);
      final Image preview = new ImageIcon(u).getImage();

      // A non-positive edge keeps the image at its loaded size; otherwise it is scaled to exactly
      // edgeW by edgeH.
      if (edgeW <= 0 || edgeH <= 0) {
        i = PdfExporter.toBufferedImage(preview);
      } else {
        final BufferedImage bi = null;
        if (bi == null || bi.getWidth() != edgeW || bi.getHeight() != edgeH) {
          i = PdfExporter.createSmoothScaledImage(preview, edgeW, edgeH);
        }
      }

    } catch (MalformedURLException ex) {
      // Load failures are logged, and the method returns null instead of throwing.
      Log.error(msg + ex.getMessage());
    } catch (IOException ex) {
      Log.error(msg + ex.getMessage());
    } catch (AccessControlException ex) {
      Log.error(msg + ex.getMessage());
    }

    return i;
  }

}
