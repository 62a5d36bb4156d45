/*
 * Builds the article properties panel on a grid. Row 0 holds the shared article combo and, when
 * pricing is enabled, a wrench button that requests the model-properties dialog. Each following
 * row holds a label and a variant combo for one variant group of the current article, except the
 * color group. rebuildLayout tears the panel down and rebuilds it on construction and on the
 * session events handled by modelListener. Before each rebuild it detaches the old variant
 * controls from the model-change listeners.
 */
package de.talrolix.component;

import de.talrolix.data.entities.AbstractWeebArticle;
import de.talrolix.data.entities.WeebArticle;
import de.talrolix.editor.AppletCoordinateMapper;
import de.talrolix.util.ArticleHolder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.ui.EditorModel;
import app.ui.App;
import app.ui.Messages;
import app.ui.SessionChangeEvent;
import app.ui.SessionListener;

/**
 * Panel with the article selection and one control per variant group
 * of the current article.
 */
public final class ModelPropertiesPanel extends JPanel {

  /**
   * Created lazily and reused across rebuilds, so listeners added through addArticleActionListener
   * survive them.
   */
  private ArticleComboBox articleCombo;
  /**
   * Created on the first rebuild with pricing enabled and reused afterwards. Outside standalone
   * mode it stays hidden and has no action.
   */
  private JButton wrenchButton;

  /**
   * Registered as both model-change and article listener; a config change, an article-list update
   * and the switch to another article (setArticle registers it on the new one) rebuild the whole
   * panel.
   */
  private final SessionListener modelListener = new SessionListener() {
    @Override
    public final void onSessionChanged(SessionChangeEvent event) {
      if("changedconfig".equals(event.getType()))
        rebuildLayout();
      else if("articlelistupdate".equals(event.getType()) || "onRegisterListener".equals(event.getType()))
        rebuildLayout();
    }
  };

  /**
   * Variant controls added by the last rebuild; the next rebuild removes them from the
   * model-change listeners before clearing this list.
   */
  private final LinkedList variantControls = new LinkedList();

  /**
   * The first rebuild runs before modelListener is registered. It also creates articleCombo, which
   * the selection accessors below rely on.
   */
  public ModelPropertiesPanel() {
    rebuildLayout();

    App.getInstance().addModelChangeListener(modelListener);
    App.getInstance().addArticleListener(modelListener);
  }

  public final void addArticleActionListener(ActionListener listener) {
    getOrCreateArticleCombo().addActionListener(listener);
  }

  /**
   * Assumes articleCombo exists, which holds once the constructor's rebuild has reached the combo.
   */
  public final int getSelectedIndex() {
    return articleCombo.getSelectedIndex();
  }

  public final Object getSelectedItem() {
    return articleCombo.getSelectedItem();
  }

  public final void clearSelection() {
    articleCombo.setSelectedItem(null);
  }

  /**
   * The scan does not stop at a match, so the last article whose model equals the scene path wins.
   * Without a match the combo's own selection stays.
   */
  private ArticleComboBox getOrCreateArticleCombo() {
    if(articleCombo == null) {
      articleCombo = new ArticleComboBox();
      // Replaces the combo's own initial selection with the configured default article: the
      // article whose model is the configured scene.
      String scene = App.getInstance().getConfig().getDesignerData().getScenePath();
      for(int i = 0; i < articleCombo.getItemCount(); i++) {
        if(((WeebArticle) articleCombo.getItemAt(i)).getModel().equals(scene))
          articleCombo.setSelectedIndex(i);
      }
      articleCombo.setPreferredSize(new Dimension(200, 26));
    }
    return articleCombo;
  }

