package de.talrolix.component;

import javax.swing.JComboBox;

import app.ui.App;
import app.ui.SessionChangeEvent;
import app.ui.SessionListener;

/**
 * Combo box that gets every article session event through onModelChange, which subclasses
 * override. Registration is skipped while no App exists.
 */
public class ModelChangeComboBox extends JComboBox {

  private final SessionListener modelChangeListener = new SessionListener() {
    public final void onSessionChanged(SessionChangeEvent event) {
      onModelChange(event);
    }
  };

  public ModelChangeComboBox() {
    App engine = App.getInstance();
    if(engine != null) {
      engine.addArticleListener(modelChangeListener);
    }
  }

  public void onModelChange(SessionChangeEvent event) {
  }
}
