/*
 * Static helpers that read and write fixed-width integers at an offset in a caller's array, and
 * compare them as unsigned; the caller must leave room for 4 or 2 bytes from the offset.
 */
package com.telralix.insight.scan.hash.internal;

/**
 * Big-endian encoding and unsigned comparison of the words a SHA1 value and the digest stats are
 * stored in, so that values compare in the order of their hex strings.
 */
public final class Bytes {

  private Bytes() {
  }

  public static int decodeUInt32(final byte[] bytes, final int offset) {
    // For example, the bytes 12 34 56 78 decode to 0x12345678; a first byte of 0x80 or more gives
    // a negative int.
    return (bytes[offset] & 0xFF) << 24 | (bytes[offset + 1] & 0xFF) << 16 | (bytes[offset + 2] & 0xFF) << 8
        | (bytes[offset + 3] & 0xFF);
  }

  public static short decodeUInt16(final byte[] bytes, final int offset) {
    return (short) ((bytes[offset] & 0xFF) << 8 | (bytes[offset + 1] & 0xFF));
  }

  public static void encodeInt32(final byte[] bytes, final int offset, final int value) {
    bytes[offset] = (byte) (value >>> 24);
    bytes[offset + 1] = (byte) (value >>> 16);
    bytes[offset + 2] = (byte) (value >>> 8);
    bytes[offset + 3] = (byte) value;
  }

  public static void encodeInt16(final byte[] bytes, final int offset, final short value) {
    bytes[offset] = (byte) (value >>> 8);
    bytes[offset + 1] = (byte) value;
  }

  public static int compareUInt32(final int a, final int b) {
    // Flipping the sign bit maps unsigned order onto signed order: 0xFFFFFFFF becomes 0x7FFFFFFF
    // and 1 becomes 0x80000001, so 0xFFFFFFFF compares greater.
    return Integer.compare(a ^ Integer.MIN_VALUE, b ^ Integer.MIN_VALUE);
  }

  public static int compareUInt16(final short a, final short b) {
    return Integer.compare(a & 0xFFFF, b & 0xFFFF);
  }
}
