/*
 * Declares a final class with no members of its own, extending SZ_2.
 */
package kotlin.text;

public final class lei_2 extends SZ_2 {
}
