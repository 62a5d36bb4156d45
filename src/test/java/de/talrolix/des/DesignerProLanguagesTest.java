/*
 * With user.home set to a temporary folder, the test loads the settings, sets a server and the
 * language it, constructs DesignerPro and checks the language order in App's session title, the
 * locale and the base URL. It then starts again with an empty language, which leaves only
 * en,fr,de. The real home is restored in finally.
 */
package de.talrolix.des;

import static org.junit.Assert.assertEquals;

import app.ui.App;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** DesignerPro's start puts the chosen language before en, fr, de and the gateway as base URL. */
public class DesignerProLanguagesTest {

  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  @Test
  public void theChosenLanguageComesFirst() {
    String userHome = System.getProperty("user.home");
    System.setProperty("user.home", home.getRoot().getPath());
    try {
      DesignerSettings settings = DesignerSettings.getInstance();
      settings.load();
      settings.setServer("http://localhost:1/");
      settings.setLanguage("it");
      new DesignerPro();
      assertEquals("it,en,fr,de", App.getInstance().getSession().getTitle());
      assertEquals("it", App.getInstance().getLocale().getLanguage());
      assertEquals("http://localhost:1/", App.getInstance().getBaseUrl());
      // An empty language puts no entry in front of the fixed three.
      settings.setLanguage("");
      new DesignerPro();
      assertEquals("en,fr,de", App.getInstance().getSession().getTitle());
    } finally {
      System.setProperty("user.home", userHome);
    }
  }
}
