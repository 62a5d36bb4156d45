/*
 * Settings form for four price values: a bounding-box minimum, a vector minimum, and colour and
 * image rates, each with a label and a unit label beside it. loadPrices fills the text fields from
 * the service result, and savePrices parses them back into the service terms. savePrices reports
 * success through its return value. The instance initializer builds the layout and also reads the
 * service terms once to pick the currency label, so the App instance must exist before this panel
 * is constructed.
 */
package app.ui;

import de.talrolix.component.WrappedTextLabel;
import de.talrolix.des.ItemServerClient;
import de.talrolix.xml.result.PriceTermsBase;
import de.talrolix.xml.result.ResultValues;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class PricePanel extends JPanel {
    private WrappedTextLabel boundingBoxField;
    private JLabel defaultColorLabel;
    private JLabel defaultImageLabel;
    private JLabel squareCentimeterLabel;
    private JLabel currencyLabel;
    private JLabel imageCentLabel;
    private JLabel colorCentLabel;
    private JTextField imagePriceField;
    private JTextField colorPriceField;
    private JTextField vectorPriceField;
    private JLabel vectorPriceLabel;
    private JTextField boundingBoxPriceField;

    {
        try {
            setOpaque(false);
            GridBagLayout layout = new GridBagLayout();
            setPreferredSize(new Dimension(400, 300));
            // Row 0 is a 20-pixel top margin, rows 1 to 4 hold the four price lines at 30 pixels
            // each, and row 5 and column 4 take any extra space. Column 1 holds right-aligned
            // labels, column 2 the text fields and column 3 the unit labels.
            double[] rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.1};
            int[] rowHeights = new int[]{20, 30, 30, 30, 30, 7};
            layout.rowWeights = rowWeights;
            layout.rowHeights = rowHeights;
            double[] columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.1};
            int[] columnWidths = new int[]{10, 100, 80, 10, 10};
            layout.columnWeights = columnWeights;
            layout.columnWidths = columnWidths;
            this.setLayout(layout);
            {
                boundingBoxField = new WrappedTextLabel();
                this.add(boundingBoxField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
                // The bounding-box caption wraps at 200 pixels instead of widening the label
                // column.
                boundingBoxField.setMaxWidth(200);
                boundingBoxField.setText(Messages.getMessage("Settings.Price.MinimumSizeBoundingBox"));
                boundingBoxField.setToolTipText(Messages.getMessage("Settings.Price.MinimumSizeBoundingBox.Tooltip"));
            }
            {
                boundingBoxPriceField = new JTextField();
                this.add(boundingBoxPriceField, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                boundingBoxPriceField.setToolTipText(Messages.getMessage("Settings.Price.MinimumSizeBoundingBox.Tooltip"));
            }
            {
                vectorPriceLabel = new JLabel();
                this.add(vectorPriceLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
                vectorPriceLabel.setText(Messages.getMessage("Settings.Price.MinimumPriceVector"));
                vectorPriceLabel.setToolTipText(Messages.getMessage("Settings.Price.MinimumPriceVector.Tooltip"));
            }
            {
                defaultColorLabel = new JLabel();
                this.add(defaultColorLabel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
                defaultColorLabel.setText(Messages.getMessage("Settings.Price.DefaultColorMaterial"));
                defaultColorLabel.setToolTipText(Messages.getMessage("Settings.Price.DefaultColorMaterial.Tooltip"));
            }
            {
                defaultImageLabel = new JLabel();
                this.add(defaultImageLabel, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
                defaultImageLabel.setText(Messages.getMessage("Settings.Price.DefaultImageMaterial"));
                defaultImageLabel.setToolTipText(Messages.getMessage("Settings.Price.DefaultImageMaterial.Tooltip"));
            }
            {
                vectorPriceField = new JTextField();
                this.add(vectorPriceField, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                vectorPriceField.setToolTipText(Messages.getMessage("Settings.Price.MinimumSizeBoundingBox.Tooltip"));
            }
            {
                colorPriceField = new JTextField();
                this.add(colorPriceField, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                colorPriceField.setToolTipText(Messages.getMessage("Settings.Price.MinimumSizeBoundingBox.Tooltip"));
            }
            {
                imagePriceField = new JTextField();
                this.add(imagePriceField, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                imagePriceField.setToolTipText(Messages.getMessage("Settings.Price.MinimumSizeBoundingBox.Tooltip"));
            }
            {
                // Unit labels follow the field rows: square centimetres for row 1, the currency
                // for row 2, and a cent-per-square-centimetre unit for rows 3 and 4.
                squareCentimeterLabel = new JLabel();
                this.add(squareCentimeterLabel, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
                squareCentimeterLabel.setText(Messages.getMessage("OverviewSquareCentimeter"));
            }
            {
                currencyLabel = new JLabel();

                this.add(currencyLabel, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
                PriceTermsBase priceBase = App.getInstance().getServiceTerms();
                String priceUnit = priceBase.getLabel();
                // When the terms carry no currency label, the euro sign is used and written back,
                // so later readers of the terms see the same unit.
                if (priceUnit == null) {
                    priceUnit = "€";
                    priceBase.setLabel(priceUnit);
                }

                currencyLabel.setText(priceUnit);
            }
            {
                imageCentLabel = new JLabel();
                this.add(imageCentLabel, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
                imageCentLabel.setText(Messages.getMessage("OverviewCentPerSquareCentimeter"));
            }
            {
                colorCentLabel = new JLabel();
                this.add(colorCentLabel, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
                colorCentLabel.setText(Messages.getMessage("OverviewCentPerSquareCentimeter"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static DecimalFormat createPriceFormat() {
        // The locale's number instance keeps its decimal separator, and the pattern limits output
        // to two fraction digits with no grouping. For example, 3.456 formats as "3.46", and 12.5
        // formats as "12,5" in a locale that uses a comma.
        DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Messages.getLocale());
        format.applyPattern("####.##");
        return format;
    }

    public final void loadPrices() {
        ResultValues priceBase = App.getInstance().getServiceResult();
        DecimalFormat format = createPriceFormat();
        // Only the bounding-box value goes through the plain decimal format; the other three use
        // AreaFormatter.formatMoney with false as the second argument.
        boundingBoxPriceField.setText(format.format(priceBase.getOffset()));
        vectorPriceField.setText(AreaFormatter.formatMoney(priceBase.getDepth(), false));
        colorPriceField.setText(AreaFormatter.formatMoney(priceBase.getWeight(), false));
        imagePriceField.setText(AreaFormatter.formatMoney(priceBase.getHeight(), false));
    }

    /**
     * Fields are parsed in order and each setter runs right after its parse. If a later field
     * fails, the earlier values have already been written to the terms when false is returned.
     * NumberFormat.parse(String) reads the longest numeric prefix, so text such as "12abc" yields
     * 12 and does not fail.
     */
    public final boolean savePrices() {
        ResultValues priceBase = App.getInstance().getServiceTerms();
        DecimalFormat format = createPriceFormat();

        try {
            double boundingBoxCost = format.parse(boundingBoxPriceField.getText()).doubleValue();
            priceBase.setHeight(boundingBoxCost);
            double vectorCost = AreaFormatter.parseNumber(vectorPriceField.getText());
            priceBase.setWeight(vectorCost);
            double colorCost = AreaFormatter.parseNumber(colorPriceField.getText());
            priceBase.setDepth(colorCost);
            double imageCost = AreaFormatter.parseNumber(imagePriceField.getText());
            priceBase.setOffset(imageCost);
        } catch (ParseException ex) {
            // The error is logged, then shown in a dialog through a localized template. The
            // localized message is preferred, with a fallback to the plain message if it is null.
            Log.error(ex.getMessage());
            String errorMessage = ex.getLocalizedMessage();
            if (errorMessage == null) {
                errorMessage = ex.getMessage();
            }
            ItemServerClient.showError(this, Messages.format("Settings.Price.ErrorParsingNumber", new Object[]{
                        errorMessage
                    }), null);
            return false;
        }

        return true;
    }
}
