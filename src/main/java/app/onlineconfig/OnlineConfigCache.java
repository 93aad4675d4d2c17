/*
 * Keeps the online parameters and AB-test config in memory and persists both, encrypted, in
 * SharedPreferences under the "onlineSp2" tag as "onlineJson2" and "onlineJsonAb".
 * cacheRequestConfig and mergeLocalConfig write the stored copy and then call parseParams, which
 * rebuilds paramMap from the parameter JSON and configMap/configKeys from the AB JSON. getParam
 * and getParamsCopy load from storage lazily the first time paramMap is still null. Separately, it
 * pairs a server timestamp with SystemClock.elapsedRealtime so a corrected current server time can
 * be computed later. It also persists the request hash and config version, and it records a
 * volatile ready flag that readers poll via isReady.
 */
package app.onlineconfig;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.common.common.AppContextHolder;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.analytics.EventFilterConfig;
import app.codec.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class OnlineConfigCache {
    private static final String serverTimeKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String elapsedTimeKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    private static final String configVersionKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * AB-test values as strings, plus retry counters stored under key + "_RETRY_COUNT";
     * parseConfig replaces this instance, so a map obtained earlier from getConfigMap keeps
     * pointing to the old one.
     */
    private ConcurrentHashMap<String, String> configMap = new ConcurrentHashMap<>(4);
    /**
     * Keys of the last parsed AB config in JSON order; retry-counter keys are never added here.
     */
    private List<String> configKeys = new ArrayList<>(4);

    // 请求hash值
    private String requestHash ;
    // 标识下发的在线参数结果是否可用, true=可用
    private volatile boolean paramsReady = false;
    // 服务器时间缓存
    private Long serverTime;
    /**
     * Value of elapsedRealtime taken when serverTime was recorded; null means not yet read from
     * storage, 0 means unknown.
     */
    private Long elapsedTime;
    // 服务下发的版本号
    private String configVersion;

    /**
     * Lazily reads the stored elapsed time once; a missing entry yields 0, which
     * getCurrentServerTime treats as unknown.
     */
    private long getElapsedTime() {
        if (elapsedTime == null) {
            elapsedTime = SharedPreferencesUtil.getInstance().getLong(
                    AppContextHolder.getContext(), elapsedTimeKey, 0L);
        }

        return elapsedTime;
    }

    // 本地的在线参数
    private ConcurrentHashMap<String, String> paramMap;

    /**
     * 请求缓存没有生效的时候，把服务器下发的配置参数缓存下来
     */
    public void cacheRequestConfig(Context context, JsonObject contentData, JsonObject abtest){
        // The current app version is written into contentData itself, so the caller's object is
        // changed as well as the stored copy.
        String versionName = AppContextHolder.getAppVersion(context);
        contentData.addProperty("_cur_req_ver", versionName);
        String configParams = contentData.toString();
        // abtest缓存
        saveAbConfig(abtest);
        // 在线参数缓存
        writeSpValue("onlineJson2", configParams);
        // 生效本地存储的
        parseParams(configParams, abtest == null?"":abtest.toString());
        ConfigFileUtils.logOnlineParams("请求缓存不生效，保存下发的参数配置");
    }

    /**
     * Here contentData is the AB data, not parameters: the stored parameter JSON is kept and only
     * re-stamped with the current app version.
     */
    public void mergeLocalConfig(Context context,JsonObject contentData ){
        String localConfig = readSpValue("onlineJson2");
        try {
            // If nothing is stored, parsing "" yields JsonNull and this cast throws, so the catch
            // only logs and neither store is updated.
            JsonObject localJsonObject = (JsonObject) new JsonParser().parse(localConfig);
            String curVersionName = AppContextHolder.getAppVersion(context);
            localJsonObject.addProperty("_cur_req_ver", curVersionName);
            String mergeConfig = localJsonObject.toString();
            // 请求缓存生效中
            saveAbConfig(contentData);
            // 在线参数缓存
            writeSpValue("onlineJson2", mergeConfig);
            // 生效本地存储的
            parseParams(mergeConfig, contentData == null?"":contentData.toString());
            ConfigFileUtils.logOnlineParams("请求缓存生效中，缓存参数配置 = "+mergeConfig);
        } catch (Exception e) {
            ConfigFileUtils.logOnlineParams("请求缓存生效中，本地配置合并版本号失败, exception:"+e.getMessage());
        }
    }




    /**
     * Returns 0 when no counter exists; a stored non-numeric value makes Integer.parseInt throw.
     * For example, retryKey "foo" looks up "foo_RETRY_COUNT".
     */
    public int getRetryCount(String retryKey){
        retryKey = retryKey + "_RETRY_COUNT";
        String countStr = configMap.get(retryKey);
        if(countStr!=null){
            return Integer.parseInt(countStr);
        }
        return 0;
    }

    public void setRetryCount(String retryKey, String count){
        retryKey = retryKey + "_RETRY_COUNT";
        // Counters live only in configMap; they reach storage only when removeParam persists the
        // whole map.
        configMap.put(retryKey, count);
    }


    public void removeParam(String key, boolean isAb){
        configMap.remove(key);
        configKeys.remove(key);
        configMap.remove(key+"_RETRY_COUNT");
        // The stored AB JSON becomes the whole remaining configMap, so retry counters of other
        // keys are written too and come back as ordinary AB entries on the next parse.
        if(isAb){
            Gson gson = new Gson();
            String jsonString = gson.toJsonTree(configMap).getAsJsonObject().toString();
            writeSpValue("onlineJsonAb", jsonString);
        }
    }

    public void markParamsReady(){
        paramsReady = true;
        ConfigFileUtils.logOnlineParams("通知在线参数已经拿到, 结果:" + true);
    }

    /**
     * 读取已经缓存的请求hash值
     */
    public void loadCachedRequestHash(){
        String hashKey = "REQUEST_HASH_KEY";
        String hashValue = SharedPreferencesUtil.getInstance().getStringWithTag("onlineSp2", hashKey,"");
        if(!TextUtils.isEmpty(hashValue)){
            requestHash = hashValue;
            ConfigFileUtils.logOnlineParams("getCachedRequestHash hashValue:"+hashValue);
        }
    }

    /**
     * 保存请求hash值
     */
    public void setRequestHash(String requestHash) {
        this.requestHash = requestHash;
        SharedPreferencesUtil.getInstance().setStringWithTag("onlineSp2",
                "REQUEST_HASH_KEY", requestHash);
    }

    /**
     * 服务器下发的版本号
     */
    public void setConfigVersion(JsonElement field) {
        // A null field leaves both the memory and stored version unchanged.
        if(field!=null){
            String configVersion = field.getAsString();
            if(null != configVersion){
                this.configVersion = configVersion;
                SharedPreferencesUtil.getInstance().setString(AppContextHolder.getContext(), configVersionKey, configVersion);
            }
        }
    }

    /**
     * 缓存服务器下发的当前时间
     */
    public void setServerTime(JsonElement timeJsonElement) {
        if(timeJsonElement!=null){
            // The server time and the local elapsed time are captured together so their difference
            // stays meaningful; both are persisted so the pair survives a process restart.
            serverTime = timeJsonElement.getAsLong();
            elapsedTime = SystemClock.elapsedRealtime();
            SharedPreferencesUtil.getInstance().setLong(AppContextHolder.getContext(), serverTimeKey, serverTime);
            SharedPreferencesUtil.getInstance().setLong(AppContextHolder.getContext(), elapsedTimeKey, elapsedTime);
        }
    }

    /**
     * Returns 0 when no usable pair exists. Example: server time 1,000,000 recorded at elapsed
     * 5,000, now elapsed 8,000, gives 1,000,000 + 8,000 - 5,000 = 1,003,000.
     */
    public long getCurrentServerTime() {
        long serverTime = getServerTime();
        if(serverTime==0){
            return 0;
        }
        long curElapsedTime = SystemClock.elapsedRealtime();
        long oldElapsedTime = getElapsedTime();
        // elapsedRealtime counts from boot, so a stored value larger than the current one means
        // the device restarted and the stored pair no longer lines up.
        if(oldElapsedTime==0 || oldElapsedTime>curElapsedTime){  // 进程可能被杀死或设备重启,
            // 当前时间已经和上次时间不在一个时间轴上，该次获取的时间不可用，需要重新获取
            // 比如设备重启后，过去的旧时间肯定大于当前时间，这样校正的时间，会慢差设备启动的时间。
            clearTimes();
            return 0;
        }else{
            // 上次校正的时间 + 当前设备流失的时间  = 当前翔实的时间
            return serverTime + curElapsedTime - oldElapsedTime;
        }
    }

    public String getRequestHash() {
        return requestHash;
    }

    /**
     * 清空服务器校正时间和本地流失时间
     */
    public void clearTimes() {
        // Sets the fields to 0 rather than null, so later getters return 0 without rereading
        // storage.
        serverTime = elapsedTime = 0L;
        SharedPreferencesUtil.getInstance().setLong(AppContextHolder.getContext(), serverTimeKey, 0);
        SharedPreferencesUtil.getInstance().setLong(AppContextHolder.getContext(), elapsedTimeKey, 0L);
    }

    /**
     * 获取当前保存至本地的在线参数配置
     */
    public String getParam(String key) {
        // Any failure while loading, and any absent key, returns "" rather than null.
        try {
            if (paramMap == null) {
                String onlineJson = readSpValue("onlineJson2");
                String onlineJsonAb = readSpValue("onlineJsonAb");
                parseParams(onlineJson, onlineJsonAb);
            }
            if(paramMap.containsKey(key)){
                return paramMap.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 直接从内存中取在线参数,不做任何校验
     */
    public HashMap<String, String> getParamsCopy(){
        // Returns a snapshot; changes the caller makes to it do not touch paramMap.
        if(paramMap==null){
            String onlineJson = readSpValue("onlineJson2");
            String onlineJsonAb = readSpValue("onlineJsonAb");
            parseParams(onlineJson, onlineJsonAb);
        }
        return new HashMap<>(paramMap);
    }

    public boolean isReady(){
        return paramsReady;
    }

    public Map<String, String> getConfigMap() {
        return configMap;
    }

    public String getConfigVersion() {
        // An empty stored version is kept as "", so storage is read at most once, and the empty
        // value is reported as null.
        if(null == configVersion){
            configVersion = SharedPreferencesUtil.getInstance().getString(AppContextHolder.getContext(), configVersionKey,"");
        }
        if(TextUtils.isEmpty(configVersion)){
            return null;
        }
        return configVersion;
    }

    /**
     * 当前缓存的服务器的时间
     */
    public long getServerTime() {
        if (serverTime == null) {
            serverTime = SharedPreferencesUtil.getInstance().getLong(
                    AppContextHolder.getContext(), serverTimeKey, 0L);
        }
        return serverTime;
    }

    /**
     * 更新参数缓存
     */
    private void parseParams(String onlineJson, String onlineJsonAb) {
        if(paramMap == null){
            paramMap = new ConcurrentHashMap<>();
        }
        // Empty or "{}" input leaves the previous paramMap contents as they are; only a non-empty
        // object replaces them.
        if(!TextUtils.isEmpty(onlineJson) && !"{}".equals(onlineJson)){
            try {
                JsonObject jsonObject = (JsonObject) new JsonParser().parse(onlineJson);
                // Cleared before refilling so keys dropped by the server disappear instead of
                // lingering.
                paramMap.clear();
                Set<Map.Entry<String, JsonElement>> entries = jsonObject.entrySet();//所有entries节点的集合
                for (Map.Entry<String, JsonElement> entry: entries){
                    JsonElement eachValue = entry.getValue();//每个value
                    String key = entry.getKey();
                    String value = "";
                    // Primitives keep their text, for example the number 3 becomes "3"; objects,
                    // arrays and JSON null are stored as their JSON text, such as "null".
                    if(eachValue != null && eachValue.isJsonPrimitive()){
                        value = eachValue.getAsString();
                    }else if(eachValue != null){
                        value = eachValue.toString();
                    }

                    if(value!=null && key != null){
                        paramMap.put(key, value);
                    }
                }
                // 缓存数据挖掘事件的过滤配置
                EventFilterConfig.getInstance().updateFilter(jsonObject.get("nds_event_filter"));
            } catch (Exception e) {
                // A parse failure leaves paramMap empty rather than half filled.
                paramMap.clear();
            }
        }
        // AB parsing and the OSS config load run on every call, even when the parameter JSON was
        // skipped.
        parseConfig(onlineJsonAb);
        OssConfigLoader.loadOssConfig(paramMap);
    }

    /**
     * 解析AB配置
     */
    private void parseConfig(String abJsonStr){
        // A non-empty AB object replaces configMap with a fresh map and rebuilds configKeys; any
        // other outcome falls through to clearing both.
        try {
            if(!TextUtils.isEmpty(abJsonStr)){
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(abJsonStr).getAsJsonObject();
                if(jsonObject != null){
                    configMap = new ConcurrentHashMap<>(4);
                    configKeys.clear();
                    Set<String> keys = jsonObject.keySet();
                    for(String key : keys){
                        configKeys.add(key);
                        // A nested object or array value makes getAsString throw, which sends the
                        // whole AB config to the clearing path below.
                        configMap.put(key, jsonObject.get(key).getAsString());
                    }
                    ConfigFileUtils.logOnlineParams(configMap.toString());
                    return;
                }
            }
        } catch (Exception e) {
            ConfigFileUtils.logOnlineParams("解析AB配置出现异常");
        }

        if(configMap!=null){
            configMap.clear();
        }
        if(configKeys!=null){
            configKeys.clear();
        }

    }

    public void saveAbConfig(JsonObject abTestData) {
        // Storing "" for null makes the next parse treat the AB config as absent and clear it.
        if(abTestData!=null){
            ConfigFileUtils.logOnlineParams(""+abTestData);
            writeSpValue("onlineJsonAb", abTestData.toString());
        }else{
            writeSpValue("onlineJsonAb", "");
        }
    }

    private void writeSpValue(String key, String jsonDataStr) {
        // Every stored value goes through ConfigFileUtils encryption, and readSpValue reverses it,
        // so both sides must keep using the same pair.
        String encrypted = ConfigFileUtils.encryptWithPrefix(jsonDataStr);
        SharedPreferencesUtil.getInstance().setStringWithTag("onlineSp2", key, encrypted);
    }

    private static String readSpValue(String key) {
        String encrypted = SharedPreferencesUtil.getInstance().getStringWithTag("onlineSp2", key, "");
        return ConfigFileUtils.decryptValue(encrypted);
    }

    public List<String> getConfigKeys() {
        return configKeys;
    }
}
