/*
 * Builds the modal settings dialog: a tabbed pane of general, company, optional price, material,
 * export and Yafaray panels above Cancel and OK buttons. Each time the dialog is shown, and each
 * time a tab is selected, the matching panels reload their data. OK saves the panels, then calls
 * FileController.saveAllData only when the price and company panels report success. The price tab
 * exists only when the edition enables pricing. The tab listener, the show path and the save path
 * all check that same flag, so tab indices and the null priceTab field line up.
 */
package de.talrolix.des.pro;

import de.talrolix.des.DesignerSettings;
import de.talrolix.des.FileController;
import de.talrolix.editor.AppletCoordinateMapper;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.ui.CompanyInfoPanel;
import app.ui.App;
import app.ui.ExportSettingsPanel;
import app.ui.GeneralSettingsPanel;
import app.ui.MaterialPalettePanel;
import app.ui.Messages;
import app.ui.PricePanel;
import app.ui.YafarayPanel;

public final class SettingsDialog extends JDialog implements ActionListener {

	private JPanel buttonPanel;
	private JLabel saveHintLabel;
	private GeneralSettingsPanel generalTab;
	private JTabbedPane tabs;
	private JButton cancelButton;
	private ExportSettingsPanel exportTab;
	private PricePanel priceTab;
	private MaterialPalettePanel materialTab;
	private CompanyInfoPanel companyTab;
	private YafarayPanel yafarayTab;
	private JButton okButton;

