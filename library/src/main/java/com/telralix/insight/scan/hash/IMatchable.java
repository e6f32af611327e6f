package com.telralix.insight.scan.hash;

import java.util.Collection;

/**
 * A matchable object.
 */
public interface IMatchable
{

  /**
   * Gets the flat list of hashes its recipient is made of (e.g. a collection containing itself or several other
   * {@link Hash} instances).
   * 
   * @return The flat list of hashes, never {@code null}.
   */
  Collection<Hash> getHashes();

  /**
   * Gets the type of the hash.
   * 
   * @return The type of the hash, never {@code null}.
   */
  HashType getType();

}