  /**
   * Any exception during the rebuild is printed and swallowed, so a failure leaves the panel with
   * whatever had been added before it.
   */
  private void rebuildLayout() {
    try
    {
      setOpaque(false);
      removeAll();

      if(variantControls.size() > 0) {
        for(Object obj : variantControls) {
          if(obj instanceof ArticleHolder) {
            ArticleHolder holder = (ArticleHolder)obj;
            App.getInstance().removeModelChangeListener(holder);
          }
        }
      }
      variantControls.clear();

      GridBagLayout gridBagLayout = new GridBagLayout();
      // Default grid of three rows and three columns, used when there is no current article or it
      // has no variant groups.
      gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 0.0 };
      gridBagLayout.rowHeights = new int[] { 0, 0, 0 };
      gridBagLayout.columnWeights = new double[] { 0.0, 1.0, 0.0 };
      gridBagLayout.columnWidths = new int[] { 0, 7, 0 };

      String[] variantGroups;
      AbstractWeebArticle abstractArticle = App.getInstance().getArticle();

      if(abstractArticle != null)
        variantGroups = abstractArticle.getVariantGroups();
      else
        variantGroups = new String[0];

      if(variantGroups.length > 0) {
        // With n variant groups the column arrays are resized to 2 + n, and only column 0
        // stretches, with a minimum width of 7. Example: two groups give four columns with weights
        // 1, 0, 0, 0.
        gridBagLayout.columnWeights = new double[2 + variantGroups.length];
        gridBagLayout.columnWidths = new int[2 + variantGroups.length];

        gridBagLayout.columnWeights[0] = 1.0;
        gridBagLayout.columnWeights[1] = 0.0;
        gridBagLayout.columnWidths[0] = 7;
        gridBagLayout.columnWidths[1] = 0;
        for(int i = 2; i < 2 + variantGroups.length; i++) {
          gridBagLayout.columnWeights[i] = 0.0;
          gridBagLayout.columnWidths[i] = 0;
        }
      }

      setLayout(gridBagLayout);

      // The combo spans columns 0 and 1 of row 0, and the wrench button sits in column 2.
      add(
          getOrCreateArticleCombo(),
          new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
              new Insets(0, 4, 5, 5), 0, 0));

      // Wrench symbol
      if(App.getInstance().getEditionSettings().getPricingEnabled()) {
        if(wrenchButton == null) {
          wrenchButton = new JButton();
          if(!App.getInstance().isStandalone()) {
            wrenchButton.setVisible(false);
          } else {
            AppletCoordinateMapper.MatrixEntry.setButtonIcon(wrenchButton, "ico/wrench_blue16.png");
            wrenchButton.setToolTipText(Messages.getMessage("ModelOptions.Tooltip"));
            wrenchButton.addActionListener(new ActionListener() {
              public final void actionPerformed(ActionEvent event) {
                EditorModel.ViewModel viewSource = App.getInstance().getProject().getViewModel();
                String dialog = "showdialog_modelproperties";
                if(!dialog.startsWith("showdialog_")) {
                  throw new IllegalArgumentException("dialog");
                }
                // Passes the dialog request up the view model's hierarchy, starting at the view
                // model itself.
                viewSource.onModelChangeAscendHierarchy(viewSource, dialog);
              }
            });
          }
        }
        add(wrenchButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
      }

      // i counts only the controls actually added, so a skipped color group leaves no empty row.
      // Example: groups size, color, fabric put size in row 1 and fabric in row 2.
      int i = 0;
      for(String message : variantGroups) {
        WeebArticle article = (WeebArticle)abstractArticle;
        // no control for the color group
        VariantComboBox ctrl;
        if("size".equals(message)) {
          ctrl = new VariantComboBox();
          ctrl.addActionListener(VariantAssigner.getInstance().new AssignListener(ctrl));
        } else if("color".equals(message)) {
          ctrl = null;
        } else {
          ctrl = new VariantComboBox();
          ctrl.addActionListener(VariantAssigner.getInstance().new AssignListener(ctrl));
        }
        // A null control fails this test, so only created controls get their title and article.
        if(ctrl instanceof ArticleHolder) {
          ArticleHolder holder = ctrl;
          holder.setTitle(message);
          holder.setArticle(article);
        }
        if(ctrl == null)
          continue;
        else
          variantControls.add(ctrl);

        String text = Messages.getMessage("ModelProperties." + message);
        // A result both starting and ending with "!" is treated as a missing translation and
        // replaced by the raw group name.
        if(text.startsWith("!") && text.endsWith("!")) {
          text = message;
        }

        JLabel label = new JLabel(text);
        GridBagConstraints labelConstraints = new GridBagConstraints();
        labelConstraints.anchor = GridBagConstraints.EAST;
        labelConstraints.insets = new Insets(0, 5, 5, 5);
        labelConstraints.gridx = 0;
        labelConstraints.gridy = i + 1;
        add(label, labelConstraints);

        GridBagConstraints ctrlConstraints = new GridBagConstraints();
        ctrlConstraints.insets = new Insets(0, 0, 0, 5);
        ctrlConstraints.fill = GridBagConstraints.HORIZONTAL;
        ctrlConstraints.gridx = 1;
        ctrlConstraints.gridy = i + 1;

        add(ctrl, ctrlConstraints);

        i++;
      }

      // Validating the parent lets it redo its own layout after the panel's rows changed; without
      // a parent the panel validates itself.
      Component root = getParent();
      if(root == null) {
        root = this;
      }
      root.validate();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
}
