package de.talrolix.editor.user;

import de.talrolix.editor.CoordinateMapper;
import de.talrolix.editor.Editor;
import de.talrolix.editor.fnt.Fnt;
import de.talrolix.mesh.material.MaterialTexture;
import de.talrolix.xml.designer.modifiables.XFont;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import app.ui.App;
import app.ui.Handle;
import app.ui.ModelChangeNotifier;
import app.ui.StyleProperties;

/**
 * Editor item for a StyleProperties model. Most accessors pass straight through to the model, and
 * the rendering Fnt is kept as a separate per-item instance.
 */
public class UserFont extends ResizableItem implements StyleProperties
{
	/*==============================================================================================
	 * DECLARATIONS
	 *============================================================================================*/

	/** the wrapped bean being designated */
	private final StyleProperties model;

	/** color to use instead of material color when indicating drag & drop operation */
	private Color hoverColor = null; 

	/** font instance */
	private Fnt font = new Fnt();

	/** scale factors (defaults are 1), used for calculation of real bounding box */
	private double scaleX = 1.0, scaleY = 1.0;

	/** area of hit polygon */
	private final Polygon hitPolygon = new Polygon();

	/*----------------------------------------------
	 * INTERFACE StyleProperties
	 *--------------------------------------------*/

	/**
	 * @see app.ui.StyleProperties#getColor()
	 */
	public final Color getColor()
	{
		return this.model.getColor();
	}

	/**
	 * @see app.ui.StyleProperties#setColor(java.awt.Color)
	 */
	public final void setColor(Color color)
	{
		// Both the model and the held font are updated, so the new color shows at once without a
		// rebuild.
		this.model.setColor(color);
		this.font.setColor(color);
	}

	/**
	 * @see app.ui.StyleProperties#getLineWidth()
	 */
	public final double getLineWidth()
	{
		return this.model.getLineWidth();
	}

	/**
	 * @see app.ui.StyleProperties#getRadius()
	 */
	public final double getRadius()
	{
		return this.model.getRadius();
	}

	/**
	 * @see app.ui.StyleProperties#setLineWidth(double)
	 */
	public final void setLineWidth(double width)
	{
		this.model.setLineWidth(width);
	}

	/**
	 * @see app.ui.StyleProperties#setRadius(double)
	 */
	public final void setRadius(double radius)
	{
		this.model.setRadius(radius);
	}

	/*==============================================================================================
	 * METHODS
	 *============================================================================================*/

	/**
	 * constructor
	 * @param editor editor this item belongs to
	 * @param model wrapped bean being designated
	 */
	public UserFont(Editor editor, StyleProperties model) 
	{
		super(editor, model);
		this.model = model;

		this.font = App.getInstance().getProject().getResourceModel().getFontCache().getFontByName(model.getTitle());
		this.refresh();
	}

	/**
	 * @see de.talrolix.editor.user.ResizableItem#rebuild()
	 */
	@Override
	public final void rebuild()
	{
		/*
		 * 1. rebuild base item
		 */

		super.rebuild();

		/*
		 * 2. find font for resource provided by model and style it
		 */

		Fnt font;
		// The font is looked up by the model's title. A fresh Fnt is built from the result, so the
		// size, style and color set below go to this item's instance and not to the object held by
		// the font set.
		font = App.getInstance().getProject().getResourceModel().getFontCache().getFontByName(this.model.getTitle());
		// An unknown title falls back to a default Fnt, so after a rebuild the font is never null.
		if (font == null) this.font = new Fnt();
		else this.font = new Fnt(font);
		// The size is fixed at 20.0 and the model's font size is not read here. On-screen size
		// comes from the x and y scale factors passed to drawString.
		this.font.setSize(20.0);
		this.font.setStyle(this.model.isVisible(), this.model.isLocked());
		this.font.setColor(this.model.getColor());

		// This runs last because it measures the text with the font configured above.
		this.clearHandles();
	}

	/**
	 * The text's box in the mapper's pixels (this.bounds at its zoom), centred on the item's origin
	 * (in its group, if any), as a group unions its members' bounds.
	 * @see de.talrolix.editor.user.ResizableItem#getBounds()
	 */
	@Override
	public final Rectangle2D getBounds()
	{
		final double zoom = this.getMapper().getZoomFactor(), w = this.bounds.getWidth() * zoom, h = this.bounds.getHeight() * zoom;
		final Point2D at = this.getMapper().mapCoordinate(this.getLocalTransform().transform(new Point2D.Double(), null), null);
		return new Rectangle2D.Double(at.getX() - w / 2, at.getY() - h / 2, w, h);
	}

