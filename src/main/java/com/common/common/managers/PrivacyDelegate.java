/*
 * Empty interface in the managers package; it declares no methods.
 */
package com.common.common.managers;

public interface PrivacyDelegate {
}
