/*
 * Concrete 10-byte SHA-1 value that can be parsed from hex or computed with the platform SHA-1
 * digest over a string, byte array, stream or file, keeping the first 10 bytes of each 20-byte
 * digest.
 */
package com.telralix.insight.scan.hash;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1 extends AbstractSHA1 implements Serializable, Comparable<SHA1> {
  private static final long serialVersionUID = -1078726529010882761L;

  public SHA1(final byte[] bytes) {
    super(bytes);
  }

  public SHA1(final byte[] bytes, final int offset) {
    super(bytes, offset);
  }

  public SHA1(final int w1, final int w2, final short w3) {
    super(w1, w2, w3);
  }

  public SHA1(final AbstractSHA1 other) {
    super(other);
  }

  public SHA1(final String hex) {
    this(toByteArray(hex));
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    } else if (!(obj instanceof SHA1)) {
      return false;
    } else {
      return equalsSHA1(this, (SHA1) obj);
    }
  }

public int compareTo(final SHA1 o) {
	return super.compareTo(o);
}
  
  public static SHA1 fromHexString(final String s) {
    return new SHA1(toByteArray(s), 0);
  }

  /**
   * Hashes the UTF-8 bytes of the text, unlike fromHexString, which parses the text as the value
   * itself.
   */
  public static SHA1 fromString(final String string) {
    return fromBytes(string.getBytes(StandardCharsets.UTF_8));
  }

  public static SHA1 fromBytes(final byte[] bytes) {
    return new SHA1(getSHA1().digest(bytes));
  }

  public static SHA1 fromStream(final InputStream stream) throws IOException {
    final MessageDigest sha1 = getSHA1();
    final byte[] buffer = new byte[32768];
    int n;
    // Reads until end of stream and leaves the stream open; fromFile closes its own stream.
    while ((n = stream.read(buffer)) >= 0) {
      sha1.update(buffer, 0, n);
    }
    return new SHA1(sha1.digest());
  }

  public static SHA1 fromFile(final File file) throws IOException {
    try (InputStream is = new FileInputStream(file)) {
      return fromStream(is);
    }
  }

  /**
   * Returns a fresh MessageDigest on each call, so concurrent callers share no digest state; a
   * missing algorithm is rethrown unchecked.
   */
  private static MessageDigest getSHA1() {
    try {
      return MessageDigest.getInstance("SHA-1");
    } catch (final NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

}