	/**
	 * @return wrapped bean being designated
	 */
	public final StyleProperties getStyleModel()
	{
		return this.model;
	}

	/**
	 * @return font used to render the content
	 */
	public final Fnt getFont()
	{
		return this.font;
	}

	/**
	 * method called from {@link #clearHandles()}
	 * @return String to interpret for getting the bounding rectangle 
	 */
	public final String getSubtitle()
	{
		// Precedence is the model subtitle, then the XFont label, then "". The result is never
		// null, which getLineCount and getContentLines rely on.
		String subtitle;
		subtitle = this.model.getSubtitle();
		if (subtitle != null) return subtitle;

		if (this.model instanceof XFont) subtitle = ((XFont) this.model).getLabel();
		if (subtitle == null) subtitle = "";
		return subtitle;
	}

	/**
	 * @see app.ui.StyleProperties#setSubtitle(java.lang.String)
	 */
	public final void setSubtitle(String subtitle)
	{
		this.model.setSubtitle(subtitle);
	}

	/**
	 * @see app.ui.StyleProperties#setFontSize(double)
	 */
	public final void setFontSize(double size)
	{
		this.model.setFontSize(size);
	}

	/**
	 * @see app.ui.StyleProperties#getFontSize()
	 */
	public final double getFontSize()
	{
		return this.model.getFontSize();
	}

	/**
	 * @see app.ui.StyleProperties#setTitle(java.lang.String)
	 */
	public final void setTitle(String title)
	{
		this.model.setTitle(title);
	}

	/**
	 * @see app.ui.StyleProperties#getTitle()
	 */
	public final String getTitle()
	{
		return this.model.getTitle();
	}

	/**
	 * @see app.ui.StyleProperties#isVisible()
	 */
	public final boolean isVisible()
	{
		return this.model.isVisible();
	}

	/**
	 * @see app.ui.StyleProperties#setVisible(boolean)
	 */
	public final void setVisible(boolean visible)
	{
		this.model.setVisible(visible);
	}

	/**
	 * @see app.ui.StyleProperties#isLocked()
	 */
	public final boolean isLocked()
	{
		return this.model.isLocked();
	}

	/**
	 * @see app.ui.StyleProperties#setLocked(boolean)
	 */
	public final void setLocked(boolean locked)
	{
		this.model.setLocked(locked);
	}

	/**
	 * @see app.ui.StyleProperties#getOpacity()
	 */
	public final int getOpacity()
	{
		return this.model.getOpacity();
	}

	/**
	 * @see app.ui.StyleProperties#setOpacity(int)
	 */
	public final void setOpacity(int opacity)
	{
		this.model.setOpacity(opacity);
	}

	/**
	 * @see de.talrolix.editor.user.ResizableItem#hitTest(int, int)
	 */
	@Override
	public final boolean hitTest(final int x, final int y)
	{
		// The polygon is rebuilt on every call from handles 1, 2, 3 and 0, in that order. Each
		// corner is shifted by 2 pixels on both axes. Fewer than four handles makes elementAt
		// throw.
		this.hitPolygon.reset();

		this.hitPolygon.addPoint
			((int) ((Handle) this.handles.elementAt(1)).getCenter().getX() + 2, (int) ((Handle) this.handles.elementAt(1)).getCenter().getY() - 2);
		this.hitPolygon.addPoint
			((int) ((Handle) this.handles.elementAt(2)).getCenter().getX() - 2, (int) ((Handle) this.handles.elementAt(2)).getCenter().getY() - 2);
		this.hitPolygon.addPoint
			((int) ((Handle) this.handles.elementAt(3)).getCenter().getX() - 2, (int) ((Handle) this.handles.elementAt(3)).getCenter().getY() + 2);
		this.hitPolygon.addPoint
			((int) ((Handle) this.handles.elementAt(0)).getCenter().getX() + 2, (int) ((Handle) this.handles.elementAt(0)).getCenter().getY() + 2);

		return this.hitPolygon.contains(x, y);
	}

	/*
	 * INTERNALS
	 */

	/**
	 * @return number of lines in {@link #getSubtitle()} being interpreted
	 */
	public final int getLineCount()
	{
		int p;
		String s;
		int n;

		// One more than the number of '\n'. "" gives 1 and "a\nb\n" gives 3, which matches the
		// entry count of getContentLines.
		n = 1;
		s = this.getSubtitle();
		for (p = 0; p < s.length(); p++) if (s.charAt(p) == '\n') n ++;

		return n;
	}

