/*
 * Computes the requested hashes for one file stream. The whole content is read once through a
 * SHA-1 digesting wrapper for the CONTENT hash, and for .class files the bytes are also buffered
 * and handed to JavaDigester for class and member hashes. The result map is seeded with every
 * requested type mapped to null and filled in place, so types that cannot be computed stay null.
 */
package com.telralix.insight.scan.hash.internal;

import com.telralix.insight.scan.hash.Digester;
import com.telralix.insight.scan.hash.Hash;
import com.telralix.insight.scan.hash.HashType;
import com.telralix.insight.scan.hash.IMatchable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@Singleton
public class DefaultDigester
    implements Digester
{

  private final Logger log;

  private final JavaDigester javaDigester;

  @Inject
  public DefaultDigester( final JavaDigester javaDigester )
  {
    this( javaDigester, LoggerFactory.getLogger( DefaultDigester.class ) );
  }

  public DefaultDigester( final JavaDigester javaDigester, final Logger logger )
  {
    this.javaDigester = javaDigester;
    this.log = logger;
  }

  public Map<HashType, IMatchable> digest( final InputStream is, final String path, final Set<HashType> types )
      throws Exception
  {
    final Map<HashType, IMatchable> digests = new EnumMap<HashType, IMatchable>( HashType.class );
    for ( final HashType type : types )
    {
      // The null placeholders let containsKey act as the request check, both here and in
      // JavaDigester.
      digests.put( type, null );
    }
    digest( digests, is, path );
    return digests;
  }

  private static class ByteArrayOutputStream
      extends java.io.ByteArrayOutputStream
  {

    public ByteArrayOutputStream()
    {
      super( 8192 << 3 ); // let's start with 64k
    }

    public byte[] getBytes()
    {
      // Exposes the internal buffer without copying; it can be longer than the written data, so
      // callers must pair it with size().
      return buf;
    }

  }

  private void digest( final Map<HashType, IMatchable> digests, InputStream is, final String filename )
      throws Exception
  {
    final MessageDigest sha1 = MessageDigest.getInstance( "SHA-1" );
    is = new DigestInputStream( is, sha1 );

    ByteArrayOutputStream bytes = null;
    // Buffering happens only when a Java hash type is requested; otherwise read just drains the
    // stream.
    if ( isJavaClassFile( filename ) && isJavaHashingEnabled( digests.keySet() ) )
    {
      bytes = new ByteArrayOutputStream();
    }

    // The stream must be fully read before sha1.digest(), since only bytes that pass through the
    // wrapper are hashed.
    read( is, bytes );

    if ( digests.containsKey( HashType.CONTENT ) )
    {
      final Hash hash = new Hash( HashType.CONTENT, sha1.digest(), null );
      digests.put( hash.getType(), hash );
    }

    if ( bytes != null && bytes.size() > 0 )
    {
      try
      {
        // Parse failures are logged, not thrown; entries JavaDigester set before failing keep
        // their values and the rest stay null.
        javaDigester.digest( digests, bytes.getBytes(), 0, bytes.size() );
      }
      catch ( final Exception e )
      {
        log.error( "Could not parse class file {}", filename, e );
      }
    }
  }

  private boolean isJavaClassFile( final String filename )
  {
    // Case-sensitive suffix check, so "A.CLASS" is not treated as a class file.
    return filename.endsWith( ".class" );
  }

  private boolean isJavaHashingEnabled( final Set<HashType> types )
  {
    for ( final HashType type : JavaDigester.SUPPORTED_HASH_TYPES )
    {
      if ( types.contains( type ) )
      {
        return true;
      }
    }
    return false;
  }

  private static void read( final InputStream in, final OutputStream out ) throws IOException
  {
    final byte[] data = new byte[8192 << 2]; // 32k buffer
    for ( int read; ( read = in.read( data ) ) >= 0; )
    {
      if ( out != null )
      {
        out.write( data, 0, read );
      }
    }
  }

}
