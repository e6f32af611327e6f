/*
 * Computes class-level and member-level hashes from class file bytes by parsing them twice, once
 * as is and once through the relocation factory for the NOPKG variants. Each pass reads hashes
 * from a node that is stripped step by step: bytecode and method hashes first, then signature,
 * field and method-signature hashes once method bodies are gone, then the type hash once members
 * are gone. Only types present as keys in the incoming map are computed, and member hashes are
 * grouped and added as MultiHash values at the end.
 */
package com.telralix.insight.scan.hash.internal;

import com.telralix.insight.scan.hash.Hash;
import com.telralix.insight.scan.hash.HashType;
import com.telralix.insight.scan.hash.IMatchable;
import com.telralix.insight.scan.hash.MultiHash;
import com.telralix.insight.scan.hash.internal.asm.AsmClassFactory;
import com.telralix.insight.scan.hash.internal.asm.AsmClassNode;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Named;
import javax.inject.Singleton;

@Named
@Singleton
public class JavaDigester
{

  /**
   * Excludes CONTENT and the two member group types; DefaultDigester checks this set to decide
   * whether to buffer class bytes.
   */
  public static final Set<HashType> SUPPORTED_HASH_TYPES;

  static
  {
    Set<HashType> hashTypes = EnumSet.of( HashType.BYTECODE, HashType.SIGNATURE,
          HashType.NOPKG_BYTECODE, HashType.NOPKG_SIGNATURE, HashType.TYPE, HashType.FIELD,
          HashType.METHOD, HashType.METHOD_SIGNATURE, HashType.NOPKG_TYPE, HashType.NOPKG_FIELD,
          HashType.NOPKG_METHOD, HashType.NOPKG_METHOD_SIGNATURE );
    SUPPORTED_HASH_TYPES = Collections.unmodifiableSet( hashTypes );
  }

  public void digest( final Map<HashType, IMatchable> digests, final byte[] bytes, final int offset, final int length )
      throws Exception
  {
    final Map<HashType, Set<Hash>> hashes = new EnumMap<HashType, Set<Hash>>( HashType.class );

    AsmClassNode classNode = AsmClassFactory.newClassNode( bytes, offset, length );
    // Read before any stripping; SIGNATURE is only produced when this is true, otherwise its entry
    // stays as given.
    final boolean hasBytecode = classNode.hasBytecode();

    if ( digests.containsKey( HashType.BYTECODE ) )
    {
      addHash( digests, classNode.getClassHash( HashType.BYTECODE ) );
    }

    if ( digests.containsKey( HashType.METHOD ) )
    {
      hashes.put( HashType.METHOD, classNode.getMethodHashes( HashType.METHOD ) );
    }

    // Must follow the BYTECODE and METHOD hashes, which need the method bodies.
    classNode.stripMethodBodies();

    if ( hasBytecode && digests.containsKey( HashType.SIGNATURE ) )
    {
      addHash( digests, classNode.getClassHash( HashType.SIGNATURE ) );
    }

    if ( digests.containsKey( HashType.FIELD ) )
    {
      hashes.put( HashType.FIELD, classNode.getFieldHashes( HashType.FIELD ) );
    }

    if ( digests.containsKey( HashType.METHOD_SIGNATURE ) )
    {
      hashes.put( HashType.METHOD_SIGNATURE, classNode.getMethodHashes( HashType.METHOD_SIGNATURE ) );
    }

    // Must follow the field and method-signature hashes; TYPE is computed from what remains.
    classNode.stripMembers();

    if ( digests.containsKey( HashType.TYPE ) )
    {
      addHash( digests, classNode.getClassHash( HashType.TYPE ) );
    }

    // The second pass mirrors the first with the NOPKG types on a freshly parsed node.
    classNode = AsmClassFactory.newRelocationClassNode( bytes, offset, length );
    final boolean relocationHasBytecode = classNode.hasBytecode();

    if ( digests.containsKey( HashType.NOPKG_BYTECODE ) )
    {
      addHash( digests, classNode.getClassHash( HashType.NOPKG_BYTECODE ) );
    }

    if ( digests.containsKey( HashType.NOPKG_METHOD ) )
    {
      hashes.put( HashType.NOPKG_METHOD, classNode.getMethodHashes( HashType.NOPKG_METHOD ) );
    }

    classNode.stripMethodBodies();

    if ( relocationHasBytecode && digests.containsKey( HashType.NOPKG_SIGNATURE ) )
    {
      addHash( digests, classNode.getClassHash( HashType.NOPKG_SIGNATURE ) );
    }

    if ( digests.containsKey( HashType.NOPKG_FIELD ) )
    {
      hashes.put( HashType.NOPKG_FIELD, classNode.getFieldHashes( HashType.NOPKG_FIELD ) );
    }

    if ( digests.containsKey( HashType.NOPKG_METHOD_SIGNATURE ) )
    {
      hashes.put( HashType.NOPKG_METHOD_SIGNATURE, classNode.getMethodHashes( HashType.NOPKG_METHOD_SIGNATURE ) );
    }

    classNode.stripMembers();

    if ( digests.containsKey( HashType.NOPKG_TYPE ) )
    {
      addHash( digests, classNode.getClassHash( HashType.NOPKG_TYPE ) );
    }

    for ( final Map.Entry<HashType, Set<Hash>> entry : hashes.entrySet() )
    {
      // Each member type gets one MultiHash built from its set and keyed by that member type, e.g.
      // FIELD.
      addHash( digests, new MultiHash( entry.getKey(), entry.getValue() ) );
    }
  }

  private void addHash( final Map<HashType, IMatchable> digests, IMatchable hash )
  {
    // Keys by the type the hash reports, replacing the null placeholder.
    digests.put( hash.getType(), hash );
  }

}
