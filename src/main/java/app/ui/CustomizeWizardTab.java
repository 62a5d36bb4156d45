/*
 * Builds the customizing wizard's step list anew on each start: a model step when more than one
 * article is available, a color step when the current article has more than one color variant, and
 * a special-variant step when it has special variants. Pages are created once and reused across
 * starts. With no steps, only the send button is shown and the wizard is not started. Finishing
 * passes the listener to the Swing event thread.
 */
package app.ui;

import de.talrolix.data.entities.WeebArticle;
import de.talrolix.wizard.Wizard;
import de.talrolix.wizard.WizardStep;

import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * The entry point for customizing an article.
 */
public final class CustomizeWizardTab extends Wizard {
	private final ModelViewPanel host;
	private WizardPanel modelPage;
	private WizardPanel colorPage;
	private WizardPanel variantPage;
	private Runnable finishListener;

	public CustomizeWizardTab(ModelViewPanel host) {
		super(1);
		this.host = host;
	}

	public final Icon getIcon() {
		return null;
	}

	@Override
	public final void start() {
		App application = App.getInstance();
		WeebArticle article = application.getArticle();
		LinkedList steps = new LinkedList();

		// Select model
		if (application.getAvailableArticles().length > 1) {
			// Created lazily and kept in the field, so later starts reuse the same page.
			if (this.modelPage == null)
				this.modelPage = new ProductPickerPanel(this.host,
						Messages.getMessage("Custom.SelectModel"),
						stripPlaceholder(Messages.getMessage("Custom.SelectModelTip")));

			steps.add(this.modelPage);
		}

		// Select color
		if (article != null && article.getVariantsByGroup("color").size() > 1) {
			if (this.colorPage == null)
				this.colorPage = new VariantPickerPanel(this.host,
						Messages.getMessage("Custom.SelectColor"),
						stripPlaceholder(Messages.getMessage("Custom.SelectColorTip")));

			steps.add(this.colorPage);
		}

		// Select special variants
		if (article != null && article.hasSpecialVariants()) {
			if (this.variantPage == null)
				this.variantPage = new VariantChooserTab(this.host,
						Messages.getMessage("Custom.SelectVariant"),
						stripPlaceholder(Messages.getMessage("Custom.SelectVariantTip")));

			steps.add(this.variantPage);
		}

		// send to designer
		this.getSendButton().setText(Messages.getMessage("TabWizard.GotoDesign"));
		this.getEditButton().setVisible(false);

		// No step applies, e.g. a single article with one color and no special variants: the user
		// goes straight to the design through the send button.
		if (steps.size() == 0) {
			this.getSendButton().setVisible(true);
			this.getSendButton().setEnabled(true);
			this.getNextButton().setVisible(false);
		} else {
			WizardStep[] wizardSteps = (WizardStep[]) steps.toArray(new WizardStep[steps.size()]);
			this.setSteps(wizardSteps);
			super.start();
		}
	}

	public final void setFinishListener(Runnable r) {
		this.finishListener = r;
	}

	@Override
	public synchronized final void finish() {
		// Runs the listener later on the Swing event thread; with no listener set, finishing does
		// nothing.
		if (this.finishListener != null)
			SwingUtilities.invokeLater(this.finishListener);
	}

	@Override
	public final void goForward() {
		// When the current step number is 1, start() rebuilds the step list before moving on, so
		// the color and variant steps are checked again against the current article.
		if (this.getCurrentStepNumber() == 1)
			this.start();

		super.goForward();
	}

	/**
	 * Remove !PLACEHOLDER! texts; null becomes an empty text.
	 */
	private static String stripPlaceholder(String text) {
		if (text == null)
			return "";

		// E.g. "!Custom.SelectColorTip!" becomes empty; a lone "!" does too, since it both starts
		// and ends with "!".
		if (text.startsWith("!") && text.endsWith("!"))
			text = "";

		return text;
	}

}
