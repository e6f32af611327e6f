/*
 * Enumerates the hash kinds, each with a string id, an optional parent kind and two flags, and
 * looks kinds up by id through a table filled once when the class loads.
 */
package com.telralix.insight.scan.hash;

import java.util.HashMap;
import java.util.Map;

public enum HashType {

  CONTENT ("SHA1"),
  BYTECODE ("JA001"),
  SIGNATURE ("JB001"),
  NOPKG_BYTECODE ("JC001"),
  NOPKG_SIGNATURE ("JD001"),
  /**
   * The two member groups are marked as both multi-hash and Java-member hashes; their children
   * below inherit only the Java-member flag and keep multi-hash false.
   */
  MEMBER ("K****", true),
  TYPE ("KA001", MEMBER),
  FIELD ("KB001", MEMBER),
  METHOD_SIGNATURE ("KC001", MEMBER),
  METHOD ("KD001", MEMBER),
  NOPKG_MEMBER ("L****", true),
  NOPKG_TYPE ("LA001", NOPKG_MEMBER),
  NOPKG_FIELD ("LB001", NOPKG_MEMBER),
  NOPKG_METHOD_SIGNATURE ("LC001", NOPKG_MEMBER),
  NOPKG_METHOD ("LD001", NOPKG_MEMBER);

  private final String id;

  private final HashType parentType;

  private final boolean isMultiHash;

  private final boolean isJavaMemberHash;

  private static final Map<String, HashType> TYPES_BY_ID = new HashMap<String, HashType>( 32 );

  /**
   * Runs after all constants exist; a repeated id makes class initialisation fail with
   * IllegalStateException.
   */
  static
  {
    for ( HashType type : values() )
    {
      if ( TYPES_BY_ID.put( type.id, type ) != null )
      {
        throw new IllegalStateException( "ambiguous hash type " + type );
      }
    }
  }

  private HashType( String id )
  {
    this( id, false, false, null );
  }

  private HashType( String id, boolean isMultiHash )
  {
    this( id, isMultiHash, true, null );
  }
  
  /**
   * The parent must be declared above its children, since its flag is read while the child is
   * constructed.
   */
  private HashType( String id, HashType parentType )
  {
    this( id, false, parentType.isJavaMemberHash, parentType );
  }

  private HashType( String id, boolean isMultiHash, boolean isJavaMemberHash, HashType parentType )
  {
    this.id = id;
    this.isMultiHash = isMultiHash;
    this.parentType = parentType;
    this.isJavaMemberHash = isJavaMemberHash;
  }

  public String getId()
  {
    return id;
  }

  public static HashType fromId( String id )
  {
    // Unknown ids and null both miss the map and throw.
    HashType type = TYPES_BY_ID.get( id );
    if ( type == null )
    {
      throw new IllegalArgumentException( "unknown id " + id );
    }
    return type;
  }
  
  public HashType getParentType()
  {
    return parentType;
  }

  public boolean isMultiHash()
  {
    return isMultiHash;
  }

  public boolean isJavaMemberHash()
  {
    return isJavaMemberHash;
  }
}