	/**
	 * @param src string to split into an array of strings, one entry per line, trailing line feeds are kept as empty entries
	 * @return converted source string
	 */
	public static String[] getContentLines(String src)
	{
		int n;
		String[] dst;

		/*
		 * 1. strip \r (and trailing \n's)
		 */

		src = src.replace("\r", "");
		n = 0;
		// String.split drops trailing empty strings, so trailing '\n's are stripped and counted
		// first, then added back as "" entries. Because '\r' is removed first, "\r\n" counts once.
		while (src.endsWith("\n"))
		{
			src = src.substring(0, src.length() - 1);
			n ++;
		}

		/*
		 * 2. split on \n
		 */

		dst = src.split("\n");
		// Example: "a\n\nb\n\n" strips to "a\n\nb", splits to [a, "", b] and is extended to [a,
		// "", b, "", ""].
		if (n > 0)
		{
			String[] new_dst;

			/*
			 * copy to a new dst array, extending it by one empty entry per trailing \n
			 */

			new_dst = new String[dst.length + n];
			System.arraycopy(dst, 0, new_dst, 0, dst.length);
			for (int i = 0; i < n; i++) new_dst[i + dst.length] = "";
			return new_dst;
		}
		else return dst;
	}

	/**
	 * @param subtitle raw content retrieved from {@link #getSubtitle()}
	 * @param scaleX scaling factor in x-direction
	 * @param scaleY scaling factor in y-direction
	 * @param font font object being interpreted, used create rendering context and draw method
	 * @param context rendering context used to translate the given string to rendered size
	 * @param bounds (out) content bounds, unscaled
	 * @param scaledBounds (out) content bounds, scaled
	 */
	public static void getStringBounds(final String subtitle, double scaleX, double scaleY, final Font font, final FontRenderContext context, final Rectangle2D bounds, final Rectangle2D scaledBounds)
	{
		double descent;
		double width, height;
		double lineHeight;
		Rectangle2D tmpBounds;
		LineMetrics metrics;
		String[] contentLines;

		contentLines = getContentLines(subtitle);

		/*
		 * 1. get font metrics
		 */

		width = 0.0;
		height = 0.0;
		descent = 0.0;
		for (int i = 0; i < contentLines.length; i++)
		{
			metrics = font.getLineMetrics(contentLines[i], context);
			// Only the first line's descent is taken off the summed line heights.
			if (i == 0) descent = metrics.getDescent();
			tmpBounds = font.getStringBounds(contentLines[i], context);
			width = (width < tmpBounds.getWidth()) ? tmpBounds.getWidth() : width;
			lineHeight = metrics.getHeight();
			height += lineHeight;
		}
		height -= descent;

		// The box is vertically centered on y = 0. Example: two lines of height 15 with a
		// first-line descent of 3 give height 27 and the rectangle (0, -13.5, w, 27).
		bounds.setRect(0, -.5 * (height), width, height);
		// The origin stays unscaled; only width and height are scaled.
		scaledBounds.setRect(bounds.getX(), bounds.getY(), bounds.getWidth() * scaleX, bounds.getHeight() * scaleY);
	}

	/**
	 * @see de.talrolix.editor.user.ResizableItem#clearHandles()
	 */
	@Override
	protected final void clearHandles()
	{
		String subtitle;
		Rectangle2D tmpBounds;

		subtitle = this.getSubtitle();

		/*
		 * 2. get font metrics
		 */

		tmpBounds = this.font.drawString(null, getContentLines(subtitle), null, null, 1, 0, 0, 0, 0, this.getScaleX(), this.getScaleY(), 0.0, 0.0, 0.0, false, this.getRadius(), this.getLineWidth());
		this.handleBounds.setRect(0, -.5 * (tmpBounds.getHeight()), tmpBounds.getWidth(), tmpBounds.getHeight());
		// handleBounds stays unscaled, while bounds also applies the scale and the x and
		// y scale factors. Example: a 100x30 measurement with scaleX 2 and scaleY 0.5 gives (0, -15,
		// 200, 15); y keeps the unscaled -15.
		this.bounds.setRect(this.handleBounds.getX(), this.handleBounds.getY(), this.handleBounds.getWidth() * this.scaleX * this.getScaleX(), this.handleBounds.getHeight() * this.scaleY * this.getScaleY());
		// The base implementation is called only after both rectangles match the current text.
		super.clearHandles();
	}

	/*----------------------------------------------
	 * INTERFACE ResizableItem
	 *--------------------------------------------*/

