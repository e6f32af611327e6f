package com.telralix.insight.scan.hash.internal.asm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a comparator under which distinct entries may compare as equal, so that a ListPopulator
 * keeps them instead of refusing them.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@interface DuplicatesAllowed
{
}
