/*
 * Gathers device, SIM, network and Wi-Fi details for the DeviceInfoProvider interface. It reads
 * them from Android system services, network interfaces, shell commands and system files. Most
 * public getters catch their own failures and return an empty string instead of throwing. Device
 * id, subscriber id and SIM serial are read only below Android Q and only with privacy accepted,
 * and are then kept in static caches. The MAC address comes from a chain of private fallbacks
 * chosen by SDK level, and the country code falls back from the SIM, to the network or CDMA
 * property, and then to the locale.
 */
package app.device;

import ConfigHolder.ExceptionLogger;

import app.privacy.PrivacyHelper;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.common.common.AppContextHolder;
import com.common.common.utils.DebugLog;
import com.common.route.deviceinfo.DeviceInfoProvider;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;

public class DeviceInfoImpl implements DeviceInfoProvider {
    /**
     * The static caches use null to mean "not read yet". Once a cache holds a non-null value it is
     * returned for the rest of the process without asking the TelephonyManager again.
     */
    private static String deviceIdCache;
    private static String subscriberIdCache;
    private static String simSerialNumberCache;

    /**
     * Walks the interfaces in enumeration order and stops at the first one for which
     * formatMacBytes gives a non-null string. Returns null when the interface list cannot be
     * obtained.
     */
    private static String getMacFromNetworkInterfaces() {
        String mac = null;
        Enumeration<NetworkInterface> interfaces = null;

        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }

        if (interfaces == null) {
            return null;
        } else {
            while(interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();

                try {
                    mac = formatMacBytes(networkInterface.getHardwareAddress());
                    if (mac != null) {
                        break;
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            }

            return mac;
        }
    }

    /**
     * Returns null for a null or zero-length hardware address, which makes the caller move on to
     * the next interface. Otherwise it appends one formatted piece per byte and then removes the
     * last character.
     */
    private static String formatMacBytes(byte[] bytes) {
        if (bytes != null && bytes.length != 0) {
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format(Locale.ENGLISH, "", b));
            }

            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }

