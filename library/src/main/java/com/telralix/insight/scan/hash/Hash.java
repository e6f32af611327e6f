package com.telralix.insight.scan.hash;

import java.util.Collection;
import java.util.Collections;

/**
 * Represents a hash value.
 */
public class Hash
    extends AbstractSHA1
    implements IMatchable, Comparable<Hash>
{

  private final HashType type;

  private final byte[] extras;

  /**
   * Creates a new hash from the specified parameters.
   *
   * @param type the type of this hash, must not be {@code null}.
   * @param value the hash value, must not be {@code null}.
   * @param extras additional statistical information about this hash (optional)
   */
  public Hash(final HashType type, final byte[] value, final byte[] extras) {
    super(value);
    this.type = type;
    // Cloned so later changes to the caller's array do not reach this hash.
    this.extras = extras != null ? extras.clone() : null;
  }

  /**
   * Creates a new hash from the specified parameters.
   *
   * @param type the type of this hash, must not be {@code null}.
   * @param value the hash value, must not be {@code null}.
   */
  public Hash(final HashType type, final AbstractSHA1 value) {
    super(value);
    this.type = type;
    this.extras = null;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    } else if (!(obj instanceof Hash)) {
      return false;
    } else {
      final Hash other = (Hash) obj;
      // Equal only with the same type and value. Extras are not compared, and the inherited
      // hashCode stays consistent because it depends on the value alone.
      return type.equals(other.type) && equalsSHA1(this, other);
    }
  }

  @Override
  public String toString() {
    return type + ":" + super.toString();
  }

  public HashType getType() {
    return type;
  }

  /**
   * Returns additional statistical information about this hash.
   * 
   * @return The statistics or {@code null} if none.
   */
  public byte[] getExtraStats() {
    return extras;
  }

  public Collection<Hash> getHashes() {
    // A single hash is its own flat list.
    return Collections.singleton(this);
  }

  public int compareTo(final Hash o) {
    return super.compareTo(o);
  }
}
