/*
 * Each test compiles small sources through ClassFiles at several --release levels and compares the
 * resulting hash maps type by type. Together they pin which changes must move a hash and which
 * must not: package, method bodies, members, debug info, synthetic accessors, major version and
 * declaration order. Hash equality carries most checks. Counts come from Hash.getExtraStats,
 * decoded by JavaClassDigestStats or JavaMethodDigestStats.
 */
package com.telralix.insight.scan.hash.internal;

import static com.telralix.insight.scan.hash.internal.ClassFiles.compileOne;
import static com.telralix.insight.scan.hash.internal.ClassFiles.digest;
import static com.telralix.insight.scan.hash.internal.ClassFiles.javaHashes;
import static com.telralix.insight.scan.hash.internal.ClassFiles.withMajorVersion;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telralix.insight.scan.hash.Hash;
import com.telralix.insight.scan.hash.HashType;
import com.telralix.insight.scan.hash.IMatchable;
import com.telralix.insight.scan.hash.SHA1;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.slf4j.Logger;

/**
 * The jobs, through DefaultDigester and JavaDigester as a caller joins them, for a class file of
 * each version range: --release 8 is read by ASM 6.0, 11 by ASM 7.1 and 17 by ASM 9.
 */
public class DigesterTest
{
  private static final String[] RELEASES = { "8", "11", "17" };

  /**
   * A has a superclass, two interfaces, two fields, a branch, string concatenation, class literals
   * and a lambda, so its class file has varied members and instructions to hash.
   */
  private static final String A = "package p.q; import java.util.function.Supplier;"
      + " public class A extends Thread implements Runnable, Cloneable { int x; String y;"
      + " public void run() { if (x > 0) { y = y + x + A.class; } Supplier<Class<?>> s = () -> A.class; s.get(); } }";

  private static byte[] compileA( final String release, final String pkg )
      throws Exception
  {
    // Replacing "p.q" moves A to another package with no other change; org.other gives the file
    // org/other/A.class.
    return compileOne( "--release " + release, pkg.replace( '.', '/' ) + "/A.class", A.replace( "p.q", pkg ) );
  }

  private static JavaClassDigestStats classStats( final Map<HashType, IMatchable> hashes, final HashType type )
  {
    // The cast assumes the type maps to a single Hash, as the class-level types do here.
    return new JavaClassDigestStats( ( (Hash) hashes.get( type ) ).getExtraStats() );
  }

  @Test
  public void contentHashOfAnyFile()
      throws Exception
  {
    final byte[] bytes = "not a class".getBytes( StandardCharsets.UTF_8 );
    // A text file still gets CONTENT, equal to SHA1 over all of its bytes.
    final Map<HashType, IMatchable> hashes = digest( bytes, "dir/readme.txt" );
    assertEquals( SHA1.fromBytes( bytes ).toHexString(), ( (Hash) hashes.get( HashType.CONTENT ) ).toHexString() );
    // Java types were asked for: they stay keyed, without a value.
    assertEquals( ClassFiles.ALL_TYPES, hashes.keySet() );
    assertNull( hashes.get( HashType.BYTECODE ) );
  }

  @Test
  public void classHashesWithStatsForEachVersionRange()
      throws Exception
  {
    for ( final String release : RELEASES )
    {
      final byte[] bytes = compileA( release, "p.q" );
      final Map<HashType, IMatchable> hashes = digest( bytes, "p/q/A.class" );
      // Thread and two interfaces; x and y; the constructor and run, the lambda being synthetic.
      final JavaClassDigestStats bytecode = classStats( hashes, HashType.BYTECODE );
      assertEquals( Arrays.asList( 3, 2, 2 ), Arrays.asList( bytecode.superclasses, bytecode.fields, bytecode.methods ) );
      // Instruction counts differ between releases, so only a floor is checked.
      assertTrue( bytecode.instructions > 10 );
      // SIGNATURE counts the same members as BYTECODE but no instructions, while TYPE counts
      // supertypes only.
      assertEquals( "superclasses=3 fields=2 methods=2 instructions=0", classStats( hashes, HashType.SIGNATURE ).toString() );
      assertEquals( "superclasses=3 fields=0 methods=0 instructions=0", classStats( hashes, HashType.TYPE ).toString() );
      // Digesting a copy of the bytes must give an equal map, so the Java hashes depend only on
      // content.
      assertEquals( "release " + release, javaHashes( bytes ), javaHashes( bytes.clone() ) );
    }
  }

