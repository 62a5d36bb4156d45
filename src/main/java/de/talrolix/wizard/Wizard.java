/*
 * Abstract Swing panel that leads the user through an array of WizardStep pages, showing one
 * step's panel at a time with back, next and send buttons. A subclass must supply the steps
 * through setSteps before start runs. start attaches every step to this wizard, enters the first
 * one and shows its panel. goBack and goForward remove the current panel, move currentIndex, call
 * onEnter on the new step and add its panel; refreshState then rewrites the step counter, title,
 * description and button states. On the last step next is hidden and send is shown; send calls
 * finish, and onResult reports a failed result.
 */
package de.talrolix.wizard;

import de.talrolix.component.ColorValidPanel;
import de.talrolix.component.WrappedTextLabel;
import de.talrolix.resource.Resource;
import de.talrolix.xml.result.ResultBase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import app.ui.App;
import app.ui.Messages;
import app.ui.ResultCallback;

public abstract class Wizard extends ColorValidPanel implements ResultCallback
{
  private JPanel northPanel = null;
  private JPanel toolbarPanel = null;
  private JButton editButton;
  private JLabel stepLabel = null;
  private JPanel titlePanel = null;
  private WrappedTextLabel titleView = null;
  private JPanel southPanel = null;
  /**
   * Set by setSteps; must hold at least one step before start, since start and refreshState index
   * it directly.
   */
  private WizardStep[] steps;
  private JPanel contentPanel = null;
  private JPanel buttonPanel = null;
  private JButton backButton = null;
  private JButton nextButton = null;
  private WrappedTextLabel contentView = null;
  /**
   * Zero-based index of the step whose panel is shown; getCurrentStepNumber reports it one-based.
   */
  private int currentIndex;
  private JButton sendButton = null;
  /**
   * Read only by initialize: 1 selects the west/east layout, 0 and any other value the north/south
   * layout.
   */
  private int layoutType;
  private JPanel westPanel;
  private JPanel eastPanel;

  /**
   * Precondition: setSteps has run; otherwise this.steps is null and the loop throws
   * NullPointerException.
   */
  public void start ()
  {
    /* let all steps know where we are */
    for (int i = 0; i < this.steps.length; i++) {
      // Every step is attached before the first onEnter, so a step already knows its wizard when
      // it is entered.
      this.steps[i].attach (this);
    }

    /* now set the current step */

    WizardStep current = this.steps[this.currentIndex];
    current.onEnter ();
    // The step panel takes the CENTER slot, between the north and south panels built by
    // initialize.
    add (current.getPanel (), BorderLayout.CENTER);
    this.refreshState ();
  }

  protected final void setSteps (WizardStep[] steps)
  {
    this.steps = steps;
  }

  /**
   * This is the default constructor
   */
  public Wizard ()
  {
    this (0);
  }

  public Wizard (int layoutType)
  {
    super();
    // Must be stored before initialize, which switches on it.
    this.layoutType = layoutType;
    this.currentIndex = 0;
    initialize ();
  }

  /**
   * This method initializes this
   *
   * @return void
   */
  private void initialize ()
  {
    this.setSize (208, 341);
    this.setBackground (Color.WHITE);
    this.setLayout (new BorderLayout ());

    // default falls through to case 0, so for example layoutType 5 builds the same north/south
    // layout as 0.
    switch (this.layoutType) {
    default:
    case 0:
      if (this.northPanel == null) {
        this.northPanel = new JPanel ();
        this.northPanel.setBackground (Color.WHITE);
        this.northPanel.setLayout (new BorderLayout ());
        this.northPanel.add (getToolbarPanel(), BorderLayout.NORTH);
        this.northPanel.add (getTitlePanel (), BorderLayout.CENTER);
      }
      this.add (this.northPanel, BorderLayout.NORTH);
      if (this.southPanel == null) {
        this.southPanel = new JPanel ();
        this.southPanel.setOpaque (false);
        this.southPanel.setLayout (new BorderLayout ());
        // contentPanel only wraps the description view so the view keeps its own preferred width
        // inside the south area.
        if (this.contentPanel == null) {
          this.contentPanel = new JPanel ();
          this.contentPanel.setOpaque(false);
          this.contentPanel.add (this.getContentView (), null);
        }
        this.southPanel.add (this.contentPanel, BorderLayout.CENTER);
        this.southPanel.add (this.getButtonPanel (), BorderLayout.SOUTH);
      }
      this.add (this.southPanel, BorderLayout.SOUTH);
      break;
    // This layout adds neither the toolbar nor the description view; refreshState still creates
    // and updates the step label and content view, they are just never placed.
    case 1:
      if (this.westPanel == null) {
        this.westPanel = new JPanel ();
        this.westPanel.setBackground (Color.WHITE);
        this.westPanel.setLayout (new BorderLayout ());
        this.westPanel.add (this.getTitlePanel (),  BorderLayout.CENTER);
      }
      this.add (this.westPanel, BorderLayout.WEST);
      if (this.eastPanel == null) {
        this.eastPanel = new JPanel ();
        this.eastPanel.setOpaque (false);
        this.eastPanel.setLayout (new BorderLayout ());
        this.eastPanel.add (this.getButtonPanel (), BorderLayout.EAST);
      }
      this.add (this.eastPanel, BorderLayout.EAST);
      break;
    }
  }

