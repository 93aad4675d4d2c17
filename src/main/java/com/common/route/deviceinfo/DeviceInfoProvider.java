/*
 * Contract for reading device, SIM, network and Wi-Fi identifiers. DevicesUtils looks up an
 * implementation through ServiceLocator and calls four of its methods.
 */
package com.common.route.deviceinfo;

public interface DeviceInfoProvider {
    String getDeviceId();

    String getSubscriberId();

    String getMac();

    String getLine1Number();

    String getSimSerialNumber();

    String getSimOperator();

    String getSimOperatorName();

    String getNetworkOperatorName();

    boolean isNetworkRoaming();

    String getOsCountryCode();

    String getServiceSetID();

    String getBasicServiceSetID();

    String getReceivedSignalStrengthIndicator();

    String getAndroidId();

    String getHardwareSerialNumber();

    String getIpAddress();
}