	/**
	 * @see de.talrolix.editor.user.ResizableItem#paintMesh(de.talrolix.mesh.material.MaterialTexture, de.talrolix.editor.CoordinateMapper)
	 */
	@Override
	public final void paintMesh(final MaterialTexture texture, final CoordinateMapper mapper)
	{
		Color color;
		Color outlineColor;
		String[] contentLines;
		Graphics2D graphics;
		Point2D position;
		StyleProperties wrapped;

		position = new Point2D.Double();

		/*
		 * 1. draw string
		 */

		graphics = texture.getOrCreateGraphics();
		if (this.font == null) return;

		// The text's place and turn are those of its local transform, which includes its group's.
		mapper.mapCoordinate(this.getLocalTransform().transform(position, position), position);
		wrapped = this.model;
		contentLines = getContentLines(this.getSubtitle());
		color = wrapped.getColor();
		outlineColor = null;
		// The outline is added only for light colors while not selected. A selected item draws its
		// outline in paint instead.
		if
		(
			this.ed != null &&
			Editor.isColorNearBackground(color) &&
			this.ed.isOutlineEnabled() &&
			!this.isSelected()
		)
			{
				outlineColor = Editor.getContrastColor();
			}
		// Offsets of -width/2 and +height/2 center the text on the mapped position. While
		// dragging, hoverColor replaces the model color.
		this.font.drawString
		(
			graphics,
			contentLines,
			(this.hoverColor == null) ? color : this.hoverColor,
			outlineColor, wrapped.getOpacity(),
			(int) position.getX(),
			(int) position.getY(),
			- (int) (this.bounds.getWidth() / 2.0),
			(int) (this.bounds.getHeight() / 2.0),
			this.getScaleX(),
			this.getScaleY(),
			0.0, 0.0,
			Math.atan2(this.getLocalTransform().getShearY(), this.getLocalTransform().getScaleX()),
			wrapped.getRadius(), wrapped.getLineWidth()
		);
	}

	/**
	 * @see de.talrolix.editor.user.ResizableItem#paint(java.awt.Graphics2D, de.talrolix.editor.CoordinateMapper)
	 */
	@Override
	public final void paint(Graphics2D graphics, CoordinateMapper mapper)
	{
		Point2D position;
		
		/*
		 * 1. draw handles, lines etc. if selected
		 */

		if (this.isSelected())
		{
			this.getRotateHandle().paint(graphics);
			this.getOriginHandle().paint(graphics);
			
			/*
			 * 1.5. draw outline
			 */
			
			position = new Point2D.Double();
			mapper.mapCoordinate(this.getPosition(), position);
			if (App.getInstance().getEditionSettings().getHaveTextOutlineOverlay())
			{
				StyleProperties wrapped;
				String[] contentLines;
				Color color;

				wrapped = this.model;
				contentLines = getContentLines(this.getSubtitle());
				color = Editor.getContrastColor();
				// This draws in view space, so the offsets and the x and y scale factors are
				// multiplied by the zoom factor. The fill is null, so only the outline is drawn.
				this.font.drawString(graphics, contentLines, null, color, wrapped.getOpacity(), (int) position.getX(), (int) position.getY(), - (int) (this.bounds.getWidth() / 2.0 * mapper.getZoomFactor()), (int) (this.bounds.getHeight() / 2.0 * mapper.getZoomFactor()), this.getScaleX() * mapper.getZoomFactor(), this.getScaleY() * mapper.getZoomFactor(), 0.0, 0.0, this.getRotation(), wrapped.getRadius(), wrapped.getLineWidth());
			}

			/*
			 * 2. draw handles 
			 */
			
			for (Handle handle : (Vector<Handle>) this.handles) handle.paint(graphics);
		}
	}

	/*
	 * BASE ELEMENT INTERFACE
	 */

	/**
	 * @see de.talrolix.editor.user.ResizableItem#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public void mousePressed(MouseEvent e)
	{
		super.mousePressed(e);

		/* 
		 * 1. initiate drag operation
		 */

		if (this.isDragging())
		{
			Color color;
			
			// Alpha 128 renders the dragged text semi-transparent, grey when the model has no
			// color. A non-null hoverColor marks a drag in progress.
			if ((color = this.model.getColor()) != null) this.hoverColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), 128);
			else this.hoverColor = new Color(128, 128, 128, 128);
		}
	}

	/**
	 * @see de.talrolix.editor.user.ResizableItem#mouseReleased(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseReleased(MouseEvent e)
	{
		super.mouseReleased(e);

		/*
		 * 1. terminate drag operation
		 */

		if (this.hoverColor != null)
		{
			// This is cleared and the model is notified only when a drag was started in
			// mousePressed.
			this.hoverColor = null;
			if (this.getModifiable() instanceof ModelChangeNotifier) ((ModelChangeNotifier) this.getModifiable()).notifyModelChanged();
		}
	}
}
