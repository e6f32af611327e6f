/*
 * Contract for data objects that write themselves into a ClassFileDigest.
 */
package com.telralix.insight.scan.hash.internal.asm;

interface ClassFileData
{
	void digest(ClassFileDigest digester);
}
