package app.ui;

import de.talrolix.data.entities.WeebArticle;
import de.talrolix.data.entities.WeebArticleVariant;
import de.talrolix.editor.AppletCoordinateMapper;
import de.talrolix.mesh.material.Texture;
import de.talrolix.util.colorcodecs.PaletteColor;
import de.talrolix.xml.result.ResultValues;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * The price table of the current article, shown by OverviewPanel and printed into the PDF: a row
 * for the article, one for each chosen variant with a price, one for each colour and each image
 * used in the designs of the project's textures (covered area, at least the minimum bounding box
 * size, times its price in cent per cm²; a colour at least the minimum price of a vector element)
 * and the total. While a table shows it, it rewrites its rows on each change of the textures, the
 * article and the designer data (the Settings' OK stores the prices with it), until dispose().
 */
public final class ResultWriter extends AbstractTableModel
{
    private static final String[] COLUMNS = { "ModelProperties.Articlename", "OverviewSquareCentimeter", "OrderAmount.Price" };

    private WeebArticle article;

    private final ResultValues prices;

    private ArrayList rows = new ArrayList();

    private ModelObservable[] followed = new ModelObservable[0];

    private boolean pending;

    /**
     * Rewrites the rows on the event thread once the change is done (an imported image gets its
     * corners from the editor, which hears the change too). One rewrite serves all changes until
     * it has run, the changes its own measuring reports among them.
     */
    private final SessionListener follower = new SessionListener()
    {
        public void onSessionChanged(SessionChangeEvent event)
        {
            // App.setArticle moves the article listeners to the chosen article, which reports itself.
            if (event.getSource() instanceof WeebArticle)
            {
                article = (WeebArticle) event.getSource();
            }
            if (!pending)
            {
                pending = true;
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            write();
                        }
                        finally
                        {
                            pending = false;
                        }
                    }
                });
            }
        }
    };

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
            for (Iterator it = article.getVariantList().iterator(); it.hasNext();)
            {
                final WeebArticleVariant variant = (WeebArticleVariant) it.next();
                // as the choosers show it: a variant's price adds to the article's when not zero
                if (variant.getSelected() && variant.getPrice() != 0)
                {
                    total += variant.getPrice();
                    result.add(new Object[] { AppletCoordinateMapper.MatrixEntry.lookupText(variant.getName()), "",
                            AreaFormatter.formatCurrency(variant.getPrice()) });
                }
            }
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
            final Object key = entry.getKey();
            final double area = Math.max(((Double) entry.getValue()).doubleValue(), prices.getOffset());
            // A palette colour has its own material price, any other colour the default colour
            // price, an image (keyed by its file name) the image price.
            final double centPerSqcm = key instanceof Measurable ? ((Measurable) key).measure()
                    : key instanceof Color ? prices.getWeight() : prices.getHeight();
            double price = area * centPerSqcm / 100.0;
            // A colour's items are vector elements: they cost at least the minimum vector price.
            if (key instanceof Color)
            {
                price = Math.max(price, prices.getDepth());
            }
            total += price;
            final String name = key instanceof PaletteColor ? ((PaletteColor) key).getDescription()
                    : key instanceof Color ? String.format("#%06X", ((Color) key).getRGB() & 0xFFFFFF) : new File((String) key).getName();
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
     * The first table to show this model makes it follow the project's textures, the article and
     * the designer data.
     */
    @Override
    public final void addTableModelListener(TableModelListener l)
    {
        super.addTableModelListener(l);
        if (getTableModelListeners().length == 1)
        {
            final App app = App.getInstance();
            final Texture[] textures = app.getProject().getSelectionModel().getTextures();
            followed = new ModelObservable[2 * textures.length + 1];
            for (int i = 0; i < textures.length; i++)
            {
                // The overlay too: the texture's HQ wrapper may hold it as its sub-model.
                followed[2 * i] = textures[i];
                followed[2 * i + 1] = textures[i].getOrCreateOverlay();
            }
            followed[2 * textures.length] = app.getConfig().getDesignerData();
            for (int i = 0; i < followed.length; i++)
            {
                followed[i].addModelChangeListener(follower);
            }
            app.addArticleListener(follower);
        }
    }

    /**
     * Drops the rows, the tables listening to this model and its own listener.
     */
    public final void dispose()
    {
        final TableModelListener[] listeners = getTableModelListeners();
        for (int i = 0; i < listeners.length; i++)
        {
            removeTableModelListener(listeners[i]);
        }
        for (int i = 0; i < followed.length; i++)
        {
            followed[i].removeModelChangeListener(follower);
        }
        App.getInstance().removeArticleListener(follower);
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
