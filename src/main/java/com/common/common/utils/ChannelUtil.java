/*
 * Works out, stores and returns the app's distribution channel, the channel's index and ad-test
 * IDs, and the region code, from manifest meta-data, SharedPreferences and fields of one lazily
 * created singleton. init must run first because most preference reads and writes use the context
 * it stores; in test mode init also picks a channel and a region by checking which marker files
 * exist. getChannel resolves the channel once, trying a test-mode match, then the field, then the
 * saved preference, then a plain or weighted random draw from the channel config, which
 * saveChannel stores with its index and ad flag. The ID and region getters keep results in fields
 * and in preferences, so later calls skip the lookup.
 */
package com.common.common.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.common.common.AppConfig;
import com.common.common.AppContextHolder;
import com.common.common.AppInstallInfo;
import com.common.common.AppType;
import com.common.common.Channel;
import com.common.common.ResourceNames;

import java.io.File;

import app.codec.StringDecoder;
import app.resources.ResourceHelper;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class ChannelUtil {

    private Context context;

    /**
     * Names of the manifest meta-data entries that hold the channel group and the channel config.
     */
    private static String channelGroupKey = "CHANNEL_GROUP";
    private static String umengChannelKey = "UMENG_CHANNEL";

    /**
     * Cached raw channel config. An empty value counts as not yet read, so getChannelConfig reads
     * the meta-data again on every call until it finds a value.
     */
    @Nullable
    private String channelConfig = "";

    /**
     * Decoded key names for preferences and meta-data; the constructor replaces channel2Key in SDK
     * apps.
     */
    private static String channel2Key = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String keyOne = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String keyTwo = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String keyThree = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Decimal-string forms of the channel ID and of the ad-adjusted ID, filled by
     * getChannelIdString, getAdChannelIdString or cacheChannelIds.
     */
    private String channelIdCache;//渠道ID缓存
    private String adChannelIdCache;//渠道IDCache，AB测试版本

    private String channelGroupCache;//渠道组缓存
    private String cacheChannel;//渠道缓存
    private String region;//地区代码RegionCode缓存

    private static final String publishLocalKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    private String localRegion;

    private String channel2 = "";
    /**
     * Set only by initLocalChannel in test mode; a non-null name and an index other than -1
     * override getChannel and getChannelId.
     */
    private String matchedChannel;
    private int matchedIndex = -1;


    private String channelGroup;
    private String umengChannel = "";
    /**
     * null means the channel has not been resolved in this process; any other value, including "",
     * is returned by getChannel as it is.
     */
    private String currentChannel;
    private static String umengChannelIdKey = "UMENG_CHANNEL_ID";


    private static String umengChannelAdIdKey = "UMENG_CHANNEL_AD_ID";//广告id渠道

    /**
     * In SDK apps the static key names are replaced before any lookup. Because the constructor
     * runs once through getInstance, every later read and write uses the replaced names.
     */
    private ChannelUtil() {
        if (AppType.SDK.equals(AppContextHolder.getAppType())) {
            umengChannelKey = StringDecoder.decode(new byte[]{}, new byte[]{});
            channel2Key = StringDecoder.decode(new byte[]{}, new byte[]{});
            umengChannelIdKey = StringDecoder.decode(new byte[]{}, new byte[]{});
            umengChannelAdIdKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    /**
     * 渠道比例区间
     */
    static class ChannelBucket {

        public ChannelBucket(int start, int weight, String channelName) {
            this.start = start;
            this.weight = weight;
            this.channelName = channelName;
        }

        private int weight;
        private int start;
        private String channelName;
        /**
         * 上界
         */
        private double upperBound;
        /**
         * 下界
         */
        private double lowerBound;


        public int getWeight() {
            return weight;
        }

        public double getUpperBound() {
            return upperBound;
        }

        public double getLowerBound() {
            return lowerBound;
        }

        public void setUpperBound(double upperBound) {
            this.upperBound = upperBound;
        }

        public void setLowerBound(double lowerBound) {
            this.lowerBound = lowerBound;
        }

        public int getStart() {
            return start;
        }

        public String getChannel() {
            return channelName;
        }
    }


    /**
     * volatile is needed for the double-checked locking below, so another thread cannot see a
     * reference to a partly built instance.
     */
    private static volatile ChannelUtil instance;

    public static ChannelUtil getInstance() {
        if (instance == null) {
            synchronized (ChannelUtil.class) {
                if (instance == null) {
                    instance = new ChannelUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        // The stored context is used by saveChannel, getChannel, getRegionCode and the ID getters,
        // so those calls receive a null context if init has not run.
        this.context = context;
        initLocalChannel(context);
    }


    private static final Pattern EMPTY_PATTERN = Pattern.compile("");

    private void initLocalChannel(Context context) {

        // Outside test mode no matching is done: matchedChannel stays null and matchedIndex stays
        // -1.
        if (!DebugLog.isTestMode()) {
            return;
        }

        String config = getChannelConfig();

        String path = DebugLog.testModelPath;
        // Without a configured test path, the marker base is <external storage>/APP_TOOLS/<app
        // name>_CommonTestModel.
        if (TextUtils.isEmpty(path)) {
            String appName = ResourceHelper.getStringByUrl(context, ResourceNames.App.name);
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "APP_TOOLS" + File.separator + appName + "_CommonTestModel";
        }

        // Only configs that contain "|" are scanned. For "a:50|b:50" the files <path>_a and
        // <path>_b are checked in order; if only the second exists, matchedChannel becomes "b" and
        // matchedIndex becomes 1. The first file found wins.
        if (!TextUtils.isEmpty(config) && config.contains("|")) {
            String[] channels = config.split("\\|");
            int index = 0;
            for (String channel : channels) {
                String channelName = channel.split(":")[0];
                boolean isExist = new File(path + "_" + channelName).exists();
                if (isExist) {
                    matchedChannel = channelName;
                    matchedIndex = index;
                    break;
                }
                index++;
            }

        }

        // PUBLISH_LOCAL is scanned only when it contains a comma. Each comma-separated entry
        // supplies the part after its ":" as the region whose marker file is checked, and the
        // first existing file sets localRegion.
        String local = getPublishLocal();
        if (!TextUtils.isEmpty(local) && local.contains(",")) {
            String[] channels = local.split(",");
            for (String channel : channels) {
                String channelName = channel.split(":")[1];
                Log.e("COM-ChannelUtil", "init: " + channelName);
                boolean isExist = new File(path + "_" + channelName).exists();
                if (isExist) {
                    localRegion = channelName;
                    break;
                }
            }
        }
    }


    /**
     * 获取渠道组
     *
     * @return
     */
    public String getChannelGroup() {
        // The group is read only once: a failed read or a missing value leaves "" in the field,
        // which is not null, so the meta-data is not read again.
        if (channelGroup == null) {
            try {

                Bundle metaData = ConfigHolder.AppInfoReader.getApplicationInfo(AppContextHolder.getContext()).metaData;
                channelGroup = ConvertUtil.asString(metaData.get(channelGroupKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (channelGroup == null)
                channelGroup = "";
        }
        return channelGroup;
    }

    /**
     * 获取渠道组配置参数，这里可能是多规则，也可能是单一规则
     *
     * @return
     */
    public String getChannelConfig() {
        // Unlike getChannelGroup, an empty or null result is not kept as final, so the meta-data
        // is read again on each call until a value is found. The key may be the one replaced by
        // the constructor.
        if (TextUtils.isEmpty(channelConfig)) {

            try {

                Bundle metaData = ConfigHolder.AppInfoReader.getApplicationInfo(AppContextHolder.getContext()).metaData;
                channelConfig = ConvertUtil.asString(metaData.get(umengChannelKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return channelConfig;
    }

    private String publishLocal = "";

    /**
     * 获取发布地区。PUBLISH_LOCAL
     *
     * @return
     */
    public String getPublishLocal() {
        // Uses the same pattern as getChannelConfig: the PUBLISH_LOCAL meta-data is read again on
        // each call while the cached value is empty.
        if (TextUtils.isEmpty(publishLocal)) {
            try {

                Bundle metaData = ConfigHolder.AppInfoReader.getApplicationInfo(AppContextHolder.getContext()).metaData;
                publishLocal = ConvertUtil.asString(metaData.get("PUBLISH_LOCAL"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return publishLocal;
    }

    /**
     * 保存渠道
     *
     * @param channel
     * @param cid
     * @param adId
     * @return
     */
    public String saveChannel(String channel, int cid, int adId) {

        // Channels containing "google", or every channel when channelEndWithLocal is true, get the
        // region appended; "google" with region "xx" is saved as "google-xx".
        boolean endWithLocal = AppConfig.getBoolean("channelEndWithLocal", false);
        if (channel.contains("google") || endWithLocal) {
            channel = channel + "-" + getRegionCode();
        }

        // Saves the name, the index id and the ad flag, which getChannel, getChannelId and
        // getChannelAdId read back later. cid is the config index, or -1 for a single channel;
        // adId is 0 or 1 when an ad draw was made, and -1 otherwise.
        SharedPreferencesUtil.getInstance().setString(context, umengChannelKey, channel);
        SharedPreferencesUtil.getInstance().setInt(context, umengChannelIdKey, cid);
        SharedPreferencesUtil.getInstance().setInt(context, umengChannelAdIdKey, adId);
        DebugLog.log("COM-ChannelUtil", "渠道," + "channel=" + channel + ", " + "channel id = " + cid + "" + adId);
        // Setting the field lets later getChannel calls return without reading preferences.
        currentChannel = channel;
        return channel;
    }

    /**
     * 获取Umeng友盟渠道。
     *
     * @return
     */
    public String getUmengChannel() {
        // Once a value is found it is kept. An empty config returns "" and the config is read
        // again on the next call.
        if (!TextUtils.isEmpty(umengChannel)) {
            return umengChannel;
        }
        try {
            String channelConfig = getChannelConfig();
            if (channelConfig == null || channelConfig.isEmpty()) {
                DebugLog.log("COM-ChannelUtil", "友盟渠道为空");
                return umengChannel;
            }

            // Only the first config entry is used, not the drawn channel; "a:30|b:70" gives "a".
            String firstChannelFlag = channelConfig.split("\\|")[0];

            if (firstChannelFlag.contains(":")) {
                firstChannelFlag = firstChannelFlag.substring(0, firstChannelFlag.indexOf(":"));
            }

            boolean endWithLocal = AppConfig.getBoolean("channelEndWithLocal", false);
            if (firstChannelFlag.contains("google") || endWithLocal) {
                umengChannel = firstChannelFlag + "-" + getRegionCode();
            } else {
                umengChannel = firstChannelFlag;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return umengChannel;
    }

    /**
     * 获取地区代码RegionCode
     * @return
     */
    public String getRegionCode() {

        // Region sources in order: the test-mode match, the saved "APPLocal" value, then matching
        // the configured rules against the device country code.
        if (!TextUtils.isEmpty(localRegion)) {
            return localRegion;
        }

        String cache = SharedPreferencesUtil.getInstance().getString(context, "APPLocal", "");
        if (!TextUtils.isEmpty(cache)) {
            DebugLog.log("COM-ChannelUtil", "" + cache);
            return cache;
        }
        String countryCode = DevicesUtils.getCountryCode(context);//国家码
        String language = LocaleUtils.getInstance().getLanguage(context);//语言码
        String simCode = DevicesUtils.getSimCountryCode(context);//sim卡国家码
        String rulePrefix = "";

        // Rules come from the AppConfig value "PublishLocal" as comma-separated "code:region"
        // pairs; a missing value, or one without ":", becomes empty and matches nothing.
        String localConfig = AppConfig.getString("PublishLocal", rulePrefix);

        if (localConfig == null || localConfig.length() == 0 || !localConfig.contains(":")) {
            localConfig = rulePrefix;
        }
        DebugLog.log("COM-ChannelUtil", "" + language + "" + simCode + "" + countryCode + "" + localConfig);
        String[] countryStringArr = localConfig.split(",");
        String region = "";
        if (countryStringArr != null && countryStringArr.length > 0) {
            // Every pair whose code is a suffix of the country code sets the region, and the loop
            // does not stop at a match, so the last match wins. With "US:na,S:xx" and country code
            // "US", both pairs match and the result is "xx". The language and SIM country code are
            // only logged.
            for (String rule : countryStringArr) {
                String[] pair = rule.split(":");
                if (pair.length == 2) {
                    if (countryCode.endsWith(pair[0])) {
                        region = pair[1];
                    }
                }
            }
        }
        DebugLog.log("COM-ChannelUtil", "首次获取地区:" + region);
        // The result is saved even when empty, but an empty saved value fails the isEmpty check
        // above, so the rules are evaluated again on the next call.
        SharedPreferencesUtil.getInstance().setString(context, "APPLocal", region);
        return region;
    }

    public String getChannelGroupFallback() {
        // Two cache levels: the field, then a preference entry. Only when both are unset is the
        // meta-data group read and written back to the preference.
        if (channelGroupCache == null) {
            String group = SharedPreferencesUtil.getInstance().getString(AppContextHolder.getContext(), "", null);
            if (group == null) {
                group = ChannelUtil.getInstance().getChannelGroup();
                SharedPreferencesUtil.getInstance().setString(AppContextHolder.getContext(), "", group);
            }
            channelGroupCache = group;
        }
        return channelGroupCache;
    }

    /**
     * 获取应用渠道
     *
     * @return
     */
    public String getAppChannel() {
        // Checks preferences first, then the meta-data through getChannel2, copying a non-empty
        // meta-data value into preferences so later calls skip the meta-data. Returns "" when
        // neither source has a value.
        String channel = SharedPreferencesUtil.getInstance().getString(context, channel2Key, "");
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        try {
            channel = ChannelUtil.getInstance().getChannel2();
            DebugLog.log("COM-ChannelUtil", "getAppChannel2---channel2:" + channel);
            if (!TextUtils.isEmpty(channel)) {
                SharedPreferencesUtil.getInstance().setString(context, channel2Key, channel);
                return channel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DebugLog.log("COM-ChannelUtil", StringDecoder.decode(new byte[]{}, new byte[]{}));
        return "";
    }

    public String getChannel2() {
        // Uses the same pattern as getChannelConfig: the meta-data is read again on each call
        // while the cached value is empty.
        if (TextUtils.isEmpty(channel2)) {
            try {

                Bundle metaData = ConfigHolder.AppInfoReader.getApplicationInfo(AppContextHolder.getContext()).metaData;
                channel2 = ConvertUtil.asString(metaData.get(channel2Key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return channel2;
    }


    /**
     * 是否是特殊应用商店。
     * 例如：GooglePlay，三星应用市场，亚马逊应用市场。
     *
     * @return
     */
    public boolean isSpecialStore() {
        // The check uses exact string equality, so a value from getUmengChannel that carries a
        // "-region" suffix only matches a constant with that same suffix.
        String channel = getUmengChannel();
        if (Channel.SAMSUNG.equals(channel) || Channel.AMAZON.equals(channel) || Channel.GOOGLE.equals(channel)) {
            return true;
        } else {
            return false;
        }
    }

    public void setChannelId(int id) {
        // Before init the context is null and the call does nothing.
        if (context != null) {
            SharedPreferencesUtil.getInstance().setInt(context, umengChannelIdKey, id);
            DebugLog.log("外部设置渠道ID为:" + id);
        }

    }

    public String getCacheChannel() {

        // Caches the first config entry's name from getFirstChannel in a field and a preference
        // entry; this is not the channel drawn by getChannel.
        if (cacheChannel == null) {
            String channel = SharedPreferencesUtil.getInstance().getString(AppContextHolder.getContext(), "", null);
            if (channel == null) {
                channel = ChannelUtil.getInstance().getFirstChannel();
                SharedPreferencesUtil.getInstance().setString(AppContextHolder.getContext(), "", channel);
            }
            cacheChannel = channel;
        }
        return cacheChannel;
    }

    private void cacheChannelIds() {
        int channel = ChannelUtil.getInstance().getChannelId();
        int channelAdId = ChannelUtil.getInstance().getChannelAdId();
        // An ad id of -1 means no draw has been recorded, or the app is not an install version.
        // getChannel is then called to make and save a draw, and both IDs are read again.
        if (channelAdId == -1) {
            ChannelUtil.getInstance().getChannel();
            channel = ChannelUtil.getInstance().getChannelId();
            channelAdId = ChannelUtil.getInstance().getChannelAdId();
        }
        //渠道为0或-1时，广告分组为1则为9（AB测试版本），否则为0
        int adjustedChannel = channel;
        // Examples: index 0 with ad flag 1 becomes 9, a single channel saved as -1 with ad flag 0
        // becomes 0, and index 2 stays 2 whatever the ad flag.
        if (channel == 0 || channel == -1) {
            adjustedChannel = 1 == channelAdId ? 9 : 0;
        }
        adChannelIdCache = "" + adjustedChannel;
        channelIdCache = "" + channel;
        // Both values are also stored in preferences, so a later process can fill the caches
        // without calling this method again.
        SharedPreferencesUtil.getInstance().setInt(AppContextHolder.getContext(), "", adjustedChannel);
        SharedPreferencesUtil.getInstance().setInt(AppContextHolder.getContext(), "", channel);
    }

    /**
     * 获取渠道ID
     * 缓存，加快速度
     *
     * @return
     */
    public String getChannelIdString() {

        if (channelIdCache == null) {
            // -9999 is the sentinel for "nothing stored"; in that case cacheChannelIds computes
            // and fills both caches at once.
            int channel = SharedPreferencesUtil.getInstance().getInt(AppContextHolder.getContext(), "", -9999);
            if (-9999 == channel) {
                cacheChannelIds();
            } else {
                channelIdCache = "" + channel;
            }
        }

        return channelIdCache;
    }

    /**
     * 获取渠道ID（AB测试版本）
     * 缓存，加快速度
     *
     * @return
     */
    public String getAdChannelIdString() {

        if (adChannelIdCache == null) {
            // Uses the same sentinel as getChannelIdString, but reads the ad-adjusted ID, where 9
            // marks the ad-test group.
            int channel = SharedPreferencesUtil.getInstance().getInt(AppContextHolder.getContext(), "", -9999);
            if (-9999 == channel) {
                cacheChannelIds();
            } else {
                adChannelIdCache = "" + channel;
            }
        }

        return adChannelIdCache;
    }

    public String getCacheRegionCode() {

        // Caches getRegionCode's result in a field and a preference entry; a null preference value
        // means nothing has been stored yet.
        if (region == null) {
            String code = SharedPreferencesUtil.getInstance().getString(AppContextHolder.getContext(), "", null);
            if (code == null) {
                code = ChannelUtil.getInstance().getRegionCode();
                SharedPreferencesUtil.getInstance().setString(AppContextHolder.getContext(), "", code);
            }
            region = code;
        }
        return region;
    }


    public int getChannelId() {
        // In test mode, the index of the matched config entry takes precedence over the saved ID.
        if (matchedIndex != -1) {
            return matchedIndex;
        }
        int id = -1;
        try {
            // If reading an int throws, the value is read again as a string and parsed; any
            // failure, or no saved value, gives -1.
            id = SharedPreferencesUtil.getInstance().getInt(context, umengChannelIdKey, -1);
        } catch (Exception e) {
            DebugLog.error("获取渠道ID出错:" + e.getMessage());
            try {
                String idString = SharedPreferencesUtil.getInstance().getString(
                        context, umengChannelIdKey, "-1");
                id = ConvertUtil.parseInt(idString, -1);
            } catch (Exception e1) {
                DebugLog.error("获取渠道ID出错2:" + e1.getMessage());
            }
        }
        return id;
    }


    public String getFirstChannel() {
        String channelSwitchValue = "";
        try {
            String channelConfig = getInstance().getChannelConfig();

            if (channelConfig == null || channelConfig.isEmpty()) {
                DebugLog.log("渠道标识为空");
                return "";
            }
            // Returns the name before the first ":" of the first "|"-separated entry: "a:30|b:70"
            // gives "a", and "solo" gives "solo". An empty config gives "".
            channelSwitchValue = channelConfig.split("\\|")[0];

            if (channelSwitchValue.contains(":")) {
                channelSwitchValue = channelSwitchValue.substring(0, channelSwitchValue.indexOf(":"));
            }

            DebugLog.log("" + channelSwitchValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return channelSwitchValue;
    }


    private String addAdTestSuffix(String channel) {
        // Only applies when the ads A/B test is active: a trailing "1" is replaced by "9" ("ch1"
        // becomes "ch9"), otherwise "9" is appended ("ch" becomes "ch9").
        if (AppInstallInfo.isAdsABTest()) {
            if (channel.endsWith("1")) {
                channel = channel.substring(0, channel.length() - 1) + "9";
            } else {
                channel += "9";
            }
        }
        return channel;
    }

    /**
     * 所有渠道营销方式
     *
     * @return
     */
    public String getChannel() {
        // Lookup order: test-mode match, the in-process value, the saved preference, and finally a
        // new draw that saveChannel persists, so each install keeps the channel from its first
        // draw.
        if (!TextUtils.isEmpty(matchedChannel)) {
            return matchedChannel;
        }
        if (currentChannel != null) {
            return currentChannel;
        }
        currentChannel = SharedPreferencesUtil.getInstance().getString(context, umengChannelKey, "");
        if (!TextUtils.isEmpty(currentChannel)) {
            return currentChannel;
        }

        try {
            String channelSwitchValue = getInstance().getChannelConfig();
            //渠道为空
            if (TextUtils.isEmpty(channelSwitchValue)) {
                DebugLog.error("COM-ChannelUtil", "");
                currentChannel = "";
                return currentChannel;
            } else if (channelSwitchValue.contains("|") && !channelSwitchValue.contains(":")) {//多渠道。没有比例
                DebugLog.log("COM-ChannelUtil", "多渠道。没有比例" + channelSwitchValue);
                String[] channelArray = channelSwitchValue.split("\\|");
                int random = RandomUtil.randomInt(0, channelArray.length - 1);
                String channelValue = channelArray[random];
                if (random == 0) {//表示广告测试
                    int adRandom = RandomUtil.randomInt(0, 1);
                    if (adRandom == 0) {
                        currentChannel = saveChannel(channelValue, random, adRandom);
                        return currentChannel;
                    } else {
                        channelValue = addAdTestSuffix(channelValue);
                        currentChannel = saveChannel(channelValue, random, adRandom);
                        return currentChannel;
                    }

                } else {
                    currentChannel = saveChannel(channelValue, random, -1);
                    return currentChannel;
                }
            } else if (channelSwitchValue.contains("|") && channelSwitchValue.contains(":")) {//多渠道。有比例
                DebugLog.log("COM-ChannelUtil", "多渠道。有比例：" + channelSwitchValue);
                //发送随机渠道
                double channelSendRandom;
                ArrayList<ChannelBucket> channelYieldBuckets = new ArrayList<>();
                String[] channels = channelSwitchValue.split("\\|");
                int count = 0;
                int index = 0;
                for (String item : channels) {
                    String channel = item.split(":")[0];
                    // Each entry must be "name:rate" with an integer rate. A parse failure, or all
                    // rates being 0, throws, and the catch below then sets the channel to "".
                    int rate = Integer.parseInt(item.split(":")[1]);
                    count += rate;
                    channelYieldBuckets.add(new ChannelBucket(index, rate, channel));
                    index++;
                }

                if (count == 0) {
                    throw new IllegalArgumentException("当前渠道配置有误，请检查渠道比例配置是否都为0");
                }

                channelSendRandom = Math.random();
                DebugLog.log("COM-ChannelUtil", "渠道随机数：" + channelSendRandom);
                int sum = 0;
                //匹配渠道入口
                for (int i = 0; i < channelYieldBuckets.size(); i++) {
                    ChannelBucket channelBucket = channelYieldBuckets.get(i);
                    //区间下界：之前渠道的权重之和占总权重的比例
                    channelBucket.setLowerBound(sum / (count * 1.0));
                    //累加权重
                    sum += channelBucket.getWeight();

                    //区间上界
                    channelBucket.setUpperBound(sum / (count * 1.0));

                    //根据随机数选择渠道
                    if (sum > 0 && channelSendRandom >= channelBucket.getLowerBound()
                            && channelSendRandom <= channelBucket.getUpperBound()) {
                        DebugLog.log("COM-ChannelUtil", "渠道随机数匹配到的区间："
                                + channelBucket.getLowerBound() + "" + channelBucket.getUpperBound());
                        int start = channelBucket.getStart();
                        DebugLog.log("COM-ChannelUtil", "" + start);
                        String channelValue = channelBucket.getChannel();
                        DebugLog.log("COM-ChannelUtil", "渠道随机数匹配到的渠道：" + channelValue);
                        if (start == 0) {
                            int adRandom = RandomUtil.randomInt(0, 1);
                            if (adRandom == 0) {
                                currentChannel = saveChannel(channelValue, start, adRandom);
                                return currentChannel;
                            } else {
                                channelValue = addAdTestSuffix(channelValue);
                                currentChannel = saveChannel(channelValue, start, adRandom);
                                return currentChannel;
                            }
                        } else {
                            currentChannel = saveChannel(channelValue, start, -1);
                            return currentChannel;
                        }
                    }
                }
            } else {//单一渠道
                DebugLog.log("COM-ChannelUtil", "只有单一渠道：" + channelSwitchValue);
                // A config without "|" is used whole as the channel name, saved with index -1 and
                // a random ad flag of 0 or 1.
                int adRandom = RandomUtil.randomInt(0, 1);
                if (adRandom == 0) {
                    currentChannel = saveChannel(channelSwitchValue, -1, adRandom);
                    return currentChannel;
                } else {
                    channelSwitchValue = addAdTestSuffix(channelSwitchValue);
                    currentChannel = saveChannel(channelSwitchValue, -1, adRandom);
                    return currentChannel;
                }
            }
        } catch (Exception e) {
            DebugLog.log("COM-ChannelUtil", "渠道读取异常：" + e.getMessage());
            ErrorReporter.getInstance().report(context, "渠道读取异常:" + e.getMessage(), true);
        }
        // Setting "" (not null) makes later calls in this process return "" without retrying;
        // nothing is saved, so the next process draws again.
        currentChannel = "";
        return currentChannel;
    }

    /**
     * 获取广告id渠道ID
     *
     * @return
     */
    public int getChannelAdId() {
        // Apps that are not install versions always get -1. Otherwise the value is read like
        // getChannelId, including the string fallback.
        if (!AppInstallInfo.isInstallVersion(context)) {
            return -1;
        }
        int id = -1;
        try {
            id = SharedPreferencesUtil.getInstance().getInt(context, umengChannelAdIdKey, -1);
        } catch (Exception e) {
            DebugLog.error("获取渠道ID出错:" + e.getMessage());
            try {
                String idString = SharedPreferencesUtil.getInstance().getString(
                        context, umengChannelAdIdKey, "-1");
                id = ConvertUtil.parseInt(idString, -1);
            } catch (Exception e1) {
                DebugLog.error("获取渠道ID出错2:" + e1.getMessage());
            }
        }

        return id;
    }


    /**
     * 渠道组是否是多渠道
     *
     * @return
     */
    public boolean isChannelGroupMulti() {
        String channelGroup = getChannelConfig();
        if (channelGroup != null) {
            // True for any config with more than one entry, whether or not it has weights.
            return channelGroup.contains("|");
        } else {
            return false;
        }
    }

}