  @Test
  public void memberHashesWithMethodStats()
      throws Exception
  {
    for ( final String release : RELEASES )
    {
      final Map<HashType, IMatchable> hashes = digest( compileA( release, "p.q" ), "p/q/A.class" );
      // FIELD and METHOD hold one hash per member. Here there are two fields and two methods, and
      // each method hash carries an instruction count above 2.
      assertEquals( 2, hashes.get( HashType.FIELD ).getHashes().size() );
      for ( final Hash hash : hashes.get( HashType.METHOD ).getHashes() )
      {
        assertTrue( new JavaMethodDigestStats( hash.getExtraStats() ).instructions > 2 );
      }
      assertEquals( 2, hashes.get( HashType.METHOD ).getHashes().size() );
      for ( final Hash hash : hashes.get( HashType.METHOD_SIGNATURE ).getHashes() )
      {
        // METHOD_SIGNATURE hashes carry no stats, and their list must differ from METHOD's.
        assertNull( hash.getExtraStats() );
      }
      assertNotEquals( hashes.get( HashType.METHOD ).getHashes(), hashes.get( HashType.METHOD_SIGNATURE ).getHashes() );
    }
  }

  @Test
  public void sameClassInAnotherPackageHasEqualNopkgHashes()
      throws Exception
  {
    // Every package-free type must be set and must match across the two packages.
    final List<HashType> nopkg = Arrays.asList( HashType.NOPKG_BYTECODE, HashType.NOPKG_SIGNATURE, HashType.NOPKG_TYPE,
        HashType.NOPKG_FIELD, HashType.NOPKG_METHOD, HashType.NOPKG_METHOD_SIGNATURE );
    for ( final String release : RELEASES )
    {
      final Map<HashType, IMatchable> a = digest( compileA( release, "p.q" ), "p/q/A.class" );
      final Map<HashType, IMatchable> b = digest( compileA( release, "org.other" ), "org/other/A.class" );
      for ( final HashType type : nopkg )
      {
        assertNotNull( a.get( type ) );
        assertEquals( "release " + release + " " + type, a.get( type ), b.get( type ) );
      }
      // BYTECODE sees the package, and NOPKG_BYTECODE must differ from BYTECODE even for one
      // class.
      assertNotEquals( a.get( HashType.BYTECODE ), b.get( HashType.BYTECODE ) );
      assertNotEquals( a.get( HashType.BYTECODE ), a.get( HashType.NOPKG_BYTECODE ) );
    }
  }

  @Test
  public void moduleDescriptorsAreHashed()
      throws Exception
  {
    // Modules need release 9 or later, so 9 replaces 8 in this loop.
    for ( final String release : new String[] { "9", "11", "17" } )
    {
      final String options = "--release " + release;
      final String r = "package p; public class R implements Runnable { public void run() {} }";
      final String module = "module m.x { exports p; provides Runnable with p.R; }";
      // R is compiled alongside so that exports p and provides ... with p.R resolve; only
      // module-info.class is digested.
      final Map<HashType, IMatchable> plain = digest( compileOne( options, "module-info.class", module, r ), "module-info.class" );
      // The second descriptor adds requires java.logging, which must change BYTECODE, TYPE and
      // NOPKG_BYTECODE.
      final Map<HashType, IMatchable> more = digest( compileOne( options, "module-info.class",
          module.replace( "exports", "requires java.logging; exports" ), r ), "module-info.class" );
      for ( final HashType type : Arrays.asList( HashType.BYTECODE, HashType.TYPE, HashType.NOPKG_BYTECODE ) )
      {
        assertNotNull( plain.get( type ) );
        assertNotEquals( "release " + release + " " + type, plain.get( type ), more.get( type ) );
      }
      // No method, so no bytecode: SIGNATURE stays unset.
      assertNull( plain.get( HashType.SIGNATURE ) );
    }
  }

  @Test
  public void unreadableClassFileIsLoggedAndKeepsContentHash()
      throws Exception
  {
    final byte[] bytes = compileA( "17", "p.q" );
    final List<String> errors = new ArrayList<>();
    // Every Logger call is recorded as its method name and second argument; the assertion below
    // requires an error call whose second argument is the file's name.
    final Logger log = (Logger) Proxy.newProxyInstance( Logger.class.getClassLoader(), new Class<?>[] { Logger.class },
        ( proxy, method, args ) -> errors.add( method.getName() + " " + args[1] ) );
    final DefaultDigester digester = new DefaultDigester( new JavaDigester(), log );
    // The four inputs are a copy patched to a major version the readers refuse, a cut at 100
    // bytes, a cut at 8 bytes, and an empty array.
    final byte[][] unreadable = { withMajorVersion( bytes, 70 ), Arrays.copyOf( bytes, 100 ), Arrays.copyOf( bytes, 8 ), {} };
    for ( int i = 0; i < unreadable.length; i++ )
    {
      final Map<HashType, IMatchable> hashes = digester.digest( new ByteArrayInputStream( unreadable[i] ), "A" + i + ".class",
          EnumSet.of( HashType.CONTENT, HashType.BYTECODE ) );
      // CONTENT is computed over whatever bytes arrived, readable or not, while BYTECODE stays
      // null.
      assertEquals( SHA1.fromBytes( unreadable[i] ), ( (Hash) hashes.get( HashType.CONTENT ) ).toSHA1() );
      assertNull( hashes.get( HashType.BYTECODE ) );
    }
    // The empty file is not parsed at all.
    assertEquals( Arrays.asList( "error A0.class", "error A1.class", "error A2.class" ), errors );
  }

