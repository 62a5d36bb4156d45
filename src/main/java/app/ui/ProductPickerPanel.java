package app.ui;

import de.talrolix.data.entities.WeebArticle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * ProductPickerPanel to pick product type / selection. This class shows
 * all currently available articles as previews, stacked in columns that wrap
 * at the bottom of the canvas.
 */
public final class ProductPickerPanel extends WizardPanel
        implements ActionListener
{
    /**
     * Construct with pass-through arguments for the super class: WizardPanel.
     *@param  canvas       The ModelViewPanel
     *@param  title        The title to use for this step
     *@param  description  The description of the step
     */
    public ProductPickerPanel( final ModelViewPanel canvas, final String title, final String description )
    {
        super( canvas, title, description );
    }


    /**
     * Show all available products to the user.
     */
    @Override
    public final void onEnter()
    {
        super.onEnter();

        final WeebArticle[] n = App.getInstance().getAvailableArticles();
        final ArrayList l = getCanvas().getPainter().getOverlays();

        int posx = margins.startX;
        int posy = margins.startY;
        int pairs = 0;	// summed widths of the current column
        int euler = 0;	// items in the current column

        for ( int i = 0; i < n.length; i++ ) {
            final ArticlePreviewItem comp = new ArticlePreviewItem( n[ i ] );

            // items without an image get a 100x100 box
            int dimx = 100;
            // An item with an image is its image size plus 2, so an 80 by 120 image gives an 82 by
            // 122 box.
            int dimy = 100;

            if ( comp.getImage() != null ) {
                dimx = comp.getWidth() + 2;
                dimy = comp.getHeight() + 2;
            }

            pairs += dimx;	// total x
            euler += 1;		// yields average for row

            comp.setBounds( new Rectangle( posx, posy, dimx, dimy ) );

            // posy advances after the bounds are set, so the break test below checks where the
            // next item would start.
            posy += dimy + margins.spacingY;

            // start a new column, moved over by the average width of this one
            if ( posy > ( getCanvas().getHeight() - dimy - 4 ) ) {
                // euler is at least 1 here, since it was just incremented. Widths 100, 82 and 118
                // average 100, so the next column starts 110 pixels further right with the default
                // spacing of 10. The test uses the height of the item just placed. On a 500 pixel
                // canvas with 100 pixel items it breaks once posy passes 396.
                pairs /= euler;
                posy = margins.startY;
                posx += pairs + margins.spacingX;

                pairs = 0;
                euler = 0;
            }

            comp.addClickListener( this );

            comp.addMouseListener( getMouseHandler() );

            l.add( comp );
        }

        // note for the customer that the product may vary
        final TextLabelItem label =
                new TextLabelItem( Messages.getMessage( "Product.MayVary" ), Color.BLACK, 3 );

        // keep the text small (10 pt)
        label.setFont( new Font( "SansSerif", Font.PLAIN, 10 ) );
        label.setBounds( new Rectangle( 10, 10, 0, 0 ) );

        // With no articles, only this note is shown.
        l.add( label );
        getCanvas().repaint();
    }


    /**
     * Call-back when a user clicked on one of the previews.
     *@param  cookie  the ActionEvent to query for a clue on the call-back
     */
    public final void actionPerformed( final ActionEvent cookie )
    {
        final Object clickdate = cookie.getSource();

        if ( !( clickdate instanceof ArticlePreviewItem ) )
            return;

        // it's one of our preview items: make its article the current one
        final WeebArticle article = ( ( ArticlePreviewItem )clickdate ).getArticle();

        // Only the current article is set here. The canvas is not changed.
        App.getInstance().setArticle( article );
    }
}
