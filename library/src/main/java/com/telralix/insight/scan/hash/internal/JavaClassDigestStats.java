/*
 * Packs four class counts into a 16-byte array, as four 32-bit words at offsets 0, 4, 8 and 12,
 * and reads them back.
 */
package com.telralix.insight.scan.hash.internal;

/**
 * A simple holder for statistical information about a Java class, provided along with a class hash.
 */
public class JavaClassDigestStats {
  private static final int VALUE_SIZE = 16;

  public final int superclasses;
  public final int fields;
  public final int methods;
  public final int instructions;

  public JavaClassDigestStats(final byte[] value) {
    this(Bytes.decodeUInt32(value, 0), Bytes.decodeUInt32(value, 4), Bytes.decodeUInt32(value, 8),
        Bytes.decodeUInt32(value, 12));
    // Runs after decoding because this() must come first; any length other than 16 is rejected,
    // including longer arrays.
    if (value.length != VALUE_SIZE) {
      throw new IllegalArgumentException();
    }
  }

  public JavaClassDigestStats(final int superclasses, final int fields, final int methods, final int instructions) {
    this.superclasses = superclasses;
    this.fields = fields;
    this.methods = methods;
    this.instructions = instructions;
  }

  public byte[] toByteArray() {
    final byte[] result = new byte[VALUE_SIZE];
    Bytes.encodeInt32(result, 0, superclasses);
    Bytes.encodeInt32(result, 4, fields);
    Bytes.encodeInt32(result, 8, methods);
    Bytes.encodeInt32(result, 12, instructions);
    return result;
  }

  @Override
  public String toString() {
    // Renders e.g. "superclasses=1 fields=2 methods=3 instructions=40".
    final StringBuilder sb = new StringBuilder();
    sb.append("superclasses=").append(superclasses);
    sb.append(" fields=").append(fields);
    sb.append(" methods=").append(methods);
    sb.append(" instructions=").append(instructions);
    return sb.toString();
  }

}
