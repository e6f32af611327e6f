/*
 * Holds a 10-byte hash value as two ints and a short, built from raw bytes, a hex string, the
 * three words or another instance, and turns it back into bytes, lowercase hex and an ordering.
 * Subclasses supply equals and reuse the word comparison in equalsSHA1, and toSHA1 copies the
 * words into a plain SHA1.
 */
package com.telralix.insight.scan.hash;

import com.telralix.insight.scan.hash.internal.Bytes;

import java.io.Serializable;

/**
 * Represents a SHA1 value.
 */
public abstract class AbstractSHA1 implements Serializable
{
  private static final long serialVersionUID = 1L;

 private static final char[] DIGITS = "0123456789abcdef".toCharArray();

  /**
   * Only 10 bytes are kept, so a 20-byte SHA-1 digest passed to a constructor contributes just its
   * first 10 bytes.
   */
  public static final int SIZE_BYTES = 10;

  /**
   * w1 holds bytes 0-3, w2 bytes 4-7 and w3 bytes 8-9, matching the offsets used by the
   * constructors and toByteArray.
   */
  private final int w1, w2;
  private final short w3;

  protected AbstractSHA1(final byte[] bytes) {
    if (bytes == null) {
      throw new IllegalArgumentException();
    }

    w1 = Bytes.decodeUInt32(bytes, 0);
    w2 = Bytes.decodeUInt32(bytes, 4);
    w3 = Bytes.decodeUInt16(bytes, 8);
  }

  protected AbstractSHA1(final byte[] bytes, final int offset) {
    // Needs offset + 10 bytes, so offset 5 requires an array of at least 15.
    if (bytes == null || bytes.length < (SIZE_BYTES + offset)) {
      throw new IllegalArgumentException();
    }

    w1 = Bytes.decodeUInt32(bytes, offset + 0);
    w2 = Bytes.decodeUInt32(bytes, offset + 4);
    w3 = Bytes.decodeUInt16(bytes, offset + 8);
  }

  protected AbstractSHA1(final int w1, final int w2, final short w3) {
    this.w1 = w1;
    this.w2 = w2;
    this.w3 = w3;
  }

  protected AbstractSHA1(final String hex) {
    this(toByteArray(hex));
  }

  protected AbstractSHA1(final AbstractSHA1 o) {
    this(o.w1, o.w2, o.w3);
  }

  protected static byte[] toByteArray(final String s) {
    // Only the first 20 characters are read, so longer strings pass and their tail is ignored;
    // each pair of hex digits forms one byte, e.g. "a3" gives 10 << 4 | 3 = 0xa3.
    if (s.length() < 2 * SIZE_BYTES) {
      throw new IllegalArgumentException("Not a valid SHA1 " + s);
    }
    final byte[] bytes = new byte[SIZE_BYTES];
    for (int i = 0; i < SIZE_BYTES; i++) {
      int b = Character.digit(s.charAt(2 * i), 16);
      if (b == -1) {
        throw new IllegalArgumentException("Not a valid SHA1 " + s);
      }
      b <<= 4;
      final int b1 = Character.digit(s.charAt(2 * i + 1), 16);
      if (b1 == -1) {
        throw new IllegalArgumentException("Not a valid SHA1 " + s);
      }
      b |= b1;
      bytes[i] = (byte) b;
    }
    return bytes;
  }

  public byte[] toByteArray() {
    return toByteArray(new byte[SIZE_BYTES], 0);
  }

  /**
   * Writes 10 bytes starting at offset, so the array needs room for offset + 10; the same array is
   * returned.
   */
  public byte[] toByteArray(final byte[] bytes, final int offset) {
    Bytes.encodeInt32(bytes, offset + 0, w1);
    Bytes.encodeInt32(bytes, offset + 4, w2);
    Bytes.encodeInt16(bytes, offset + 8, w3);
    return bytes;
  }

  @Override
  public int hashCode() {
    // Equal values always share w2, so this stays consistent with equalsSHA1 and with subclass
    // equals methods that add conditions.
    return w2;
  }

  @Override
  public abstract boolean equals(Object obj);

  protected static boolean equalsSHA1(final AbstractSHA1 a, final AbstractSHA1 b) {
    return a.w1 == b.w1 && a.w2 == b.w2 && a.w3 == b.w3;
  }

  @Override
  public String toString() {
    return toHexString();
  }

  public String toHexString() {
    final char[] buff = new char[2 * SIZE_BYTES];
    int n = 0;
    for (final byte b : toByteArray()) {
      // Masking before the shift drops the byte's sign extension, e.g. 0xFF (-1) gives 0xF0 >> 4 =
      // 15 for 'f'; the output is always lowercase.
      buff[n++] = DIGITS[(0xF0 & b) >> 4];
      buff[n++] = DIGITS[0xF & b];
    }
    return new String(buff);
  }

  public SHA1 toSHA1() {
    return new SHA1(this);
  }

  public final int compareTo(final AbstractSHA1 other) {
    if (this == other) {
      return 0;
    }

    // Orders by w1, then w2, then w3, and returns the first non-zero comparison.
    int cmp = Bytes.compareUInt32(this.w1, other.w1);
    if (cmp != 0) {
      return cmp;
    }

    cmp = Bytes.compareUInt32(this.w2, other.w2);
    if (cmp != 0) {
      return cmp;
    }

    return Bytes.compareUInt16(this.w3, other.w3);
  }

}
