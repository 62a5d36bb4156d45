/*
 * Shows a calculation overview: a caption, a table fed by a ResultWriter built from the app's
 * article and service result, a wrapped price hint, and a note on VAT. The layout is built once by
 * the constructor. Rows are written into the ResultWriter before the table receives it. A session
 * listener registered with App rebuilds that model whenever a "changedconfig" event arrives.
 */
package app.ui;

import de.talrolix.component.WrappedTextLabel;
import de.talrolix.data.entities.WeebArticle;
import de.talrolix.xml.result.ResultValues;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Panel which displays an overview of article calculation.
 * 
 */
public final class OverviewPanel extends BasePanel
{
    /**
     * Non-null means the table is already bound; bindModel returns early while it is set.
     */
    private ResultWriter tableModel = null;
    private JPanel contentPanel = null;
    private JLabel overviewLabel = null;
    private JTable table = null;
    private JScrollPane tableScroll = null;
    private JLabel vatNoteLabel = null;
    private WrappedTextLabel priceChart = null;
    /**
     * Created and registered with App at most once, on the first bindModel call.
     */
    private SessionListener modelListener;

    /**
     * Constructor, initializes the graphical user interface.
     */
    public OverviewPanel ()
    {
        super();
        this.setLayout(new BorderLayout());
        this.add(getContentPanel(), "Center");
    }

    /**
     * Initializes the content panel.
     * 
     * @return the initialized content panel.
     */
    private final JPanel getContentPanel ()
    {
        if (contentPanel == null)
        {
            contentPanel = new JPanel();
            GridBagLayout cpLayout = new GridBagLayout();
            // A 4x4 grid. Rows 1 and 2 and columns 1 to 3 take spare space: the table spans
            // columns 1 to 3 in those rows, the price hint sits in column 0 beside it, the caption
            // is in row 0, and the VAT note spans all four columns of row 3.
            cpLayout.rowWeights = new double[] {0.0, 0.1, 0.1, 0.0};
            cpLayout.rowHeights = new int[] {26, 7, 7, 26};
            cpLayout.columnWeights = new double[] {0.0, 0.1, 0.1, 0.1};
            cpLayout.columnWidths = new int[] {7, 7, 7, 7};
            contentPanel.setLayout(cpLayout);
            contentPanel.setPreferredSize(new java.awt.Dimension(429, 147));
            contentPanel.add(overviewLabel==null?overviewLabel = new JLabel():overviewLabel,
	                         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (0, 4, 0, 0), 0, 0));
            {
                overviewLabel.setText(Messages.getMessage("PropDefaultOverview")); // NOI18N
            }
            contentPanel.add(tableScroll==null?tableScroll = new JScrollPane():tableScroll,
			                 new GridBagConstraints(1, 1, 3, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets (0, 4, 0, 4), 0, 0));
            {
                tableScroll.setViewportView(table==null?table = new JTable():table);
                table.setShowVerticalLines(false);
            }
            contentPanel.add(vatNoteLabel==null?vatNoteLabel = new JLabel():vatNoteLabel,
			                 new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets (4, 4, 4, 4), 0, 0));
            {
                vatNoteLabel.setText(Messages.getMessage("PropDefaultPricesDontIncludeVAT")); // NOI18N
                vatNoteLabel.setFont(new java.awt.Font("Dialog", 0, 11));
                vatNoteLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
                vatNoteLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            }
            contentPanel.add(priceChart==null?priceChart = new WrappedTextLabel():priceChart,
			                 new GridBagConstraints(0, 1, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets (0, 4, 0, 0), 0, 0));
            {
                priceChart.disableAntialiasing();
                // Caps the hint at 200 pixels wide so it wraps beside the table.
                priceChart.setMaxWidth(200);
                // The offset is read once, when the content panel is built, so later rebinds do
                // not refresh this hint text.
                double offset = App.getInstance().getServiceResult().getOffset();
                priceChart.setText(Messages.format("OverviewCalculationHint",
                        new Object[] {AreaFormatter.formatArea (offset)}));
            }
        }
        return contentPanel;
    }

    @Override
	public final void bindModel (ModelObservable observable)
    {
        // The table model is built once and follows the design until a "changedconfig" event
        // disposes it and binds a fresh one for the new configuration.
        if (tableModel != null)  { return; }
        if (modelListener == null) {
            modelListener = new SessionListener () {
                public void onSessionChanged (SessionChangeEvent event) {
                    // Other event types are ignored, as are events that arrive before any model
                    // exists.
                    if ("changedconfig".equals(event.getType()))  {
                        if (tableModel != null)  {
                            tableModel.dispose();
                            tableModel = null;
                            // The field is now null, so the early return is skipped, and the
                            // listener already exists, so no second one is registered. The
                            // observable passed here is the one captured from the call that
                            // created this listener.
                            bindModel(observable);
                        }
                    }
                }
            };
            App.getInstance().addModelChangeListener(modelListener);
        }
        ResultValues rv = App.getInstance().getServiceResult();
        WeebArticle ad = App.getInstance().getArticle();
        // Each build reads the current article and service result from App, so a rebuild after
        // "changedconfig" picks up the new values.
        tableModel = new ResultWriter(ad, rv);
        // The rows are computed from the current design.
        tableModel.write();
        // Set after writing, so the table gets a model that already holds its rows.
        table.setModel(tableModel);
    }
}
