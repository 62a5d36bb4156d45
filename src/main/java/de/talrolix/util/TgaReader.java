/*
 * Reads a TGA file into a BufferedImage: the first 12 bytes must equal a fixed signature, the next
 * 6 give width, height, bits per pixel and row order, and the rest is read in one block and copied
 * pixel by pixel. Only 24- and 32-bit data is accepted.
 */
package de.talrolix.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;

/**
 * Utility for reading TGA image files.
 */
public final class TgaReader {

  /**
   * Flipped once so equals compares its 12 bytes with a freshly read and flipped header.
   */
  private static final ByteBuffer HEADER = ByteBuffer.allocate(12);
  
  static {
    byte[] bytes = { 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    HEADER.put(bytes);
    HEADER.flip();
  }

  public static BufferedImage readTga(File file) throws IOException {
    ByteBuffer header = ByteBuffer.allocate(12);
    ReadableByteChannel c = Channels.newChannel(new FileInputStream(file));

    try {
      readFully(c, header);

      if (!HEADER.equals(header))
        throw new IOException("TGA filetype unsupported");

      return readPixels(c);
    } finally {
      c.close();
    }
  }

  /**
   * Loops because a channel read may return fewer bytes than requested; the final flip lets
   * callers read from index 0.
   */
  private static void readFully(ReadableByteChannel c, ByteBuffer buffer) throws IOException {
    while (buffer.hasRemaining())
      if (c.read(buffer) < 0)
        throw new IOException("Unexpected end of file");

    buffer.flip();
  }

  private static BufferedImage readPixels(ReadableByteChannel c) throws IOException {
    TgaHeader th = new TgaHeader();
    readFully(c, th.header);

    // Sizes are little-endian 16-bit values: bytes 0x20, 0x03 give 0x0320 = 800.
    th.width = ((0xFF & th.header.get(1)) << 8) + ((0xFF & th.header.get(0)));
    th.height = ((0xFF & th.header.get(3)) << 8) + ((0xFF & th.header.get(2)));
    th.bitsPerPixel = 0xFF & th.header.get(4);

    if (th.width <= 0 || th.height <= 0 || (th.bitsPerPixel != 24 && th.bitsPerPixel != 32))
      throw new IOException("Invalid texture information");

    BufferedImage bufferedImage;

    if (th.bitsPerPixel == 24)
      bufferedImage = new BufferedImage(th.width, th.height, BufferedImage.TYPE_INT_RGB);
    else
      bufferedImage = new BufferedImage(th.width, th.height, BufferedImage.TYPE_INT_ARGB);

    th.bytesPerPixel = th.bitsPerPixel / 8;
    th.dataSize = th.bytesPerPixel * th.width * th.height;

    // Example: a 2×3 image at 32 bits needs 4 × 2 × 3 = 24 bytes.
    ByteBuffer tgaData = ByteBuffer.allocate(th.dataSize);

    readFully(c, tgaData);

    int red, green, blue, alpha;
    int argb;
    int x, y;
    x = y = 0;

    for (int pos = 0; pos < th.dataSize; pos += th.bytesPerPixel) {
      red = 0xFF & tgaData.get(pos);
      green = 0xFF & tgaData.get(pos+1);
      blue = 0xFF & tgaData.get(pos+2);

      // The first byte of each pixel goes to the lowest 8 bits and the third to bits 16 to 23;
      // 24-bit images get no alpha.
      argb = (blue << 16) | (green << 8) | red;

      if (th.bitsPerPixel == 32) {
        alpha = 0xFF & tgaData.get(pos+3);
        argb |= (alpha << 24);
      }

      // If bit 0x20 of header byte 5 is set, rows fill top down; otherwise the first row read
      // lands at the bottom, row height - 1.
      bufferedImage.setRGB(x++, (th.header.get(5) & 0x20) != 0 ? y : th.height - 1 - y, argb);

      if (x >= th.width) {
        x = 0;
        y++;
      }
    }

    return bufferedImage;
  }
}
