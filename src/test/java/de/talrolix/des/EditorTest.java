/*
 * Builds the App once per class through SettingsJobTest.start and hooks a new ZoomMappedPanel into
 * the project's view model as its modifiable panel, next to an ImageEditToolbar that is never
 * shown. Each test selects a fresh texture of its own and adds shapes or texts by clicking toolbar
 * buttons found by tooltip. It then drives the surface with synthetic mouse events, rotate and
 * arrange calls or Edit menu actions, and checks the overlay's list of modifiables, their
 * coordinates and the pixels their view items paint. The three static fields are shared by every
 * test, so isolation rests on each test's new texture rather than on a reset.
 */
package de.talrolix.des;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import app.ui.App;
import app.ui.EditorModel;
import app.ui.ImageEditToolbar;
import app.ui.Messages;
import app.ui.PropertyPanelFactory;
import app.ui.PropertyTabPanel;
import app.ui.VariantColourJobTest;
import app.ui.ZoomMappedPanel;
import de.talrolix.component.MenuBuilder;
import de.talrolix.editor.user.BaseModifiable;
import de.talrolix.editor.user.GroupModifiable;
import de.talrolix.editor.user.UserFont;
import de.talrolix.mesh.material.GraphicsSurface;
import de.talrolix.mesh.material.TexOverlay;
import de.talrolix.mesh.material.Texture;
import de.talrolix.xml.designer.modifiables.XFont;
import de.talrolix.xml.designer.modifiables.XModifiable;
import de.talrolix.xml.designer.modifiables.XPolygon;
import de.talrolix.xml.designer.modifiables.XText;

/** The design surface as MainFrame builds it, on a selected texture, driven by its toolbar. */
public class EditorTest {

  private static EditorModel project;
  /**
   * The surface under test is never shown in a window; its mouse methods are called directly with
   * events built by mouse().
   */
  private static ZoomMappedPanel editor;
  /**
   * Only the toolbar's buttons are used, through click(); the toolbar itself is never displayed.
   */
  private static ImageEditToolbar toolbar;

  @BeforeClass
  public static void startApp() throws Exception {
    SettingsJobTest.start(Files.createTempDirectory("home").toFile());
    PropertyPanelFactory.initialize();
    project = App.getInstance().getProject();
    editor = new ZoomMappedPanel();
    project.getViewModel().setModifiablePanel(editor);
    toolbar = new ImageEditToolbar();
  }

  /** A fresh selected texture with an empty overlay. */
  private static TexOverlay newTexture() {
    Texture texture = new Texture();
    // The toolbar's add actions put their items into the overlay of the selected material, so the
    // new texture is both added and selected.
    project.getSelectionModel().addTexture(texture);
    project.getSelectionModel().setSelectedMaterial(texture);
    return texture.getOrCreateOverlay();
  }

  /**
   * Finds the first direct child button whose tooltip equals the translated message for the key
   * and clicks it; an AssertionError names the key when none matches.
   */
  private static void click(String tooltipKey) {
    for (Component c : toolbar.getComponents()) {
      if (c instanceof AbstractButton
          && Messages.getMessage(tooltipKey).equals(((AbstractButton) c).getToolTipText())) {
        ((AbstractButton) c).doClick();
        return;
      }
    }
    throw new AssertionError("no button " + tooltipKey);
  }

  /**
   * The event carries the point cut to whole pixels, one click, button 1, no modifiers and time 0.
   */
  private static MouseEvent mouse(int id, Point2D p) {
    return new MouseEvent(editor, id, 0, 0, (int) p.getX(), (int) p.getY(), 1, false, MouseEvent.BUTTON1);
  }

  @Test
  public void addTextPutsAFontIntoTheOverlayAndItsItemIntoTheEditor() {
    TexOverlay overlay = newTexture();
    click("ImageEditToolbar.NewFont");
    List list = overlay.getModifiables();
    assertEquals(1, list.size());
    XFont font = (XFont) list.get(0);
    assertTrue(font.isSelected());
    assertTrue(editor.getUserModifiable(font) instanceof UserFont);
  }

