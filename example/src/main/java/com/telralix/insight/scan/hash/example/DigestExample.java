/*
 * Reads each file named on the command line through one Digester and prints, for each requested
 * hash type, a single hex value, a list of member hashes, or "none". The DefaultDigester wrapping
 * a JavaDigester is built once and reused for every path, as is the set of requested types. Stats
 * bytes attached to a hash are wrapped in the matching stats class only so that they can be
 * printed.
 */
package com.telralix.insight.scan.hash.example;

import com.telralix.insight.scan.hash.Digester;
import com.telralix.insight.scan.hash.Hash;
import com.telralix.insight.scan.hash.HashType;
import com.telralix.insight.scan.hash.IMatchable;
import com.telralix.insight.scan.hash.MultiHash;
import com.telralix.insight.scan.hash.internal.DefaultDigester;
import com.telralix.insight.scan.hash.internal.JavaClassDigestStats;
import com.telralix.insight.scan.hash.internal.JavaDigester;
import com.telralix.insight.scan.hash.internal.JavaMethodDigestStats;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Prints every hash the library produces for each file named on the command line, with the stats
 * of class and method hashes.
 */
public class DigestExample
{

  public static void main( final String[] args )
      throws Exception
  {
    // What a javax.inject container does: DefaultDigester is injected with JavaDigester.
    final Digester digester = new DefaultDigester( new JavaDigester() );
    // EnumSet.of returns a mutable set, so the supported Java types can be added to it; a type
    // already present is not added twice.
    final Set<HashType> types = EnumSet.of( HashType.CONTENT );
    types.addAll( JavaDigester.SUPPORTED_HASH_TYPES );
    for ( final String path : args )
    {
      final Map<HashType, IMatchable> hashes;
      try ( InputStream stream = new FileInputStream( path ) )
      {
        hashes = digester.digest( stream, path, types );
      }
      System.out.println( path );
      for ( final Map.Entry<HashType, IMatchable> entry : hashes.entrySet() )
      {
        final IMatchable value = entry.getValue();
        if ( value instanceof MultiHash )
        {
          // Member hashes: only method hashes carry stats.
          System.out.println( "  " + entry.getKey() + " " + value.getHashes().size() + " hashes" );
          for ( final Hash hash : value.getHashes() )
          {
            final byte[] stats = hash.getExtraStats();
            System.out.println( "    " + hash.toHexString()
                            + ( stats != null ? " (" + new JavaMethodDigestStats( stats ) + ")" : "" ) );
          }
        }
        else if ( value != null )
        {
          // Any non-null value that is not a MultiHash is treated as a single Hash; an IMatchable
          // of any other type would make this cast throw ClassCastException.
          final Hash hash = (Hash) value;
          final byte[] stats = hash.getExtraStats();
          System.out.println( "  " + entry.getKey() + " " + hash.toHexString()
                          + ( stats != null ? " (" + new JavaClassDigestStats( stats ) + ")" : "" ) );
        }
        else
        {
          // A null value for a requested type is printed as "none" instead of being skipped.
          System.out.println( "  " + entry.getKey() + " none" );
        }
      }
    }
  }

}
