package app.ui;

import de.talrolix.data.entities.WeebArticle;
import de.talrolix.data.entities.WeebArticleVariant;
import de.talrolix.editor.AppletCoordinateMapper;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Panel for choosing a variant of an article.
 *
 * The selected variant is highlighted in its preview.
 */
public final class VariantChooserTab extends WizardPanel implements ActionListener {
	/** Layout of the variant groups: the default margins of the picker steps (XmlReader). */
	static final class LayoutConstants {
		static final int LEFT_MARGIN = 20, TOP_MARGIN = 20, LABEL_WIDTH = 80, ITEM_GAP = 10, ROW_GAP = 10, BUTTON_ROW_HEIGHT = 60;
	}

	public VariantChooserTab(ModelViewPanel p, String s1, String s2) {
		super(p, s1, s2);
	}

	/**
	 * Lays out the label and the previews of one variant group.
	 *
	 * @return the height used by the group, 0 if the group has no variants
	 */
	private int layoutVariantGroup(WeebArticle article, String name, int x0, int centerY, ArrayList v) {
		// return if group wasn't found
		LinkedList variants = article.getVariantsByGroup(name);
		// A null or empty group yields 0 and adds nothing, so onEnter skips the group.
		if (variants == null || variants.size() == 0)
			return 0;

		// place labels
		String label = AppletCoordinateMapper.MatrixEntry.lookupText(name);
		TextLabelItem labelItem = new TextLabelItem(label, Color.black);
		int labelHeight = 100;
		int x = x0;
		int y = centerY;
		// The label starts with a height of 100 until the average preview height is known at the
		// end.
		labelItem.setBounds(new Rectangle(x, y, 0, labelHeight));
		x += LayoutConstants.LABEL_WIDTH;
		v.add(labelItem);

		// place thumbnails
		int rowCount = 1;
		int height = 0;
		int totalHeight = 0;
		int itemCount = 0;
		int rowStep = 0;
		for (int i = 0; i < variants.size(); i++) {
			WeebArticleVariant variant = (WeebArticleVariant) variants.get(i);
			itemCount++;
			// A new row is counted only when another item follows a wrap, so a wrap after the last
			// item adds no empty row.
			if (rowStep > 0) {
				rowCount++;
				rowStep = 0;
			}

			VariantPreviewItem item = new VariantPreviewItem(variant);

			// Without a preview image a 100x100 box is used; with one, the box is two pixels
			// larger than the image in each direction.
			int w = 100;
			int h = 100;
			if (item.getImage() != null) {
				w = item.getWidth();
				h = item.getHeight();
				w += 2;
				h += 2;
			}

			item.addClickListener(this);
			item.addMouseListener(getMouseHandler());
			item.setBounds(new Rectangle(x, y, w, h));

			v.add(item);

			x += w + LayoutConstants.ITEM_GAP;
			height += h;

			// wrap to the next row
			if (x > (getCanvas().getWidth() - w - 4)) {
				x = LayoutConstants.LEFT_MARGIN + LayoutConstants.LABEL_WIDTH;
				// The row step is the average height of this row plus ROW_GAP, e.g. heights 80 and
				// 100 give 90 + ROW_GAP; itemCount is at least 1 here.
				rowStep = (height / itemCount) + LayoutConstants.ROW_GAP;
				y += rowStep;
				itemCount = 0;
				height = 0;
			}

			totalHeight += h;
		}

		// variants.size() is at least 1 after the early return, so this cannot divide by zero.
		int averageHeight = totalHeight / variants.size();
		labelItem.setBounds(new Rectangle(x0, centerY, 0, averageHeight));

		// e.g. 3 rows with an average height of 100 give 3 * (100 + ROW_GAP).
		return rowCount*(averageHeight+LayoutConstants.ROW_GAP);
	}

	@Override
	public final void onEnter() {
		super.onEnter();

		App app = App.getInstance();
		WeebArticle article = app.getArticle();
		ModelViewPanel viewer = getCanvas();
		ArrayList v = viewer.getPainter().getOverlays();

		if (article == null)
			return;

		String[] groups = article.getVariantGroups();

		// layout the selection dialog
		int left = LayoutConstants.LEFT_MARGIN;
		int top = LayoutConstants.TOP_MARGIN;
		ArrayList buttons = new ArrayList();

		for (int i = 0; i < groups.length; i++) {
			String group = groups[i];

			// the color group is not shown here
			if ("color".equals(group))
				continue;

			ArrayList items = new ArrayList();
			int height = layoutVariantGroup(article, group, left, top, items);

			if (items.size() == 0)
				continue;

			// A group with exactly two items (label and one preview) is laid out after all other
			// groups, two items per row.
			if (items.size() == 2) {
				buttons.addAll(items);
			} else {
				v.addAll(items);
				top += height + LayoutConstants.ROW_GAP;
			}
		}

		// show the buttons
		int y = top;
		for (int i = 0; i < buttons.size(); i++) {
			ButtonOverlay button = (ButtonOverlay)buttons.get(i);
			button.setY(y);
			v.add(button);

			// next row?
			if ((i & 1) == 1)
				y += LayoutConstants.BUTTON_ROW_HEIGHT + LayoutConstants.ROW_GAP;
		}

		// Alignment 3 places the text 10 pixels from the lower right corner of the visible area.
		TextLabelItem textItem = new TextLabelItem(Messages.getMessage("Product.MayVary"), Color.BLACK, 3);
		textItem.setFont(new Font("SansSerif", Font.PLAIN, 10));
		textItem.setBounds(new Rectangle(10, 10, 0, 0));
		v.add(textItem);

		viewer.repaint();
	}

	public final void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// Only clicks on variant previews change the selection.
		if (!(source instanceof VariantPreviewItem))
			return;

		// get the article and variant
		VariantPreviewItem item = (VariantPreviewItem) source;
		WeebArticleVariant variant = item.fireClick();
		WeebArticle article = App.getInstance().getArticle();

		if (article == null)
			return;

		// assign selected variant
		article.assignVariant(variant);
	}

}
