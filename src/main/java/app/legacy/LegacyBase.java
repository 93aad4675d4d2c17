/*
 * Empty class: it declares no fields, constructors or methods.
 */
package app.legacy;

public class LegacyBase {
}