  /**
   * Builds the right-aligned toolbar holding the step label and the edit button.
   *
   * @return javax.swing.JPanel
   */
  private JPanel getToolbarPanel ()
  {
    if (this.toolbarPanel == null) {
      this.toolbarPanel = new JPanel ();
      FlowLayout layout = new FlowLayout ();
      layout.setAlignment (FlowLayout.RIGHT);
      layout.setHgap (10);
      this.toolbarPanel.setLayout (layout);
      this.toolbarPanel.setOpaque (false);
      this.toolbarPanel.add (this.getStepLabel ());
      this.toolbarPanel.add (this.getEditButton ());
    }
    return this.toolbarPanel;
  }

  /**
   * One-based: index 0 gives 1, index 2 gives 3.
   */
  public final int getCurrentStepNumber ()
  {
    return this.currentIndex + 1;
  }

  /**
   * Must run after each step change. Example with 3 steps at index 2: the label becomes the Step
   * message, 3, the Of message and 3; back is enabled because 3 > 1; next is hidden and send is
   * shown and enabled.
   */
  private void refreshState ()
  {
    JLabel sl = this.getStepLabel ();
    sl.setText (Messages.getMessage ("JWizardPanel.Step") + ' ' + (this.currentIndex + 1) +
      " " + Messages.getMessage ("JWizardPanel.Of") + ' ' + this.steps.length);
    // Next is created disabled, so this is what first enables it once start has run.
    this.getNextButton ().setEnabled (true);
    this.getBackButton ().setEnabled (this.getCurrentStepNumber () > 1);
    this.getContentView ().setText (this.steps[this.currentIndex].getDescription());
    this.getTitleView().setText (this.steps[this.currentIndex].getTitle());

    // The fields are used directly because initialize always creates both buttons through
    // getButtonPanel in either layout.
    if (this.getCurrentStepNumber () == this.steps.length) {
      this.nextButton.setVisible (false);
      this.sendButton.setEnabled (true);
      this.sendButton.setVisible (true);
    }
    else {
      // The swap back happens only when send is showing, that is after leaving the last step;
      // otherwise visibility is left as it is.
      if (this.getSendButton ().isVisible ()) {
        this.sendButton.setVisible (false);
        this.nextButton.setVisible (true);
      }
    }
  }

  public final WizardStep getCurrentStep ()
  {
    return this.steps[this.currentIndex];
  }

  /**
   * Does nothing on the first step. The wizard is hidden while the panels are swapped so the
   * change appears in one repaint.
   */
  public final void goBack ()
  {
    if (this.getCurrentStepNumber () > 1) {
      this.setVisible(false);
      this.remove (this.steps[this.currentIndex].getPanel());
      this.currentIndex--;
      WizardStep controller = this.steps[this.currentIndex];
      controller.onEnter ();
      // add without a constraint places the panel in BorderLayout.CENTER, the slot start used.
      this.add (controller.getPanel());
      this.refreshState ();
      this.setVisible(true);
    }
  }

  /**
   * Invoked by the next button, which refreshState hides on the last step.
   */
  public void goForward ()
  {
    if (this.getCurrentStepNumber () <= this.steps.length) {
      try {
        this.setVisible(false);
        this.remove (this.steps[this.currentIndex].getPanel());
        this.currentIndex++;
        WizardStep controller = this.steps[this.currentIndex];
        controller.onEnter ();
        this.add (controller.getPanel());
        // Lays the container out again so the newly added panel gets its size.
        this.revalidate ();
        this.refreshState ();
      }
      finally {
        this.setVisible(true);
      }
    }
  }

  /**
   * Called when send is pressed; empty here, so subclasses override it to act on the collected
   * data.
   */
  public synchronized void finish ()
  {
    // empty impl.
  }

  /**
   * A result code of 0 changes nothing. Any other code shows a warning dialog formatted with the
   * result message and enables send again so the user can retry.
   */
  public final void onResult (Object context, ResultBase result)
  {
    if (result.getResCode () != 0) {
      String s = result.getResMessage();
      // A missing message is replaced by an empty string before it is passed to the formatted
      // text.
      if (s == null)
        s = "";
      JOptionPane.showMessageDialog (null, Messages.format ("WizardPanel.UnableToSendContactInformation", new Object[]{s}),
          Messages.getMessage ("WizardPanel.UnableToSendContactTitle"), JOptionPane.WARNING_MESSAGE);
      this.getSendButton ().setEnabled (true);
    }
  }

  private JLabel getStepLabel ()
  {
    if (this.stepLabel == null) {
      this.stepLabel = new JLabel();
    }
    return this.stepLabel;
  }

  /**
   * This method initializes titleView
   * @return de.talrolix.component.WrappedTextLabel
   */
  private WrappedTextLabel getTitleView ()
  {
    if (this.titleView == null) {
      this.titleView = new WrappedTextLabel ();
      this.titleView.setFont (new Font ("Sans Serif", Font.BOLD, 16));
      this.titleView.enableJustified ();
      // The title wraps at 250 while the description view wraps at 400.
      this.titleView.setMaxWidth (250);
    }
    return this.titleView;
  }

