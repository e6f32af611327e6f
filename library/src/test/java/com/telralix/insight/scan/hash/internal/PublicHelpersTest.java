/*
 * Tests helpers used outside the digesters. HashType must round-trip through its ids, and the
 * stats classes must keep their fixed-length big-endian byte forms. Relocation's normalize methods
 * must drop the package from names outside java and javax, whether in slash, dotted, array,
 * descriptor, Handle or Type form.
 */
package com.telralix.insight.scan.hash.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.telralix.insight.scan.hash.HashType;
import com.telralix.insight.scan.hash.internal.asm.Relocation;

import org.junit.Test;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/**
 * HashType ids, the stats encodings and Relocation's public helpers.
 */
public class PublicHelpersTest
{
  private static void assertRefused( final Runnable call )
  {
    try
    {
      call.run();
      fail();
    }
    catch ( final IllegalArgumentException expected )
    {
      // refused
    }
  }

  @Test
  public void hashTypesComeBackFromTheirIdsAndUnknownIdsAreRefused()
  {
    for ( final HashType type : HashType.values() )
    {
      assertSame( type, HashType.fromId( type.getId() ) );
    }
    // An id that belongs to no type must throw IllegalArgumentException.
    assertRefused( () -> HashType.fromId( "JZ001" ) );
  }

  @Test
  public void statsReadBackAndRefuseAWrongLength()
  {
    final byte[] classStats = new JavaClassDigestStats( 1, 2, 3, 70000 ).toByteArray();
    // The class form is four big-endian ints, 16 bytes. The last one is 70000 = 0x00011170,
    // written as 0, 1, 0x11, 0x70.
    assertArrayEquals( new byte[] { 0, 0, 0, 1, 0, 0, 0, 2, 0, 0, 0, 3, 0, 1, 0x11, 0x70 }, classStats );
    assertEquals( "superclasses=1 fields=2 methods=3 instructions=70000", new JavaClassDigestStats( classStats ).toString() );
    assertEquals( 70000, new JavaMethodDigestStats( JavaMethodDigestStats.asByteArray( 70000 ) ).instructions );
    // A zero instruction count has no byte form, so asByteArray gives null.
    assertNull( JavaMethodDigestStats.asByteArray( 0 ) );
    // Arrays of any other length are refused; 17 is one byte past the class form.
    assertRefused( () -> new JavaClassDigestStats( new byte[17] ) );
    assertRefused( () -> new JavaMethodDigestStats( new byte[5] ) );
  }

  @Test
  public void relocationStripsPackagesOutsideJavaAndJavax()
  {
    assertEquals( "Outer$Inner", Relocation.normalizeName( "com/acme/Outer$Inner" ) );
    assertEquals( "java/lang/String", Relocation.normalizeName( "java/lang/String" ) );
    // Only a first segment of exactly java or javax is kept, so javafx/scene/Node is stripped
    // despite the shared prefix.
    assertEquals( "Node", Relocation.normalizeName( "javafx/scene/Node" ) );
    // A name with an empty package before the slash comes back unchanged, and null stays null.
    assertEquals( "/Foo", Relocation.normalizeName( "/Foo" ) );
    assertNull( Relocation.normalizeName( null ) );
    assertEquals( "Foo", Relocation.normalizeDottedName( "com.acme.Foo" ) );
    assertEquals( "javax.swing.JPanel", Relocation.normalizeDottedName( "javax.swing.JPanel" ) );
    final String[] names = { "com/acme/Foo", "javax/swing/JPanel" };
    assertArrayEquals( new String[] { "Foo", "javax/swing/JPanel" }, Relocation.normalizeNames( names ) );
    // normalizeNames returns a new array and leaves its input unchanged.
    assertEquals( "com/acme/Foo", names[0] );
    // Each L...; type inside the descriptor is stripped, including array elements and generic
    // arguments, while java/util/List stays.
    assertEquals( "(LFoo;[LBar;I)Ljava/util/List<LBaz;>;", Relocation.normalizeDesc( "(Lcom/acme/Foo;[Lx/Bar;I)Ljava/util/List<Lx/y/Baz;>;" ) );
    final Handle handle = Relocation.normalizeHandle(
        new Handle( Opcodes.H_INVOKESTATIC, "com/acme/Foo", "lambda$0", "(Lcom/acme/Foo;)V", false ) );
    // In a Handle the owner and descriptor types are stripped, and the name, tag and interface
    // flag stay.
    assertEquals( new Handle( Opcodes.H_INVOKESTATIC, "Foo", "lambda$0", "(LFoo;)V", false ), handle );
    assertEquals( Type.getObjectType( "Foo" ), Relocation.normalizeType( Type.getObjectType( "com/acme/Foo" ) ) );
    assertEquals( Type.getMethodType( "()LFoo;" ), Relocation.normalizeType( Type.getMethodType( "()Lcom/acme/Foo;" ) ) );
    // Arrays keep their package.
    assertEquals( Type.getType( "[Lcom/acme/Foo;" ), Relocation.normalizeType( Type.getType( "[Lcom/acme/Foo;" ) ) );
  }
}
