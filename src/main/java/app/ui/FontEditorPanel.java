/*
 * Edits the text and style of a bound UserFont. The text area, alignment bar, spacing control and
 * font chooser each write their values into the font's StyleProperties. bindModel moves listener
 * registration from the previously bound font to the new one and loads its values into the
 * controls. Most handlers read the font field directly, so they expect bindModel to have run with
 * a UserFont first; only accept checks for null. Multi-property writes are bracketed by suspend
 * and resume, with resume in a finally block.
 */
package app.ui;

import de.talrolix.component.FontPropertyPanel;
import de.talrolix.component.TextAlignPanel;
import de.talrolix.component.fnt.WFontSpacing;
import de.talrolix.editor.fnt.Fnt;
import de.talrolix.editor.user.UserFont;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.CaretEvent;

/**
 * Panel which provides editor GUI to modify the font data
 * of an selection, especially the stroke text.
 *
 */
 public final class FontEditorPanel extends BasePanel
  implements ItemCallback, SessionListener
{
    /**
     * The currently bound model; null until bindModel receives a UserFont.
     */
    private UserFont font;
    private JTextArea textArea = null;
    private JPanel fontPanel;
    private JScrollPane textScroll;
    private JLabel textLabel = null;
    private TextAlignPanel alignmentBar;
    private FontPropertyPanel fontChooser = null;
    private JPanel leftPanel = null;
    /**
     * Its change listener copies both line and character spacing into the style model on every
     * change.
     */
    private WFontSpacing spacing;

    public FontEditorPanel ()
    {
        super ();
        
        GridBagConstraints fc, ac, bc;
        fc = new GridBagConstraints();
        fc.fill = GridBagConstraints.HORIZONTAL;
        fc.gridy = 1;
        fc.weightx = 1.0D;
        fc.insets = new Insets(2, 8, 0, 0);
        fc.gridwidth = 2;
        fc.gridx = 0;
        ac = new GridBagConstraints();
        ac.gridx = 1;
        ac.fill = GridBagConstraints.BOTH;
        ac.insets = new Insets(0, 0, 0, 0);
        ac.gridy = 2;
        bc = new GridBagConstraints();
        bc.gridx = 0;
        bc.anchor = GridBagConstraints.WEST;
        bc.insets = new Insets(2,4,0,0);
        bc.gridy = 2;

        this.setBackground(java.awt.Color.WHITE); // default background: white
        GridBagLayout bl = new GridBagLayout();
        setLayout(bl);
        setPreferredSize(new java.awt.Dimension(449, 384));
        // Outer grid: a fixed 200-pixel left column holds the text editor, and the chooser column
        // takes the extra width through its 0.1 weight. Row 1 absorbs the extra height.
        bl.rowWeights = new double[] {0, 0.1};
        bl.columnWeights = new double[] {0, 0.1};
        bl.columnWidths = new int[] {200, 7};
        bl.rowHeights = new int[] {30, 7};
        // Spans both outer rows so the text editor runs the full height next to the chooser.
        this.add(leftPanel==null?(leftPanel = new JPanel()):leftPanel, new GridBagConstraints (0, 0, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        {
            leftPanel.setLayout(new BorderLayout());
            leftPanel.setOpaque(false);
            leftPanel.add(fontPanel==null?(fontPanel = new JPanel()):fontPanel, BorderLayout.CENTER);
            {
            	GridBagLayout fontPanelLayout = new GridBagLayout();
            	// Font panel rows: label and alignment bar in row 0, the growing text area in row
            	// 1, spacing controls in row 2.
            	fontPanelLayout.rowWeights = new double[] {0.0, 0.1, 0.0};
            	fontPanelLayout.rowHeights = new int[] {36, 40, 40};
            	fontPanelLayout.columnWeights = new double[] {0.0, 0.1};
            	fontPanelLayout.columnWidths = new int[] {7, 7};
            	fontPanel.setLayout(fontPanelLayout);
                Color cr = new Color (255, 255, 255);
                fontPanel.setBackground(cr);
                fontPanel.add(textLabel==null?(textLabel = new JLabel()):textLabel, new GridBagConstraints (0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets (2, 4, 4, 2), 0, 0));
                textLabel.setText(Messages.getMessage("PropFont.Text")); // NOI18N
                textLabel.setBounds(39, 0, 30, 15);
                // gridx RELATIVE places this after the last component added to row 1; row 1 is
                // still empty, so it starts at column 0 and spans both columns.
                fontPanel.add(textScroll==null?textScroll=new JScrollPane():textScroll, new GridBagConstraints (GridBagConstraints.RELATIVE, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets (4, 4, 4, 4), 0, 0));
                {
                   	textScroll.setViewportView(getTextArea());
                   	textScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                   	textScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
                }
                fontPanel.add (getAlignmentBar (), new GridBagConstraints (1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets (0, 0, 0, 0), 0, 0));
                fontPanel.add(spacing==null?(spacing = new WFontSpacing()):spacing, new GridBagConstraints (0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets (4, 4, 4, 4), 0, 0));
                {
                    spacing.addChangeListener(new javax.swing.event.ChangeListener () {
                        public final void stateChanged (javax.swing.event.ChangeEvent ce) {
                            // Reads the bound font at event time, so this needs a bound font.
                            StyleProperties mo = app.ui.FontEditorPanel.this.font.getStyleModel();
                            try {
                                // If suspend throws InterruptedException, both setters are
                                // skipped, but the finally block still calls resume.
                                mo.suspend();
                                mo.setLineWidth(spacing.getLineSpacing());
                                mo.setRadius(spacing.getCharSpacing());
                            }
                            catch (InterruptedException ex) { /* ignore */ }
                            finally {  mo.resume(); }
                        }
                    });
                }
            }
        }
        this.add(getFontChooser(), new GridBagConstraints (1, 0, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

	@Override
	public final void bindModel (ModelObservable observable)
    {
		// Any other observable leaves the bound font and the controls unchanged.
		if (observable instanceof UserFont)
        {
            UserFont font = (UserFont) observable;
            // Detaching first keeps the old font from notifying this panel. Rebinding the same
            // font removes the listener and then adds it again, so it stays registered once.
            if (this.font != null)  {
                this.font.removeModelChangeListener(this);
            }
            // The field is assigned before the controls are loaded, because a caret update raised
            // by setText calls applyTextChange, which reads this field.
            this.font = font;

            getTextArea().setText (font.getSubtitle());
            // Alignment is stored in the style model's opacity property; the alignment bar
            // listener writes it back there.
            getAlignmentBar().setAlignment(font.getStyleModel().getOpacity());
            // A copy is shown with its size taken from the style model, so the chooser displays
            // the stored font size.
            Fnt font2 = new Fnt (font.getFont());
            font2.setSize(font.getStyleModel().getFontSize());
            getFontChooser().showFont(font2);
            spacing.setCharSpacing(font.getRadius());
            // Character spacing is loaded from the font, but line spacing is reset rather than
            // restored.
            spacing.resetLineSpacing();
            font.addModelChangeListener(this);
            // Focus fires the focus listener, which selects the text when it still equals the
            // default text.
            getTextArea().requestFocus();
        }
        else
        { new StringBuilder().append(getClass().getName()).append(": ").append(observable).append(" is not an instance of ").append(UserFont.class); }
    }

	@Override
	public final void onSessionChanged (SessionChangeEvent event)
    {
		if (event.getSource() instanceof UserFont)
        { new StringBuilder().append(getClass().getName()).append(".abstractObjModelChanged not implemented."); }
    }

	private final JTextArea getTextArea ()
    {
        if (textArea == null)
        {
            textArea = new JTextArea();
            // Bold 14-point Tahoma.
            textArea.setFont(new java.awt.Font("Tahoma", 1, 14));
            textArea.setBackground(new Color (143, 174, 255)); // Color = blue
            textArea.setToolTipText(Messages.getMessage("PropFont.TextField.Tooltip")); // NOI18N
            textArea.addFocusListener(new java.awt.event.FocusAdapter () {
                @Override
				public final void focusGained (FocusEvent e) {
                	// auto-select text field content, if
                	// it is equal to default text
            		if (Messages.getMessage("ImageEditToolbar.StdFontText"). // NOI18N
                        equals(textArea.getText())) {
            			// Selecting the default text lets the first keystroke replace it.
            			textArea.selectAll();
            		}
            	}
            });
            // Fires on every caret move, including moves that do not change the text, so the
            // subtitle is written again each time.
            textArea.addCaretListener(new javax.swing.event.CaretListener () {
                public final void caretUpdate (CaretEvent ce)
                { applyTextChange(); }
            });
        }
        return textArea;
    }

    private final TextAlignPanel getAlignmentBar ()
    {
        if (alignmentBar == null)
        {
            alignmentBar = new TextAlignPanel();
            FlowLayout barLayout = new FlowLayout();
            barLayout.setAlignment (FlowLayout.RIGHT);
            alignmentBar.setLayout(barLayout);
            // Starts disabled; applyTextChange enables it only once the text has more than one
            // line.
            alignmentBar.setEnabled (false);
            alignmentBar.addActionListener(new ActionListener () {
                public final void actionPerformed (ActionEvent e) {
                    font.getStyleModel().setOpacity(getAlignmentBar().getAlignment());
                }
            });
        }
        return alignmentBar;
    }

    private final FontPropertyPanel getFontChooser ()
    {
        if (fontChooser == null)
        {
            fontChooser = new FontPropertyPanel();
            // The panel registers itself with the chooser; accept takes a FontPropertyPanel and
            // reads its current font.
            fontChooser.register(this);
        }
        return fontChooser;
    }

    /**
     * Stores the text, then asks the font for its line count. For example, "a\nb" gives a count
     * above 1 and enables alignment and line spacing, while a single line disables both. Called
     * from the caret listener, so it depends on a font being bound.
     */
    public void applyTextChange ()
    {
        font.getStyleModel().setSubtitle(getTextArea().getText());
        boolean multiLine = font.getLineCount() > 1;
        alignmentBar.setEnabled (multiLine);
        spacing.setLineSpacingEnabled(multiLine);
    }

    public void accept (FontPropertyPanel fontPanel)
    {
        // Without a bound font there is nowhere to write, so chooser changes are dropped.
        if (font == null)  { return; }
        StyleProperties mo = font.getStyleModel();
        try
        {
            mo.suspend();
            // This local shadows the field; from here on, font means the chooser's current font
            // and not the bound UserFont.
            Fnt font = fontPanel.currentFont();
            // The name, italic flag, bold flag, size and color go to setTitle, setLocked,
            // setVisible, setFontSize and setColor in that order.
            mo.setTitle(font.getFontName());
            mo.setLocked(font.isItalic());
            mo.setVisible(font.isBold());
            mo.setFontSize(font.getSize());
            mo.setColor(font.getColor());
        }
        catch (InterruptedException ex) {  return; }
        finally {  mo.resume(); }
    }
}
