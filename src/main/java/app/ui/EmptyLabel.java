/*
 * Label that shows the ImageList.NoImagesYet message and keeps its maximum width equal to each new
 * width.
 */
package app.ui;

import de.talrolix.component.WrappedTextLabel;

public final class EmptyLabel extends WrappedTextLabel {
  @Override
  public final void setSize(int width, int height) {
    // Example: setSize(200, 40) sets max width 200 before the size itself changes.
    setMaxWidth(width);
    super.setSize(width, height);
  }

  public EmptyLabel() {
    setText(Messages.getMessage("ImageList.NoImagesYet"));
  }
}