            return builder.toString();
        } else {
            return null;
        }
    }

    /**
     * Only the value stored in preferences is ever returned directly. The first call on a device
     * returns "" and schedules a background read, and later calls get whatever that read stored.
     */
    private static String getMacFromSysFile() {
        String finalMac = AppContextHolder.getPrefString("MacAddress", "");
        if (!TextUtils.isEmpty(finalMac)) {
            return finalMac;
        } else {
            // Read the address in the background and store it for the next call
            AppContextHolder.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    InputStreamReader inputStreamReader = null;
                    LineNumberReader lineReader = null;

                    try {
                        Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
                        inputStreamReader = new InputStreamReader(process.getInputStream());
                        lineReader = new LineNumberReader(inputStreamReader);
                        String mac = "";
                        String line = "";

                        // Keeps only the first line of the command output, trimmed. The line !=
                        // null check stops the loop when the output is empty.
                        while(line != null) {
                            line = lineReader.readLine();
                            if (line != null) {
                                mac = line.trim();
                                break;
                            }
                        }

                        if (TextUtils.isEmpty(mac)) {
                            // When wlan0 gave nothing, the eth0 address file is read instead,
                            // uppercased and cut to 17 characters. If the file holds fewer than 17
                            // characters, substring throws, the catch below runs, and nothing is
                            // stored.
                            mac = DeviceInfoImpl.readFile("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
                        }

                        // Reached only when no step above threw, so a failed read leaves the
                        // preference empty and the next call schedules another attempt.
                        AppContextHolder.setPrefString("MacAddress", mac);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (lineReader != null) {
                            try {
                                lineReader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        if (inputStreamReader != null) {
                            try {
                                inputStreamReader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                }
            });
            // The cache was empty, so the caller gets "" now, even though the background task may
            // soon store a value.
            return "";
        }
    }

    /**
     * Finds the first non-loopback IPv4 address, takes the hardware address of its interface, and
     * formats it as colon-separated, two-digit uppercase hex. Any exception in the block,
     * including the case where no local address is found, leaves the result null.
     */
    private static String getMacFromInetAddress() {
        String mac = null;

        try {
            InetAddress localAddress = getLocalInetAddress();
            byte[] hardwareAddress = NetworkInterface.getByInetAddress(localAddress).getHardwareAddress();
            StringBuffer buffer = new StringBuffer();

            for(int i = 0; i < hardwareAddress.length; ++i) {
                if (i != 0) {
                    buffer.append(':');
                }

                // Masking with 255 turns the signed byte into 0..255, and single digits are
                // padded. For example, byte -1 becomes 255, then "ff", then "FF", while byte 10
                // becomes "a", then "0a".
                String hex = Integer.toHexString(hardwareAddress[i] & 255);
                buffer.append(hex.length() == 1 ? "0" + hex : hex);
            }

            mac = buffer.toString().toUpperCase();
        } catch (Exception e) {
        }

        return mac;
    }

    private static String getMacAddress() {
        String mac;
        // Below N the address comes only from the preference/sysfile path. From N through Q it
        // tries the interface of the local address, then all interfaces, then busybox, and the
        // first non-empty result wins. Above Q it always returns "". notifyAccess is reported
        // before the lookup and again when a source succeeds.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            AppContextHolder.notifyAccess("MacAddress", "");
            return getMacFromSysFile();
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            AppContextHolder.notifyAccess("MacAddress", "");
            mac = getMacFromInetAddress();
            if (!TextUtils.isEmpty(mac)) {
                AppContextHolder.notifyAccess("MacAddress", "");
                return mac;
            } else {
                mac = getMacFromNetworkInterfaces();
                if (!TextUtils.isEmpty(mac)) {
                    AppContextHolder.notifyAccess("MacAddress", "");
                    return mac;
                } else {
                    mac = getMacFromBusybox();
                    if (!TextUtils.isEmpty(mac)) {
                        AppContextHolder.notifyAccess("MacAddress", "");
                        return mac;
                    } else {
                        return "";
                    }
                }
            }
        } else {
            return "";
        }
    }

    /**
     * The slice starts just after the 6-character marker and ends one character before the end of
     * the line. For example, if "HWaddr" starts at index 30 in a 50-character line, the result is
     * characters 36 to 48. A line without the marker is returned unchanged.
     */
    private static String getMacFromBusybox() {
        String macStr = execAndFindLine("busybox ifconfig", "HWaddr");
        if (macStr == null) {
            return "";
        } else {
            return macStr.length() > 0 && macStr.contains("HWaddr") ? macStr.substring(macStr.indexOf("HWaddr") + 6, macStr.length() - 1) : macStr;
        }
    }

    /**
     * Runs the command and returns the first output line that contains findStr. If an exception
     * occurs, it returns the non-matching lines read so far, concatenated without separators. The
     * process is destroyed in every case.
     */
    private static String execAndFindLine(String execCommand, String findStr) {
        String strResult = "";
        Process process = null;

        try {
            process = Runtime.getRuntime().exec(execCommand);
            InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            String line;
            while((line = bufferedReader.readLine()) != null) {
                if (line.contains(findStr)) {
                    return line;
                }

                strResult = strResult + line;
            }

            // The loop only ends here when readLine returned null, so a command with no matching
            // line yields null. getMacFromBusybox maps that null to "".
            return line;
        } catch (Exception e) {
            ExceptionLogger.log(e);
            return strResult;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Returns the first address that is not loopback and whose text form has no ':', which skips
     * IPv6 addresses. Returns null when none is found or when listing the interfaces fails.
     */
    private static InetAddress getLocalInetAddress() {
        InetAddress ip = null;

        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

            while(interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();

                while(addresses.hasMoreElements()) {
                    ip = addresses.nextElement();
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1) {
                        break;
                    }

                    // A rejected address is cleared so that the null check after the inner loop
                    // shows whether this interface produced a usable address.
                    ip = null;
                }

                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return ip;
    }

    /**
     * Reads a hidden system property through reflection and switches on its first three
     * characters, parsed as an integer. The listed codes map to fixed strings and any other code
     * maps to null. A missing class or method, a string shorter than three characters or a
     * non-numeric value is caught and also returns null.
     */
    @SuppressLint("PrivateApi")
    private static String getCdmaOperatorCountry() {
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method method = systemPropertiesClass.getMethod("get", String.class);
            String mcc = (String)method.invoke(systemPropertiesClass, "ro.cdma.home.operator.numeric");
            mcc = mcc.substring(0, 3);
            switch(Integer.parseInt(mcc)) {
                case 204:
                    return "";
                case 232:
                    return "";
                case 247:
                    return "";
                case 255:
                    return "";
                case 262:
                    return "";
                case 283:
                    return "";
                case 310:
                case 311:
                case 312:
                case 316:
                    return "";
                case 330:
                    return "";
                case 414:
                    return "MM";
                case 434:
                    return "";
                case 450:
                    return "";
                case 455:
                    return "";
                case 460:
                    return "";
                case 619:
                    return "";
                case 634:
                    return "";
                default:
                    return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static String readFile(String fileName) throws Exception {
        FileReader reader = new FileReader(fileName);
        String content = readAll(reader);
        reader.close();
        return content;
    }

    /**
     * Reads in 4096-character chunks until read returns a negative count at end of stream, and
     * returns the whole content.
     */
    private static String readAll(Reader rd) throws Exception {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];

        for(int count = rd.read(buf); count >= 0; count = rd.read(buf)) {
            sb.append(buf, 0, count);
        }

        return sb.toString();
    }

    private static String formatIpv4(int ip) {
        int part1 = ip & 255;
        int part2 = ip >> 8 & 255;
        int part3 = ip >> 16 & 255;
        int part4 = ip >> 24 & 255;
        return part1 + "." + part2 + "." + part3 + "." + part4;
    }

    /**
     * Unlike getLocalInetAddress, this also skips link-local addresses and does not filter out
     * IPv6, so the first match may be an IPv6 string. Returns "" when nothing matches or when
     * listing fails.
     */
    private static String getLocalIpAddress() {
        try {
            Collection<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            Iterator<NetworkInterface> interfaceIterator = interfaces.iterator();

            while(interfaceIterator.hasNext()) {
                NetworkInterface netWorkInterface = interfaceIterator.next();
                Collection<InetAddress> addresses = Collections.list(netWorkInterface.getInetAddresses());
                Iterator<InetAddress> addressIterator = addresses.iterator();

                while(addressIterator.hasNext()) {
                    InetAddress inetAddress = addressIterator.next();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public String getDeviceId() {
        // Gated on SDK below Q and accepted privacy, and both gates are checked on every call.
        // Once the cache is filled, the rejected check is no longer consulted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (PrivacyHelper.isPrivacyAccepted()) {
                if (deviceIdCache == null) {
                    if (!PrivacyHelper.isPrivacyRejected()) {
                        String tempId = "";
                        try {
                            TelephonyManager telephonyManager = (TelephonyManager)AppContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                            tempId = telephonyManager.getDeviceId();
                        } catch (Exception e) {
                            ExceptionLogger.log(e);
                        }

                        // A null from the manager, or a failure that left tempId unchanged, is
                        // cached as a string, so the manager is queried at most once per process.
                        if (tempId != null) {
                            deviceIdCache = tempId;
                        } else {
                            deviceIdCache = "";
                        }
                    } else {
                        deviceIdCache = "";
                    }
                }

                return deviceIdCache;
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    @Override
    public String getSubscriberId() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (PrivacyHelper.isPrivacyAccepted()) {
                if (subscriberIdCache == null) {
                    if (!PrivacyHelper.isPrivacyRejected()) {
                        String tempSubscriberId = "";

                        try {
                            TelephonyManager telephonyManager = (TelephonyManager)AppContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                            tempSubscriberId = telephonyManager.getSubscriberId();
                        } catch (Exception e) {
                            ExceptionLogger.log(e);
                        }

                        // The rules match getDeviceId: null is stored as "", so the lookup never
                        // runs twice.
                        if (tempSubscriberId != null) {
                            subscriberIdCache = tempSubscriberId;
                        } else {
                            subscriberIdCache = "";
                        }
                    } else {
                        subscriberIdCache = "";
                    }
                }

                return subscriberIdCache;
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    @Override
    public String getMac() {
        String result = getMacAddress();
        // 17 characters is the length of six two-digit hex bytes joined by five colons (6 × 2 +
        // 5). Anything longer, such as a busybox line with trailing text, is cut to that length.
        if (result != null && result.length() > 17) {
            result = result.substring(0, 17);
        }

        return result;
    }

    @Override
    public String getLine1Number() {
        String line1Number = "";

        try {
            TelephonyManager telephonyManager = (TelephonyManager)AppContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            line1Number = telephonyManager.getLine1Number();
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }

        return line1Number;
    }

    @Override
    public String getSimSerialNumber() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (PrivacyHelper.isPrivacyAccepted()) {
                if (simSerialNumberCache == null) {
                    if (!PrivacyHelper.isPrivacyRejected()) {
                        String tempSimSerialNumber = "";

                        try {
                            TelephonyManager telephonyManager = (TelephonyManager)AppContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                            tempSimSerialNumber = telephonyManager.getSimSerialNumber();
                            // Serials longer than 20 characters are cut to 20.
                            if (tempSimSerialNumber != null && tempSimSerialNumber.length() > 20) {
                                tempSimSerialNumber = tempSimSerialNumber.substring(0, 20);
                            }
                        } catch (Exception e) {
                            ExceptionLogger.log(e);
                        }

                        // Unlike the other caches, a null serial is stored as null. The next call
                        // therefore sees an empty cache and queries the manager again.
                        simSerialNumberCache = tempSimSerialNumber;
                    } else {
                        simSerialNumberCache = "";
                    }
                }

                return simSerialNumberCache;
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    @Override
    public String getSimOperator() {
        // Requires accepted privacy, but nothing is cached: the operator is read fresh on each
        // call. The result is "" if the lookup throws.
        if (!PrivacyHelper.isPrivacyAccepted()) {
            return "";
        } else {
            String simOperator = "";

            try {
                TelephonyManager telephonyManager = (TelephonyManager)AppContextHolder.getContext().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                simOperator = telephonyManager.getSimOperator();
            } catch (Exception e) {
                ExceptionLogger.log(e);
            }

            return simOperator;
        }
    }

    @Override
    public String getSimOperatorName() {
        if (!PrivacyHelper.isPrivacyAccepted()) {
            return "";
        } else {
            String simOperatorName = "";

            try {
                TelephonyManager telephonyManager = (TelephonyManager)AppContextHolder.getContext().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                simOperatorName = telephonyManager.getSimOperatorName();
            } catch (Exception e) {
                ExceptionLogger.log(e);
            }

            return simOperatorName;
        }
    }

    @Override
    public String getNetworkOperatorName() {
        // Not gated on privacy and not cached. The result stays "" if the lookup throws.
        String networkOperatorName = "";

        try {
            TelephonyManager telephonyManager = (TelephonyManager)AppContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            networkOperatorName = telephonyManager.getNetworkOperatorName();
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }

        return networkOperatorName;
    }

    @Override
    public boolean isNetworkRoaming() {
        // Reports false when the TelephonyManager cannot be obtained or throws.
        boolean isNetworkRoaming = false;

        try {
            TelephonyManager telephonyManager = (TelephonyManager)AppContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            isNetworkRoaming = telephonyManager.isNetworkRoaming();
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }

        return isNetworkRoaming;
    }

    /**
     * Without accepted privacy the result is "". Otherwise a two-letter SIM country wins. If there
     * is none, the CDMA property is used on CDMA phones and the network country on other phones,
     * again only when it has two letters. Results are lowercased.
     */
    @Override
    public String getOsCountryCode() {
        if (!PrivacyHelper.isPrivacyAccepted()) {
            return "";
        } else {
            String countryCode;

            try {
                TelephonyManager telephonyManager = (TelephonyManager)AppContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    countryCode = telephonyManager.getSimCountryIso();
                    if (countryCode != null && countryCode.length() == 2) {
                        return countryCode.toLowerCase();
                    }

                    if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                        countryCode = getCdmaOperatorCountry();
                    } else {
                        countryCode = telephonyManager.getNetworkCountryIso();
                    }

                    if (countryCode != null && countryCode.length() == 2) {
                        return countryCode.toLowerCase();
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.log(e);
            }

            // Fall back to the country of the current locale
            String country;
            // From N onward the first entry of the locale list is used; older releases use the
            // single configuration locale. An empty locale country leads to "" as the result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                country = AppContextHolder.getContext().getResources().getConfiguration().getLocales().get(0).getCountry();
            } else {
                country = AppContextHolder.getContext().getResources().getConfiguration().locale.getCountry();
            }

            if (country.length() == 2) {
                countryCode = country;
            } else {
                countryCode = country;
            }

            return countryCode.toLowerCase();
        }
    }

    @Override
    public String getServiceSetID() {
        // Whatever the connection info reports is returned as is. The result stays "" only when
        // obtaining the Wi-Fi service or the info throws.
        String ssid = "";

        try {
            WifiManager wifiManager = (WifiManager)AppContextHolder.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            ssid = wifiInfo.getSSID();
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }

        return ssid;
    }

    @Override
    public String getBasicServiceSetID() {
        String bssid = "";

        try {
            WifiManager wifiManager = (WifiManager)AppContextHolder.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            bssid = info.getBSSID();
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }

        return bssid;
    }

    @Override
    public String getReceivedSignalStrengthIndicator() {
        // The RSSI integer is converted to decimal text, for example -60 becomes "-60". The result
        // stays "" if anything throws.
        String rssiText = "";

        try {
            WifiManager wifiManager = (WifiManager)AppContextHolder.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int rssi = wifiInfo.getRssi();
            rssiText = "" + rssi;
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }

        return rssiText;
    }

    @Override
    public String getAndroidId() {
        // Exceptions are swallowed without logging, and a null id is mapped to "", so the caller
        // always gets a non-null string.
        String androidId = "";

        try {
            ContentResolver contentResolver = AppContextHolder.getContext().getContentResolver();
            androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }

        return androidId != null ? androidId : "";
    }

    @Override
    public String getHardwareSerialNumber() {
        String serialNumber = "";
        // The serial is returned only with accepted privacy. A null value or the placeholder
        // "unknown", in any letter case, becomes "".
        if (PrivacyHelper.isPrivacyAccepted()) {
            try {
                serialNumber = Build.SERIAL;
            } catch (Exception e) {
            }

            if (serialNumber != null && !serialNumber.equalsIgnoreCase("unknown")) {
                return serialNumber;
            } else {
                serialNumber = "";
                return serialNumber;
            }
        } else {
            serialNumber = "";
            return serialNumber;
        }
    }

    @Override
    public String getIpAddress() {
        // Only Wi-Fi and mobile connections produce an address. Wi-Fi converts the packed integer
        // from WifiInfo with formatIpv4, and mobile scans the local interfaces. No active network,
        // or any other network type, gives "". Unlike most getters here, this method catches no
        // exceptions.
        ConnectivityManager conn = (ConnectivityManager)AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        if (info != null) {
            String ipaddress;
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager)AppContextHolder.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ip = wifiInfo.getIpAddress();
                ipaddress = formatIpv4(ip);
                DebugLog.log("wifi_ip地址为------" + ipaddress);
                return ipaddress;
            }

            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                ipaddress = getLocalIpAddress();
                DebugLog.log("" + ipaddress);
                return ipaddress;
            }
        }

        return "";
    }
}
