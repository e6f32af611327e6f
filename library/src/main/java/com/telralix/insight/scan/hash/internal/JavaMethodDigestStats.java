/*
 * Packs a method's instruction count into a 4-byte array and reads it back.
 */
package com.telralix.insight.scan.hash.internal;

/**
 * A simple holder for statistical information about a Java method, provided along with a method hash.
 */
public class JavaMethodDigestStats
{

  private static final int VALUE_SIZE = 4;

  public final int instructions;

  public JavaMethodDigestStats( final int instructions )
  {
    this.instructions = instructions;
  }

  public JavaMethodDigestStats( final byte[] value )
  {
    this( Bytes.decodeUInt32( value, 0 ) );
    // Checked after decoding because this() must come first; only exactly 4 bytes are accepted.
    if ( value.length != VALUE_SIZE )
    {
      throw new IllegalArgumentException();
    }
  }

  public static byte[] asByteArray( final int instructions )
  {
    // Zero or negative counts yield null, so 0 gives no stats while 3 gives a 4-byte array.
    if ( instructions > 0 )
    {
      return new JavaMethodDigestStats( instructions ).toByteArray();
    }
    else
    {
      return null;
    }
  }

  public byte[] toByteArray()
  {
    final byte[] result = new byte[VALUE_SIZE];
    Bytes.encodeInt32( result, 0, instructions );
    return result;
  }

  @Override
  public String toString()
  {
    final StringBuilder sb = new StringBuilder();
    sb.append( "instructions=" ).append( instructions );
    return sb.toString();
  }

}
