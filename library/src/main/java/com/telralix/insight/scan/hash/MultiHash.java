package com.telralix.insight.scan.hash;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Represents a combination of hashes.
 */
public class MultiHash
    implements IMatchable
{

  private final Collection<Hash> hashes;

  private final HashType type;

  /**
   * Creates a new multihash from the specified parameters.
   * 
   * @param type The type of the multihash, must not be {@code null} and must denote a multihash.
   * @param hashes The hashes this multihash is made of, must not be {@code null}.
   */
  public MultiHash( final HashType type, final Collection<Hash> hashes )
  {
    this.type = type;
    // Copied and sorted by hash value so equality and hashCode do not depend on input order. The
    // list cannot be modified afterwards, and duplicates are kept.
    final ArrayList<Hash> sortedHashes = new ArrayList<Hash>(hashes);
    Collections.sort(sortedHashes);
    this.hashes = Collections.unmodifiableList(sortedHashes);
  }

  public Collection<Hash> getHashes()
  {
    return hashes;
  }

  public HashType getType()
  {
    return type;
  }

  @Override
  public int hashCode()
  {
    // The type is left out here but checked in equals, which stays consistent.
    return hashes.hashCode();
  }

  @Override
  public boolean equals( Object obj )
  {
    if ( this == obj )
    {
      return true;
    }
    else if ( !( obj instanceof MultiHash ) )
    {
      return false;
    }
    MultiHash other = (MultiHash) obj;
    return type.equals( other.type ) && hashes.equals( other.hashes );
  }

  @Override
  public String toString()
  {
    return "MULTIHASH " + hashes.toString();
  }

}