  @Test
  public void signatureIgnoresBodiesAndTypeIgnoresMembers()
      throws Exception
  {
    for ( final String release : RELEASES )
    {
      final String options = "--release " + release;
      // The two variants change only the returned constant, or only add the field g.
      final Map<HashType, IMatchable> one = javaHashes( compileOne( options, "B.class", "class B { int f() { return 1; } }" ) );
      final Map<HashType, IMatchable> two = javaHashes( compileOne( options, "B.class", "class B { int f() { return 2; } }" ) );
      final Map<HashType, IMatchable> more = javaHashes( compileOne( options, "B.class", "class B { int f() { return 1; } int g; }" ) );
      // SIGNATURE and METHOD_SIGNATURE must ignore the method body while BYTECODE and METHOD see
      // it. TYPE must ignore the new field while SIGNATURE sees it.
      assertEquals( one.get( HashType.SIGNATURE ), two.get( HashType.SIGNATURE ) );
      assertEquals( one.get( HashType.METHOD_SIGNATURE ), two.get( HashType.METHOD_SIGNATURE ) );
      assertNotEquals( one.get( HashType.BYTECODE ), two.get( HashType.BYTECODE ) );
      assertNotEquals( one.get( HashType.METHOD ), two.get( HashType.METHOD ) );
      assertEquals( one.get( HashType.TYPE ), more.get( HashType.TYPE ) );
      assertNotEquals( one.get( HashType.SIGNATURE ), more.get( HashType.SIGNATURE ) );
    }
  }

  @Test
  public void debugInfoSyntheticMembersAndVersionWithinRangeChangeNoHash()
      throws Exception
  {
    // %s is x for a read of O's private field from the inner class, or 0 for no such read.
    final String outer = "class O { private int x; class In { int get() { return %s; } } }";
    // Each pair is a release and a different major version to patch into its output; none of the
    // Java hashes may change.
    final int[][] versions = { { 8, 50 }, { 11, 57 }, { 17, 69 } };
    for ( final int[] version : versions )
    {
      final String options = "--release " + version[0];
      final byte[] bytes = compileOne( options + " -g", "O.class", String.format( outer, "x" ) );
      final Map<HashType, IMatchable> hashes = javaHashes( bytes );
      // Building with -g or -g:none changes only debug attributes, which must not count.
      assertEquals( hashes, javaHashes( compileOne( options + " -g:none", "O.class", String.format( outer, "x" ) ) ) );
      // Without the access to x, --release 8 writes no synthetic accessor into O.
      assertEquals( hashes, javaHashes( compileOne( options + " -g", "O.class", String.format( outer, "0" ) ) ) );
      assertEquals( hashes, javaHashes( withMajorVersion( bytes, version[1] ) ) );
    }
  }

  @Test
  public void memberAndAnnotationElementOrderDoesNotCountButArrayOrderDoes()
      throws Exception
  {
    // N is kept at runtime, so its element values are in C's class file and feed TYPE.
    final String ann = "import java.lang.annotation.*; @Retention(RetentionPolicy.RUNTIME) @interface N { int x(); int y(); int[] v(); }";
    final String c = "@N(%s) class C { int a; long b; void m() {} void n() {} }";
    for ( final String release : new String[] { "11", "17" } )
    {
      final String options = "--release " + release;
      final Map<HashType, IMatchable> hashes = javaHashes( compileOne( options, "C.class", ann, String.format( c, "x = 1, y = 2, v = {1, 2}" ) ) );
      final String swapped = "@N(y = 2, x = 1, v = {1, 2}) class C { long b; int a; void n() {} void m() {} }";
      // Swapping annotation elements, fields and methods in the source must leave every Java hash
      // equal.
      assertEquals( hashes, javaHashes( compileOne( options, "C.class", ann, swapped ) ) );
      final Map<HashType, IMatchable> reversed = javaHashes( compileOne( options, "C.class", ann, String.format( c, "x = 1, y = 2, v = {2, 1}" ) ) );
      // Reversing the array elements must change TYPE, so array order counts.
      assertNotEquals( hashes.get( HashType.TYPE ), reversed.get( HashType.TYPE ) );
    }
  }
}
