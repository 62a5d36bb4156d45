/*
 * Builds a one-row action bar for the editor window, but only when the edition settings enable a
 * contact form or a submit-order form and the app is not standalone; otherwise the panel stays
 * empty and transparent. All layout work happens in the constructor. Quantity and size inputs
 * appear only when App.getNoItems() returns at least one entry. The same array fills the size
 * combo. Each of the two optional buttons switches the current project's view model to a different
 * view mode.
 */
package app.ui;

import de.talrolix.component.CompactComboBox;
import de.talrolix.component.IntegerSpinner;
import de.talrolix.editor.AppletCoordinateMapper;
import de.talrolix.xml.designer.EditorFeatures;
import app.ui.EditorModel.ViewModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Submit order panel of the editor window.
 */
 public final class DesignActionPanel extends javax.swing.JPanel
{
	private javax.swing.JLabel designActionLabel;
	/**
	 * Both buttons get the same listener logic, which tells them apart by comparing the event
	 * source with these two fields.
	 */
	private javax.swing.JButton contactButton, orderButton;
	private javax.swing.JLabel defaultSizeLabel;
	/**
	 * Created only when App.getNoItems() is non-empty, so it stays null otherwise.
	 */
	private IntegerSpinner quantityField;
	private CompactComboBox sizeCombo;

    public DesignActionPanel()
    {
        super();
        this.setOpaque (false);
        App engine = App.getInstance();
        EditorFeatures edSet = engine.getEditionSettings();
        boolean haveContactForm = edSet.getHaveContactForm();
        boolean haveSubmitOrderForm = edSet.getHaveSubmitOrderForm();
        // An empty array gives false, and then columns 0 to 3 stay unused.
        boolean haveMultiplePrintIntents = (App.getNoItems().length > 0);

        // The single & and | evaluate every operand, so isStandalone() is called even when both
        // form flags are false.
        if ((haveContactForm | haveSubmitOrderForm) & !engine.isStandalone())
        {
	        final JPanel panel = this;
	        GridBagLayout bl = new GridBagLayout();
	        bl.rowWeights = new double[] {0.1};
	        bl.rowHeights = new int[] {7};
	        // Seven columns: quantity label, spinner, size label, combo, caption, contact button,
	        // order button. Only the caption column has weight, so it absorbs spare width and
	        // pushes the buttons to the right edge, with the caption anchored EAST beside them.
	        bl.columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.1, 0.0, 0.0};
	        bl.columnWidths = new int[] {1, 1, 1, 1, 7, 7, 7};
	        panel.setLayout(bl);
	        // The height of 27 leaves room for the 26-pixel preferred height of the buttons.
	        panel.setPreferredSize(new java.awt.Dimension(629, 27));
		    if (haveMultiplePrintIntents) {
 		    	panel.add(new JLabel(Messages.getMessage("PropDefaultQuantity")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
		    	panel.add(quantityField==null?(quantityField = new IntegerSpinner()):quantityField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
		    }
		    if (haveMultiplePrintIntents) {
		        panel.add(defaultSizeLabel==null?(defaultSizeLabel = new JLabel(Messages.getMessage("PropDefaultSize"))):defaultSizeLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
		    	panel.add(getSizeCombo(), new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
		    }
	        panel.add(designActionLabel==null?(designActionLabel = new javax.swing.JLabel()):designActionLabel, new GridBagConstraints (4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets (0, 0, 0, 4), 0, 0));
	        {
	            designActionLabel.setText(Messages.getMessage("PropDefaultDesignAction"));
	            designActionLabel.setToolTipText(Messages.getMessage("PropDefaultDesignAction"));
	            designActionLabel.setFont(new java.awt.Font("Dialog", 1, 12));
	        }

	        if (haveContactForm)
	        	{
	        	panel.add(contactButton==null?(contactButton = new javax.swing.JButton()):contactButton, new GridBagConstraints (5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets (0, 2, 0, 2), 0, 0));
		        {
		        	contactButton.setText(Messages.getMessage("PropDefaultDesignContact"));
		        	// GridBagLayout sizes components from their preferred size, so the 160x26
		        	// preferred size decides the final bounds rather than this setSize.
		        	contactButton.setSize(160, 22);
		            contactButton.setPreferredSize(new java.awt.Dimension(160, 26));
		            contactButton.setFont(new java.awt.Font("Dialog", 1, 12));
		            contactButton.addActionListener(new java.awt.event.ActionListener()
		            {
		                // Clicking this button sets mode 4. The orderButton branch is reached only
		                // if this listener is also attached to that button.
		                public final void actionPerformed (java.awt.event.ActionEvent evt) {
		                    EditorModel.ViewModel viewModel = App.getInstance().getProject().getViewModel();
		                    if (evt.getSource() == contactButton)  {
	                            // show Contact page
		                        viewModel.setViewMode(4);
		                    } else if (evt.getSource() == orderButton)  {
	                            // show Add to cart page
		                        viewModel.setViewMode(5);
		                    }
		                }
		            });
		            AppletCoordinateMapper.MatrixEntry.setButtonIcon (contactButton, "ico/comment.png");
		        }
	        	}
	        if (haveSubmitOrderForm)
	        {
	        	panel.add(orderButton==null?(orderButton = new javax.swing.JButton()):orderButton, new GridBagConstraints (6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets (0, 2, 0, 2), 0, 0));
		        {
		            orderButton.setText(Messages.getMessage("PropDefaultDesignOrder"));
		            orderButton.setSize(160, 22);
		            orderButton.setPreferredSize(new java.awt.Dimension(160, 26));
		            orderButton.setFont(new java.awt.Font("Dialog", 1, 12));
		            orderButton.addActionListener(new java.awt.event.ActionListener()
		            {
		                // Same source test as the contact listener; a click on this button takes
		                // the orderButton branch and sets mode 5.
		                public final void actionPerformed (java.awt.event.ActionEvent evt) {
		                    EditorModel.ViewModel viewModel = App.getInstance().getProject().getViewModel();
		                    if (evt.getSource() == contactButton)  {
	                            // show Contact page
		                        viewModel.setViewMode(4);
		                    } else if (evt.getSource() == orderButton)  {
	                            // show Add to cart page
		                        viewModel.setViewMode(5);
		                    }
		                }
		            });
		            AppletCoordinateMapper.MatrixEntry.setButtonIcon (orderButton, "ico/basket_go.png");
		        }
	        }
        }
    }

	/**
	 * @return the sizeCombo
	 */
	private final CompactComboBox getSizeCombo() {
		// The combo is created and filled only on the first call. Items keep the array order, and
		// later calls return the same instance without re-reading App.getNoItems().
		if (sizeCombo == null) {
			sizeCombo = new CompactComboBox();
            NamedValue nv[] = App.getNoItems();
            for (int i = 0; i < nv.length; i++) {
            	sizeCombo.addItem(nv[i]);
            }
		}
		return sizeCombo;
	}

}
