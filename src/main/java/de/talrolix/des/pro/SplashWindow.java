/*
 * Provides a single splash window that paints an image with a progress bar, status text and the
 * version string over it. show creates the window with a hidden owner Frame and blocks until the
 * first paint. setProgress, setStatus and resetStatus then force a repaint, and close hides and
 * disposes the window together with its owner. The static instance is the shared state:
 * getInstance returns null before show and after close.
 */
package de.talrolix.des.pro;

import de.talrolix.editor.AppletCoordinateMapper;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.PaintEvent;

import app.ui.App;

public final class SplashWindow extends Window {

	private static SplashWindow instance;

	private Image image;
	private boolean ready = false;
	private String statusText = "...";
	private float progress = 0.0F;

	private int textX = 10;
	private int marginBottom = 10;
	private int barHeight = 12;
	private Color barColor = new Color(0xAF3245A1, true);

	private int statusX = 12;
	/**
	 * Distance from the window bottom to the text baseline: 6 + 10 + 12 = 28, which places the
	 * text just above the progress bar.
	 */
	private int textBaseline = 6 + marginBottom + barHeight;

	@Override
	public final void update(Graphics g) {
		paint(g);
	}

	@Override
	public final void paint(Graphics g) {
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(image, 0, 0, this);

		g.setColor(barColor);
		int barBaseX = textX;
		int barBaseY = getHeight() - marginBottom - barHeight;
		// The fill width scales with progress across the width minus both side margins. For
		// example, a 400-pixel window at 50% gives (int)(0.5 × 380) − 1 = 189.
		int barWidth = (int)(this.progress * (this.getWidth() - 2 * textX)) - 1;
		g.fillRect(barBaseX, barBaseY, barWidth, barHeight);
		int progressWidth = getWidth() - 2 * textX;
		g.setColor(Color.BLACK);
		// The outline surrounds the full bar width, one pixel outside the fill on each side, so
		// the border stays fixed while the fill grows.
		g.drawRect(barBaseX - 1, barBaseY - 1, progressWidth + 1, barHeight + 1);
		if(statusText != null)
			g.drawString(statusText, statusX, getHeight() - textBaseline);
		// The version string is drawn a fixed 58 pixels from the right edge, on the same baseline
		// as the status text.
		g.drawString(App.getVersion(), getWidth() - 58, getHeight() - textBaseline);

		// Wakes the thread waiting in show; ready stays true afterwards, so this runs only once.
		if(!ready) {
			// this is the first time the splash screen has been painted, so
			//the image is definitely loaded.
			ready = true;
			synchronized(this) {
				notifyAll();
			}
		}
	}

	/**
	 * Does nothing when no splash exists. It also disposes the owner Frame created in show and
	 * clears instance, so a later show can create a new window.
	 */
	public static void close() {
		if(instance == null) {
			return;
		}
		instance.image = null;
		instance.setVisible(false);
		instance.dispose();
		instance.getOwner().dispose();
		instance = null;
	}

	private SplashWindow(Frame parent, Image image) {
		super(parent);
		setBackground(Color.WHITE);
		this.image = image;

		//load the image
		MediaTracker mt = new MediaTracker(this);
		// Blocks until the image is loaded, so its width and height are known for setSize below;
		// an interrupt ends the wait silently.
		mt.addImage(image, 0);
		try {
			mt.waitForID(0);
		} catch (InterruptedException ie) {

		}

		//center the window
		setSize(image.getWidth(this), image.getHeight(this));
		AppletCoordinateMapper.MatrixEntry.centerOn(this, null);
	}

	public final void setProgress(int percent) {
		// Maps percent to a fraction, e.g. 25 becomes 0.25; the value is not clamped to 0 to 100.
		this.progress = (float)percent / 100.0F;
		refresh();
	}

	private void refresh() {
		//paint immediately.
		repaint();
		// Besides queueing a repaint, hands a full-window PAINT event straight to dispatchEvent on
		// the calling thread.
		super.dispatchEvent(new PaintEvent(this, PaintEvent.PAINT, new Rectangle(getWidth(), getHeight())));
	}

	public final void setStatus(String text) {
		this.statusText = text;

		refresh();
	}

	public final void resetStatus(String text) {
		this.statusText = text;
		// Also empties the bar, so a new phase starts from zero progress.
		this.progress = 0.0F;

		refresh();
	}

	public static SplashWindow getInstance() {
		return instance;
	}

	public static void show(Image image) {
		// Ignored when a splash already exists or the image is null.
		if ((instance != null) || image == null) {
			return;
		}
		// An invisible Frame serves as the window's owner; close disposes it.
		Frame parent = new Frame();
		instance = new SplashWindow(parent, image);
		instance.setVisible(true);
		// Waits until paint sets ready. The loop re-checks ready after each wake, and interrupts
		// are ignored, so this returns only after the first paint.
		synchronized(instance) {
			while(!instance.ready) {
				try {
					instance.wait();
				} catch (InterruptedException ie) {
				}
			}
		}
	}
}
