/*
 * Declares a final class with no members of its own, extending LegacyBase.
 */
package app.legacy;

public final class UmpConsentBase extends LegacyBase {
}
