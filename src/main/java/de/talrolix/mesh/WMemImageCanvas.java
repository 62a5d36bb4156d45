/*
 * Software rasterizer that draws points, antialiased lines and interpolated triangles into an ARGB
 * int array and a float depth buffer, indexing both as y * width + x. Either init/setSize allocate
 * the arrays, or actOnTexture borrows a texture's buffer; both derive the screen centre and a
 * projection scale from the smaller side. updateMemImage wraps the pixel array in an animated
 * MemoryImageSource so the AWT Image follows it once newPixels is called. paint pushes the camera
 * view matrix through the world's mesh object, which calls back into projectVector3 and the draw
 * methods. Each depth-tested draw keeps a pixel only when the stored depth is less than or equal
 * to the new z, so larger z wins and -1000000000 marks an empty entry.
 */
package de.talrolix.mesh;

import de.talrolix.mesh.material.IMaterial;
import de.talrolix.mesh.material.ITexture;
import de.talrolix.seife.bfw.util.MatrixF;
import de.talrolix.seife.bfw.util.Vec2F;
import de.talrolix.seife.bfw.util.Vec3F;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;

/**
 * Every draw method writes pixels and zBuffer through the same index, so both arrays must hold at
 * least width * height entries for the current size.
 */
public class WMemImageCanvas implements IMemImageCanvas
{
	/**
	 * Current image size in pixels, set by init or taken from a texture in actOnTexture.
	 */
	private int width, height;
	/**
	 * Screen position of a projected point with x and y equal to 0: half the size times the factor
	 * passed to init, or just half the size after actOnTexture.
	 */
	private float xCenter, yCenter;
	/**
	 * Projection factor applied before the divide by z: twice the smaller image side times the
	 * factor passed to init, e.g. 960 for 640x480.
	 */
	private float xScale, yScale;
	/**
	 * Depth of the image plane; projectVector3 applies the perspective divide only to points whose
	 * z is at least this value.
	 */
	private float nearClipping = -100;
	/**
	 * Field initializers run in textual order, so this reads the -100 above and holds -0.01.
	 */
	private float nearClippingInv = 1 / nearClipping;

	/**
	 * One packed ARGB int per pixel, row-major; after actOnTexture this is the texture's own
	 * buffer, not a private array.
	 */
	private int pixels[];
	/**
	 * Depth per pixel where a larger value wins; null after actOnTexture with createDepthBuffer
	 * false.
	 */
	private float zBuffer[];
	/**
	 * Both are replaced on every updateMemImage call; an Image taken earlier stays tied to the old
	 * source and array.
	 */
	private MemoryImageSource memImageSource;
	private Image memImage;

	/**
	 * Fixed at construction and used only by clear().
	 */
	private final int clearColor;
	/**
	 * Color for drawPoint only; drawLine and drawLineNonZBuffered take their color as a parameter.
	 */
	private int lineColor = 0xffff0000;

	public float getClipNear()
	{
		// Stays -100, as no code in the class assigns nearClipping after its initializer.
		return nearClipping;
	}

	/**
	 * Copy the given pixelarray to the internal one. It's assumed to match the
	 * dimension of the internal pixelarray (same width and height).
	 * 
	 * @param pixelArray
	 *            pixels to copy
	 */
	public void copy(int[] pixelArray)
	{
		// Copies exactly width * height entries; System.arraycopy throws if pixelArray is shorter.
		// The depth buffer is left unchanged.
		System.arraycopy(pixelArray, 0, pixels, 0, width * height);
	}

	/**
	 * Fills the internal pixelarray completly with one color
	 * 
	 * @param color
	 *            the color to fill
	 */
	public void fill(int color)
	{
		// fill argb pixel buffer with given color
		for (int i = width * height - 1; i >= 0; i--)
			pixels[i] = color;
	}

	/**
	 * Resets the depthbuffer completly to an "empty"-value.
	 * 
	 */
	protected final void clearDepthBuffer()
	{
		// fill depth buffer with "empty" value
		for (int i = zBuffer.length - 1; i >= 0; i--)
			zBuffer[i] = -1000000000;
	}

	/**
	 * Completly clears the buffers of the image with the internal clearColor.
	 * 
	 */
	public void clear()
	{
		// Resets both buffers together; the depth value matches clearDepthBuffer and clear(int),
		// so any drawn z above -1000000000 passes the test afterwards.
		for (int i = width * height - 1; i >= 0; i--)
		{
			pixels[i] = clearColor;
			zBuffer[i] = -1000000000;
		}
	}

	public WMemImageCanvas()
	{
		// 0xffffffff is opaque white in the ARGB layout the pixel array uses.
		this(0xffffffff);
	}

	public WMemImageCanvas(int clearColor)
	{
		this.clearColor = clearColor;
		// width and height start at 0, so the size check in init sees a change and allocates
		// one-entry buffers and an Image before any drawing can happen.
		init(1, 1, 1, 1);
	}

	/**
	 * notify that the underlying imagearray has new pixels
	 * 
	 */
	public void newPixels()
	{
		// memImageSource is animated with full-buffer updates, so this resends the whole pixel
		// array to consumers of memImage; without it the Image keeps showing old content.
		memImageSource.newPixels();
	}

	public void clear(int color)
	{
		// Uses the same empty depth as clear() and clearDepthBuffer.
		clear(color, -1000000000);
	}

	/**
	 * Clears the buffer of the image with a chosen color and z-value
	 * 
	 * @param color
	 *            color to fill the image buffer with.
	 * @param zClear
	 *            z value to fill the z-buffer with
	 */
	public void clear(int color, float zClear)
	{
		// Walks pixels.length rather than width * height and writes zBuffer at the same indices,
		// so the depth buffer must be at least as long as the pixel array.
		for (int i = 0; i < pixels.length; i++)
		{
			pixels[i] = color;
			zBuffer[i] = zClear;
		}
	}

	public void updateMemImage()
	{
		// The colour model masks only red, green and blue, so the alpha byte of each pixel is
		// ignored in the Image; offset 0 and scan size width match the row-major layout.
		memImageSource = new MemoryImageSource(width, height, new DirectColorModel(32, 0xff0000, 0xff00, 0xff), pixels,
				0, width);
		// Animated plus full-buffer updates is what makes newPixels() with no arguments send the
		// complete frame.
		memImageSource.setAnimated(true);
		memImageSource.setFullBufferUpdates(true);
		// A new Image is created every call, so callers must fetch getImage again after init or
		// updateMemImage.
		memImage = Toolkit.getDefaultToolkit().createImage(memImageSource);
	}

	public void setSize(int width, int height)
	{
		// Resets both scale factors to 1, discarding any factors passed to an earlier init.
		init(width, height, 1, 1);
	}

	public void init(int width, int height, float xScale, float yScale)
	{

		// Arrays are reallocated only when the size changes; with the same size, pixels and
		// zBuffer keep pointing at whatever they held, including a texture buffer set by
		// actOnTexture.
		if ((this.height != height) || (this.width != width))
		{
			zBuffer = new float[width * height];
			pixels = new int[width * height];
			// Runs before width and height are updated, which works because clear(int, float)
			// loops over pixels.length; new pixels become 0 and depth becomes empty.
			clear(0);
		}
		this.width = width;
		this.height = height;
		// For 640 wide and xScale 1 this gives 320, so projected x is measured from the image
		// middle.
		this.xCenter = this.width * 0.5f * xScale;
		this.yCenter = this.height * 0.5f * yScale;
		// scale by the smaller side
		if (this.width < this.height)
		{
			this.xScale = this.width * xScale * 2;
			this.yScale = this.width * yScale * 2;
		}
		else
		{
			this.xScale = this.height * xScale * 2;
			this.yScale = this.height * yScale * 2;
		}
		// Rebuilt even when the size did not change, so the Image always wraps the current pixel
		// array.
		updateMemImage();

	}

	public void actOnTexture(ITexture texture, boolean createDepthBuffer, boolean updateImage)
	{
		// Takes the size from the texture; unlike init it neither clears the buffers nor accepts
		// scale factors.
		this.width = texture.getWidth();
		this.height = texture.getHeight();
		if (createDepthBuffer)
		{
			// A new Java float array is all zeros, not the -1000000000 empty value, so z below 0
			// fails the depth test here until clearDepthBuffer or clear runs.
			this.zBuffer = new float[width * height];
		}
		else
		{
			// With no depth buffer only methods that touch just pixels, such as fill, copy,
			// drawPoint and drawLineNonZBuffered, can run without a NullPointerException.
			this.zBuffer = null;
		}
		// draw directly into the texture's buffer
		this.pixels = texture.getImageBuffer();
		// Same centre and smaller-side scale as init with factors 1.
		this.xCenter = this.width * 0.5f;
		this.yCenter = this.height * 0.5f;
		// scale by the smaller side
		if (this.width < this.height)
		{
			this.xScale = this.width * 2;
			this.yScale = this.width * 2;
		}
		else
		{
			this.xScale = this.height * 2;
			this.yScale = this.height * 2;
		}
		// When false, memImage keeps showing the previous pixel array rather than the texture.
		if (updateImage)
		{
			updateMemImage();
		}

	}

	public void setLineColor(int color)
	{
		// Affects only the two drawPoint methods.
		this.lineColor = color;
	}

	public int[] getPixels()
	{
		// Returns the live array, so writes by the caller change the canvas directly.
		return pixels;
	}