  /**
   * This method initializes titlePanel
   *
   * @return javax.swing.JPanel
   */
  private JPanel getTitlePanel ()
  {
    if (this.titlePanel == null) {
      this.titlePanel = new JPanel ();
      this.titlePanel.setOpaque (false);
      this.titlePanel.add (this.getTitleView (), null);
    }
    return this.titlePanel;
  }

  /**
   * This method initializes contentView
   * @return de.talrolix.component.WrappedTextLabel
   */
  private WrappedTextLabel getContentView ()
  {
    if (this.contentView == null) {
      this.contentView = new WrappedTextLabel ();
      this.contentView.enableJustified ();
      this.contentView.setMaxWidth (400);
    }
    return this.contentView;
  }

  /**
   * This method initializes buttonPanel
   *
   * @return javax.swing.JPanel
   */
  private JPanel getButtonPanel ()
  {
    if (this.buttonPanel == null) {
      this.buttonPanel = new JPanel ();
      this.buttonPanel.setOpaque (false);
      this.buttonPanel.add (this.getBackButton (), null);
      this.buttonPanel.add (this.getNextButton (), null);
      this.buttonPanel.add (this.getSendButton (), null);
    }
    return this.buttonPanel;
  }

  /**
   * This method initializes backButton
   * @return javax.swing.JButton
   */
  private JButton getBackButton ()
  {
    if (this.backButton == null) {
      this.backButton = new JButton ();
      // Starts disabled; refreshState enables it from step 2 onward.
      this.backButton.setEnabled (false);
      this.backButton.setText (Messages.getMessage ("TabWizard.Back"));
      this.backButton.setFont(new Font("Dialog", Font.PLAIN, 14));

      this.backButton.addActionListener (new java.awt.event.ActionListener ()
      {
        public final void actionPerformed (ActionEvent e)
        {
          // Repeats goBack's own first-step guard.
          if (Wizard.this.getCurrentStepNumber () > 1) {
            Wizard.this.goBack ();
          }
        }
      });
      setButtonIcon (this.backButton, "previous22.png");
    }
    return this.backButton;
  }

  /**
   * Looks the icon up under the ico/ resource folder; when Resource.load returns null the button
   * keeps its text only.
   */
  private static void setButtonIcon (JButton jButton, String iconName)
  {
    URL url = Resource.load ("ico/" + iconName);
    if (url != null) {
      jButton.setIcon (new ImageIcon (App.loadImage (url)));
    }
  }

  /**
   * This method initializes nextButton
   * @return javax.swing.JButton
   */
  protected final JButton getNextButton ()
  {
    if (this.nextButton == null) {
      this.nextButton = new JButton ();
      // Stays disabled until start calls refreshState.
      this.nextButton.setEnabled (false);
      this.nextButton.setText (Messages.getMessage ("TabWizard.Next"));
      this.nextButton.setFont(new Font("Dialog", Font.PLAIN, 14));

      this.nextButton.addActionListener (new java.awt.event.ActionListener ()
      {
        public final void actionPerformed (ActionEvent e)
        {
          Wizard.this.goForward ();
        }
      });
      setButtonIcon (this.nextButton, "next22.png");
    }
    return this.nextButton;
  }

  /**
   * This method initializes sendButton
   * @return javax.swing.JButton
   */
  protected final JButton getSendButton ()
  {
    if (this.sendButton == null) {
      this.sendButton = new JButton ();
      this.sendButton.setText (Messages.getMessage ("WizardPanel.Send"));
      this.sendButton.setFont(new Font("Dialog", Font.PLAIN, 14));
      // Hidden until refreshState reaches the last step.
      this.sendButton.setVisible (false);
      this.sendButton.addActionListener (new java.awt.event.ActionListener ()
      {
        public final void actionPerformed (ActionEvent e)
        {
          Wizard.this.finish ();
        }
      });
      setButtonIcon (this.sendButton, "2rightarrow22.png");
    }
    return this.sendButton;
  }

  protected final JButton getEditButton ()
  {
    if (this.editButton == null) {
      this.editButton = new JButton ();
      this.editButton.setMargin (new Insets (1, 4, 1, 4));
      this.editButton.setToolTipText (Messages.getMessage ("WizardPanelBackToEditTooltip"));
      this.editButton.setIcon (new ImageIcon (Resource.load ("ico/cancel22.png")));
      this.editButton.setSize (22, 22);
      this.editButton.setPreferredSize (new Dimension (22, 22));
      // Two zero-width empty borders leave no padding, so the 22 by 22 icon fills the button.
      this.editButton.setBorder (BorderFactory.createCompoundBorder (BorderFactory
          .createEmptyBorder (0, 0, 0, 0), BorderFactory.createEmptyBorder (
              0, 0, 0, 0)));
      // Clicking it sets the project's view mode through ToolbarEditListener.
      this.editButton.addActionListener (new ToolbarEditListener ());
    }
    return this.editButton;
  }
}