  @Test
  public void clickSelectsAndDragMovesTheItem() {
    TexOverlay overlay = newTexture();
    click("ImageEditToolbar.NewPoly");
    XModifiable star = (XModifiable) overlay.getModifiables().get(0);
    project.getSelectionModel().deselectAll();
    // The star's left/top corner is mapped from overlay units to editor pixels, so the click lands
    // on the item.
    Point2D at = editor.getMapper().mapCoordinate(new Point2D.Double(star.getLeft(), star.getTop()), null);
    editor.mouseClicked(mouse(MouseEvent.MOUSE_CLICKED, at));
    assertTrue(star.isSelected());

    double left = star.getLeft();
    editor.mouseEntered(mouse(MouseEvent.MOUSE_ENTERED, at));
    editor.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, at));
    editor.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, new Point2D.Double(at.getX() + 50, at.getY())));
    editor.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, new Point2D.Double(at.getX() + 50, at.getY())));
    // A 50-pixel drag moves the star by 50 divided by the view scale in overlay units; at scale
    // 100 its left grows by 0.5.
    assertEquals(left + 50 / editor.getMapper().getAffineTransform().getScaleX(), star.getLeft(), 1e-6);
  }

  @Test
  public void draggingAStarPointMovesThatPoint() {
    TexOverlay overlay = newTexture();
    click("ImageEditToolbar.NewPoly");
    XPolygon star = (XPolygon) overlay.getModifiables().get(0);
    BaseModifiable item = editor.getUserModifiable(star);
    double left = star.getLeft();
    // The stops hold x,y pairs, so indices 2 and 3 are the second point, taken to screen pixels by
    // the item's view transform.
    Point2D at = item.getViewTransform().transform(new Point2D.Double(star.getStops()[2], star.getStops()[3]), null);
    Point2D to = new Point2D.Double(at.getX() + 20, at.getY() + 20);
    editor.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, at));
    editor.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, to));
    editor.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, to));
    Point2D moved = item.getViewTransform().transform(new Point2D.Double(star.getStops()[2], star.getStops()[3]), null);
    // A tolerance of one pixel allows for the mouse coordinates being cut to int.
    assertEquals(to.getX(), moved.getX(), 1);
    assertEquals(to.getY(), moved.getY(), 1);
    // Dragging one point leaves the shape's own position unchanged.
    assertEquals(left, star.getLeft(), 0);
  }

  @Test
  public void rotateTurnsTheSelectedBeanAndTheTextureHearsItOnce() {
    TexOverlay overlay = newTexture();
    click("ImageEditToolbar.NewPoly");
    XModifiable star = (XModifiable) overlay.getModifiables().get(0);
    final int[] heard = new int[1];
    // The listener counts only xmodelchanged events from this test's texture, which must fire once
    // per rotation.
    project.getSelectionModel().getSelectedMaterial().addModelChangeListener(e -> {
      if ("xmodelchanged".equals(e.getType())) heard[0]++;
    });
    // Code 4 turns the selection by a quarter turn, π/2.
    editor.rotateSelected(4);
    assertEquals(Math.PI / 2, star.getRotation(), 1e-9);
    assertEquals(1, heard[0]);
  }

  @Test
  public void copyPasteAddsAnEqualBeanAndZOrderMovesIt() {
    TexOverlay overlay = newTexture();
    click("ImageEditToolbar.NewFont");
    XFont first = (XFont) overlay.getModifiables().get(0);
    project.getSelectionModel().copySelected();
    project.getSelectionModel().pasteSelection();
    List list = overlay.getModifiables();
    assertEquals(2, list.size());
    XFont copy = (XFont) list.get(1);
    assertNotSame(first, copy);
    assertEquals(first.getSubtitle(), copy.getSubtitle());
    // The pasted copy lands at the same left position as the original and is appended after it.
    assertEquals(first.getLeft(), copy.getLeft(), 0);

    project.getSelectionModel().deselectAll();
    first.setSelected(true);
    // Code 3 moves the selected element to the end of the list, here from index 0 to index 1.
    editor.arrangeSelected(3);
    assertSame(first, list.get(1));
    // two selected elements keep their order when they move to the top and back to the bottom
    click("ImageEditToolbar.NewFont");
    Object third = list.get(2);
    project.getSelectionModel().deselectAll();
    copy.setSelected(true);
    first.setSelected(true);
    editor.arrangeSelected(3);
    // From [copy, first, third] with copy and first selected, code 3 gives [third, copy, first]:
    // the pair reaches the end and keeps its order.
    assertEquals(Arrays.asList(third, copy, first), list);
    editor.arrangeSelected(1);
    editor.arrangeSelected(1);
    // After code 1 twice, the pair is back at the start, still copy before first.
    assertEquals(Arrays.asList(copy, first, third), list);
  }

  @Test
  public void theDemoEditionRefusesTheShapePastItsLimit() throws Exception {
    final TexOverlay overlay = newTexture();
    // Forty polygons fill the overlay up to the demo limit that the final assertion checks.
    for (int i = 0; i < 40; i++) {
      overlay.addModifiable(new XPolygon());
    }
    // The refusal shows a message; it is closed as soon as it is up.
    Thread past = new Thread(() -> overlay.addModifiable(new XPolygon()));
    past.start();
    while (past.isAlive()) {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing()) w.dispose();
      past.join(50);
    }
    // The forty-first shape was not added.
    assertEquals(40, overlay.getModifiables().size());
  }

  /** A star, moved aside, and a curve, joined by Edit ▸ Group; answers the star. */
  private static XModifiable groupStarAndCurve(TexOverlay overlay) {
    // Adds a star and then a curve, moves the star by 0.5 so the two members do not share a
    // position, selects both and runs Group by its action command, with the star as the event's
    // source.
    click("ImageEditToolbar.NewPoly");
    click("ImageEditToolbar.NewCubic");
    XModifiable star = (XModifiable) overlay.getModifiables().get(0);
    star.setLeft(star.getLeft() + 0.5);
    project.getSelectionModel().selectAll();
    new MenuBuilder().actionPerformed(new ActionEvent(star, 0, "Menu.Edit.Group"));
    return star;
  }

  @Test
  public void groupJoinsTheSelectionIntoOneGroupItemThatADragOnAMemberMoves() {
    TexOverlay overlay = newTexture();
    XModifiable star = groupStarAndCurve(overlay);
    assertEquals(1, overlay.getModifiables().size());
    assertTrue(editor.getUserModifiable((XModifiable) overlay.getModifiables().get(0)) instanceof GroupModifiable);

    // The star's own origin, taken through its view transform, is a point on a group member, so
    // the drag starts on the group.
    Point2D at = star.getUser().getViewTransform().transform(new Point2D.Double(), null);
    Point2D to = new Point2D.Double(at.getX() + 30, at.getY() + 20);
    editor.mouseEntered(mouse(MouseEvent.MOUSE_ENTERED, at));
    editor.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, at));
    editor.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, to));
    editor.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, to));
    Point2D moved = star.getUser().getViewTransform().transform(new Point2D.Double(), null);
    // Both ends of the drag are cut to int in the same way, so for positive coordinates the move
    // is exactly 30 by 20 pixels and the tight tolerance holds.
    assertEquals(to.getX(), moved.getX(), 1e-6);
    assertEquals(to.getY(), moved.getY(), 1e-6);

    // with nothing selected, Group does nothing
    project.getSelectionModel().deselectAll();
    // Group with an empty selection leaves the single group item alone.
    new MenuBuilder().actionPerformed(new ActionEvent(this, 0, "Menu.Edit.Group"));
    assertEquals(1, overlay.getModifiables().size());
  }

  /** The box of what the item paints with its own mapper, in that mapper's pixels. */
  private static Rectangle ink(BaseModifiable item) {
    BufferedImage image = new BufferedImage(512, 512, BufferedImage.TYPE_INT_ARGB);
    item.paintMesh(new GraphicsSurface(image.createGraphics()), item.getMapper());
    Rectangle box = null;
    for (int x = 0; x < 512; x++)
      for (int y = 0; y < 512; y++)
        if (image.getRGB(x, y) != 0) {
          if (box == null) box = new Rectangle(x, y, 0, 0);
          else box.add(x, y);
        }
    return box;
  }

  @Test
  public void aTextInAGroupIsPaintedWhereTheGroupMovesAndTurnsIt() {
    TexOverlay overlay = newTexture();
    click("ImageEditToolbar.NewFont");
    new MenuBuilder().actionPerformed(new ActionEvent(this, 0, "Menu.Edit.Group"));
    XModifiable group = (XModifiable) overlay.getModifiables().get(0);
    Rectangle before = ink(editor.getUserModifiable(group));
    group.setLeft(group.getLeft() + 0.1);
    editor.rotateSelected(4);
    Rectangle after = ink(editor.getUserModifiable(group));
    // Moving the group 0.1 overlay units should shift the ink centre by 0.1 times the screen
    // scale, 20 px at scale 200; 6 px of slack covers glyph rasterising.
    assertEquals(before.getCenterX() + 0.1 * editor.getScreenMapper().getAffineTransform().getScaleX(), after.getCenterX(), 6);
    assertEquals(before.getCenterY(), after.getCenterY(), 6);
    // The quarter turn makes the wide line of text taller than it is wide.
    assertTrue(before.width > before.height && after.height > after.width);
  }

  /** A long text, mirrored (7) before or turned with its group (4) after Edit ▸ Group with a scaled star. */
  @Test
  public void theGroupsFrameHoldsItsTurnedOrMirroredTextAndItsStar() {
    // Pass 4 turns the group after grouping; pass 7 mirrors the text before grouping.
    for (int type : new int[] {4, 7}) {
      TexOverlay overlay = newTexture();
      click("ImageEditToolbar.NewFont");
      XFont text = (XFont) overlay.getModifiables().get(0);
      text.setSubtitle("A long line of text");
      if (type == 7) editor.rotateSelected(7);
      click("ImageEditToolbar.NewPoly");
      XPolygon star = (XPolygon) overlay.getModifiables().get(1);
      // at double its size, or at half its size and mirrored
      star.setScaleX(type == 4 ? 2 : -0.5);
      star.setScaleY(type == 4 ? 2 : 0.5);
      project.getSelectionModel().selectAll();
      new MenuBuilder().actionPerformed(new ActionEvent(this, 0, "Menu.Edit.Group"));
      if (type == 4) editor.rotateSelected(4);
      XModifiable group = (XModifiable) overlay.getModifiables().get(0);
      // The group's frame, grown by 2 px on each side for rounding, must contain everything the
      // text paints.
      Rectangle frame = editor.getUserModifiable(group).getBounds().getBounds();
      frame.grow(2, 2);
      assertTrue(type + ": " + frame + " " + ink(text.getUser()), frame.contains(ink(text.getUser())));
      // a click just inside each of the star's points selects the group
      for (int i = 0; i < star.getStops().length; i += 2) {
        project.getSelectionModel().deselectAll();
        // Each stop is pulled in to 95% of its distance from the star's origin and scaled by the
        // star's own scale by hand, then mapped to screen by its view transform.
        Point2D tip = new Point2D.Double(0.95 * star.getStops()[i] * star.getScaleX(), 0.95 * star.getStops()[i + 1] * star.getScaleY());
        editor.mouseClicked(mouse(MouseEvent.MOUSE_CLICKED, star.getUser().getViewTransform().transform(tip, tip)));
        assertTrue(type + ": point " + i / 2, group.isSelected());
      }
    }
  }

  /** Two texts grouped, then grouped again with a star and the outer group turned 45°. */
  @Test
  public void anInnerGroupsFrameIsDrawnRoundItsOwnMembers() {
    TexOverlay overlay = newTexture();
    click("ImageEditToolbar.NewFont");
    click("ImageEditToolbar.NewFont");
    project.getSelectionModel().selectAll();
    new MenuBuilder().actionPerformed(new ActionEvent(this, 0, "Menu.Edit.Group"));
    XModifiable inner = (XModifiable) overlay.getModifiables().get(0);
    click("ImageEditToolbar.NewPoly");
    project.getSelectionModel().selectAll();
    new MenuBuilder().actionPerformed(new ActionEvent(this, 0, "Menu.Edit.Group"));
    // Code 9 turns the outer group by 45°.
    editor.rotateSelected(9);
    // the selected outer frame is red, the inner one grey
    BaseModifiable outer = editor.getUserModifiable((XModifiable) overlay.getModifiables().get(0));
    BufferedImage image = new BufferedImage(1500, 1500, BufferedImage.TYPE_INT_ARGB);
    outer.paint(image.createGraphics(), outer.getMapper());
    Rectangle grey = null;
    for (int x = 0; x < 1500; x++)
      for (int y = 0; y < 1500; y++)
        if (image.getRGB(x, y) == Color.GRAY.getRGB()) {
          if (grey == null) grey = new Rectangle(x, y, 0, 0);
          else grey.add(x, y);
        }
    // the frame is drawn at the box's corner and size cut to whole pixels, so up to 2 px short of its far side
    Rectangle2D frame = inner.getUser().getBounds();
    assertEquals(frame.getX(), grey.getX(), 2);
    assertEquals(frame.getY(), grey.getY(), 2);
    assertEquals(frame.getMaxX(), grey.getMaxX(), 2);
    assertEquals(frame.getMaxY(), grey.getMaxY(), 2);
  }

  @Test
  public void ungroupLeavesTheMembersWhereTheTurnedGroupShowedThem() {
    TexOverlay overlay = newTexture();
    XModifiable star = groupStarAndCurve(overlay);
    // The group is turned a quarter before it is ungrouped.
    editor.rotateSelected(4);
    Point2D shown = star.getUser().getViewTransform().transform(new Point2D.Double(), null);
    new MenuBuilder().actionPerformed(new ActionEvent(this, 0, "Menu.Edit.Ungroup"));
    Point2D left = star.getUser().getViewTransform().transform(new Point2D.Double(), null);
    // The star stays where the turned group showed it and takes over the group's rotation of π/2.
    assertEquals(shown.getX(), left.getX(), 1e-6);
    assertEquals(shown.getY(), left.getY(), 1e-6);
    assertEquals(Math.PI / 2, star.getRotation(), 1e-9);
  }

  @Test
  public void theDescriptionPanelShowsAndEditsTheSelectedDescriptionOnly() throws Exception {
    // The whole test runs on the event thread, since it builds a Swing panel and types into its
    // field.
    SwingUtilities.invokeAndWait(() -> {
      PropertyTabPanel tab = new PropertyTabPanel();
      TexOverlay overlay = newTexture();
      click("ImageEditToolbar.NewText");
      JEditorPane field = VariantColourJobTest.find(tab, JEditorPane.class);
      // The first text is selected when the field is filled, so it receives this label; the second
      // text then gets its own.
      field.setText("Note one");
      click("ImageEditToolbar.NewText");
      field.setText("Second note");
      XText first = (XText) overlay.getModifiables().get(0);
      project.getSelectionModel().deselectAll();
      // Selecting the first text again must load its label back into the field.
      first.setSelected(true);
      assertEquals("Note one", field.getText());
      // Moving the caret is not an edit: both labels stay as typed.
      field.setCaretPosition(2);
      assertEquals("Note one", first.getLabel());
      assertEquals("Second note", ((XText) overlay.getModifiables().get(1)).getLabel());
    });
  }
}
