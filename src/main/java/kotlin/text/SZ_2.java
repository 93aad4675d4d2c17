/*
 * Empty public class with no fields or methods.
 */
package kotlin.text;

public class SZ_2 {
}
