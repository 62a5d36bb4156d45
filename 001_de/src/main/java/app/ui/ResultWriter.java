package app.ui;

import de.talrolix.data.entities.WeebArticle;
import de.talrolix.mesh.material.Texture;
import de.talrolix.util.colorcodecs.PaletteColor;
import de.talrolix.xml.result.ResultValues;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * The price table of the current article, shown by OverviewPanel and printed into the PDF: a row
 * for the article, one for each colour used in the designs of the project's textures (covered
 * area, at least the minimum bounding box size, times its price in cent per cm²) and the total.
 */
public final class ResultWriter extends AbstractTableModel
{
    private static final String[] COLUMNS = { "ModelProperties.Articlename", "OverviewSquareCentimeter", "OrderAmount.Price" };

    private final WeebArticle article;

    private final ResultValues prices;

    private ArrayList rows = new ArrayList();

    public ResultWriter(WeebArticle article, ResultValues prices)
    {
        this.article = article;
        this.prices = prices;
    }

    /**
     * Computes the rows from the textures of the current project.
     */
    public final void write()
    {
        final ArrayList result = new ArrayList();
        double total = 0;
        if (article != null)
        {
            total = article.getPrice();
            result.add(new Object[] { article.getName(), "", AreaFormatter.formatCurrency(total) });
        }
        final Hashtable areas = new Hashtable();
        final AreaFormatter formatter = new AreaFormatter();
        final Texture[] textures = App.getInstance().getProject().getSelectionModel().getTextures();
        for (int i = 0; i < textures.length; i++)
        {
            formatter.accumulateOverlayAreas(textures[i], areas, new Hashtable());
        }
        for (Iterator it = areas.entrySet().iterator(); it.hasNext();)
        {
            final Map.Entry entry = (Map.Entry) it.next();
            final Color color = (Color) entry.getKey();
            final double area = Math.max(((Double) entry.getValue()).doubleValue(), prices.getOffset());
            // A palette colour has its own material price, any other the default colour price.
            final double centPerSqcm = color instanceof Measurable ? ((Measurable) color).measure() : prices.getWeight();
            final double price = area * centPerSqcm / 100.0;
            total += price;
            final String name = color instanceof PaletteColor ? ((PaletteColor) color).getDescription()
                    : String.format("#%06X", color.getRGB() & 0xFFFFFF);
            result.add(new Object[] { name, AreaFormatter.formatArea(area), AreaFormatter.formatCurrency(price) });
        }
        result.add(new Object[] { Messages.getMessage("OrderAmount.PriceTotal"), "", AreaFormatter.formatCurrency(total) });
        setRows(result);
    }

    /**
     * Puts the project's info text, when there is one, in a row of its own at the top.
     */
    public final void setProjectInfo(String info)
    {
        if (!SvgImporter.isNullOrEmpty(info))
        {
            rows.add(0, new Object[] { info, "", "" });
            fireTableRowsInserted(0, 0);
        }
    }

    /**
     * Each row is an Object[] with one value per column.
     */
    public final void setRows(ArrayList rows)
    {
        this.rows = rows;
        fireTableDataChanged();
    }

    /**
     * Drops the rows and the tables listening to this model.
     */
    public final void dispose()
    {
        final TableModelListener[] listeners = getTableModelListeners();
        for (int i = 0; i < listeners.length; i++)
        {
            removeTableModelListener(listeners[i]);
        }
        rows = new ArrayList();
    }

    public final int getRowCount()
    {
        return rows.size();
    }

    public final int getColumnCount()
    {
        return COLUMNS.length;
    }

    public final String getColumnName(int column)
    {
        return Messages.getMessage(COLUMNS[column]);
    }

    public final Object getValueAt(int row, int column)
    {
        return ((Object[]) rows.get(row))[column];
    }
}
