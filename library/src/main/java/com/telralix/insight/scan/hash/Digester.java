package com.telralix.insight.scan.hash;

import java.io.InputStream;
import java.util.Map;
import java.util.Set;

/**
 * Digests a given file and returns the computed hashes.
 */
public interface Digester
{

  /**
   * Computes the hashes of the specified file.
   *
   * @param stream The input stream holding the file content to the hashed, must not be {@code null}. Note that the method
   *        neither takes ownership of the stream nor closes it.
   * @param path The slash-separated path (relative to root directory) of the file being hashed, must not be {@code null}.
   * @param types The types of the hashes to compute, must not be {@code null}.
   * @return A map holding all requested hashes, indexed by hash type.
   * @throws Exception If the file could not be hashed.
   */
  Map<HashType, IMatchable> digest( InputStream stream, String path, Set<HashType> types )
      throws Exception;

}