	public SettingsDialog(JFrame parent) {
		super(parent);
		setModal(true);
		
		try {
			// In shareware mode the title shows the remaining days, converted with
			// Integer.toString before being passed to Messages.format; otherwise it shows the
			// full-version text.
			setTitle(
					Messages.getMessage("Settings.HeadText") + " - "
							+ (
									DesignerSettings.getInstance().isShareware() ?
											Messages.format("Settings.HeadShareware", new Object[] {Integer.toString(DesignerSettings.getInstance().getRemainingDays())}) :
											Messages.getMessage("Settings.HeadFullVersion")));

			GridBagLayout thisLayout = new GridBagLayout();
			thisLayout.rowWeights = new double[] {0.1, 0.0};
			thisLayout.rowHeights = new int[] {7, 7};
			thisLayout.columnWeights = new double[] {0.1};
			thisLayout.columnWidths = new int[] {7};
			getContentPane().setLayout(thisLayout);
			setResizable(false);			

			setPreferredSize(new java.awt.Dimension(640, 520));
			{
				tabs = new JTabbedPane();
				getContentPane().add(tabs, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
				// Reloads only the panel of the newly selected tab, so it shows current data.
				tabs.addChangeListener(new ChangeListener() {
					public final void stateChanged(ChangeEvent e) {
						int selectedTabIndex = tabs.getSelectedIndex();
						
						// Counts up in the same order the tabs are added, so each index matches
						// its tab. With pricing off, Materials is 2, Export 3 and Yafaray 4; with
						// pricing on, Prices takes 2 and every later tab shifts by one.
						int tabIndex = -1;
						
						tabIndex++; // General
						if(selectedTabIndex == tabIndex) {
							generalTab.loadSettings();
						}						
						tabIndex++; // Company
						if(selectedTabIndex == tabIndex) {
							companyTab.loadInfo();
						}
						
						// Skipping this increment when pricing is off keeps the later indices
						// aligned, because no price tab was added.
						if(App.getInstance().getEditionSettings().getPricingEnabled()) {
							tabIndex++; // Prices
							if(selectedTabIndex == tabIndex) {
								priceTab.loadPrices();
							}
						}
						
						tabIndex++; // Materials
						if(selectedTabIndex == tabIndex) {
							materialTab.loadMaterials();
						}						
						tabIndex++; // Export
						if(selectedTabIndex == tabIndex) {
							exportTab.loadSettings();
						}						
						tabIndex++; // Yafaray
						if(selectedTabIndex == tabIndex) {
							yafarayTab.loadSettings();
						}						
					}
				});
				{
					generalTab = new GeneralSettingsPanel(SettingsDialog.this);
					tabs.addTab(Messages.getMessage("Settings.General"), null, generalTab, null);
					generalTab.setOpaque(false);
				}
				{
					companyTab = new CompanyInfoPanel();
					tabs.addTab(Messages.getMessage("Settings.CompanyInfo"), null, companyTab, null);
				}
				// With pricing off priceTab stays null, which is why every use of it is guarded by
				// this same flag.
				if(App.getInstance().getEditionSettings().getPricingEnabled()) {
					priceTab = new PricePanel();
					tabs.addTab(Messages.getMessage("Settings.Price"), null, priceTab, null);
				}
				{
					materialTab = new MaterialPalettePanel();
					tabs.addTab(Messages.getMessage("Settings.Material"), null, materialTab, null);
					materialTab.setPreferredSize(new Dimension(627, 413));
				}
				{
					exportTab = new ExportSettingsPanel();
					tabs.addTab(Messages.getMessage("Settings.Export"), null, exportTab, null);
				}
				{
					yafarayTab = new YafarayPanel();
					tabs.addTab(Messages.getMessage("Settings.Yafaray"), null, yafarayTab, null);
				}
			}
			{
				buttonPanel = new JPanel();
				GridBagLayout buttonPanelLayout = new GridBagLayout();
				getContentPane().add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				buttonPanel.setPreferredSize(new java.awt.Dimension(400, 63));
				buttonPanelLayout.rowWeights = new double[] {0.1, 0.1, 0.1};
				buttonPanelLayout.rowHeights = new int[] {7, 7, 7};
				buttonPanelLayout.columnWeights = new double[] {0.1, 0.0, 0.0, 0.0};
				buttonPanelLayout.columnWidths = new int[] {7, 100, 100, 7};
				buttonPanel.setLayout(buttonPanelLayout);
				{
					cancelButton = new JButton();
					buttonPanel.add(cancelButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
					cancelButton.setText(Messages.getMessage("Dialog.Cancel"));
					cancelButton.addActionListener(this);
				}
				{
					okButton = new JButton();
					buttonPanel.add(okButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
					okButton.setText(Messages.getMessage("Dialog.Ok"));
					okButton.addActionListener(this);
				}
				// Pressing Enter triggers OK.
				getRootPane().setDefaultButton(okButton);
				{
					saveHintLabel = new JLabel();
					buttonPanel.add(saveHintLabel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
					saveHintLabel.setText(Messages.getMessage("Settings.SaveHint"));
					// Style 0 is plain, at 10 points, so the hint appears smaller than the
					// buttons.
					saveHintLabel.setFont(new java.awt.Font("Dialog", 0, 10));
				}
			}
			// pack sizes the window from the preferred sizes set above, 640 by 520 for the dialog.
			pack();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns early when the state is unchanged, so showing an already visible dialog does not
	 * reload the tabs and discard edits. The Export tab loads itself when it is built; the Yafaray
	 * tab is loaded here with the others, since OK always stores it.
	 */
	@Override
	public final void setVisible(boolean visible) {
		if(this.isVisible() == visible) {
			return;
		} else if(visible) {
			// Reloading must come before super.setVisible, because the dialog is modal and that
			// call blocks until it is hidden again.
			AppletCoordinateMapper.MatrixEntry.centerOn(this, null);
			
			generalTab.loadSettings();
			if(App.getInstance().getEditionSettings().getPricingEnabled()) {
				priceTab.loadPrices();
			}
			materialTab.loadMaterials();
			companyTab.loadInfo();
			yafarayTab.loadSettings();
		}


		super.setVisible(visible);
	}

	public final void actionPerformed(ActionEvent e) {
		if(e.getSource() == okButton) {
			// These three panels save unconditionally, and the settings are marked modified
			// whether or not the data is written afterwards.
			generalTab.saveSettings();
			exportTab.saveSettings();
			yafarayTab.saveSettings();
			DesignerSettings.getInstance().setModified(true);

			// &= calls savePrices and saveInfo even when an earlier call returned false, so each
			// panel gets its save attempt. saveAllData runs only if every call returned true.
			boolean saveNeeded = true;

			if(App.getInstance().getEditionSettings().getPricingEnabled()) {
				saveNeeded &= priceTab.savePrices();
			}
			saveNeeded &= companyTab.saveInfo();

			if(saveNeeded) {
				FileController.saveAllData();
			}
		} else if(e.getSource() == cancelButton) {
			// Cancel still calls the material tab's saveMaterials, while OK does not.
			materialTab.saveMaterials();
		}

		// Both buttons end here; the overridden setVisible simply hides the dialog, since visible
		// is false.
		this.setVisible(false);
	}
}
