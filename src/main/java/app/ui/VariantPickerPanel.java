package app.ui;

import de.talrolix.data.entities.ClothMaterial;
import de.talrolix.data.entities.WeebArticle;
import de.talrolix.data.entities.WeebArticleVariant;
import de.talrolix.mesh.material.MaterialTexture;
import de.talrolix.util.ClothMaterialFactory;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * VariantPicker. This Panel shows the color variants of the selected article
 * as swatches. Only when there are two or more colors will the user be asked
 * to select which he wants.
 */
public final class VariantPickerPanel extends WizardPanel
        implements ActionListener
{
    /**
     * Construct with pass-through arguments for the super class: WizardPanel.
     *@param  canvas       The ModelViewPanel
     *@param  title        The title to use for this step
     *@param  description  The description of the step
     */
    public VariantPickerPanel( final ModelViewPanel canvas, final String title, final String description )
    {
        super( canvas, title, description );
    }


    /**
     * Lay out one swatch per color variant on the canvas.
     */
    @Override
    public final void onEnter()
    {
        super.onEnter();

        // Determine if we need to show anything to the customer:
        // should we have more than one selectable color?
        final WeebArticleVariant[] n = App.getInstance().getArticleVariants();
        // Items go straight into the canvas painter's overlays, which super.onEnter has just
        // cleared.
        final ArrayList l = ( getCanvas().getPainter().getOverlays() );

        // show color(s) to the user if a selection should be made;
        if ( n.length < 2 ) {
            // With zero or one variant no choice is offered. The canvas stays empty, without even
            // the color note.
            return;
        }

        // build the swatches
        final int dimy = ( margins.cellHeight >> 1 );
        // Swatches are squares of half the cell height, 30 pixels with the default 60.
        final int wdt  = margins.spacingX;
        int posx = margins.startX;
        int posy = margins.startY;

        for ( int i = 0; i < n.length; i++ ) {
            final ClothMaterial cm = ClothMaterialFactory.fromVariant( n[ i ] );
            final ClothSwatchPainter swatch = new ClothSwatchPainter( n[ i ], cm );
            swatch.setBounds( new Rectangle( posx, posy, dimy, dimy ) );

            // clicks on the swatch come back to actionPerformed
            swatch.addClickListener( this );
            // The shared handler changes the canvas cursor when the pointer enters or leaves a
            // swatch.
            swatch.addMouseListener( getMouseHandler() );

            l.add( swatch );

            // slide one over
            posx += ( wdt + dimy );

            // don't build beyond the available canvas space
            if ( posx > ( getCanvas().getWidth() - margins.cellHeight - 4 ) ) {
                // With default margins x runs 20, 60, 100 and so on. On a 200 pixel wide canvas
                // the row wraps once x passes 136, and the next row is 30 + 10 = 40 pixels lower.
                posx = margins.startX;
                posy += ( margins.cellWidth >> 1 ) + margins.spacingY;
            }
        }

        // Build the Color memo
        final TextLabelItem label =
                new TextLabelItem( Messages.getMessage( "Color.MayVary" ), Color.BLACK, 3 );

        // keep the text small (10 pt)
        label.setFont( new Font( "SansSerif", Font.PLAIN, 10 ) );
        label.setBounds( new Rectangle( 10, 10, 0, 0 ) );

        l.add( label );

        getCanvas().repaint();
    }


    /**
     * User clicked on a color box, and we receive it.
     *@param  store  the object to query for the event argument.
     */
    public final void actionPerformed( final ActionEvent store )
    {
        // Events from any other source are ignored.
        if ( !( store.getSource() instanceof ClothSwatchPainter ) )
            return;

        final WeebArticle article = App.getInstance().getArticle();
        final ClothSwatchPainter swatch = ( ClothSwatchPainter )store.getSource();

        // The article gets the variant first, then the chosen material is applied to the model
        // shown on the canvas.
        article.assignVariant( swatch.getArticleVariant() );

        // now that we have set the model's state, push the chosen material
        // into the model shown on the canvas
        MaterialTexture.applyMaterialColor( false, swatch.getClothMaterial() );
    }
}
