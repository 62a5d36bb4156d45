/*
 * Shows an order's price breakdown as one wizard step: a spinner for the item count, a shipping
 * choice and a disabled payment choice, with labels for the items price, shipping, subtotal, tax
 * and total. Changing the spinner or the shipping choice runs recalculate, which multiplies the
 * count by a fixed item price, takes the shipping cost from the selected option or a static
 * default, adds tax on the sum and writes each amount through AreaFormatter.formatMoney. The
 * amount labels keep their placeholder text until the first such change. The value labels and the
 * shipping box come from lazy getters that recalculate reuses.
 */
package de.talrolix.wizard;

import app.ui.App;
import app.ui.AreaFormatter;
import app.ui.Messages;
import de.talrolix.component.IntegerSpinner;
import de.talrolix.data.entities.WeebOptionShipping;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JOrderAmountPanel
  extends JPanel
  implements WizardStep
{

  /**
   * Applies whenever the selected shipping entry is not a WeebOptionShipping, as with the single
   * by-post fallback entry.
   */
  private static double defaultShippingCost = 3.28;
  /**
   * Written only by recalculate; it holds the cost from the last calculation and is zero once the
   * free-shipping threshold was passed.
   */
  private double shippingCost;
  /**
   * Fixed; nothing in this class changes the item price or the tax rate.
   */
  private double pricePerItem = 10.00;

  /**
   * A percentage, so 19 means 19%: recalculate divides it by 100, and the tax caption shows it
   * through format.
   */
  private double taxRate = 19;
  private JPanel spacerPanel;
  private JLabel numberOfItemsLabel;
  private IntegerSpinner numberOfItemsSpinner;
  private JLabel taxLabel;
  private JLabel shippingPriceLabel;
  private JLabel packagingLabel;
  private JLabel taxAmountLabel;
  private JLabel totalPriceLabel;
  private JLabel totalLabel;
  private JLabel subtotalCaptionLabel;
  private JLabel subtotalLabel;
  private JComboBox shippingComboBox;
  private JLabel shippingCaptionLabel;
  private JComboBox paymentComboBox;
  private JLabel paymentCaptionLabel;
  private JLabel priceCaptionLabel;
  private JLabel itemsPriceLabel;

  public static void main(String[] args)
  {
    JFrame frame = new JFrame();
    frame.getContentPane().add(new JOrderAmountPanel());
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.pack();
    frame.setVisible(true);
  }

  public JOrderAmountPanel()
  {
    // Any exception during the build is printed and swallowed, leaving the panel with only the
    // components added before it.
    try
    {
      GridBagLayout thisLayout = new GridBagLayout();
      this.setPreferredSize(new java.awt.Dimension(400, 256));
      // Eight rows and seven columns. Only the last row has a height weight, so spare height
      // gathers below the total, and columns 0 and 6 hold no components and serve as margins of at
      // least 10 pixels.
      thisLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1};
      thisLayout.rowHeights = new int[] {32, 32, 32, 32, 20, 20, 32, 20};
      thisLayout.columnWeights = new double[] {0.0, 0.1, 0.1, 0.1, 0.0, 0.0, 0.1};
      thisLayout.columnWidths = new int[] {10, 7, 7, 20, 20, 60, 10};
      this.setLayout(thisLayout);
      {
        spacerPanel = new JPanel();
        add(spacerPanel, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        spacerPanel.setSize(318, 10);
      }
      {
        numberOfItemsLabel = new JLabel();
        add(numberOfItemsLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
        numberOfItemsLabel.setText(Messages.getMessage("OrderAmount.NumberOfItems"));
      }
      {
        numberOfItemsSpinner = new IntegerSpinner();
        // The listener sits on the model, so a value set from code recalculates just as a user
        // click does.
        numberOfItemsSpinner.getModel().addChangeListener(new ChangeListener() {
          public final void stateChanged(ChangeEvent event)
          {
            recalculate();
          }
        });
        add(numberOfItemsSpinner, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      }
      {
        priceCaptionLabel = new JLabel();
        add(priceCaptionLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        priceCaptionLabel.setText(Messages.getMessage("OrderAmount.Price"));
      }
      {
        add(getItemsPriceLabel(), new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      }
      {
        paymentCaptionLabel = new JLabel();
        add(paymentCaptionLabel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
        paymentCaptionLabel.setText(Messages.getMessage("OrderAmount.PaymentMethod"));
      }
      {
        ComboBoxModel paymentMethodsModel = new DefaultComboBoxModel(new String[] { Messages.getMessage("OrderAmount.Prepayment"), Messages.getMessage("OrderAmount.CashOnDelivery"), Messages.getMessage("OrderAmount.PaymentCreditCard"), Messages.getMessage("OrderAmount.PaymentPayPal") });
        paymentComboBox = new JComboBox();
        // Disabled and never read by recalculate, so the payment choice affects no amount.
        paymentComboBox.setEnabled(false);
        add(paymentComboBox, new GridBagConstraints(2, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        paymentComboBox.setModel(paymentMethodsModel);
      }
      {
        shippingCaptionLabel = new JLabel();
        add(shippingCaptionLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
        shippingCaptionLabel.setText(Messages.getMessage("OrderAmount.Shipping"));
      }
      {
        add(getShippingComboBox(), new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      }
      {
        add(getSubtotalLabel(), new GridBagConstraints(5, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      }
      {
        subtotalCaptionLabel = new JLabel();
        add(subtotalCaptionLabel, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        subtotalCaptionLabel.setText(Messages.getMessage("OrderAmount.Price"));
      }
      {
        totalLabel = new JLabel();
        add(totalLabel, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        totalLabel.setText(Messages.getMessage("OrderAmount.PriceTotal"));
        // Style 1 is Font.BOLD, so both the total caption and the total amount are bold 12-point.
        totalLabel.setFont(new java.awt.Font("Dialog", 1, 12));
      }
      {
        taxLabel = new JLabel();
        add(taxLabel, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // Built once from taxRate: format drops a trailing .0, so 19 shows as "19% " followed by
        // the tax message.
        taxLabel.setText(format(taxRate) + "% " + Messages.getMessage("OrderAmount.Tax"));
      }
      {
        add(getTotalPriceLabel(), new GridBagConstraints(5, 6, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      }
      {
        add(getTaxAmountLabel(), new GridBagConstraints(5, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      }
      {
        packagingLabel = new JLabel();
        add(packagingLabel, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        packagingLabel.setText(Messages.getMessage("OrderAmount.Packaging"));
      }
      {
        // The shipping amount goes in row 2 next to the packaging caption, not in the shipping
        // row.
        add(getShippingPriceLabel(), new GridBagConstraints(5, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Builds the box once. A single by-post text entry is the fallback, replaced by the App's
   * shipping options when App.getInstance() returns an instance that offers at least one.
   */
  private JComboBox getShippingComboBox()
  {
    if (shippingComboBox == null)
    {
      shippingComboBox = new JComboBox();
      shippingComboBox.setRenderer(new ContactTable());
      ComboBoxModel shippingComboBoxModel = new DefaultComboBoxModel(new String[] { Messages.getMessage("OrderAmount.ShippingByPost") });
      App main;
      WeebOptionShipping[] model;
      if ((main = App.getInstance()) != null && (model = main.getShippingOptions()).length > 0)
        shippingComboBoxModel = new DefaultComboBoxModel(model);
      shippingComboBox.setModel(shippingComboBoxModel);
      // The listener is added only after this, so selecting the first entry here does not run
      // recalculate.
      shippingComboBox.setSelectedIndex(0);
      shippingComboBox.addActionListener(new ActionListener() {
        public final void actionPerformed(ActionEvent e)
        {
          recalculate();
        }
      });
      // With a single entry there is nothing to choose, so the box is enabled only when it has two
      // or more.
      shippingComboBox.setEnabled(shippingComboBox.getModel().getSize() > 1);
    }
    return shippingComboBox;
  }

  public final JPanel getPanel()
  {
    return this;
  }

  public final String getTitle()
  {
    return Messages.getMessage("OrderAmount.HeadText");
  }

  public final String getDescription()
  {
    return Messages.getMessage("OrderAmount.HintText");
  }

  /**
   * Nothing is recalculated on entry, so the labels keep their last values, or the placeholder if
   * nothing has changed yet.
   */
  public final void onEnter() { }

  public final void attach(Wizard wizard) { }

  private JLabel getItemsPriceLabel()
  {
    if (itemsPriceLabel == null)
    {
      itemsPriceLabel = new JLabel();
      // Placeholder that stays until recalculate first writes a formatted amount; the other amount
      // labels start the same way.
      itemsPriceLabel.setText("0,0\u20ac");
    }
    return itemsPriceLabel;
  }

  private JLabel getShippingPriceLabel()
  {
    if (shippingPriceLabel == null)
    {
      shippingPriceLabel = new JLabel();
      shippingPriceLabel.setText("0,0\u20ac");
    }
    return shippingPriceLabel;
  }

  private JLabel getTaxAmountLabel()
  {
    if (taxAmountLabel == null)
    {
      taxAmountLabel = new JLabel();
      taxAmountLabel.setText("0,0\u20ac");
    }
    return taxAmountLabel;
  }

  private JLabel getTotalPriceLabel()
  {
    if (totalPriceLabel == null)
    {
      totalPriceLabel = new JLabel();
      totalPriceLabel.setText("0,0\u20ac");
      totalPriceLabel.setFont(new java.awt.Font("Dialog", 1, 12));
    }
    return totalPriceLabel;
  }

  private JLabel getSubtotalLabel()
  {
    if (subtotalLabel == null)
    {
      subtotalLabel = new JLabel();
      subtotalLabel.setText("0,0\u20ac");
    }
    return subtotalLabel;
  }

  /**
   * Creates a new DecimalFormat on every call, with at most one decimal place, DecimalFormat's
   * default half-even rounding and the default locale's decimal separator.
   */
  private static String format(double value)
  {
    DecimalFormat format = new DecimalFormat("##.#");
    return format.format(value);
  }

  /**
   * Example with 3 items and the by-post fallback: items 3 × 10.00 = 30.00, shipping 3.28,
   * subtotal 33.28, tax 33.28 × 0.19 = 6.3232, total 39.6032; each value reaches formatMoney
   * unrounded.
   */
  private void recalculate()
  {
    // Assumes the spinner model holds an Integer; any other type throws a ClassCastException here.
    double itemsSum = pricePerItem * ((Integer) numberOfItemsSpinner.getModel().getValue()).intValue();
    getItemsPriceLabel().setText(AreaFormatter.formatMoney(itemsSum, true));
    WeebOptionShipping value = null;
    Object selectedItem;
    // The fallback entry is a String, so value stays null and the default cost applies.
    if ((selectedItem = getShippingComboBox().getSelectedItem()) instanceof WeebOptionShipping)
      value = (WeebOptionShipping) selectedItem;
    shippingCost = defaultShippingCost;
    if (value != null)
    {
      shippingCost = value.getPrice();
      getShippingPriceLabel().setText(AreaFormatter.formatMoney(shippingCost, true));
      double amountFrom;
      // Free shipping needs a positive threshold and an items sum strictly above it. With a
      // threshold of 25, an items sum of 30.00 ships free, but exactly 25.00 pays the option's
      // price. Only the items sum is compared, before shipping and tax are added.
      if ((amountFrom = value.getPricelessIfTotalGreater()) > 0 && (itemsSum > amountFrom))
      {
        shippingCost = 0.0;
        getShippingPriceLabel().setText(Messages.getMessage("OrderAmount.Priceless"));
      }
    }
    // Only a positive cost rewrites the label. A zero cost leaves the text set above, either the
    // option's zero price or the "Priceless" message.
    if (shippingCost > 0)
      getShippingPriceLabel().setText(AreaFormatter.formatMoney(shippingCost, true));
    double subtotal = itemsSum + shippingCost;
    getSubtotalLabel().setText(AreaFormatter.formatMoney(subtotal, true));
    // Tax is charged on items plus shipping, so the shipping cost is taxed too.
    double taxAmount = (subtotal * (taxRate / 100.0));
    getTaxAmountLabel().setText(AreaFormatter.formatMoney(taxAmount, true));
    double total = subtotal + taxAmount;
    getTotalPriceLabel().setText(AreaFormatter.formatMoney(total, true));
  }
  /** Shows a shipping option as its type and price; anything else as it is. */
  static final class ContactTable extends javax.swing.DefaultListCellRenderer
  {
    /**
     * The display text is swapped in before delegating, so the default renderer still applies the
     * selection colors and the focus border.
     */
    public java.awt.Component getListCellRendererComponent(javax.swing.JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
      if (value instanceof WeebOptionShipping)
      {
        WeebOptionShipping option = (WeebOptionShipping) value;
        value = option.getType() + " (" + AreaFormatter.formatMoney(option.getPrice(), true) + ")";
      }
      return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
  }
}
