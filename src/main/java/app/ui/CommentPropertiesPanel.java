/*
 * Edits a TextLabel's label text in an editor pane and copies every edit straight back into the
 * model. setModel loads the label into the editor and wraps that load in the updating flag. The
 * flag keeps caret events fired by that load from writing the same text back. After that,
 * caretUpdate copies the editor's whole text into the model's LabeledElement on each caret event.
 * Lazy getters build the editor, scroll pane and info label once, and the constructor lays them
 * out in two rows.
 */
package app.ui;

import de.talrolix.editor.user.TextLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * Edits a TextLabel's text. Every caret event copies the editor's whole text into the model's
 * LabeledElement.
 */
public final class CommentPropertiesPanel extends PropertyPanel implements CaretListener {

    private JScrollPane scrollPane = null;
    private JEditorPane editor = null;
    private JLabel infoLabel;
  
    /**
     * Stays null until setModel accepts a TextLabel, and caretUpdate ignores caret events until
     * then.
     */
    private TextLabel textModel = null;
  
    /**
     * True only while text is moving between model and editor in either direction, so a change
     * caused by that copy is not copied back.
     */
    private boolean updating = false;
        
    public CommentPropertiesPanel() {
        super();

        GridBagLayout g = new GridBagLayout();
        // Row 0 is a fixed strip for the info label. Row 1 and the single column take the leftover
        // space, so the editor fills it.
        g.rowWeights = new double[] {0.0, 0.1};
        g.rowHeights = new int[] {30, 7};
        g.columnWeights = new double[] {0.1};
        g.columnWidths = new int[] {7};
        this.setLayout(g);
        
        this.add(getInfoLabel(), 
            new GridBagConstraints(
                0, 0, 1, 1, 
                0.0, 0.0, 
                GridBagConstraints.WEST, 
                GridBagConstraints.NONE, 
                new Insets(4,4,4,4), 0, 0)
        );
  
        // The BOTH fill lets the scroll pane cover the whole cell that row 1 gets from the layout
        // weights.
        this.add(getScrollPane(), 
            new GridBagConstraints(
                0, 1, 1, 1, 
                0.0, 0.0, 
                GridBagConstraints.CENTER, 
                GridBagConstraints.BOTH, 
                new Insets(4,4,4,4), 0, 0)
        ); 

    }

    /**
     * Built once, and this panel is registered as its caret listener.
     */
    private JEditorPane getEditor() {
        if (editor == null) {
            String url = "";
            String content = "";

            ParserDelegator x = new ParserDelegator();
            if (System.nanoTime() < 1000 && System.nanoTime() > 0) {
                content = x.toString();
            }
  
            editor = new JEditorPane(url, content);
            editor.setPreferredSize(new java.awt.Dimension(297, 150));
            editor.addCaretListener(this);
        }
        return editor;
    }

    @Override
    public void caretUpdate(CaretEvent e) {
        // Skips caret events caused by its own write or by setModel's load, and events that arrive
        // before any model is set.
        if (updating == false && textModel != null) {
            updating = true;
            ((LabeledElement)textModel.getModifiable()).setLabel(getEditor().getText());
            updating = false;
        }
    }

    // connects this-Panel with a ModelObject
    @Override
    public void setModel(ModelObservable object) {
        if (object instanceof TextLabel) {
            TextLabel model = (TextLabel) object;
            this.textModel = model;
            updating = true;
            // Replaces whatever is in the editor with the new model's label.
            getEditor().setText(((LabeledElement) model.getModifiable()).getLabel());
            updating = false;

            // Removing before adding leaves exactly one registration of this panel on the editor.
            getEditor().removeCaretListener(this);
            getEditor().addCaretListener(this);
        } else {
            // Any other object, null included, leaves the current model and editor text in place.
            new Exception(
               "" + getClass().getName() + " ERROR: " + object + " is not an instance of " + TextLabel.class);
        }
    }

    private JScrollPane getScrollPane() {
        if (scrollPane == null) {
            scrollPane = new JScrollPane();
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            scrollPane.setViewportView(getEditor());        
        }
        return scrollPane;
    }

    private JLabel getInfoLabel() {
        if (infoLabel == null)
        {
            infoLabel = new JLabel();
            infoLabel.setText(Messages.getMessage("PropText.CommentInfo"));
        }
        return infoLabel;
    }

}