	public Image getImage()
	{

		// Shows pixel changes only after newPixels() has been called.
		return memImage;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	/**
	 * Does not clear the buffers; callers clear first or new drawing is depth-tested against the
	 * previous frame.
	 */
	public void paint(World world, Viewable camera, boolean isSelected)
	{
		// get meshObject from world
		MeshObject meshObject = world.getMeshObject();

		// setup transformation matrices

		MatrixF verticesTransformationMatrix = new MatrixF();
		// Gets no view matrix, unlike the vertex matrix below; it is passed on as the constructor
		// leaves it.
		MatrixF normalTransformationMatrix = new MatrixF();

		// apply the camera's view matrix
		verticesTransformationMatrix.mul(camera.getViewMatrix());
		// The camera view matrix must be in the vertex matrix before the mesh transforms are
		// updated, as both matrices are handed on here.
		meshObject.updateTransforms(verticesTransformationMatrix, normalTransformationMatrix);

		// Lighting runs after the transforms so it is given the same vertex matrix with the view
		// already applied.
		meshObject.applyLighting(verticesTransformationMatrix, world, camera);

		// Only the drawing runs while holding the world's monitor; transforms and lighting above
		// run outside it, so other code synchronizing on world cannot interleave with the draw
		// calls.
		synchronized (world)
		{
			meshObject.draw(this, true);
			world.draw(this, isSelected, verticesTransformationMatrix, normalTransformationMatrix);
		}
	}

	/**
	 * Returns a new point on the image plane at z = nearClipping. panning blends linearly between
	 * projection and location scaled by its own z, then multiplies by -0.01: panning 0.5,
	 * location.x 2, location.z 10, projection.x 4 gives (0.5 * (20 - 4) + 4) * -0.01 = -0.12.
	 */
	public Vec3F getProjection(float panning, Vec3F location, Vec3F projection)
	{
		Vec3F imagePlaneCorner = new Vec3F();
		imagePlaneCorner.z = nearClipping;
		imagePlaneCorner.x = (panning * (location.x * location.z - projection.x) + projection.x) * nearClippingInv;
		imagePlaneCorner.y = (panning * (location.y * location.z - projection.y) + projection.y) * nearClippingInv;
		return imagePlaneCorner;
	}

	/**
	 * p and s are parallel arrays; s needs at least as many entries as p. Target and source may be
	 * the same object, since each coordinate is read before it is overwritten.
	 */
	public void projectVector3(Vec3F[] p, Vec3F[] s)
	{
		for (int i = 0; i < p.length; i++)
		{
			Vec3F target = p[i];
			Vec3F source = s[i];

			// Depth is carried through unchanged so the rasterizers can interpolate and test it.
			target.z = source.z;

			// Points at or in front of the image plane get the perspective divide; z is negative
			// in front of the camera, which is why x is negated to keep it unflipped.
			if (target.z >= nearClipping)
			// inside clipping
			{
				// Example for 640x480 with scale 960 and centre (320, 240): source (1, 0.5, -10)
				// gives b = -0.1, x = 96 + 320 = 416 and y = -48 + 240 = 192.
				float b = 1f / target.z;
				target.x = -xScale * source.x * b + xCenter;
				target.y = yScale * source.y * b + yCenter;
			}
			else
			// behind clipping
			{
				// Behind the plane the projected coordinate is stored multiplied by z instead of
				// divided by it: multiplying the divided formula by z gives exactly this, and it
				// avoids dividing by a small or zero depth.
				target.x = -xScale * source.x + target.z * xCenter;
				target.y = yScale * source.y + target.z * yCenter;
			}
		}
	}

	/**
	 * Draws a pixel in the line color on the image-buffer.
	 * 
	 * @param x
	 *            screen x (pos on image buffer)
	 * @param y
	 *            screen y (pos on image buffer)
	 */
	public final void drawPoint(int x, int y)
	{
		// Points outside the image are dropped silently rather than clamped.
		if ((x < width) && (y < height) && (x >= 0) && (y >= 0))
		{
			int p = x + y * width;
			pixels[p] = lineColor;
		}
	}

	/**
	 * Draws a pixel in the line color on the image-buffer. The z-value is not
	 * used.
	 * 
	 * @param x
	 *            screen x (pos on the image buffer)
	 * @param y
	 *            screen y (pos on the image buffer)
	 * @param z
	 *            z position of the pixel
	 */
	public final void drawPoint(int x, int y, float z)
	{
		// z is accepted but there is no depth test and zBuffer is not written.
		if ((x < width) && (y < height) && (x >= 0) && (y >= 0))
		{
			int p = x + y * width;
			pixels[p] = lineColor;
		}
	}

	/**
	 * Draws an antialiased, depth tested line on the image buffer.
	 * 
	 * @param p1
	 *            start of the line
	 * @param p2
	 *            end of the line
	 * @param color
	 *            color of the line
	 */
	public final void drawLine(Vec3F p1, Vec3F p2, int color)
	{
		// Wu-style line: steps one pixel along the major axis, keeps the minor coordinate in 16.16
		// fixed point and splits the colour between the two pixels it straddles by the fraction.
		int xs = width;
		int ys = height;

		float dx = p2.x - p1.x;
		float dy = p2.y - p1.y;

		// Scaled deltas serve only to pick the major axis and to form the fixed-point slope.
		float dx2 = dx * 65536;
		float dy2 = dy * 65536;

		// Image size in 16.16 so it can be compared with the fixed-point minor coordinate.
		int sx = xs << 16;
		int sy = ys << 16;
		// round pos of vertices to 16.16 fixed point
		int x1 = (int) p1.x << 16;
		// (int) truncates toward zero, so both -0.5 and 0.5 land on pixel 0 before the shift.
		int y1 = (int) p1.y << 16;
		int x2 = (int) p2.x << 16;
		int y2 = (int) p2.y << 16;

		// Depth is interpolated linearly per major-axis step, not per pixel covered.
		float dz = p2.z - p1.z;
		float z = p1.z;

		// Comparing squares avoids abs calls; when both are equal, as for diagonals or zero-length
		// lines, the horizontal branch runs.
		if (dy2 * dy2 > dx2 * dx2)
		{
			// mostly vertical: one step per row
			int dx3 = (int) (65536 * dx2 / dy2);
			// dx3 above is the x change per row in 16.16, 65536 * dx / dy: dx 3 and dy 12 give
			// 16384, a quarter pixel per row.
			int dy3 = 1;
			int count;
			int y;
			// Drawing from p1 upward, so both steps are negated to keep following the line from p1
			// toward p2.
			if (y1 > y2)
			{
				dx3 = -dx3;
				dy3 = -1;
				// Row count with p2's row rounded up; the loop below runs count + 1 times. From
				// row 10 to row 4 this is 10 - 4 = 6, covering 7 rows.
				count = (y1 >> 16) - (y2 + 65535 >> 16);
				if ((y1 & 0xffff) != 0)
				{
					x1 += (int) ((long) dx3 * (y1 & 0xffff) >> 16);
				}
				y = y1 >> 16;
			}
			else
			{
				// Downward from row 4 to row 10: count = 10 - 4 = 6 and y starts at 4, drawing
				// rows 4 through 10.
				count = (y2 >> 16) - (y1 + 65535 >> 16);
				if ((y1 & 0xffff) != 0)
				{
					x1 += (int) ((long) dx3 * (65536 - (y1 & 0xffff)) >> 16);
				}
				y = y1 + 65535 >> 16;
			}
			// A one-row line has count 0; skipping the division avoids dividing by zero, and its
			// single iteration never uses dz.
			if (count != 0)
			{
				dz /= count;
			}

			for (; count >= 0; count--)
			{
				// x1 may be as low as -1 pixel so that the right-hand pixel at column 0 is still
				// drawn for a line just off the left edge.
				if ((y >= 0) && (y < ys) && (x1 >= -65536) && (x1 < sx))
				{
					int idx = y * xs + (x1 >> 16);
					// Bits 8-15 of x1 are the fraction times 256, 0 to 255: x1 for 5.25 is 344064,
					// and 344064 >> 8 & 0xff is 64.
					int weight = x1 >> 8 & 0xff;
					// Scales the line colour by weight/256 per channel; red and blue share one
					// multiply under the 0xff00ff mask and green gets its own, and the alpha byte
					// is dropped.
					int col = ((color & 0xff00ff) * weight >> 8 & 0xff00ff)
							+ ((color & 0xff00) * weight >> 8 & 0xff00);

					// Left pixel gets line * (1 - w) + old * w via color - col + col2; with weight
					// 64 that is three quarters line colour. color - col keeps the line colour's
					// alpha byte.
					if ((x1 >= 0) && (zBuffer[idx] <= z))
					{
						zBuffer[idx] = z;
						int c = pixels[idx];
						int col2 = ((c & 0xff00ff) * weight >> 8 & 0xff00ff) + ((c & 0xff00) * weight >> 8 & 0xff00);
						pixels[idx] = (color - col + col2);
					}
					// The right neighbour is written only if it is still inside the row, so the
					// line never wraps onto the next row.
					if (x1 + 65536 < sx)
					{
						idx++;
						// Right pixel gets line * w + old * (1 - w), keeping the old pixel's alpha
						// byte, and is tested and stored with the same z.
						if (zBuffer[idx] <= z)
						{
							zBuffer[idx] = z;
							int c = pixels[idx];
							int col2 = ((c & 0xff00ff) * weight >> 8 & 0xff00ff) + ((c & 0xff00) * weight >> 8 & 0xff00);
							pixels[idx] = (col + (c - col2));
						}
					}
				}
				// Minor coordinate, row and depth all advance together once per row.
				x1 += dx3;
				y = y + dy3;
				z += dz;

			}
		}
		else
		{
			// mostly horizontal: one step per column
			int dx3 = 1;
			// Per-column y change in 16.16, 65536 * dy / dx; the rest mirrors the vertical branch
			// with rows and columns swapped.
			int dy3 = (int) (65536 * dy2 / dx2);
			int count;
			int x;
			if (x1 > x2)
			{
				dx3 = -1;
				dy3 = -dy3;
				// Counts columns from p1 leftward with p2's column rounded up; the loop again runs
				// count + 1 times.
				count = (x1 >> 16) - (x2 + 65535 >> 16);
				if ((x1 & 0xffff) != 0)
				{
					y1 += (int) ((long) dy3 * (x1 & 0xffff) >> 16);
				}
				x = x1 >> 16;
			}
			else
			{
				count = (x2 >> 16) - (x1 + 65535 >> 16);
				if ((x1 & 0xffff) != 0)
				{
					y1 += (int) ((long) dy3 * (65536 - (x1 & 0xffff)) >> 16);
				}
				x = x1 + 65535 >> 16;
			}
			if (count != 0)
			{
				dz /= count;
			}

			for (; count >= 0; count--)
			{

				// y1 may be as low as -1 pixel so the lower pixel at row 0 is still drawn.
				if ((y1 >= -65536) && (y1 < sy) && (x >= 0) && (x < xs))
				{
					int p = (y1 >> 16) * xs + x;
					// Fraction of y1 times 256; it decides how the colour splits between this row
					// and the row below.
					int weight = y1 >> 8 & 0xff;
					int col = ((color & 0xff00ff) * weight >> 8 & 0xff00ff)
							+ ((color & 0xff00) * weight >> 8 & 0xff00);
					// The upper pixel exists only when y1 is not negative; it receives the line
					// colour weighted by 1 - w.
					if ((y1 >= 0) && (zBuffer[p] <= z))
					{
						zBuffer[p] = z;
						int c = pixels[p];
						int col2 = ((c & 0xff00ff) * weight >> 8 & 0xff00ff) + ((c & 0xff00) * weight >> 8 & 0xff00);
						pixels[p] = (color - col + col2);
					}
					// Moves the index one row down to the second pixel of the pair.
					p += xs;
					// The lower pixel is written only if that row is inside the image; it receives
					// the line colour weighted by w.
					if ((y1 + 65536 < sy) && (zBuffer[p] <= z))
					{
						zBuffer[p] = z;
						int c = pixels[p];
						int col2 = ((c & 0xff00ff) * weight >> 8 & 0xff00ff) + ((c & 0xff00) * weight >> 8 & 0xff00);
						pixels[p] = (col + (c - col2));
					}

				}
				// Column, fixed-point row and depth advance together.
				x += dx3;
				y1 += dy3;
				z += dz;

			}

		}

	}

	/**
	 * Draws an antialiased line on the image buffer without depth test.
	 * 
	 * @param p1
	 *            start of the line
	 * @param p2
	 *            end of the line
	 * @param color
	 *            color of the line
	 */
	public final void drawLineNonZBuffered(Vec3F p1, Vec3F p2, int color)
	{

		// Same stepping and colour splitting as drawLine, but zBuffer is neither read nor written,
		// so it also works when the depth buffer is null.
		int xs = width;
		int ys = height;

		float dx = p2.x - p1.x;
		float dy = p2.y - p1.y;

		float dx2 = dx * 65536;
		float dy2 = dy * 65536;

		int sx = xs << 16;
		int sy = ys << 16;
		// round pos of vertices to 16.16 fixed point
		int x1 = (int) p1.x << 16;
		int y1 = (int) p1.y << 16;
		int x2 = (int) p2.x << 16;
		int y2 = (int) p2.y << 16;

		// Vertical-leaning lines step per row; equal squared deltas fall to the horizontal branch,
		// as in drawLine.
		if (dy2 * dy2 > dx2 * dx2)
		{
			// mostly vertical: one step per row
			int dx3 = (int) (65536 * dx2 / dy2);
			int dy3 = 1;
			int count;
			int y;
			if (y1 > y2)
			{
				dx3 = -dx3;
				dy3 = -1;
				// Same row count as drawLine: count + 1 rows are visited, rounding p2's row up.
				count = (y1 >> 16) - (y2 + 65535 >> 16);
				if ((y1 & 0xffff) != 0)
				{
					x1 += (int) ((long) dx3 * (y1 & 0xffff) >> 16);
				}
				y = y1 >> 16;
			}
			else
			{
				count = (y2 >> 16) - (y1 + 65535 >> 16);
				if ((y1 & 0xffff) != 0)
				{
					x1 += (int) ((long) dx3 * (65536 - (y1 & 0xffff)) >> 16);
				}
				y = y1 + 65535 >> 16;
			}

			for (; count >= 0; count--)
			{
				// Accepts x1 down to -1 pixel so the right-hand pixel at column 0 can still be
				// drawn.
				if ((y >= 0) && (y < ys) && (x1 >= -65536) && (x1 < sx))
				{
					// Fraction of x1 times 256 sets the split between the pixel pair.
					int weight = x1 >> 8 & 0xff;
					int col = ((color & 0xff00ff) * weight >> 8 & 0xff00ff)
							+ ((color & 0xff00) * weight >> 8 & 0xff00);
					int idx = y * xs + (x1 >> 16);

					// The left pixel is skipped when it lies at column -1.
					if (x1 >= 0)
					{
						int c = pixels[idx];
						int col2 = ((c & 0xff00ff) * weight >> 8 & 0xff00ff) + ((c & 0xff00) * weight >> 8 & 0xff00);
						pixels[idx] = (color - col + col2);
					}
					if (x1 + 65536 < sx)
					{
						// Pre-increment moves to the right neighbour before it is read and
						// blended.
						int c = pixels[++idx];
						int col2 = ((c & 0xff00ff) * weight >> 8 & 0xff00ff) + ((c & 0xff00) * weight >> 8 & 0xff00);
						pixels[idx] = (col + (c - col2));
					}
				}
				x1 += dx3;
				y = y + dy3;

			}
		}
		else
		{
			// mostly horizontal: one step per column
			int dx3 = 1;
			int dy3 = (int) (65536 * dy2 / dx2);
			int count;
			int x;
			if (x1 > x2)
			{
				dx3 = -1;
				dy3 = -dy3;
				// Column count leftward with p2's column rounded up; count + 1 columns are
				// visited.
				count = (x1 >> 16) - (x2 + 65535 >> 16);
				if ((x1 & 0xffff) != 0)
				{
					y1 += (int) ((long) dy3 * (x1 & 0xffff) >> 16);
				}
				x = x1 >> 16;
			}
			else
			{
				count = (x2 >> 16) - (x1 + 65535 >> 16);
				if ((x1 & 0xffff) != 0)
				{
					y1 += (int) ((long) dy3 * (65536 - (x1 & 0xffff)) >> 16);
				}
				x = x1 + 65535 >> 16;
			}

			for (; count >= 0; count--)
			{

				// Accepts y1 down to -1 pixel so the lower pixel at row 0 can still be drawn.
				if ((y1 >= -65536) && (y1 < sy) && (x >= 0) && (x < xs))
				{
					int weight = y1 >> 8 & 0xff;
					int col = ((color & 0xff00ff) * weight >> 8 & 0xff00ff) + ((color & 0xff00) * weight >> 8 & 0xff00);
					int p = (y1 >> 16) * xs + x;
					// The upper pixel is skipped when it lies at row -1.
					if (y1 >= 0)
					{
						int c = pixels[p];

						int col2 = ((c & 0xff00ff) * weight >> 8 & 0xff00ff)
								+ ((c & 0xff00) * weight >> 8 & 0xff00);
						pixels[p] = (color - col + col2);
					}
					if (y1 + 65536 < sy)
					{
						// width equals xs here, so this steps exactly one row down.
						p += width;
						int c = pixels[p];
						int col2 = ((c & 0xff00ff) * weight >> 8 & 0xff00ff)
								+ ((c & 0xff00) * weight >> 8 & 0xff00);
						pixels[p] = (col + (c - col2));
					}
				}
				x += dx3;
				y1 += dy3;

			}

		}

	}

	/**
	 * Fills a projected triangle row by row between two edges, interpolating depth, texture
	 * coordinates and a normal linearly and passing them to the material for every pixel that wins
	 * the depth test. Rows and columns outside the image are clipped. The caller's vertex objects
	 * are changed, because their x and y are truncated in place.
	 */
	public final void drawClippedTriangle(Vec3F vertexA, Vec3F vertexB, Vec3F vertexC, Vec2F uvA, Vec2F uvB, Vec2F uvC,
			Vec3F normalA, Vec3F normalB, Vec3F normalC, IMaterial material)
	{
		// Three compare-swaps sort the vertices by y, A topmost; uv and normal are swapped in step
		// so each stays with its vertex.
		if (vertexA.y > vertexB.y)
		{
			Vec3F tempV = vertexA;
			vertexA = vertexB;
			vertexB = tempV;

			Vec2F tempUV = uvA;
			uvA = uvB;
			uvB = tempUV;

			Vec3F shadA = normalA;
			normalA = normalB;
			normalB = shadA;
		}

		if (vertexA.y > vertexC.y)
		{
			Vec3F tempV = vertexA;
			vertexA = vertexC;
			vertexC = tempV;

			Vec2F tempUV = uvA;
			uvA = uvC;
			uvC = tempUV;

			Vec3F shadA = normalA;
			normalA = normalC;
			normalC = shadA;
		}

		if (vertexB.y > vertexC.y)
		{
			Vec3F tempV = vertexB;
			vertexB = vertexC;
			vertexC = tempV;

			Vec2F tempUV = uvB;
			uvB = uvC;
			uvC = tempUV;

			Vec3F shadA = normalB;
			normalB = normalC;
			normalC = shadA;
		}

		// Cross product of A->B and A->C, whose sign tells on which side of the long edge A->C
		// vertex B lies. A(0,0), B(10,5), C(0,10) gives 5 * 0 - 10 * 10 = -100, so spans start on
		// edge A->C and end on edge A->B.
		float cp = (vertexB.y - vertexA.y) * (vertexC.x - vertexA.x) - (vertexC.y - vertexA.y) * (vertexB.x - vertexA.x);

		boolean clockwise = cp <= 0;

		// Truncation writes into the caller's vectors; later edge steps use these whole-pixel
		// positions.
		vertexA.x = (int) vertexA.x;
		vertexA.y = (int) vertexA.y;
		vertexB.x = (int) vertexB.x;
		vertexB.y = (int) vertexB.y;
		vertexC.x = (int) vertexC.x;
		vertexC.y = (int) vertexC.y;

		// x, z, u, ... run along edge a->b, x2, z2, u2, ... along edge a->c
		float x = vertexA.x;
		float x2 = vertexA.x;

		float z = vertexA.z;
		float z2 = vertexA.z;

		float u = uvA.x;
		float u2 = uvA.x;
		float v = uvA.y;
		float v2 = uvA.y;

		float nx = normalA.x;
		float nx2 = normalA.x;
		float ny = normalA.y;
		float ny2 = normalA.y;
		float nz = normalA.z;
		float nz2 = normalA.z;

		// Slopes along the long edge A->C are taken over the full height so that edge can continue
		// unchanged into the second half.
		float invY = 1.0f / (vertexC.y - vertexA.y);
		// If A and B share a row, deltaY is 0 and invDeltaY is infinite, making these slopes
		// infinite or NaN; the first loop then runs zero times, so they are never used.
		int deltaY = (int) (vertexB.y - vertexA.y);
		float invDeltaY = 1.0f / deltaY;

		float deltaX1 = (vertexB.x - vertexA.x) * invDeltaY;
		float deltaX2 = (vertexC.x - vertexA.x) * invY;

		float deltaZ1 = (vertexB.z - vertexA.z) * invDeltaY;
		float deltaZ2 = (vertexC.z - vertexA.z) * invY;

		float deltaU1 = (uvB.x - uvA.x) * invDeltaY;
		float deltaU2 = (uvC.x - uvA.x) * invY;
		float deltaV1 = (uvB.y - uvA.y) * invDeltaY;
		float deltaV2 = (uvC.y - uvA.y) * invY;

		float deltaNX1 = (normalB.x - normalA.x) * invDeltaY;
		float deltaNX2 = (normalC.x - normalA.x) * invY;
		float deltaNY1 = (normalB.y - normalA.y) * invDeltaY;
		float deltaNY2 = (normalC.y - normalA.y) * invY;
		float deltaNZ1 = (normalB.z - normalA.z) * invDeltaY;
		float deltaNZ2 = (normalC.z - normalA.z) * invY;

		// Index of the first pixel of A's row; it goes negative if A is above the image, which the
		// block below handles.
		int offset = (int) vertexA.y;
		int p = offset * this.width;

		// Bottom clip: offset 470, deltaY 20 and height 480 give 490 >= 480, so only 10 rows are
		// drawn.
		if ((offset + deltaY) >= height)
		{
			deltaY = height - offset;
		}

		// Top clip: since vertexA.y is negative, subtracting slope * vertexA.y moves each edge
		// value forward to row 0. With A.y = -5 every value advances 5 steps and deltaY shrinks by
		// 5.
		if (offset < 0)
		{

			x -= deltaX1 * vertexA.y;
			x2 -= deltaX2 * vertexA.y;

			z -= deltaZ1 * vertexA.y;
			z2 -= deltaZ2 * vertexA.y;

			u -= deltaU1 * vertexA.y;
			u2 -= deltaU2 * vertexA.y;
			v -= deltaV1 * vertexA.y;
			v2 -= deltaV2 * vertexA.y;

			nx -= deltaNX1 * vertexA.y;
			nx2 -= deltaNX2 * vertexA.y;
			ny -= deltaNY1 * vertexA.y;
			ny2 -= deltaNY2 * vertexA.y;
			nz -= deltaNZ1 * vertexA.y;
			nz2 -= deltaNZ2 * vertexA.y;

			deltaY += offset;
			p = 0;
		}

		// Edge values are stepped before each span is drawn, so the row at p uses edge positions
		// one step below its start.
		while (deltaY-- > 0)
		{

			x += deltaX1;
			x2 += deltaX2;
			z += deltaZ1;
			z2 += deltaZ2;

			u += deltaU1;
			u2 += deltaU2;
			v += deltaV1;
			v2 += deltaV2;

			nx += deltaNX1;
			nx2 += deltaNX2;
			ny += deltaNY1;
			ny2 += deltaNY2;
			nz += deltaNZ1;
			nz2 += deltaNZ2;

			float tx;
			int deltaX;
			float tz;
			float tu;
			float tv;

			float tnx;
			float tny;
			float tnz;

			float stepZ;
			float stepU;
			float stepV;
			float stepNX;
			float stepNY;
			float stepNZ;

			// When clockwise, the span runs from edge A->C on the left to edge A->B on the right;
			// otherwise the two edges trade places.
			if (clockwise)
			{
				tx = x2;
				float spanWidth = x - x2;
				// Truncated span width; the inner loop draws deltaX + 1 pixels.
				deltaX = (int) spanWidth;
				// Per-pixel steps across the span; a zero-width span makes them infinite, but with
				// deltaX 0 only the first pixel is drawn before they are applied.
				float invDeltaX = 1.0f / spanWidth;
				tz = z2;
				tu = u2;
				tv = v2;
				tnx = nx2;
				tny = ny2;
				tnz = nz2;
				stepZ = (z - z2) * invDeltaX;
				stepU = (u - u2) * invDeltaX;
				stepV = (v - v2) * invDeltaX;
				stepNX = (nx - nx2) * invDeltaX;
				stepNY = (ny - ny2) * invDeltaX;
				stepNZ = (nz - nz2) * invDeltaX;
			}
			else
			{
				tx = x;
				float spanWidth = x2 - x;
				deltaX = (int) spanWidth;
				float invDeltaX = 1.0f / spanWidth;
				tz = z;
				stepZ = (z2 - z) * invDeltaX;
				tu = u;
				tv = v;
				tnx = nx;
				tny = ny;
				tnz = nz;
				stepU = (u2 - u) * invDeltaX;
				stepV = (v2 - v) * invDeltaX;
				stepNX = (nx2 - nx) * invDeltaX;
				stepNY = (ny2 - ny) * invDeltaX;
				stepNZ = (nz2 - nz) * invDeltaX;
			}

			int start = (int) tx;
			// Right clip so the last index is width - 1: width 640, start 600 and deltaX 50 become
			// deltaX 39, drawing columns 600 to 639.
			if ((start + deltaX) >= (width - 1))
			{
				deltaX = width - start - 1;
			}
			// Left clip: subtracting tx times each step moves the values to column 0. With tx =
			// -3.5, start becomes 0, deltaX drops by 3 and values advance 3.5 steps.
			if (start < 0)
			{
				deltaX += start;
				start = 0;

				tz -= tx * stepZ;
				tu -= tx * stepU;
				tv -= tx * stepV;

				tnx -= tx * stepNX;
				tny -= tx * stepNY;
				tnz -= tx * stepNZ;
			}
			int idx = p + start;

			// Post-decrement runs the body deltaX + 1 times; a negative deltaX from clipping draws
			// nothing.
			while (deltaX-- >= 0)
			{
				// Greater-or-equal z wins, so on equal depth the pixel drawn later replaces the
				// earlier one.
				if (zBuffer[idx] <= tz)
				{
					zBuffer[idx] = tz;
					// The material's colour replaces the pixel outright; no blending with the old
					// value happens here.
					pixels[idx] = material.getPixelCol(tnx, tny, tnz, tu, tv, tz);
				}
				tz += stepZ;
				tu += stepU;
				tv += stepV;

				tnx += stepNX;
				tny += stepNY;
				tnz += stepNZ;
				idx++;
			}
			// Next row; p carries on into the second half without being recomputed.
			p += width;
		}

		// second half: edge b->c against the rest of edge a->c
		float xB = vertexB.x;
		// Second-half short edge starts exactly at B, while x2, z2 and the other long-edge values
		// continue from where the first loop left them.
		float zB = vertexB.z;
		float uB = uvB.x;
		float vB = uvB.y;

		float nxB = normalB.x;
		float nyB = normalB.y;
		float nzB = normalB.z;

		// Rows from B to C; when B and C share a row this is 0 and the loop below is skipped.
		deltaY = (int) (vertexC.y - vertexB.y);
		invDeltaY = 1.0f / deltaY;
		float deltaXB = (vertexC.x - vertexB.x) * invDeltaY;
		float deltaZB = (vertexC.z - vertexB.z) * invDeltaY;
		float deltaUB = (uvC.x - uvB.x) * invDeltaY;
		float deltaVB = (uvC.y - uvB.y) * invDeltaY;

		float deltaNXB = (normalC.x - normalB.x) * invDeltaY;
		float deltaNYB = (normalC.y - normalB.y) * invDeltaY;
		float deltaNZB = (normalC.z - normalB.z) * invDeltaY;

		// p is not recomputed from B's row; it keeps the value the first loop ended with.
		offset = (int) vertexB.y;
		if ((offset + deltaY) >= height)
		{
			deltaY = height - offset;
		}
		// If B is above the top, A is too, and the first half's clipping already moved the long
		// edge to row 0, so only the B->C values are rewound here.
		if (offset < 0)
		{
			xB -= deltaXB * vertexB.y;
			zB -= deltaZB * vertexB.y;
			uB -= deltaUB * vertexB.y;
			vB -= deltaVB * vertexB.y;

			nxB -= deltaNXB * vertexB.y;
			nyB -= deltaNYB * vertexB.y;
			nzB -= deltaNZB * vertexB.y;

			deltaY += offset;
			p = 0;
		}

		// Both the B->C edge and the long edge advance once per row before the span is drawn.
		while (deltaY-- > 0)
		{
			xB += deltaXB;
			x2 += deltaX2;
			zB += deltaZB;
			z2 += deltaZ2;
			uB += deltaUB;
			u2 += deltaU2;
			vB += deltaVB;
			v2 += deltaV2;

			nxB += deltaNXB;
			nx2 += deltaNX2;
			nyB += deltaNYB;
			ny2 += deltaNY2;
			nzB += deltaNZB;
			nz2 += deltaNZ2;

			float tx;
			int deltaX;
			float tz;
			float tu;
			float tv;

			float tnx;
			float tny;
			float tnz;

			float stepZ;
			float stepU;
			float stepV;
			float stepNX;
			float stepNY;
			float stepNZ;

			// Same side choice as the first half, now with edge B->C in place of A->B.
			if (clockwise)
			{
				tx = x2;
				float spanWidth = xB - x2;
				deltaX = (int) spanWidth;
				float invDeltaX = 1.0f / spanWidth;
				tz = z2;
				stepZ = (zB - z2) * invDeltaX;
				tu = u2;
				stepU = (uB - u2) * invDeltaX;
				tv = v2;
				stepV = (vB - v2) * invDeltaX;
				tnx = nx2;
				stepNX = (nxB - nx2) * invDeltaX;
				tny = ny2;
				stepNY = (nyB - ny2) * invDeltaX;
				tnz = nz2;
				stepNZ = (nzB - nz2) * invDeltaX;
			}
			else
			{
				tx = xB;
				float spanWidth = x2 - xB;
				deltaX = (int) spanWidth;
				float invDeltaX = 1.0f / spanWidth;
				tz = zB;
				stepZ = (z2 - zB) * invDeltaX;
				tu = uB;
				stepU = (u2 - uB) * invDeltaX;
				tv = vB;
				stepV = (v2 - vB) * invDeltaX;
				tnx = nxB;
				stepNX = (nx2 - nxB) * invDeltaX;
				tny = nyB;
				stepNY = (ny2 - nyB) * invDeltaX;
				tnz = nzB;
				stepNZ = (nz2 - nzB) * invDeltaX;
			}

			// Same left and right clipping as in the first half.
			int start = (int) tx;
			if ((start + deltaX) >= (width - 1))
			{
				deltaX = width - start - 1;
			}
			if (start < 0)
			{
				deltaX += start;
				start = 0;

				tz -= tx * stepZ;
				tu -= tx * stepU;
				tv -= tx * stepV;

				tnx -= tx * stepNX;
				tny -= tx * stepNY;
				tnz -= tx * stepNZ;
			}
			int idx = p + start;

			// deltaX + 1 pixels are depth-tested and shaded, exactly as in the first half.
			while (deltaX-- >= 0)
			{
				if (zBuffer[idx] <= tz)
				{
					zBuffer[idx] = tz;
					pixels[idx] = material.getPixelCol(tnx, tny, tnz, tu, tv, tz);
				}
				tz += stepZ;
				tu += stepU;
				tv += stepV;

				tnx += stepNX;
				tny += stepNY;
				tnz += stepNZ;

				idx++;
			}
			p += width;
		}

	}

	/**
	 * Same two-half scanline fill as drawClippedTriangle, but each vertex carries a colour triple
	 * that is interpolated and handed with z to the material; there are no texture coordinates or
	 * normals.
	 */
	public final void drawClippedTriangleGouraud(Vec3F vertexA, Vec3F vertexB, Vec3F vertexC, Vec3F colorA,
			Vec3F colorB, Vec3F colorC, IMaterial material)
	{
		// Sorts by y with three compare-swaps, moving each colour with its vertex.
		if (vertexA.y > vertexB.y)
		{
			Vec3F tempV = vertexA;
			vertexA = vertexB;
			vertexB = tempV;

			Vec3F tempUV = colorA;
			colorA = colorB;
			colorB = tempUV;
		}

		if (vertexA.y > vertexC.y)
		{
			Vec3F tempV = vertexA;
			vertexA = vertexC;
			vertexC = tempV;

			Vec3F tempUV = colorA;
			colorA = colorC;
			colorC = tempUV;
		}

		if (vertexB.y > vertexC.y)
		{
			Vec3F tempV = vertexB;
			vertexB = vertexC;
			vertexC = tempV;

			Vec3F tempUV = colorB;
			colorB = colorC;
			colorC = tempUV;
		}

		// Cross product of A->B and A->C decides whether edge A->C is the left end of every span.
		float cp = (vertexB.y - vertexA.y) * (vertexC.x - vertexA.x) - (vertexC.y - vertexA.y) * (vertexB.x - vertexA.x);

		boolean clockwise = cp <= 0;

		// Vertex x and y are truncated in the caller's objects.
		vertexA.x = (int) vertexA.x;
		vertexA.y = (int) vertexA.y;
		vertexB.x = (int) vertexB.x;
		vertexB.y = (int) vertexB.y;
		vertexC.x = (int) vertexC.x;
		vertexC.y = (int) vertexC.y;

		// x, z, cx, ... run along edge a->b, x2, z2, cx2, ... along edge a->c
		float x = vertexA.x;
		float x2 = vertexA.x;

		float z = vertexA.z;
		float z2 = vertexA.z;

		float cx = colorA.x;
		float cx2 = colorA.x;
		float cy = colorA.y;
		float cy2 = colorA.y;
		float cz = colorA.z;
		float cz2 = colorA.z;

		// Long-edge slopes over the full height; short-edge slopes over A to B, infinite when A
		// and B share a row, but then the loop does not run.
		float invY = 1.0f / (vertexC.y - vertexA.y);
		int deltaY = (int) (vertexB.y - vertexA.y);
		float invDeltaY = 1.0f / deltaY;
		float dx1 = (vertexB.x - vertexA.x) * invDeltaY;
		float dx2 = (vertexC.x - vertexA.x) * invY;

		float deltaZ1 = (vertexB.z - vertexA.z) * invDeltaY;
		float deltaZ2 = (vertexC.z - vertexA.z) * invY;

		float dcx1 = (colorB.x - colorA.x) * invDeltaY;
		float dcx2 = (colorC.x - colorA.x) * invY;

		float dcy1 = (colorB.y - colorA.y) * invDeltaY;
		float dcy2 = (colorC.y - colorA.y) * invY;

		float dcz1 = (colorB.z - colorA.z) * invDeltaY;
		float dcz2 = (colorC.z - colorA.z) * invY;

		// First row index, clipped at the bottom below and rewound to row 0 when A is above the
		// image.
		int offset = (int) vertexA.y;
		int p = offset * this.width;

		if ((offset + deltaY) >= height)
		{
			deltaY = height - offset;
		}

		// Advances every edge value by -vertexA.y rows so drawing starts at row 0.
		if (offset < 0)
		{
			x -= dx1 * vertexA.y;
			x2 -= dx2 * vertexA.y;
			z -= deltaZ1 * vertexA.y;
			z2 -= deltaZ2 * vertexA.y;
			// colors
			cx -= dcx1 * vertexA.y;
			cx2 -= dcx2 * vertexA.y;
			cy -= dcy1 * vertexA.y;
			cy2 -= dcy2 * vertexA.y;
			cz -= dcz1 * vertexA.y;
			cz2 -= dcz2 * vertexA.y;
			deltaY += offset;
			p = 0;
		}

		// Each pass steps both edges one row, then fills one span between them.
		while (deltaY-- > 0)
		{
			x += dx1;
			x2 += dx2;

			z += deltaZ1;
			z2 += deltaZ2;

			cx += dcx1;
			cx2 += dcx2;

			cy += dcy1;
			cy2 += dcy2;

			cz += dcz1;
			cz2 += dcz2;
			int deltaX;

			float tx;
			float tz;
			float tcx;
			float tcy;
			float tcz;

			float stepZ;
			float stepCX;
			float stepCY;
			float stepCZ;

			// Picks which edge starts the span, as in drawClippedTriangle.
			if (clockwise)
			{
				tx = x2;
				float spanWidth = x - x2;
				deltaX = (int) spanWidth;
				float invDeltaX = 1.0f / spanWidth;
				tz = z2;
				stepZ = (z - z2) * invDeltaX;
				tcx = cx2;
				tcy = cy2;
				tcz = cz2;
				stepCX = (cx - cx2) * invDeltaX;
				stepCY = (cy - cy2) * invDeltaX;
				stepCZ = (cz - cz2) * invDeltaX;
			}
			else
			{
				tx = x;
				float spanWidth = x2 - x;
				deltaX = (int) spanWidth;
				float invDeltaX = 1.0f / spanWidth;
				tz = z;
				stepZ = (z2 - z) * invDeltaX;
				tcx = cx;
				tcy = cy;
				tcz = cz;
				stepCX = (cx2 - cx) * invDeltaX;
				stepCY = (cy2 - cy) * invDeltaX;
				stepCZ = (cz2 - cz) * invDeltaX;
			}

			// Clamps the span to columns 0 to width - 1 and moves the start values by -tx steps
			// when the span begins left of the image.
			int start = (int) tx;
			if ((start + deltaX) >= (width - 1))
			{
				deltaX = width - start - 1;
			}
			if (start < 0)
			{
				deltaX += start;
				start = 0;

				tz -= tx * stepZ;
				tcx -= tx * stepCX;
				tcy -= tx * stepCY;
				tcz -= tx * stepCZ;
			}

			int idx = p + start;

			while (deltaX-- >= 0)
			{
				// Greater-or-equal depth wins; the depth is stored before the material colour is
				// written.
				if (zBuffer[idx] <= tz)
				{
					zBuffer[idx] = tz;
					// Material turns the interpolated colour and depth into the stored pixel
					// value.
					pixels[idx] = material.getPixelCol(tcx, tcy, tcz, tz);
				}
				tz += stepZ;
				tcx += stepCX;
				tcy += stepCY;
				tcz += stepCZ;
				idx++;
			}

			p += width;
		}

		// second half: edge b->c against the rest of edge a->c
		float xB = vertexB.x;
		float zB = vertexB.z;

		float cxB = colorB.x;
		float cyB = colorB.y;
		float czB = colorB.z;

		// Second half from B to C; the long-edge colour and position carry on from the first loop.
		deltaY = (int) (vertexC.y - vertexB.y);
		invDeltaY = 1.0f / deltaY;
		float dxB = (vertexC.x - vertexB.x) * invDeltaY;
		float deltaZB = (vertexC.z - vertexB.z) * invDeltaY;

		float deltaCXB = (colorC.x - colorB.x) * invDeltaY;
		float deltaCYB = (colorC.y - colorB.y) * invDeltaY;
		float deltaCZB = (colorC.z - colorB.z) * invDeltaY;

		offset = (int) vertexB.y;
		if ((offset + deltaY) >= height)
		{
			deltaY = height - offset;
		}
		// B above the top means the long edge already sits at row 0, so only the B->C values are
		// rewound.
		if (offset < 0)
		{
			xB -= dxB * vertexB.y;
			zB -= deltaZB * vertexB.y;

			cxB -= deltaCXB * vertexB.y;
			cyB -= deltaCYB * vertexB.y;
			czB -= deltaCZB * vertexB.y;

			deltaY += offset;
			p = 0;
		}

		// Steps edge B->C and the long edge together, one row per pass.
		while (deltaY-- > 0)
		{
			xB += dxB;
			x2 += dx2;
			zB += deltaZB;
			z2 += deltaZ2;

			cxB += deltaCXB;
			cx2 += dcx2;
			cyB += deltaCYB;
			cy2 += dcy2;
			czB += deltaCZB;
			cz2 += dcz2;

			float tx;
			float tz;

			float tcx;
			float tcy;
			float tcz;
			int deltaX;

			float stepZ;
			float stepCX;
			float stepCY;
			float stepCZ;

			// Same span orientation as the first half, with the B->C edge replacing A->B.
			if (clockwise)
			{
				tx = x2;
				float spanWidth = xB - x2;
				deltaX = (int) spanWidth;
				float invDeltaX = 1.0f / spanWidth;
				tz = z2;
				stepZ = (zB - z2) * invDeltaX;
				tcx = cx2;
				stepCX = (cxB - cx2) * invDeltaX;
				tcy = cy2;
				stepCY = (cyB - cy2) * invDeltaX;
				tcz = cz2;
				stepCZ = (czB - cz2) * invDeltaX;
			}
			else
			{
				tx = xB;
				float spanWidth = x2 - xB;
				deltaX = (int) spanWidth;
				float invDeltaX = 1.0f / spanWidth;
				tz = zB;
				stepZ = (z2 - zB) * invDeltaX;
				tcx = cxB;
				stepCX = (cx2 - cxB) * invDeltaX;
				tcy = cyB;
				stepCY = (cy2 - cyB) * invDeltaX;
				tcz = czB;
				stepCZ = (cz2 - czB) * invDeltaX;
			}

			int start = (int) tx;
			if ((start + deltaX) >= (width - 1))
			{
				deltaX = width - start - 1;
			}
			if (start < 0)
			{
				deltaX += start;
				start = 0;

				tz -= tx * stepZ;
				tcx -= tx * stepCX;
				tcy -= tx * stepCY;
				tcz -= tx * stepCZ;
			}

			int idx = p + start;

			// deltaX + 1 pixels, depth-tested and coloured as in the first half.
			while (deltaX-- >= 0)
			{
				if (zBuffer[idx] <= tz)
				{
					zBuffer[idx] = tz;
					pixels[idx] = material.getPixelCol(tcx, tcy, tcz, tz);
				}
				tz += stepZ;
				tcx += stepCX;
				tcy += stepCY;
				tcz += stepCZ;
				idx++;
			}
			p += width;
		}

	}

	/**
	 * Two-half scanline fill that interpolates only depth and texture coordinates and asks the
	 * material for a colour from u, v and z.
	 */
	public final void drawClippedTriangleTexture(Vec3F vertexA, Vec3F vertexB, Vec3F vertexC, Vec2F uvA, Vec2F uvB,
			Vec2F uvC, IMaterial material)
	{
		// Three compare-swaps order the vertices top to bottom, keeping each uv pair with its
		// vertex.
		if (vertexA.y > vertexB.y)
		{
			// swap vertex a and vertex b
			Vec3F tempV = vertexA;
			vertexA = vertexB;
			vertexB = tempV;

			Vec2F tempUV = uvA;
			uvA = uvB;
			uvB = tempUV;
		}

		if (vertexA.y > vertexC.y)
		{
			// swap vertex a and c
			Vec3F tempV = vertexA;
			vertexA = vertexC;
			vertexC = tempV;

			Vec2F tempUV = uvA;
			uvA = uvC;
			uvC = tempUV;
		}

		if (vertexB.y > vertexC.y)
		{
			// swap vertex b and c
			Vec3F tempV = vertexB;
			vertexB = vertexC;
			vertexC = tempV;

			Vec2F tempUV = uvB;
			uvB = uvC;
			uvC = tempUV;
		}
		// case 1: a.y <= b.y <= c.y
		float cp = (vertexB.y - vertexA.y) * (vertexC.x - vertexA.x) - (vertexC.y - vertexA.y) * (vertexB.x - vertexA.x);

		// Sign of the cross product picks the left edge of every span.
		boolean clockwise = cp <= 0;

		vertexA.x = (int) vertexA.x;
		vertexA.y = (int) vertexA.y;
		vertexB.x = (int) vertexB.x;
		vertexB.y = (int) vertexB.y;
		vertexC.x = (int) vertexC.x;
		vertexC.y = (int) vertexC.y;

		// x, z, u, v run along edge a->b, x2, z2, u2, v2 along edge a->c
		float x = vertexA.x;
		float x2 = vertexA.x;
		float z = vertexA.z;
		float z2 = vertexA.z;
		float u = uvA.x;
		float u2 = uvA.x;
		float v = uvA.y;
		float v2 = uvA.y;

		// Long-edge slopes over the full height, short-edge slopes over A to B; dfs and dft are
		// the u and v slopes.
		float invY = 1.0f / (vertexC.y - vertexA.y);
		int deltaY = (int) (vertexB.y - vertexA.y);
		float invDeltaY = 1.0f / deltaY;
		float deltaX1 = (vertexB.x - vertexA.x) * invDeltaY;
		float deltaX2 = (vertexC.x - vertexA.x) * invY;

		float deltaZ1 = (vertexB.z - vertexA.z) * invDeltaY;
		float deltaZ2 = (vertexC.z - vertexA.z) * invY;

		float dfs1 = (uvB.x - uvA.x) * invDeltaY;
		float dfs2 = (uvC.x - uvA.x) * invY;

		float dft1 = (uvB.y - uvA.y) * invDeltaY;
		float dft2 = (uvC.y - uvA.y) * invY;

		int offset = (int) vertexA.y;
		int p = offset * this.width;

		// Bottom clip limits the row count so the last row drawn is height - 1.
		if ((offset + deltaY) >= height)
		{
			deltaY = height - offset;
		}

		// Rewinds to row 0 when A is above the image, shortening deltaY by the rows skipped.
		if (offset < 0)
		{
			x -= deltaX1 * vertexA.y;
			x2 -= deltaX2 * vertexA.y;

			z -= deltaZ1 * vertexA.y;
			z2 -= deltaZ2 * vertexA.y;

			u -= dfs1 * vertexA.y;
			u2 -= dfs2 * vertexA.y;
			v -= dft1 * vertexA.y;
			v2 -= dft2 * vertexA.y;
			deltaY += offset;
			p = 0;
		}

		while (deltaY-- > 0)
		{
			x += deltaX1;
			x2 += deltaX2;
			z += deltaZ1;
			z2 += deltaZ2;

			u += dfs1;
			u2 += dfs2;

			v += dft1;
			v2 += dft2;

			float tx;
			int deltaX;
			float tz;
			float tu;
			float tv;

			float stepZ;
			float stepU;
			float stepV;

			// Clockwise spans start on the long edge A->C.
			if (clockwise)
			{
				tx = x2;
				float spanWidth = x - x2;
				deltaX = (int) spanWidth;
				float invDeltaX = 1.0f / spanWidth;
				tz = z2;
				stepZ = (z - z2) * invDeltaX;
				tu = u2;
				tv = v2;
				stepU = (u - u2) * invDeltaX;
				stepV = (v - v2) * invDeltaX;
			}
			else
			{
				tx = x;
				float spanWidth = x2 - x;
				deltaX = (int) spanWidth;
				float invDeltaX = 1.0f / spanWidth;
				tz = z;
				stepZ = (z2 - z) * invDeltaX;
				tu = u;
				tv = v;
				stepU = (u2 - u) * invDeltaX;
				stepV = (v2 - v) * invDeltaX;
			}

			// Clamps the span to the image columns and advances u, v and z by the clipped distance
			// when it starts left of column 0.
			int start = (int) tx;
			if ((start + deltaX) >= (width - 1))
			{
				deltaX = width - start - 1;
			}
			if (start < 0)
			{
				deltaX += start;
				start = 0;

				tz -= tx * stepZ;
				tu -= tx * stepU;
				tv -= tx * stepV;
			}

			int idx = p + start;

			// deltaX + 1 pixels; stepping happens after each pixel so the first uses the start
			// values.
			while (deltaX-- >= 0)
			{
				if (zBuffer[idx] <= tz)
				{
					zBuffer[idx] = tz;
					// The material's colour replaces the pixel with no blending.
					pixels[idx] = material.getPixelCol(tu, tv, tz);
				}
				tz += stepZ;
				tu += stepU;
				tv += stepV;
				idx++;
			}
			p += width;
		}

		// second half: edge b->c against the rest of edge a->c
		float xB = vertexB.x;
		float zB = vertexB.z;
		float uB = uvB.x;
		float vB = uvB.y;

		// Second half: the B->C slopes replace the short edge, while u2, v2, x2 and z2 keep
		// stepping along A->C.
		deltaY = (int) (vertexC.y - vertexB.y);
		invDeltaY = 1.0f / deltaY;
		float deltaXB = (vertexC.x - vertexB.x) * invDeltaY;
		float deltaZB = (vertexC.z - vertexB.z) * invDeltaY;
		float deltaUB = (uvC.x - uvB.x) * invDeltaY;
		float deltaVB = (uvC.y - uvB.y) * invDeltaY;

		offset = (int) vertexB.y;
		if ((offset + deltaY) >= height)
		{
			deltaY = height - offset;
		}
		// Rewinds only the B->C values; the long edge is already at row 0 when B lies above the
		// image.
		if (offset < 0)
		{
			xB -= deltaXB * vertexB.y;
			zB -= deltaZB * vertexB.y;
			uB -= deltaUB * vertexB.y;
			vB -= deltaVB * vertexB.y;
			deltaY += offset;
			p = 0;
		}

		// Steps both edges one row before filling the span.
		while (deltaY-- > 0)
		{
			xB += deltaXB;
			x2 += deltaX2;
			zB += deltaZB;
			z2 += deltaZ2;
			uB += deltaUB;
			u2 += dfs2;
			vB += deltaVB;
			v2 += dft2;

			float tx;
			float tz;
			float tu;
			float tv;
			int deltaX;

			float stepZ;
			float stepU;
			float stepV;

			// Span orientation is the same as in the first half.
			if (clockwise)
			{
				tx = x2;
				float spanWidth = xB - x2;
				deltaX = (int) spanWidth;
				float invDeltaX = 1.0f / spanWidth;
				tz = z2;
				stepZ = (zB - z2) * invDeltaX;
				tu = u2;
				stepU = (uB - u2) * invDeltaX;
				tv = v2;
				stepV = (vB - v2) * invDeltaX;
			}
			else
			{
				tx = xB;
				float spanWidth = x2 - xB;
				deltaX = (int) spanWidth;
				float invDeltaX = 1.0f / spanWidth;
				tz = zB;
				stepZ = (z2 - zB) * invDeltaX;
				tu = uB;
				stepU = (u2 - uB) * invDeltaX;
				tv = vB;
				stepV = (v2 - vB) * invDeltaX;
			}

			// Same column clipping as the first half.
			int start = (int) tx;
			if ((start + deltaX) >= (width - 1))
			{
				deltaX = width - start - 1;
			}
			if (start < 0)
			{
				deltaX += start;
				start = 0;

				tz -= tx * stepZ;
				tu -= tx * stepU;
				tv -= tx * stepV;
			}

			int idx = p + start;

			// Depth-tested fill of deltaX + 1 pixels with texture colours.
			while (deltaX-- >= 0)
			{
				if (zBuffer[idx] <= tz)
				{
					zBuffer[idx] = tz;
					pixels[idx] = material.getPixelCol(tu, tv, tz);
				}
				tz += stepZ;
				tu += stepU;
				tv += stepV;
				idx++;
			}
			p += width;
		}

	}

	/**
	 * Scanline fill like drawClippedTriangleTexture, but instead of storing a returned colour it
	 * hands the material the pixel array and index, so whatever happens to the pixel is up to the
	 * material.
	 */
	public final void drawClippedTriangleTextureAlphaShaded(Vec3F vertexA, Vec3F vertexB, Vec3F vertexC, Vec2F uvA,
			Vec2F uvB, Vec2F uvC, IMaterial material)
	{
		// u, v and z handed to the material per pixel
		Vec3F attributes = new Vec3F();

		// Sorts by y with three compare-swaps, keeping uv pairs with their vertices.
		if (vertexA.y > vertexB.y)
		{
			// swap vertex a and vertex b
			Vec3F tempV = vertexA;
			vertexA = vertexB;
			vertexB = tempV;

			Vec2F tempUV = uvA;
			uvA = uvB;
			uvB = tempUV;
		}

		if (vertexA.y > vertexC.y)
		{
			// swap vertex a and c
			Vec3F tempV = vertexA;
			vertexA = vertexC;
			vertexC = tempV;

			Vec2F tempUV = uvA;
			uvA = uvC;
			uvC = tempUV;
		}

		if (vertexB.y > vertexC.y)
		{
			// swap vertex b and c
			Vec3F tempV = vertexB;
			vertexB = vertexC;
			vertexC = tempV;

			Vec2F tempUV = uvB;
			uvB = uvC;
			uvC = tempUV;
		}
		// case 1: a.y <= b.y <= c.y
		float cp = (vertexB.y - vertexA.y) * (vertexC.x - vertexA.x) - (vertexC.y - vertexA.y) * (vertexB.x - vertexA.x);

		// Cross product sign picks which edge starts every span.
		boolean clockwise = cp <= 0;

		vertexA.x = (int) vertexA.x;
		vertexA.y = (int) vertexA.y;
		vertexB.x = (int) vertexB.x;
		vertexB.y = (int) vertexB.y;
		vertexC.x = (int) vertexC.x;
		vertexC.y = (int) vertexC.y;

		// x, z, u, v run along edge a->b, x2, z2, u2, v2 along edge a->c
		float x = vertexA.x;
		float x2 = vertexA.x;
		float z = vertexA.z;
		float z2 = vertexA.z;
		float u = uvA.x;
		float u2 = uvA.x;
		float v = uvA.y;
		float v2 = uvA.y;

		// Long-edge slopes over the full height and short-edge slopes over A to B.
		float invY = 1.0f / (vertexC.y - vertexA.y);
		int deltaY = (int) (vertexB.y - vertexA.y);
		float invDeltaY = 1.0f / deltaY;
		float deltaX1 = (vertexB.x - vertexA.x) * invDeltaY;
		float deltaX2 = (vertexC.x - vertexA.x) * invY;

		float deltaZ1 = (vertexB.z - vertexA.z) * invDeltaY;
		float deltaZ2 = (vertexC.z - vertexA.z) * invY;

		float dfs1 = (uvB.x - uvA.x) * invDeltaY;
		float dfs2 = (uvC.x - uvA.x) * invY;

		float dft1 = (uvB.y - uvA.y) * invDeltaY;
		float dft2 = (uvC.y - uvA.y) * invY;

		int offset = (int) vertexA.y;
		int p = offset * this.width;

		// Limits rows to the image bottom.
		if ((offset + deltaY) >= height)
		{
			deltaY = height - offset;
		}

		// Rewinds every edge value to row 0 when A is above the image.
		if (offset < 0)
		{
			x -= deltaX1 * vertexA.y;
			x2 -= deltaX2 * vertexA.y;

			z -= deltaZ1 * vertexA.y;
			z2 -= deltaZ2 * vertexA.y;

			u -= dfs1 * vertexA.y;
			u2 -= dfs2 * vertexA.y;
			v -= dft1 * vertexA.y;
			v2 -= dft2 * vertexA.y;
			deltaY += offset;
			p = 0;
		}

		while (deltaY-- > 0)
		{
			x += deltaX1;
			x2 += deltaX2;
			z += deltaZ1;
			z2 += deltaZ2;

			u += dfs1;
			u2 += dfs2;

			v += dft1;
			v2 += dft2;

			float tx;
			int deltaX;
			float tz;
			float tu;
			float tv;

			float stepZ;
			float stepU;
			float stepV;

			// Clockwise spans start on edge A->C, as in the other triangle methods.
			if (clockwise)
			{
				tx = x2;
				float spanWidth = x - x2;
				deltaX = (int) spanWidth;
				float invDeltaX = 1.0f / spanWidth;
				tz = z2;
				stepZ = (z - z2) * invDeltaX;
				tu = u2;
				tv = v2;
				stepU = (u - u2) * invDeltaX;
				stepV = (v - v2) * invDeltaX;
			}
			else
			{
				tx = x;
				float spanWidth = x2 - x;
				deltaX = (int) spanWidth;
				float invDeltaX = 1.0f / spanWidth;
				tz = z;
				stepZ = (z2 - z) * invDeltaX;
				tu = u;
				tv = v;
				stepU = (u2 - u) * invDeltaX;
				stepV = (v2 - v) * invDeltaX;
			}

			// Clamps the span to the image and advances u, v and z when it starts left of column
			// 0.
			int start = (int) tx;
			if ((start + deltaX) >= (width - 1))
			{
				deltaX = width - start - 1;
			}
			if (start < 0)
			{
				deltaX += start;
				start = 0;

				tz -= tx * stepZ;
				tu -= tx * stepU;
				tv -= tx * stepV;
			}

			// One vector is reused for every pixel of every span; a material that keeps the
			// reference will see it change on the next step.
			attributes.x = tu;
			attributes.y = tv;
			attributes.z = tz;
			int idx = p + start;

			// the depth test uses the interpolated z of each pixel
			while (deltaX-- >= 0)
			{
				// Depth is compared against the third slot of the attribute vector, which carries
				// z.
				if (zBuffer[idx] <= attributes.z)
				{
					zBuffer[idx] = attributes.z;
					// Depth is written before the material runs, whether or not the material
					// changes the pixel.
					material.alphaPixelShade(pixels, idx, attributes);
				}
				// Steps are added in place to the shared vector after each pixel.
				attributes.x += stepU;
				attributes.y += stepV;
				attributes.z += stepZ;

				idx++;
			}
			p += width;
		}

		// second half: edge b->c against the rest of edge a->c
		float xB = vertexB.x;
		float zB = vertexB.z;
		float uB = uvB.x;
		float vB = uvB.y;

		// Second-half slopes along B->C; the long edge keeps its first-half values.
		deltaY = (int) (vertexC.y - vertexB.y);
		invDeltaY = 1.0f / deltaY;
		float deltaXB = (vertexC.x - vertexB.x) * invDeltaY;
		float deltaZB = (vertexC.z - vertexB.z) * invDeltaY;
		float deltaUB = (uvC.x - uvB.x) * invDeltaY;
		float deltaVB = (uvC.y - uvB.y) * invDeltaY;

		offset = (int) vertexB.y;
		if ((offset + deltaY) >= height)
		{
			deltaY = height - offset;
		}
		// Only the B->C values are rewound when B lies above the image.
		if (offset < 0)
		{
			xB -= deltaXB * vertexB.y;
			zB -= deltaZB * vertexB.y;
			uB -= deltaUB * vertexB.y;
			vB -= deltaVB * vertexB.y;
			deltaY += offset;
			p = 0;
		}

		while (deltaY-- > 0)
		{
			xB += deltaXB;
			x2 += deltaX2;
			zB += deltaZB;
			z2 += deltaZ2;
			uB += deltaUB;
			u2 += dfs2;
			vB += deltaVB;
			v2 += dft2;

			float tx;
			float tz;
			float tu;
			float tv;
			int deltaX;

			float stepZ;
			float stepU;
			float stepV;

			if (clockwise)
			{
				tx = x2;
				float spanWidth = xB - x2;
				deltaX = (int) spanWidth;
				float invDeltaX = 1.0f / spanWidth;
				tz = z2;
				stepZ = (zB - z2) * invDeltaX;
				tu = u2;
				stepU = (uB - u2) * invDeltaX;
				tv = v2;
				stepV = (vB - v2) * invDeltaX;
			}
			else
			{
				tx = xB;
				float spanWidth = x2 - xB;
				deltaX = (int) spanWidth;
				float invDeltaX = 1.0f / spanWidth;
				tz = zB;
				stepZ = (z2 - zB) * invDeltaX;
				tu = uB;
				stepU = (u2 - uB) * invDeltaX;
				tv = vB;
				stepV = (v2 - vB) * invDeltaX;
			}

			int start = (int) tx;
			if ((start + deltaX) >= (width - 1))
			{
				deltaX = width - start - 1;
			}
			if (start < 0)
			{
				deltaX += start;
				start = 0;

				tz -= tx * stepZ;
				tu -= tx * stepU;
				tv -= tx * stepV;
			}

			// Reloads the shared vector at the start of every second-half span.
			attributes.x = tu;
			attributes.y = tv;
			attributes.z = tz;
			int idx = p + start;

			// deltaX + 1 pixels are depth-tested and shaded through the material.
			while (deltaX-- >= 0)
			{
				if (zBuffer[idx] <= attributes.z)
				{
					zBuffer[idx] = attributes.z;
					material.alphaPixelShade(pixels, idx, attributes);
				}

				attributes.x += stepU;
				attributes.y += stepV;
				attributes.z += stepZ;

				idx++;
			}
			p += width;
		}

	}

	/**
	 * Variant of drawClippedTriangleTextureAlphaShaded that keeps u, v and z in
	 * one vector. In both halves of the triangle the span steps are added in
	 * u, v, z order to the u, v, z attributes.
	 */
	public final void drawClippedTriangleTextureAlphaShadedBroken(Vec3F vertexA, Vec3F vertexB, Vec3F vertexC, Vec2F uvA,
			Vec2F uvB, Vec2F uvC, IMaterial material)
	{

		// Three compare-swaps sort the vertices by y, keeping each uv pair with its vertex.
		if (vertexA.y > vertexB.y)
		{
			// swap vertex a and vertex b
			Vec3F tempV = vertexA;
			vertexA = vertexB;
			vertexB = tempV;

			Vec2F tempUV = uvA;
			uvA = uvB;
			uvB = tempUV;
		}

		if (vertexA.y > vertexC.y)
		{
			// swap vertex a and c
			Vec3F tempV = vertexA;
			vertexA = vertexC;
			vertexC = tempV;

			Vec2F tempUV = uvA;
			uvA = uvC;
			uvC = tempUV;
		}

		if (vertexB.y > vertexC.y)
		{
			// swap vertex b and c
			Vec3F tempV = vertexB;
			vertexB = vertexC;
			vertexC = tempV;

			Vec2F tempUV = uvB;
			uvB = uvC;
			uvC = tempUV;
		}
		// case 1: a.y <= b.y <= c.y
		float cp = (vertexB.y - vertexA.y) * (vertexC.x - vertexA.x) - (vertexC.y - vertexA.y) * (vertexB.x - vertexA.x);

		// Cross product sign picks the left edge of every span.
		boolean clockwise = cp <= 0;

		vertexA.x = (int) vertexA.x;
		vertexA.y = (int) vertexA.y;
		vertexB.x = (int) vertexB.x;
		vertexB.y = (int) vertexB.y;
		vertexC.x = (int) vertexC.x;
		vertexC.y = (int) vertexC.y;

		// x, z, u, v run along edge a->b, x2, z2, u2, v2 along edge a->c
		float x = vertexA.x;
		float x2 = vertexA.x;
		float z = vertexA.z;
		float z2 = vertexA.z;
		float u = uvA.x;
		float u2 = uvA.x;
		float v = uvA.y;
		float v2 = uvA.y;

		// Long-edge slopes over the full height, short-edge slopes over A to B.
		float invY = 1.0f / (vertexC.y - vertexA.y);
		int deltaY = (int) (vertexB.y - vertexA.y);
		float invDeltaY = 1.0f / deltaY;
		float deltaX1 = (vertexB.x - vertexA.x) * invDeltaY;
		float deltaX2 = (vertexC.x - vertexA.x) * invY;

		float deltaZ1 = (vertexB.z - vertexA.z) * invDeltaY;
		float deltaZ2 = (vertexC.z - vertexA.z) * invY;

		float dfs1 = (uvB.x - uvA.x) * invDeltaY;
		float dfs2 = (uvC.x - uvA.x) * invY;

		float dft1 = (uvB.y - uvA.y) * invDeltaY;
		float dft2 = (uvC.y - uvA.y) * invY;

		int offset = (int) vertexA.y;
		int p = offset * this.width;

		// Limits rows to the image bottom.
		if ((offset + deltaY) >= height)
		{
			deltaY = height - offset;
		}

		// One vector reused for every span and pixel of both halves; it is filled with set before
		// each span.
		Vec3F attributes = new Vec3F();

		// Rewinds edge values to row 0 when A is above the image.
		if (offset < 0)
		{
			x -= deltaX1 * vertexA.y;
			x2 -= deltaX2 * vertexA.y;

			z -= deltaZ1 * vertexA.y;
			z2 -= deltaZ2 * vertexA.y;

			u -= dfs1 * vertexA.y;
			u2 -= dfs2 * vertexA.y;
			v -= dft1 * vertexA.y;
			v2 -= dft2 * vertexA.y;
			deltaY += offset;
			p = 0;
		}

		while (deltaY-- > 0)
		{
			x += deltaX1;
			x2 += deltaX2;
			z += deltaZ1;
			z2 += deltaZ2;

			u += dfs1;
			u2 += dfs2;

			v += dft1;
			v2 += dft2;

			float tx;
			int deltaX;
			float stepZ;
			float stepU;
			float stepV;

			if (clockwise)
			{
				tx = x2;
				float spanWidth = x - x2;
				deltaX = (int) spanWidth;
				float invDeltaX = 1.0f / spanWidth;
				// The start values go into the shared vector in u, v, z order, matching the
				// constructor-free layout the other alpha method uses.
				attributes.set(u2, v2, z2);
				stepZ = (z - z2) * invDeltaX;
				stepU = (u - u2) * invDeltaX;
				stepV = (v - v2) * invDeltaX;
			}
			else
			{
				tx = x;
				float spanWidth = x2 - x;
				deltaX = (int) spanWidth;
				float invDeltaX = 1.0f / spanWidth;
				attributes.set(u, v, z);
				stepZ = (z2 - z) * invDeltaX;
				stepU = (u2 - u) * invDeltaX;
				stepV = (v2 - v) * invDeltaX;
			}

			// Clamps the span to columns 0 to width - 1.
			int start = (int) tx;
			if ((start + deltaX) >= (width - 1))
			{
				deltaX = width - start - 1;
			}
			if (start < 0)
			{
				deltaX += start;
				start = 0;

				// Subtracts tx times each step, in u, v, z order, to move the start to column 0
				// after left clipping.
				attributes.sub(tx * stepU, tx * stepV, tx * stepZ);
			}

			int idx = p + start;

			while (deltaX-- >= 0)
			{
				// Depth test reads the third slot of the attribute vector.
				if (zBuffer[idx] <= attributes.z)
				{
					zBuffer[idx] = attributes.z;
					material.alphaPixelShade(pixels, idx, attributes);
				}
				attributes.add(stepU, stepV, stepZ);

				idx++;
			}
			p += width;
		}

		// second half: edge b->c against the rest of edge a->c
		float xB = vertexB.x;
		float zB = vertexB.z;
		float uB = uvB.x;
		float vB = uvB.y;

		// Second-half slopes along B->C; the long edge continues from the first loop.
		deltaY = (int) (vertexC.y - vertexB.y);
		invDeltaY = 1.0f / deltaY;
		float deltaXB = (vertexC.x - vertexB.x) * invDeltaY;
		float deltaZB = (vertexC.z - vertexB.z) * invDeltaY;
		float deltaUB = (uvC.x - uvB.x) * invDeltaY;
		float deltaVB = (uvC.y - uvB.y) * invDeltaY;

		offset = (int) vertexB.y;
		if ((offset + deltaY) >= height)
		{
			deltaY = height - offset;
		}
		// Rewinds only the B->C values when B is above the image.
		if (offset < 0)
		{
			xB -= deltaXB * vertexB.y;
			zB -= deltaZB * vertexB.y;
			uB -= deltaUB * vertexB.y;
			vB -= deltaVB * vertexB.y;
			deltaY += offset;
			p = 0;
		}

		while (deltaY-- > 0)
		{
			xB += deltaXB;
			x2 += deltaX2;
			zB += deltaZB;
			z2 += deltaZ2;
			uB += deltaUB;
			u2 += dfs2;
			vB += deltaVB;
			v2 += dft2;

			float tx;
			int deltaX;
			float stepZ;
			float stepU;
			float stepV;

			if (clockwise)
			{
				tx = x2;
				float spanWidth = xB - x2;
				deltaX = (int) spanWidth;
				float invDeltaX = 1.0f / spanWidth;
				// Reloads the shared vector for each second-half span, clockwise from the long
				// edge.
				attributes.set(u2, v2, z2);
				stepZ = (zB - z2) * invDeltaX;
				stepU = (uB - u2) * invDeltaX;
				stepV = (vB - v2) * invDeltaX;
			}
			else
			{
				tx = xB;
				float spanWidth = x2 - xB;
				deltaX = (int) spanWidth;
				float invDeltaX = 1.0f / spanWidth;
				attributes.set(uB, vB, zB);
				stepZ = (z2 - zB) * invDeltaX;
				stepU = (u2 - uB) * invDeltaX;
				stepV = (v2 - vB) * invDeltaX;
			}

			// Same column clipping as the first half.
			int start = (int) tx;
			if ((start + deltaX) >= (width - 1))
			{
				deltaX = width - start - 1;
			}
			if (start < 0)
			{
				deltaX += start;
				start = 0;

				attributes.sub(tx * stepU, tx * stepV, tx * stepZ);
			}

			int idx = p + start;

			// deltaX + 1 pixels are tested and handed to alphaPixelShade.
			while (deltaX-- >= 0)
			{
				if (zBuffer[idx] <= attributes.z)
				{
					zBuffer[idx] = attributes.z;
					material.alphaPixelShade(pixels, idx, attributes);

				}
				attributes.add(stepU, stepV, stepZ);

				idx++;
			}
			p += width;
		}

	}

	/**
	 * Two-half scanline fill that interpolates depth, texture coordinates, a normal and a tangent
	 * across the triangle and passes them, together with the pixel array and index, to the
	 * material for each pixel that wins the depth test.
	 */
	public final void drawClippedTrianglePhongNormalMapped(Vec3F vertexA, Vec3F vertexB, Vec3F vertexC, Vec3F tanA,
			Vec3F tanB, Vec3F tanC, Vec3F normalA, Vec3F normalB, Vec3F normalC, Vec2F uvA, Vec2F uvB, Vec2F uvC,
			IMaterial material)
	{
		// Three compare-swaps sort by y; uv, normal and tangent are swapped in step with each
		// vertex.
		if (vertexA.y > vertexB.y)
		{
			// swap vertex a and vertex b
			Vec3F tempV = vertexA;
			vertexA = vertexB;
			vertexB = tempV;

			Vec2F tempUV = uvA;
			uvA = uvB;
			uvB = tempUV;

			Vec3F shadA = normalA;
			normalA = normalB;
			normalB = shadA;

			Vec3F tempTan = tanA;
			tanA = tanB;
			tanB = tempTan;
		}

		if (vertexA.y > vertexC.y)
		{
			// swap vertex a and c
			Vec3F tempV = vertexA;
			vertexA = vertexC;
			vertexC = tempV;

			Vec2F tempUV = uvA;
			uvA = uvC;
			uvC = tempUV;

			Vec3F shadA = normalA;
			normalA = normalC;
			normalC = shadA;

			Vec3F tempTan = tanA;
			tanA = tanC;
			tanC = tempTan;
		}

		if (vertexB.y > vertexC.y)
		{
			// swap vertex b and c
			Vec3F tempV = vertexB;
			vertexB = vertexC;
			vertexC = tempV;

			Vec2F tempUV = uvB;
			uvB = uvC;
			uvC = tempUV;

			Vec3F shadA = normalB;
			normalB = normalC;
			normalC = shadA;

			Vec3F tempTan = tanB;
			tanB = tanC;
			tanC = tempTan;
		}
		// case 1: a.y <= b.y <= c.y
		float cp = (vertexB.y - vertexA.y) * (vertexC.x - vertexA.x) - (vertexC.y - vertexA.y) * (vertexB.x - vertexA.x);

		// Cross product sign decides whether spans start on edge A->C or on the short edge.
		boolean clockwise = cp <= 0;

		// Truncation writes into the caller's vertex objects.
		vertexA.x = (int) vertexA.x;
		vertexA.y = (int) vertexA.y;
		vertexB.x = (int) vertexB.x;
		vertexB.y = (int) vertexB.y;
		vertexC.x = (int) vertexC.x;
		vertexC.y = (int) vertexC.y;

		// per pixel attributes: (u, v, z), normal and tangent
		Vec3F uv = new Vec3F();
		// uv holds u, v and z together, and its z slot is what the depth test reads; these three
		// vectors are reused for every pixel.
		Vec3F t = new Vec3F();
		Vec3F n = new Vec3F();

		// unsuffixed values run along edge a->b, the "2" ones along edge a->c
		float x = vertexA.x;
		float x2 = vertexA.x;
		float z = vertexA.z;
		float z2 = vertexA.z;
		float u = uvA.x;
		float u2 = uvA.x;
		float v = uvA.y;
		float v2 = uvA.y;

		float nx = normalA.x;
		float nx2 = normalA.x;
		float ny = normalA.y;
		float ny2 = normalA.y;
		float nz = normalA.z;
		float nz2 = normalA.z;

		float tanX = tanA.x;
		float tanX2 = tanA.x;
		float tanY = tanA.y;
		float tanY2 = tanA.y;
		float tanZ = tanA.z;
		float tanZ2 = tanA.z;

		// Long-edge slopes over the full height; the short-edge slopes over A to B are infinite
		// when the two share a row, but then the first loop does not run.
		float invY = 1.0f / (vertexC.y - vertexA.y);
		int deltaY = (int) (vertexB.y - vertexA.y);
		float invDeltaY = 1.0f / deltaY;
		float deltaX1 = (vertexB.x - vertexA.x) * invDeltaY;
		float deltaX2 = (vertexC.x - vertexA.x) * invY;

		float deltaZ1 = (vertexB.z - vertexA.z) * invDeltaY;
		float deltaZ2 = (vertexC.z - vertexA.z) * invY;

		float dfs1 = (uvB.x - uvA.x) * invDeltaY;
		float dfs2 = (uvC.x - uvA.x) * invY;

		float dft1 = (uvB.y - uvA.y) * invDeltaY;
		float dft2 = (uvC.y - uvA.y) * invY;

		float deltaNX1 = (normalB.x - normalA.x) * invDeltaY;
		float deltaNX2 = (normalC.x - normalA.x) * invY;
		float deltaNY1 = (normalB.y - normalA.y) * invDeltaY;
		float deltaNY2 = (normalC.y - normalA.y) * invY;
		float deltaNZ1 = (normalB.z - normalA.z) * invDeltaY;
		float deltaNZ2 = (normalC.z - normalA.z) * invY;

		float deltaTX1 = (tanB.x - tanA.x) * invDeltaY;
		float deltaTX2 = (tanC.x - tanA.x) * invY;
		float deltaTY1 = (tanB.y - tanA.y) * invDeltaY;
		float deltaTY2 = (tanC.y - tanA.y) * invY;
		float deltaTZ1 = (tanB.z - tanA.z) * invDeltaY;
		float deltaTZ2 = (tanC.z - tanA.z) * invY;

		// First row index; clipped at the bottom and rewound to row 0 below when needed.
		int offset = (int) vertexA.y;
		int p = offset * this.width;

		if ((offset + deltaY) >= height)
		{
			deltaY = height - offset;
		}

		// Advances every edge value, tangent included, by -vertexA.y rows so drawing starts at row
		// 0.
		if (offset < 0)
		{
			x -= deltaX1 * vertexA.y;
			x2 -= deltaX2 * vertexA.y;

			z -= deltaZ1 * vertexA.y;
			z2 -= deltaZ2 * vertexA.y;

			u -= dfs1 * vertexA.y;
			u2 -= dfs2 * vertexA.y;
			v -= dft1 * vertexA.y;
			v2 -= dft2 * vertexA.y;

			nx -= deltaNX1 * vertexA.y;
			nx2 -= deltaNX2 * vertexA.y;
			ny -= deltaNY1 * vertexA.y;
			ny2 -= deltaNY2 * vertexA.y;
			nz -= deltaNZ1 * vertexA.y;
			nz2 -= deltaNZ2 * vertexA.y;

			tanX -= deltaTX1 * vertexA.y;
			tanX2 -= deltaTX2 * vertexA.y;
			tanY -= deltaTY1 * vertexA.y;
			tanY2 -= deltaTY2 * vertexA.y;
			tanZ -= deltaTZ1 * vertexA.y;
			tanZ2 -= deltaTZ2 * vertexA.y;

			deltaY += offset;
			p = 0;
		}

		// Steps all twenty edge values one row before each span.
		while (deltaY-- > 0)
		{
			x += deltaX1;
			x2 += deltaX2;
			z += deltaZ1;
			z2 += deltaZ2;

			u += dfs1;
			u2 += dfs2;
			v += dft1;
			v2 += dft2;

			nx += deltaNX1;
			nx2 += deltaNX2;
			ny += deltaNY1;
			ny2 += deltaNY2;
			nz += deltaNZ1;
			nz2 += deltaNZ2;

			tanX += deltaTX1;
			tanX2 += deltaTX2;
			tanY += deltaTY1;
			tanY2 += deltaTY2;
			tanZ += deltaTZ1;
			tanZ2 += deltaTZ2;

			float dx;
			int deltaX;
			float dz;
			float du;
			float dv;
			float dtx;
			float dty;
			float dtz;
			float dnx;
			float dny;
			float dnz;

			// Clockwise spans start on the long edge; all three vectors are loaded from that edge
			// and stepped toward the other.
			if (clockwise)
			{
				dx = x2;
				float spanWidth = x - x2;
				deltaX = (int) spanWidth;
				float invDeltaX = 1.0f / spanWidth;
				uv.set(u2, v2, z2);
				n.set(nx2, ny2, nz2);
				t.set(tanX2, tanY2, tanZ2);
				dz = (z - z2) * invDeltaX;
				du = (u - u2) * invDeltaX;
				dv = (v - v2) * invDeltaX;
				dnx = (nx - nx2) * invDeltaX;
				dny = (ny - ny2) * invDeltaX;
				dnz = (nz - nz2) * invDeltaX;
				dtx = (tanX - tanX2) * invDeltaX;
				dty = (tanY - tanY2) * invDeltaX;
				dtz = (tanZ - tanZ2) * invDeltaX;
			}
			else
			{
				dx = x;
				float spanWidth = x2 - x;
				deltaX = (int) spanWidth;
				float invDeltaX = 1.0f / spanWidth;
				uv.set(u, v, z);
				n.set(nx, ny, nz);
				t.set(tanX, tanY, tanZ);
				dz = (z2 - z) * invDeltaX;
				du = (u2 - u) * invDeltaX;
				dv = (v2 - v) * invDeltaX;
				dnx = (nx2 - nx) * invDeltaX;
				dny = (ny2 - ny) * invDeltaX;
				dnz = (nz2 - nz) * invDeltaX;
				dtx = (tanX2 - tanX) * invDeltaX;
				dty = (tanY2 - tanY) * invDeltaX;
				dtz = (tanZ2 - tanZ) * invDeltaX;
			}

			// Clamps the span to the image columns.
			int start = (int) dx;
			if ((start + deltaX) >= (width - 1))
			{
				deltaX = width - start - 1;
			}
			// On left clipping all three vectors are moved forward by -dx steps so column 0 gets
			// its proper values.
			if (start < 0)
			{
				deltaX += start;
				start = 0;

				uv.sub(dx * du, dx * dv, dx * dz);
				n.sub(dx * dnx, dx * dny, dx * dnz);
				t.sub(dx * dtx, dx * dty, dx * dtz);
			}

			int idx = p + start;

			// deltaX + 1 pixels per span.
			while (deltaX-- >= 0)
			{
				if (zBuffer[idx] <= uv.z)
				{
					zBuffer[idx] = uv.z;
					// The material receives the array and index and does its own write; depth is
					// already stored by then.
					material.getPixelCol(pixels, idx, uv, n, t);
				}
				// All three vectors advance in place after each pixel.
				uv.add(du, dv, dz);
				n.add(dnx, dny, dnz);
				t.add(dtx, dty, dtz);
				idx++;
			}
			p += width;
		}

		// second half: edge b->c against the rest of edge a->c
		float xB = vertexB.x;
		float zB = vertexB.z;
		float uB = uvB.x;
		float vB = uvB.y;

		float nxB = normalB.x;
		float nyB = normalB.y;
		float nzB = normalB.z;

		float tanXB = tanB.x;
		float tanYB = tanB.y;
		float tanZB = tanB.z;

		// Second-half slopes along B->C; the long-edge values keep stepping from where the first
		// loop stopped.
		deltaY = (int) (vertexC.y - vertexB.y);
		invDeltaY = 1.0f / deltaY;
		float deltaXB = (vertexC.x - vertexB.x) * invDeltaY;
		float deltaZB = (vertexC.z - vertexB.z) * invDeltaY;
		float deltaUB = (uvC.x - uvB.x) * invDeltaY;
		float deltaVB = (uvC.y - uvB.y) * invDeltaY;

		float deltaNXB = (normalC.x - normalB.x) * invDeltaY;
		float deltaNYB = (normalC.y - normalB.y) * invDeltaY;
		float deltaNZB = (normalC.z - normalB.z) * invDeltaY;

		float deltaTXB = (tanC.x - tanB.x) * invDeltaY;
		float deltaTYB = (tanC.y - tanB.y) * invDeltaY;
		float deltaTZB = (tanC.z - tanB.z) * invDeltaY;

		offset = (int) vertexB.y;
		if ((offset + deltaY) >= height)
		{
			deltaY = height - offset;
		}
		// Rewinds only the B->C values when B lies above the image, since the long edge is already
		// at row 0.
		if (offset < 0)
		{
			xB -= deltaXB * vertexB.y;
			zB -= deltaZB * vertexB.y;
			uB -= deltaUB * vertexB.y;
			vB -= deltaVB * vertexB.y;

			nxB -= deltaNXB * vertexB.y;
			nyB -= deltaNYB * vertexB.y;
			nzB -= deltaNZB * vertexB.y;

			tanXB -= deltaTXB * vertexB.y;
			tanYB -= deltaTYB * vertexB.y;
			tanZB -= deltaTZB * vertexB.y;

			deltaY += offset;
			p = 0;
		}

		// Steps edge B->C and the long edge one row per pass.
		while (deltaY-- > 0)
		{
			xB += deltaXB;
			x2 += deltaX2;
			zB += deltaZB;
			z2 += deltaZ2;
			uB += deltaUB;
			u2 += dfs2;
			vB += deltaVB;
			v2 += dft2;

			nxB += deltaNXB;
			nx2 += deltaNX2;
			nyB += deltaNYB;
			ny2 += deltaNY2;
			nzB += deltaNZB;
			nz2 += deltaNZ2;

			tanXB += deltaTXB;
			tanX2 += deltaTX2;
			tanYB += deltaTYB;
			tanY2 += deltaTY2;
			tanZB += deltaTZB;
			tanZ2 += deltaTZ2;

			float dx;
			float dz;
			float du;
			float dv;
			float dtx;
			float dty;
			float dtz;
			float dnx;
			float dny;
			float dnz;

			int deltaX;
			// Same span orientation as the first half, with edge B->C replacing A->B.
			if (clockwise)
			{
				dx = x2;
				float spanWidth = xB - x2;
				deltaX = (int) spanWidth;
				float invDeltaX = 1.0f / spanWidth;
				uv.set(u2, v2, z2);
				n.set(nx2, ny2, nz2);
				t.set(tanX2, tanY2, tanZ2);
				dz = (zB - z2) * invDeltaX;
				du = (uB - u2) * invDeltaX;
				dv = (vB - v2) * invDeltaX;
				dnx = (nxB - nx2) * invDeltaX;
				dny = (nyB - ny2) * invDeltaX;
				dnz = (nzB - nz2) * invDeltaX;
				dtx = (tanXB - tanX2) * invDeltaX;
				dty = (tanYB - tanY2) * invDeltaX;
				dtz = (tanZB - tanZ2) * invDeltaX;
			}
			else
			{
				dx = xB;
				float spanWidth = x2 - xB;
				deltaX = (int) spanWidth;
				float invDeltaX = 1.0f / spanWidth;
				uv.set(uB, vB, zB);
				n.set(nxB, nyB, nzB);
				t.set(tanXB, tanYB, tanZB);
				dz = (z2 - zB) * invDeltaX;
				du = (u2 - uB) * invDeltaX;
				dv = (v2 - vB) * invDeltaX;
				dnx = (nx2 - nxB) * invDeltaX;
				dny = (ny2 - nyB) * invDeltaX;
				dnz = (nz2 - nzB) * invDeltaX;
				dtx = (tanX2 - tanXB) * invDeltaX;
				dty = (tanY2 - tanYB) * invDeltaX;
				dtz = (tanZ2 - tanZB) * invDeltaX;
			}

			// Same column clipping as the first half.
			int start = (int) dx;
			if ((start + deltaX) >= (width - 1))
			{
				deltaX = width - start - 1;
			}
			if (start < 0)
			{
				deltaX += start;
				start = 0;

				uv.sub(dx * du, dx * dv, dx * dz);
				n.sub(dx * dnx, dx * dny, dx * dnz);
				t.sub(dx * dtx, dx * dty, dx * dtz);
			}

			int idx = p + start;

			// Depth-tested per-pixel shading of deltaX + 1 pixels.
			while (deltaX-- >= 0)
			{
				if (zBuffer[idx] <= uv.z)
				{
					zBuffer[idx] = uv.z;
					material.getPixelCol(pixels, idx, uv, n, t);
				}
				uv.add(du, dv, dz);
				n.add(dnx, dny, dnz);
				t.add(dtx, dty, dtz);
				idx++;
			}
			p += width;
		}

	}

	/**
	 * Draws a textured triangle without clipping it against the image bounds.
	 * The shading vectors are not used.
	 * 
	 * @param vertexA
	 * @param vertexB
	 * @param vertexC
	 * @param uvA
	 * @param uvB
	 * @param uvC
	 * @param material
	 */
	public final void drawTriangle(Vec3F vertexA, Vec3F vertexB, Vec3F vertexC, Vec2F uvA, Vec2F uvB, Vec2F uvC,
			Vec3F shadA, Vec3F shadB, Vec3F shadC, IMaterial material)
	{
		// Three compare-swaps sort by y and keep uv pairs with their vertices; the shading vectors
		// are never swapped or read.
		if (vertexA.y > vertexB.y)
		{
			// swap vertex a and vertex b
			Vec3F tempV = vertexA;
			vertexA = vertexB;
			vertexB = tempV;

			Vec2F tempUV = uvA;
			uvA = uvB;
			uvB = tempUV;
		}

		if (vertexA.y > vertexC.y)
		{
			// swap vertex a and c
			Vec3F tempV = vertexA;
			vertexA = vertexC;
			vertexC = tempV;

			Vec2F tempUV = uvA;
			uvA = uvC;
			uvC = tempUV;
		}

		if (vertexB.y > vertexC.y)
		{
			// swap vertex b and c
			Vec3F tempV = vertexB;
			vertexB = vertexC;
			vertexC = tempV;

			Vec2F tempUV = uvB;
			uvB = uvC;
			uvC = tempUV;
		}
		// case 1: a.y <= b.y <= c.y

		float cp = (vertexB.y - vertexA.y) * (vertexC.x - vertexA.x) - (vertexC.y - vertexA.y) * (vertexB.x - vertexA.x);

		// Cross product sign picks the left edge of each span.
		boolean clockwise = cp <= 0;

		// Truncates x and y in the caller's vertex objects.
		vertexA.x = (int) vertexA.x;
		vertexA.y = (int) vertexA.y;
		vertexB.x = (int) vertexB.x;
		vertexB.y = (int) vertexB.y;
		vertexC.x = (int) vertexC.x;
		vertexC.y = (int) vertexC.y;

		// cv1/cuv1 run along edge a->b (later b->c), cv2/cuv2 along edge a->c
		Vec3F cv1 = new Vec3F(vertexA);
		// Copies, so stepping the edges does not move the caller's vertices further.
		Vec3F cv2 = new Vec3F(vertexA);
		Vec2F cuv1 = new Vec2F().set(uvA);
		Vec2F cuv2 = new Vec2F().set(uvA);

		// Long-edge slopes over the full height, short-edge slopes over A to B.
		float invY = 1.0f / (vertexC.y - vertexA.y);
		int deltaY = (int) (vertexB.y - vertexA.y);

		float invDeltaY = 1.0f / deltaY;

		float deltaX1 = (vertexB.x - vertexA.x) * invDeltaY;
		float deltaX2 = (vertexC.x - vertexA.x) * invY;

		float deltaZ1 = (vertexB.z - vertexA.z) * invDeltaY;
		float deltaZ2 = (vertexC.z - vertexA.z) * invY;

		float dfs1 = (uvB.x - uvA.x) * invDeltaY;
		float dfs2 = (uvC.x - uvA.x) * invY;

		float dft1 = (uvB.y - uvA.y) * invDeltaY;
		float dft2 = (uvC.y - uvA.y) * invY;

		// No row or column clipping follows: every span must lie inside the image, or indices run
		// off the arrays or wrap onto neighbouring rows.
		int p = (int) vertexA.y * this.width;

		// Both edges step one row before each span is drawn.
		while (deltaY-- > 0)
		{
			cv1.x += deltaX1;
			cv2.x += deltaX2;
			cv1.z += deltaZ1;
			cv2.z += deltaZ2;

			cuv1.x += dfs1;
			cuv2.x += dfs2;

			cuv1.y += dft1;
			cuv2.y += dft2;

			float tx;
			int deltaX;
			float tz;
			float stepZ;
			float tu;
			float tv;
			float stepU;
			float stepV;

			// Clockwise spans start on the long edge cv2.
			if (clockwise)
			{
				tx = cv2.x;
				float spanWidth = cv1.x - cv2.x;
				deltaX = (int) spanWidth;
				float invDeltaX = 1.0f / spanWidth;
				tz = cv2.z;
				stepZ = (cv1.z - cv2.z) * invDeltaX;
				tu = cuv2.x;
				tv = cuv2.y;
				stepU = (cuv1.x - cuv2.x) * invDeltaX;
				stepV = (cuv1.y - cuv2.y) * invDeltaX;
			}
			else
			{
				tx = cv1.x;
				float spanWidth = cv2.x - cv1.x;
				deltaX = (int) spanWidth;
				float invDeltaX = 1.0f / spanWidth;
				tz = cv1.z;
				stepZ = (cv2.z - cv1.z) * invDeltaX;
				tu = cuv1.x;
				tv = cuv1.y;
				stepU = (cuv2.x - cuv1.x) * invDeltaX;
				stepV = (cuv2.y - cuv1.y) * invDeltaX;
			}

			// The start column is used as is, without clamping to the image.
			int idx = p + (int) tx;

			// deltaX + 1 pixels per span.
			while (deltaX-- >= 0)
			{
				// Greater-or-equal depth wins; depth is stored before the colour.
				if (zBuffer[idx] <= tz)
				{
					zBuffer[idx] = tz;
					pixels[idx] = material.getPixelCol(tu, tv, tz);
				}
				tz += stepZ;
				tu += stepU;
				tv += stepV;
				idx++;
			}
			p += width;
		}

		// second half: edge b->c against the rest of edge a->c
		cv1.set(vertexB);
		// The short edge restarts exactly at B, while cv2 and cuv2 carry on along A->C.
		cuv1.set(uvB);

		// Rows from B to C; zero when they share a row, and the loop is then skipped.
		deltaY = (int) (vertexC.y - vertexB.y);
		invDeltaY = 1.0f / deltaY;
		float deltaXB = (vertexC.x - vertexB.x) * invDeltaY;
		float deltaZB = (vertexC.z - vertexB.z) * invDeltaY;
		float deltaUB = (uvC.x - uvB.x) * invDeltaY;
		float deltaVB = (uvC.y - uvB.y) * invDeltaY;

		// Steps edge B->C and the long edge one row per pass, again without clipping.
		while (deltaY-- > 0)
		{
			cv1.x += deltaXB;
			cv2.x += deltaX2;
			cv1.z += deltaZB;
			cv2.z += deltaZ2;
			cuv1.x += deltaUB;
			cuv2.x += dfs2;
			cuv1.y += deltaVB;
			cuv2.y += dft2;

			float tx;
			int deltaX;
			float tz;
			float stepZ;
			float tu;
			float stepU;
			float tv;
			float stepV;

			if (clockwise)
			{
				tx = cv2.x;
				float spanWidth = cv1.x - cv2.x;
				deltaX = (int) spanWidth;
				float invDeltaX = 1.0f / spanWidth;
				tz = cv2.z;
				stepZ = (cv1.z - cv2.z) * invDeltaX;
				tu = cuv2.x;
				stepU = (cuv1.x - cuv2.x) * invDeltaX;
				tv = cuv2.y;
				stepV = (cuv1.y - cuv2.y) * invDeltaX;
			}
			else
			{
				tx = cv1.x;
				float spanWidth = cv2.x - cv1.x;
				deltaX = (int) spanWidth;
				float invDeltaX = 1.0f / spanWidth;
				tz = cv1.z;
				stepZ = (cv2.z - cv1.z) * invDeltaX;
				tu = cuv1.x;
				stepU = (cuv2.x - cuv1.x) * invDeltaX;
				tv = cuv1.y;
				stepV = (cuv2.y - cuv1.y) * invDeltaX;
			}

			// Unclamped start index, so the same in-bounds rule as the first half applies.
			int idx = p + (int) tx;

			while (deltaX-- >= 0)
			{
				if (zBuffer[idx] <= tz)
				{
					zBuffer[idx] = tz;
					pixels[idx] = material.getPixelCol(tu, tv, tz);
				}
				tz += stepZ;
				tu += stepU;
				tv += stepV;

				idx++;
			}
			p += width;
		}

	}

}
