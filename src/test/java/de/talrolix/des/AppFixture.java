/*
 * Builds the state the jobs need without the program's start: an App installed as the singleton, a
 * project config with designer data, prices and a company contact, and a data source over the
 * folder of the shipped resources. Private fields are set by reflection. install() must run before
 * world(), which loads through App.getInstance(). controller() puts a FileController without a
 * frame into its static instance field.
 */
package de.talrolix.des;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import javax.swing.JPanel;

import app.ui.App;
import app.ui.MainFrame;
import de.talrolix.mesh.World;
import de.talrolix.xml.designer.ContactInfo;
import de.talrolix.xml.designer.DesignerConfig;
import de.talrolix.xml.designer.DesignerData;
import de.talrolix.xml.designer.PriceSettings;

/**
 * A bare App holding a project config and the desktop data source over the shipped resources, and
 * a FileController without a frame: what the program's start leaves behind for the jobs.
 */
public final class AppFixture {

  /**
   * Writes a declared field of exactly type, even a private one; a null target sets a static
   * field.
   */
  private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    field.set(target, value);
  }

  /**
   * Both beans are added under an empty key, and the contact gives the exporter's Author and cover
   * text.
   */
  public static DesignerConfig config() throws Exception {
    ContactInfo contact = new ContactInfo();
    contact.setOrganization("Acme & Co");
    contact.setFirstName("Ann");
    contact.setLastName("Lee");
    DesignerConfig config = new DesignerConfig();
    config.addBean("", new DesignerData(), "designer-data");
    config.addBean("", new PriceSettings(), "prices");
    config.setCompanyContact(contact);
    return config;
  }

  public static App install() throws Exception {
    App app = new App() {
      {
        // The initializer makes the new App the singleton before its config and data source are
        // filled in below.
        setInstance(this);
      }
    };
    // The folder above the one that holds model/button.xml becomes the data source root, with a
    // separator appended.
    String base = new File(AppFixture.class.getResource("/model/button.xml").toURI()).getParentFile().getParent();
    set(App.class, app, "config", config());
    set(App.class, app, "parentComponent", new JPanel());
    set(App.class, app, "serviceContext", new DesignerDataSource(base + File.separator));
    return app;
  }

  /** The shipped article scene, loaded and prepared as the program does. */
  public static World world() {
    // Requires install() to have run, since the world is loaded through the installed singleton.
    World world = App.getInstance().loadWorld("button.xml");
    world.setComponent(new JPanel());
    // A component is set before init() is called on the world.
    world.init();
    return world;
  }

  /**
   * The MainFrame constructor is private, so it is opened by reflection and called with a null
   * frame.
   */
  public static FileController controller() throws Exception {
    Constructor<FileController> create = FileController.class.getDeclaredConstructor(MainFrame.class);
    create.setAccessible(true);
    FileController controller = create.newInstance((MainFrame) null);
    set(FileController.class, null, "instance", controller);
    return controller;
  }
}
