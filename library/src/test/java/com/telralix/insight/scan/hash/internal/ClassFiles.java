/*
 * Compiles test sources with the JDK's own compiler and runs the production digesters on the
 * result. compile infers each source's file path from its package and first type name, calls javac
 * on a fresh temp directory and maps each output file's relative path to its bytes. digest asks
 * for CONTENT and every Java hash type together, and withMajorVersion patches a copy of a class
 * file's version.
 */
package com.telralix.insight.scan.hash.internal;

import static org.junit.Assert.assertEquals;

import com.telralix.insight.scan.hash.HashType;
import com.telralix.insight.scan.hash.IMatchable;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

/**
 * Test helper: compiles sources with the JDK's compiler and digests class files as a caller does.
 */
final class ClassFiles
{
  static final Set<HashType> ALL_TYPES = EnumSet.of( HashType.CONTENT );

  static
  {
    // EnumSet.of gives a mutable set, so the static block can add JavaDigester's types to CONTENT.
    ALL_TYPES.addAll( JavaDigester.SUPPORTED_HASH_TYPES );
  }

  /**
   * Group 1 is the optional package and group 2 the first declared type's name. DOTALL lets the
   * lazy .*? skip imports and annotations. Example: "package p.q; import x; public class A" gives
   * p.q and A.
   */
  private static final Pattern NAME =
      Pattern.compile( "^(?:package ([\\w.]+);)?.*?(?:class|interface|@interface|enum) (\\w+)", Pattern.DOTALL );

  private ClassFiles()
  {
  }

  /**
   * Compiles the sources with the given options; returns the class files keyed by their path, such
   * as "p/A.class" or "module-info.class".
   */
  static Map<String, byte[]> compile( final String options, final String... sources )
      throws Exception
  {
    final Path dir = Files.createTempDirectory( "classes" );
    // Options are split on single spaces, so "--release 17 -g" becomes three arguments; an option
    // value cannot contain a space.
    final List<String> args = new ArrayList<>( Arrays.asList( options.split( " " ) ) );
    args.addAll( Arrays.asList( "-d", dir.resolve( "out" ).toString() ) );
    for ( final String source : sources )
    {
      final Matcher m = NAME.matcher( source );
      // Text starting with "module", or with no type found, is written as module-info.java.
      // Otherwise package p.q and type A give p/q/A.java, so a public type sits in a file of its
      // own name.
      final String file = !source.startsWith( "module" ) && m.find()
          ? ( m.group( 1 ) == null ? "" : m.group( 1 ).replace( '.', '/' ) + "/" ) + m.group( 2 ) + ".java"
          : "module-info.java";
      final Path path = dir.resolve( "src" ).resolve( file );
      Files.createDirectories( path.getParent() );
      Files.write( path, source.getBytes( StandardCharsets.UTF_8 ) );
      args.add( path.toString() );
    }
    // Null streams send javac's output to the standard streams. An exit code of 0 means every
    // source compiled, and anything else fails the test.
    assertEquals( 0, ToolProvider.getSystemJavaCompiler().run( null, null, null, args.toArray( new String[0] ) ) );
    final Map<String, byte[]> classes = new TreeMap<>();
    final Path out = dir.resolve( "out" );
    try ( Stream<Path> files = Files.walk( out ) )
    {
      // Files are keyed by their path relative to the output root; the TreeMap keeps the keys
      // sorted.
      for ( final Object file : files.filter( Files::isRegularFile ).toArray() )
      {
        classes.put( out.relativize( (Path) file ).toString(), Files.readAllBytes( (Path) file ) );
      }
    }
    return classes;
  }

  static byte[] compileOne( final String options, final String path, final String... sources )
      throws Exception
  {
    // Gives null when javac wrote no file at path.
    return compile( options, sources ).get( path );
  }

  static Map<HashType, IMatchable> digest( final byte[] bytes, final String path )
      throws Exception
  {
    // Each call builds a fresh DefaultDigester around a new JavaDigester, so no state carries
    // between calls; path is passed on as the file's name.
    return new DefaultDigester( new JavaDigester() ).digest( new ByteArrayInputStream( bytes ), path, ALL_TYPES );
  }

  /**
   * All hashes but CONTENT, which follows every byte.
   */
  static Map<HashType, IMatchable> javaHashes( final byte[] bytes )
      throws Exception
  {
    // Every input goes by the name A.class here, since callers compare only the Java hashes.
    final Map<HashType, IMatchable> hashes = digest( bytes, "A.class" );
    hashes.remove( HashType.CONTENT );
    return hashes;
  }

  static byte[] withMajorVersion( final byte[] bytes, final int major )
  {
    final byte[] patched = bytes.clone();
    // Bytes 6 and 7 of a class file hold the major version, high byte first; 70 writes 0x00 then
    // 0x46. Patching a clone leaves the caller's array unchanged.
    patched[6] = (byte) ( major >> 8 );
    patched[7] = (byte) major;
    return patched;
  }
}
