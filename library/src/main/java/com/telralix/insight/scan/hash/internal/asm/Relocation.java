package com.telralix.insight.scan.hash.internal.asm;

import org.objectweb.asm.signature.SignatureReader;
import org.objectweb.asm.signature.SignatureWriter;
import org.objectweb.asm.v71.Handle;
import org.objectweb.asm.v71.Type;

/**
 * Normalizes class names, descriptors, handles and types by stripping packages outside java and javax.
 */
public class Relocation {

    /**
     * Passes every class name, inner class name, type variable and formal type parameter through
     * normalizeName while the signature is rewritten.
     */
    private static class NormalizingSignatureWriter extends SignatureWriter {

        @Override
        public void visitClassType(final String name) {
            super.visitClassType(normalizeName(name));
        }

        @Override
        public void visitFormalTypeParameter(final String name) {
            super.visitFormalTypeParameter(normalizeName(name));
        }

        @Override
        public void visitInnerClassType(final String name) {
            super.visitInnerClassType(normalizeName(name));
        }

        @Override
        public void visitTypeVariable(final String name) {
            super.visitTypeVariable(normalizeName(name));
        }
    }

    /**
     * Normalizes an internal java name to remove package when not already in a java/ or javax/ package
     */
    public static String normalizeName(final String name) {
        return normalizeName(name, '/');
    }

    /**
     * Normalizes a dotted java name to remove package when not already in a java/ or javax/ package
     */
    public static String normalizeDottedName(final String name) {
        return normalizeName(name, '.');
    }

    /**
     * Null or blank names come back unchanged. Examples: "com/acme/Foo" becomes "Foo";
     * "com/acme/Outer$Inner" becomes "Outer$Inner". "java/lang/String" and "javax/swing/JPanel"
     * stay whole, but "javafx/scene/Node" becomes "Node".
     */
    private static String normalizeName(final String name, final char separator) {
        if (name == null || "".equals(name.trim())) {
            return name;
        }
        // Java classes (java packages) are not to be relocated
        if (!name.startsWith("java" + separator) && !name.startsWith("javax" + separator)) {
            // All other classes are cut to leave just the final name
            final int idx = name.lastIndexOf(separator);
            // A name with no separator, or whose only separator is the first character (as in
            // "/Foo"), is kept whole.
            if (idx > 0) {
                return name.substring(idx + 1);
            }
        }
        return name;
    }

    /**
     * Null or empty input is returned as is. Otherwise a new array is returned and the input is
     * left untouched.
     */
    public static String[] normalizeNames(final String[] names) {
        if (names == null || names.length == 0) {
            return names;
        }
        final String[] result = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            result[i] = normalizeName(names[i]);
        }
        return result;
    }

    /**
     * Note any internal object names in the descriptor must use / as separator.
     */
    public static String normalizeDesc(final String desc) {
        if (desc == null || "".equals(desc.trim())) {
            return desc;
        }
        // Descriptors go through the signature reader and writer, so "(Lcom/acme/Foo;)V" becomes
        // "(LFoo;)V".
        final SignatureReader sr = new SignatureReader(desc);
        final NormalizingSignatureWriter sw = new NormalizingSignatureWriter();
        sr.accept(sw);
        return sw.toString();

    }

    /**
     * Type instructions and method owners name an array type by its descriptor.
     */
    public static String normalizeTypeName(final String type) {
        return type != null && type.startsWith("[") ? normalizeDesc(type) : normalizeName(type);
    }

    /**
     * Creates a Handle using normalized owner name and description values
     */
    public static Handle normalizeHandle(Handle handle) {
        if (handle == null) {
            return null;
        }
        // Only the owner and the descriptor are normalized. The member name, tag and interface
        // flag are kept.
        return new Handle(
                handle.getTag(),
                normalizeName(handle.getOwner()),
                handle.getName(),
                normalizeDesc(handle.getDesc()),
                handle.isInterface()
        );
    }

    /**
     * Creates a Handle using normalized owner name and description values
     */
    public static org.objectweb.asm.Handle normalizeHandle(org.objectweb.asm.Handle handle) {
        if (handle == null) {
            return null;
        }
        return new org.objectweb.asm.Handle(
                handle.getTag(),
                normalizeName(handle.getOwner()),
                handle.getName(),
                normalizeDesc(handle.getDesc()),
                handle.isInterface()
        );
    }

    /**
     * Creates a Handle using normalized owner name and description values
     */
    public static org.objectweb.asm.v60.Handle normalizeHandle(org.objectweb.asm.v60.Handle handle) {
        if (handle == null) {
            return null;
        }
        return new org.objectweb.asm.v60.Handle(
                handle.getTag(),
                normalizeName(handle.getOwner()),
                handle.getName(),
                normalizeDesc(handle.getDesc()),
                handle.isInterface()
        );
    }

    /**
     * Creates a Type using normalized elements for objects and methods. All other sorts, arrays included, are returned unchanged.
     */
    public static org.objectweb.asm.v60.Type normalizeType(org.objectweb.asm.v60.Type type) {
        if (type == null) {
            return null;
        }
        // Same rules as the v71 overload, applied to org.objectweb.asm.v60 types.
        switch (type.getSort()) {
            case org.objectweb.asm.v60.Type.OBJECT: {
                return org.objectweb.asm.v60.Type.getObjectType(normalizeName(type.getInternalName()));
            }
            case org.objectweb.asm.v60.Type.METHOD: {
                return org.objectweb.asm.v60.Type.getMethodType(normalizeDesc(type.getDescriptor()));
            }
        }
        return type;
    }

    /**
     * Creates a Type using normalized elements for objects and methods. All other sorts, arrays included, are returned unchanged.
     */
    public static Type normalizeType(Type type) {
        if (type == null) {
            return null;
        }
        // Only OBJECT and METHOD sorts are rebuilt. An array such as "[Lcom/acme/Foo;" keeps its
        // package.
        switch (type.getSort()) {
            case Type.OBJECT: {
                return Type.getObjectType(normalizeName(type.getInternalName()));
            }
            case Type.METHOD: {
                return Type.getMethodType(normalizeDesc(type.getDescriptor()));
            }
        }
        return type;
    }

    /**
     * Creates a Type using normalized elements for objects and methods. All other sorts, arrays included, are returned unchanged.
     */
    public static org.objectweb.asm.Type normalizeType(org.objectweb.asm.Type type) {
        if (type == null) {
            return null;
        }
        // Same rules as the v71 overload, applied to org.objectweb.asm types.
        switch (type.getSort()) {
            case org.objectweb.asm.Type.OBJECT: {
                return org.objectweb.asm.Type.getObjectType(normalizeName(type.getInternalName()));
            }
            case org.objectweb.asm.Type.METHOD: {
                return org.objectweb.asm.Type.getMethodType(normalizeDesc(type.getDescriptor()));
            }
        }
        return type;
    }

}
