/*
 * Checks ListPopulator's ordering and duplicate rules with comparators that compare strings by
 * length alone. It also checks that ClassFileDigest keeps different inputs apart: null against
 * empty, where one string ends and the next begins, boxed types, and array order. Finally it
 * checks that putStringsSorted ignores input order without sorting its argument.
 */
package com.telralix.insight.scan.hash.internal.asm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;

public class ClassFileDigestTest
{
  /**
   * Orders strings by length alone, so distinct strings compare as equal.
   */
  private static class LengthComparator implements Comparator<String>
  {
    @Override
    public int compare( final String s1, final String s2 )
    {
      return Integer.compare( s1.length(), s2.length() );
    }
  }

  /**
   * Same order as LengthComparator, but the annotation makes ListPopulator keep equal-length
   * strings.
   */
  @DuplicatesAllowed
  private static class DuplicatableLengthComparator extends LengthComparator
  {
  }

  private static List<String> fill( final Comparator<String> comparator, final String... values )
  {
    final List<String> list = new ArrayList<>();
    final ListPopulator<String> populator = new ListPopulator<>( list, comparator );
    for ( final String value : values )
    {
      // add must return the very element it was given.
      assertEquals( value, populator.add( value ) );
    }
    assertEquals( values.length, populator.size() );
    return list;
  }

  private static byte[] digest( final Consumer<ClassFileDigest> puts )
      throws Exception
  {
    final ClassFileDigest digest = new ClassFileDigest();
    puts.accept( digest );
    // Each lambda fills a fresh digest, so two calls can be compared byte for byte.
    return digest.digest();
  }

  @Test
  public void listPopulatorSortsKeepsTiesInArrivalOrderAndRefusesDuplicates()
  {
    // Trace: bb; c goes before it; aaa at the end; b after c; aa after bb; a after b. The result
    // is c, b, a, bb, aa, aaa.
    assertEquals( Arrays.asList( "c", "b", "a", "bb", "aa", "aaa" ),
                  fill( new DuplicatableLengthComparator(), "bb", "c", "aaa", "b", "aa", "a" ) );
    // A null comparator keeps arrival order.
    assertEquals( Arrays.asList( "b", "a", "c" ), fill( null, "b", "a", "c" ) );
    // Strings of different lengths pass without the annotation.
    assertEquals( Arrays.asList( "a", "bb" ), fill( new LengthComparator(), "bb", "a" ) );
    try
    {
      // The third string matches the first's length and is refused.
      fill( new LengthComparator(), "a", "bb", "c" );
      fail();
    }
    catch ( final IllegalArgumentException expected )
    {
      // "c" is as long as "a"
    }
  }

  @Test
  public void encodingIsUnambiguous()
      throws Exception
  {
    // An empty populator stands for an empty string collection, which putStrings takes directly.
    final ListPopulator<String> empty = new ListPopulator<>( DataDigestUtils.DUPLICATABLE_STRING_COMPARATOR );
    // Null and empty, and "ab"+"c" against "a"+"bc", must give different digests.
    assertFalse( Arrays.equals( digest( d -> d.putString( null ) ), digest( d -> d.putString( "" ) ) ) );
    assertFalse( Arrays.equals( digest( d -> { d.putString( "ab" ); d.putString( "c" ); } ),
                                digest( d -> { d.putString( "a" ); d.putString( "bc" ); } ) ) );
    assertFalse( Arrays.equals( digest( d -> d.putStrings( null ) ), digest( d -> d.putStrings( empty ) ) ) );
    assertFalse( Arrays.equals( digest( d -> d.putData( (List<ClassFileData>) null ) ),
                                digest( d -> d.putData( Collections.<ClassFileData>emptyList() ) ) ) );
    // A null Integer must not write like 0.
    assertFalse( Arrays.equals( digest( d -> d.putShort( (Integer) null ) ), digest( d -> d.putShort( (Integer) 0 ) ) ) );
    // 1 as Integer against Long, and "1" against 1, must differ, so putObjects must tell types
    // apart as well as values.
    assertFalse( Arrays.equals( digest( d -> d.putObjects( 1 ) ), digest( d -> d.putObjects( 1L ) ) ) );
    assertFalse( Arrays.equals( digest( d -> d.putObjects( "1" ) ), digest( d -> d.putObjects( 1 ) ) ) );
    // The same int[] elements in reversed order must give a different digest.
    assertFalse( Arrays.equals( digest( d -> d.putObjects( new int[] { 1, 2 } ) ), digest( d -> d.putObjects( new int[] { 2, 1 } ) ) ) );
  }

  @Test
  public void sortedStringsIgnoreOrderAndLeaveTheArray()
      throws Exception
  {
    final String[] strings = { "b", "a" };
    assertArrayEquals( digest( d -> d.putStringsSorted( new String[] { "a", "b" } ) ), digest( d -> d.putStringsSorted( strings ) ) );
    // putStringsSorted must not sort the caller's array in place.
    assertArrayEquals( new String[] { "b", "a" }, strings );
    // A null array and an empty array must still digest differently.
    assertFalse( Arrays.equals( digest( d -> d.putStringsSorted( null ) ), digest( d -> d.putStringsSorted( new String[0] ) ) ) );
  }
}
