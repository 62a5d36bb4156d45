package de.talrolix.util;

import java.nio.ByteBuffer;

/**
 * Data container class for TGA image information.
 */
final class TgaHeader {

  ByteBuffer header       = ByteBuffer.allocate(6);
  int        bitsPerPixel;
  int        bytesPerPixel;
  int        width;
  int        height;
  int        dataSize;
}
