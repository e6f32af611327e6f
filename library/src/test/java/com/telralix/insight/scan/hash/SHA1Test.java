/*
 * Checks that SHA1 values built from a string, bytes, a stream, a file, hex, a byte array and
 * toString all agree. It also checks that malformed hex is refused, that compareTo follows the
 * order of the hex text, and that Java serialization gives back an equal value.
 */
package com.telralix.insight.scan.hash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SHA1Test
{
  @Rule
  public final TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void valuesFromStringBytesStreamAndFileAgreeAndRoundTripThroughHex()
      throws Exception
  {
    final byte[] bytes = "hello".getBytes( StandardCharsets.UTF_8 );
    final SHA1 value = SHA1.fromString( "hello" );
    // The first 10 bytes of SHA-1("hello").
    assertEquals( "aaf4c61ddcc5e8a2dabe", value.toHexString() );
    // The string, byte, stream and file factories must all hash the same UTF-8 bytes to an equal
    // value.
    assertEquals( value, SHA1.fromBytes( bytes ) );
    assertEquals( value, SHA1.fromStream( new ByteArrayInputStream( bytes ) ) );
    final File file = folder.newFile();
    Files.write( file.toPath(), bytes );
    assertEquals( value, SHA1.fromFile( file ) );
    // Upper-case hex is accepted, and this 24-digit string must still equal the 20-digit value, so
    // digits past the first 20 make no difference here.
    assertEquals( value, SHA1.fromHexString( "AAF4C61DDCC5E8A2DABEDE0F" ) );
    assertEquals( value, new SHA1( value.toByteArray() ) );
    // For the toString constructor only the hash codes are compared.
    assertEquals( value.hashCode(), new SHA1( value.toString() ).hashCode() );
    assertNotEquals( value, SHA1.fromString( "hello!" ) );
    // A string one digit short of 20, and one with the non-hex letter g, must each throw
    // IllegalArgumentException.
    for ( final String invalid : new String[] { "aaf4c61ddcc5e8a2dab", "aaf4c61ddcc5e8a2dabg" } )
    {
      try
      {
        SHA1.fromHexString( invalid );
        fail( invalid );
      }
      catch ( final IllegalArgumentException expected )
      {
        // refused
      }
    }
  }

  @Test
  public void orderFollowsTheHexStrings()
  {
    // The pairs around 7f/80, in the last byte and in the leading word, require bytes to be
    // compared as unsigned, matching hex text order rather than signed Java byte order.
    final String[] sorted = { "00000000000000000000", "0000000000000000007f", "00000000000000000080",
      "000000007fffffffffff", "0000000080000000ffff", "7fffffffffffffffffff", "80000000000000000000", "ffffffffffffffffffff" };
    for ( int i = 0; i < sorted.length; i++ )
    {
      for ( int j = 0; j < sorted.length; j++ )
      {
        final int cmp = SHA1.fromHexString( sorted[i] ).compareTo( SHA1.fromHexString( sorted[j] ) );
        // Only signs are compared, so compareTo may return any magnitude, but i equal to j must
        // give 0.
        assertEquals( sorted[i] + " " + sorted[j], Integer.signum( Integer.compare( i, j ) ), Integer.signum( cmp ) );
      }
    }
  }

  @Test
  public void serializedValueReadsBack()
      throws Exception
  {
    // The same "hello" value used above is written with ObjectOutputStream and read back in
    // memory.
    final SHA1 value = SHA1.fromString( "hello" );
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    try ( ObjectOutputStream oos = new ObjectOutputStream( out ) )
    {
      oos.writeObject( value );
    }
    try ( ObjectInputStream ois = new ObjectInputStream( new ByteArrayInputStream( out.toByteArray() ) ) )
    {
      assertEquals( value, ois.readObject() );
    }
  }
}
