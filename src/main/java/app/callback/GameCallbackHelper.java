/*
 * Turns typed app events into callback messages for the rest of the program, and gives out one
 * shared instance whose concrete subclass depends on the app type. getInstance reads
 * UserApp.getAppType() into a static field and, on the first call only, picks
 * GameAppCallbackHelper for the C_GAME_APP type or CommonCallbackHelper for any other type. Each
 * public notifier logs through logDebug, then does one of two things. It either packs its
 * arguments into a HashMap under fixed key names and passes it with a numeric action string to
 * sendCallbackMessage, or it passes a list of string maps to sendListCallback. Both senders are
 * abstract, so the chosen subclass decides how a message actually leaves. The static appType also
 * changes what onGameLogin reports.
 */
package app.callback;

import com.common.common.AppType;
import com.common.common.UserApp;
import com.common.common.utils.DebugLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description : App回调函数辅助类
 */
public abstract class GameCallbackHelper {


    /**
     * Tag passed to DebugLog on every logDebug call. It is static, so all subclasses log under the
     * same tag.
     */
    private static String logTag = "COM-GameCallbackHelper";
    /**
     * instance
     */
    protected static volatile GameCallbackHelper instance = null;

    /**
     * Holds the app type read by the most recent getInstance call, and stays "Undefined" until the
     * first call. logDebug reads it as a log prefix and onGameLogin reads it to decide the -1
     * mapping. Because it is static, a later getInstance call changes both behaviours for the
     * existing instance.
     */
    private static String appType = "Undefined";

    /**
     * Protected so that only subclasses and this package can construct one; other callers go
     * through getInstance.
     */
    protected GameCallbackHelper() {
    }

    /**
     * Lazily creates the singleton and returns it. The first call that finds instance null fixes
     * which subclass is used for the process. Later calls return the same object even if UserApp
     * reports a different type by then; they only refresh the appType field.
     */
    public static GameCallbackHelper getInstance() {
        // Runs on every call, before the null check, so appType tracks the current app type even
        // after the instance already exists.
        appType = UserApp.getAppType();
        // First, unlocked check, which keeps the common path (instance already built) free of
        // locking. The field is volatile, so a thread that sees a non-null value also sees the
        // constructed object.
        if (instance == null) {
            synchronized (GameCallbackHelper.class) {
                // Second check inside the lock. Two threads may both pass the first check; only
                // the one that enters first creates the object, and the other finds it set here
                // and reuses it.
                if (instance == null) {
                    // Only an exact C_GAME_APP match gets GameAppCallbackHelper. "Undefined", null
                    // or any other type falls through to CommonCallbackHelper.
                    if (AppType.C_GAME_APP.equals(appType)) {
                        instance = new GameAppCallbackHelper();
                    } else {
                        instance = new CommonCallbackHelper();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * None of the abstract methods from here through isSupported is called inside this class; each
     * subclass supplies them and outside callers use them through getInstance().
     */
    public abstract void notifyStatus(String name, int code, String message);

    public abstract void dispatchMessage(String message);

    public abstract void notifyGameEvent(String event, String value);


    public abstract void release();

    public abstract int getState();

    public abstract int getVersion();

    public abstract int queryStatus(int id);

    public abstract int submitRequest(int id, String request);

    public abstract void applyDisplayMode(int mode);

    public abstract boolean isSupported();

    /**
     * Sink for every map-based notifier below. action is the decimal code string such as "11" or
     * "67". params holds boxed values: int becomes Integer, long becomes Long, double becomes
     * Double, boolean becomes Boolean. An implementation must accept a null params, which codes
     * 102, 87, 93 and 88 send; an empty map, which code 65 sends; and a map the caller still
     * holds, which code 72 sends.
     */
    protected abstract void sendCallbackMessage(String action, HashMap<String, Object> params);

    /**
     * Sink for the order-list notifiers, codes 26, 27, 28, 30 and 31. The list is passed on
     * exactly as received, and the list contents are not logged.
     */
    protected abstract void sendListCallback(String action, List<Map<String, String>> list);

    /**
     * Puts the current appType in front of every message. After getInstance has run with type T, a
     * call logs "T " plus msg; before that, it logs "Undefined " plus msg.
     */
    protected  void logDebug(String msg) {
        DebugLog.log(logTag,  appType + " " + msg);
    }

    /**
     * 设置游戏广告参数的回调(72)
     *
     * @param gameAdsConfig          广告参数
     */

    public  void setGameAdsConfig2(HashMap<String, Object> gameAdsConfig) {
        // Logs the whole map through its toString, so every entry appears in the debug log.
        logDebug(" setGameAdsConfig(72) gameAdsConfig "+gameAdsConfig);
        // Forwards the caller's own map object instead of building a copy. A null argument
        // therefore reaches sendCallbackMessage as null params.
        sendCallbackMessage("72",  gameAdsConfig);
    }
    /**
     * 图片相册和拍照获取成功的回调(44)
     *
     * @param permission 权限状态
     */

    public  void onAlbumPermissionResult(boolean permission) {
        logDebug("图片相册和拍照获取成功的回调(44), permission:" + permission);
        // The numbers given to HashMap throughout this class are initial capacities only. The map
        // grows if more entries are put, so a capacity smaller than the entry count still keeps
        // every entry.
        HashMap<String, Object> callbackMap = new HashMap<>(2);
        // The boolean is boxed to Boolean, so the receiver reads it under "permission" as a
        // Boolean, not as a number.
        callbackMap.put("permission", permission);
        sendCallbackMessage("44", callbackMap);
    }

    /**
     * 当前登录的角色是否需要进行实名认证(20)
     *
     * @param result 结果
     */
    @Deprecated
    public  void onNeedCertificationResult(int result) {
        // Still sends code 20 like any other notifier. The @Deprecated marker changes nothing at
        // run time.
        logDebug("needCertificationCallback(20)---result:" + result);
        HashMap<String, Object> callbackMap = new HashMap<>(2);
        callbackMap.put("result", result);
        sendCallbackMessage("20", callbackMap);
    }

    /**
     * 初始化手表连接(107)
     *
     * @param state 连接状态
     */

    public  void onInitWatchConnect(int state) {
        // Only the code is logged, not the state value; the state is still sent in the map.
        logDebug("initWatchConnect(107)");
        HashMap<String, Object> callbackMap = new HashMap<>(2);
        callbackMap.put("state", state);
        sendCallbackMessage("107", callbackMap);
    }

    /**
     * 开始恢复静态订单回调(26)
     *
     * @param resultInfo 订单信息
     */

    public  void onRestoreStaticStarted(List<Map<String, String>> resultInfo) {
        logDebug("startRestoreStaticCallback(26)");
        // The list goes through sendListCallback, not sendCallbackMessage, so no "key" wrapping is
        // added here.
        sendListCallback("26", resultInfo);
    }

    /**
     * 登录获取用户信息回调(17)
     *
     * @param userInfo userInfo
     */

    public  void onLoginUserInfo(String userInfo) {
        logDebug("loginGetUserInfoCallback(17)---userInfo:" + userInfo);
        HashMap<String, Object> callbackMap = new HashMap<>(2);
        callbackMap.put("userInfo", userInfo);
        sendCallbackMessage("17", callbackMap);
    }

    /**
     * 插屏广告展示回调(64)
     *
     * @param result 展示结果
     */

    public  void onInterstitialShown(int result) {
        logDebug("插屏广告展示回调 showInterstitialResultCallback(64)---result:" + result);
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        callbackMap.put("result", result);
        // The timestamp is taken at the moment this method runs, in milliseconds since the epoch,
        // and is sent as a Long. It is not a time supplied by the ad source.
        callbackMap.put("actionTime", System.currentTimeMillis());
        sendCallbackMessage("64", callbackMap);
    }

    /**
     * 取消传送回调(114)
     *
     * @param code 结果码
     */

    public  void onCancelFileToWatchResult(int code) {
        logDebug("cancelFileToWatchCancelResultCallBack(114)");
        HashMap<String, Object> callbackMap = new HashMap<>(2);
        callbackMap.put("code", code);
        sendCallbackMessage("114", callbackMap);
    }

    /**
     * 游戏结束时的大全屏广告请求结果回调(70)
     *
     * @param result 请求结果
     */

    public  void onGameOverBigAdsRequested(int result) {
        logDebug("requestGameOverBigAdsCallback(70),result:" + result);
        HashMap<String, Object> callbackMap = new HashMap<>(2);
        callbackMap.put("result", result);
        sendCallbackMessage("70", callbackMap);
    }

    /**
     * 返回按键点击回调(102)
     */

    public  void onBackKeyPressed() {
        logDebug("backKeyBoard(102)");
        // Sends null params rather than an empty map, so the receiver sees no map at all for code
        // 102.
        sendCallbackMessage("102", null);
    }

    /**
     * 广告点击回调(71)
     *
     * @param adzType 广告类型
     */

    public  void onAdsClicked(int adzType) {
        logDebug("onAdsClick(71)---adzType: " + adzType);
        HashMap<String, Object> callbackMap = new HashMap<>(2);
        callbackMap.put("adzType", adzType);
        // adzType is an int, so the receiver gets an Integer under "adzType".
        sendCallbackMessage("71", callbackMap);
    }

    /**
     * 图片相册和拍照获取成功的回调(43)
     *
     * @param path 图片文件路径
     */

    public void onAlbumPhotoPath(String path) {
        logDebug("图片相册和拍照获取成功的回调(43), path:" + path);
        HashMap<String, Object> callbackMap = new HashMap<>(2);
        callbackMap.put("path", path);
        sendCallbackMessage("43", callbackMap);
    }

    /**
     * 解压path到指定path回调(90)
     *
     * @param code 码值
     * @param info info
     * @param mark 标记
     */

    public void onUnzipPathToPath(int code, String info, String mark) {
        logDebug("unZipPathToPathCallback(90), mark: " + mark);
        // Three keys are sent. Only mark appears in the log line; code and info go out without
        // being logged.
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        callbackMap.put("code", code);
        callbackMap.put("info", info);
        callbackMap.put("mark", mark);
        sendCallbackMessage("90", callbackMap);
    }

    /**
     * 谷歌资源下载失败回调(78)
     *
     * @param moduleName    模块名
     * @param errorCode     失败状态码
     */

    public void onGoogleAssetDownloadFailed(String moduleName, int errorCode) {
        logDebug("downloadGoogleAssetFailCallBack(78)");
        // Default capacity here; both entries are still sent.
        HashMap<String, Object> callbackMap = new HashMap<>();
        callbackMap.put("moduleName", moduleName);
        callbackMap.put("errorCode", errorCode);
        sendCallbackMessage("78", callbackMap);
    }

    /**
     * 插屏广告关闭回调(65)
     */

    public  void onInterstitialClosed() {
        logDebug("插屏广告关闭回调 showInterstitialCloseCallback(65)");
        // Unlike code 102, this sends an empty map, so the receiver always gets a non-null params
        // for code 65.
        sendCallbackMessage("65", new HashMap<>(2));
    }

    /**
     * 检测实名制年龄回调(22)
     *
     * @param result 结果
     */

    public  void onCertificationChecked(int result) {
        logDebug("checkCertificationedCallback(22)---result:" + result);
        HashMap<String, Object> callbackMap = new HashMap<>(2);
        callbackMap.put("result", result);
        sendCallbackMessage("22", callbackMap);
    }

    /**
     * 手表连接状态回调(110)
     *
     * @param state 手表连接状态
     */

    public  void onMessageConnectState(int state) {
        logDebug("receiveMessageConnectStateCallBack(110)");
        HashMap<String, Object> callbackMap = new HashMap<>(2);
        // Only the code number is logged; the state value is not written to the log.
        callbackMap.put("state", state);
        sendCallbackMessage("110", callbackMap);
    }

    /**
     * 注销账号的结果回调(16)
     *
     * @param code   code
     * @param status status
     * @param result result
     */

    public  void onCancelAccount(int code, int status, String result) {
        logDebug("cancelAccountCallback(16)---code:" + code + ",status:" + status + ",result:" + result);
        // code and status are boxed as Integer and result stays a String. All three also appear in
        // the log line.
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        callbackMap.put("code", code);
        callbackMap.put("status", status);
        callbackMap.put("result", result);
        sendCallbackMessage("16", callbackMap);
    }

    /**
     * 兑换码校验的结果回调(57)
     *
     * @param code code
     * @param msg  msg
     */

    public  void onRedeemVerifyCode(String code, String msg) {
        logDebug("redeemVerifyCodeCallback(57)---code:" + code + ",msg:" + msg);
        // Both code and msg are Strings here, unlike the int code used by the ranking callbacks.
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        callbackMap.put("code", code);
        callbackMap.put("msg", msg);
        sendCallbackMessage("57", callbackMap);
    }

    /**
     * 查询排行榜的结果回调（List）(37)
     *
     * @param code   码值
     * @param result 信息
     */

    public  void onRankListQueryRankList(int code, String result) {
        logDebug("ranklistQueryRankListCallback(37), code:" + code + ",result:" + result);
        // Codes 34, 35, 36 and 37 all send the same two keys, code and result. The receiver can
        // tell them apart only by the action string.
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        callbackMap.put("code", code);
        callbackMap.put("result", result);
        sendCallbackMessage("37", callbackMap);
    }

    /**
     * 查询排名的结果回调(34)
     *
     * @param code   码值
     * @param result 信息
     */

    public  void onRankListQueryRank(int code, String result) {
        logDebug("ranklistQueryRankCallback(34), code:" + code + ",result:" + result);
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        callbackMap.put("code", code);
        callbackMap.put("result", result);
        sendCallbackMessage("34", callbackMap);
    }

    /**
     * 配置文件远程拉取状态回调(83)
     *
     * @param code 码值
     */

    public  void onOnlineParamLoadState(int code) {
        logDebug("onlineParamLoadStateCallBack(83)，code：" + code);
        // The code is passed through unchanged. Nothing in this class checks its range.
        HashMap<String, Object> callbackMap = new HashMap<>(2);
        callbackMap.put("code", code);
        sendCallbackMessage("83", callbackMap);
    }

    /**
     * 发送到手表数据后的结果回调(111)
     *
     * @param code 结果码
     */

    public  void onMessageToWatchSent(int code) {
        logDebug("sendMessageToWatchSendResultCallBack(111)");
        // Codes 111, 112 and 114 each send a single "code" entry; the action string tells the
        // receiver which transfer result it is.
        HashMap<String, Object> callbackMap = new HashMap<>(2);
        callbackMap.put("code", code);
        sendCallbackMessage("111", callbackMap);
    }

    /**
     * 返回用户所拥有的全部优惠码的结果回调(55)
     *
     * @param code code
     * @param msg  msg
     */

    public  void onRedeemAllInfo(String code, String msg) {
        logDebug("redeemGetAllInfoCallback(55)---code:" + code + ",msg:" + msg);
        // The redeem and exchange callbacks (53 to 58) share the key pair code and msg, both as
        // Strings.
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        callbackMap.put("code", code);
        callbackMap.put("msg", msg);
        sendCallbackMessage("55", callbackMap);
    }

    /**
     * 实名认证回调(21)
     *
     * @param result 结果
     */

    public  void onCertification(int result) {
        logDebug("certificationCallback(21)---result:" + result);
        // Same key name, "result", as codes 20 and 22; only the action string differs.
        HashMap<String, Object> callbackMap = new HashMap<>(2);
        callbackMap.put("result", result);
        sendCallbackMessage("21", callbackMap);
    }

    /**
     * app 进入前台时回调(87)
     */

    public  void onAppEnterForeground2() {
        logDebug("onAppEnterForeground(87)");
        // Sends null params, like code 88 for the matching background event.
        sendCallbackMessage("87", null);
    }
    /**
     * 服务器登录结果回调(1)
     *
     * @param type       登录结果类型
     * @param serverCode serverCode
     */

    public  void onServerLoginResult(int type, String serverCode) {
        logDebug("serverLoginResultCallBack(1)---type:" + type + " serverCode:" + serverCode);
        // type is sent as an Integer and serverCode as a String, under the same names as the
        // parameters.
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        callbackMap.put("type", type);
        callbackMap.put("serverCode", serverCode);
        sendCallbackMessage("1", callbackMap);
    }

    /**
     * 兑换码确认回调(54)
     *
     * @param code code
     * @param msg  msg
     */

    public  void onExchangeCodeConfirm(String code, String msg) {
        logDebug("exchangeCodeConfirmCallback(54)---code:" + code + ",msg:" + msg);
        // code is a String here, so a value such as "0" reaches the receiver as text, not as a
        // number.
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        callbackMap.put("code", code);
        callbackMap.put("msg", msg);
        sendCallbackMessage("54", callbackMap);
    }

    /**
     * 查询玩家所在的服务器的排行榜的结果回调（List）(36)
     *
     * @param code   码值
     * @param result 信息
     */

    public  void onRankListUserRankList(int code, String result) {
        logDebug("ranklistQueryUserRankListCallback(36), code:" + code + ",result:" + result);
        // Sent under code 36; the query for all players uses 37 with the same keys.
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        callbackMap.put("code", code);
        callbackMap.put("result", result);
        sendCallbackMessage("36", callbackMap);
    }

    /**
     * 查询所有失败订单回调(27)
     *
     * @param failedOrders 订单信息
     */

    public  void onFailedOrdersByPlat(List<Map<String, String>> failedOrders) {
        logDebug("getFailedOrdersByPlatCallback(27)");
        // The list goes through sendListCallback unchanged, so an empty or null list reaches the
        // sender as it is.
        sendListCallback("27", failedOrders);
    }

    /**
     * 反馈结束回调(92)
     *
     * @param tag tag
     */

    public  void onFeedbackOver(String tag) {
        logDebug("feedbackOverCallback(92) tag:" + tag);
        HashMap<String, Object> callbackMap = new HashMap<>(2);
        // tag is the only entry and is logged in full.
        callbackMap.put("tag", tag);
        sendCallbackMessage("92", callbackMap);
    }

    /**
     * 兑换码的结果回调(56)
     *
     * @param code code
     * @param msg  msg
     */

    public  void onRedeemCode(String code, String msg) {
        logDebug("redeemGetCodeCallback(56)---code:" + code + ",msg:" + msg);
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        callbackMap.put("code", code);
        callbackMap.put("msg", msg);
        sendCallbackMessage("56", callbackMap);
    }

    /**
     * 请求所在地是否在欧盟地区或未知区域回调(91)
     *
     * @param result 是否在欧盟或未知区域
     */

    public  void onLocationInEeaResult(boolean result) {
        logDebug("isRequestLocationInEeaOrUnknownCallback(91)，result：" + result);
        // result is boxed to Boolean under "result".
        HashMap<String, Object> callbackMap = new HashMap<>(2);
        callbackMap.put("result", result);
        sendCallbackMessage("91", callbackMap);
    }

    /**
     * 外部平台支付成功回调(117)
     *
     * @param orderID  订单ID
     * @param errorMsg 错误信息
     */

    public  void onExternalPurchaseSuccess(String orderID, String errorMsg) {
        logDebug("onExternalPurchaseSuccessCallBack(117)");
        // Both entries are put into the map even when errorMsg or orderID is null, because HashMap
        // allows null values.
        HashMap<String, Object> callbackMap = new HashMap<>(2);
        callbackMap.put("orderID", orderID);
        callbackMap.put("errorMsg", errorMsg);
        sendCallbackMessage("117", callbackMap);
    }

    /**
     * 获取二维码的回调(42)
     *
     * @param path 二维码文件路径
     */

    public void onQrCodePath(String path) {
        logDebug("获取二维码的回调(42), path:" + path);
        HashMap<String, Object> callbackMap = new HashMap<>(2);
        // Same "path" key as code 43; the action string separates the QR image from the album
        // image.
        callbackMap.put("path", path);
        sendCallbackMessage("42", callbackMap);
    }

    /**
     * 拉取云存档的结果回调(50)
     *
     * @param code  code
     * @param msg   msg
     * @param key   key
     * @param value value
     */

    public  void onFenriRexPulled(int code, String msg, String key, String value) {
        logDebug("pullFenriRexCallback(50)");
        // All four values are sent; none of them appears in the log line.
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        callbackMap.put("code", code);
        callbackMap.put("msg", msg);
        callbackMap.put("key", key);
        callbackMap.put("value", value);
        sendCallbackMessage("50", callbackMap);
    }

    /**
     * 录音权限回调(119)
     *
     * @param result 是否获取成功
     */

    public  void onRecordAudioPermission(boolean result) {
        logDebug("requestRecordAudioPermissionCallback(119), success:" + result);
        HashMap<String, Object> callbackMap = new HashMap<>(2);
        // The log line calls the value "success", but it is sent under the key "result".
        callbackMap.put("result", result);
        sendCallbackMessage("119", callbackMap);
    }

    /**
     * App服务器登录回调(12)
     *
     * @param code     code
     * @param userInfo userInfo
     */

    public  void onAppServerLogin(int code, String userInfo) {
        logDebug("loginAppServerCallback(12), code:" + code + ",userInfo:" + userInfo);
        // userInfo is forwarded as the raw String it arrives as; nothing parses it here.
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        callbackMap.put("code", code);
        callbackMap.put("userInfo", userInfo);
        sendCallbackMessage("12", callbackMap);
    }

    /**
     * 谷歌资源下载成功回调(77)
     *
     * @param moduleName     模块名
     * @param assetPath      assetPath
     */

    public void onGoogleAssetDownloadSuccess(String moduleName, String assetPath) {
        logDebug("downloadGoogleAssetSuccessCallBack(77)");
        // moduleName and assetPath are sent, and neither appears in the log.
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        callbackMap.put("moduleName", moduleName);
        callbackMap.put("assetPath", assetPath);
        sendCallbackMessage("77", callbackMap);
    }

    /**
     * 谷歌资源下载进度回调(76)
     *
     * @param moduleName     模块名
     * @param totalSize      下载的资源总大小
     * @param downloadSize   已下载的资源大小
     */

    public void onGoogleAssetDownloadProgress(String moduleName, long totalSize, long downloadSize) {
        logDebug("downloadGoogleAssetScheduleCallBack(76)");
        // Both sizes stay long and arrive as Long values. For example, totalSize 5000 and
        // downloadSize 1250 are sent as two Long entries; no percentage is computed here.
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        callbackMap.put("moduleName", moduleName);
        callbackMap.put("totalSize", totalSize);
        callbackMap.put("downloadSize", downloadSize);
        sendCallbackMessage("76", callbackMap);
    }

    /**
     * 图片相册和拍照获取成功的回调(39)
     *
     * @param type   类型
     * @param result 结果
     */

    public  void onAlbumPhotoResult(int type, int result) {
        logDebug("图片相册和拍照获取成功的回调(39), type:" + type + "result:" + result);
        // The log message joins "type:" and "result:" without a separator, so type 1 and result 2
        // log as "type:1result:2".
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        callbackMap.put("type", type);
        callbackMap.put("result", result);
        sendCallbackMessage("39", callbackMap);
    }

    /**
     * 屏幕尺寸变化回调(86)
     *
     * @param width         width
     * @param height        height
     */

    public  void onScreenSizeChanged(int width, int height) {
        logDebug("notifyScreenSizeChanged(86)");
        // width and height are sent as Integers exactly as given.
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        callbackMap.put("width", width);
        callbackMap.put("height", height);
        sendCallbackMessage("86", callbackMap);
    }

    /**
     * 上传云存档的结果回调(49)
     *
     * @param code code
     * @param msg  msg
     * @param key  key
     */

    public  void onFenriRexUploaded(int code, String msg, String key) {
        logDebug("uploadFenriRexCallback(49)");
        // Cloud-save results 49, 50 and 51 share code and msg and differ in their third key: key,
        // key plus value, or keys.
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        callbackMap.put("code", code);
        callbackMap.put("msg", msg);
        callbackMap.put("key", key);
        sendCallbackMessage("49", callbackMap);
    }

    /**
     * 发送到手表的文件结果回调(112)
     *
     * @param code 结果码
     */

    public  void onFileToWatchSent(int code) {
        logDebug("sendFileToWatchSendResultCallBack(112)");
        // Only the code is sent; file details are not part of this message.
        HashMap<String, Object> callbackMap = new HashMap<>(2);
        callbackMap.put("code", code);
        sendCallbackMessage("112", callbackMap);
    }
    /**
     * 视频播放回调(67)
     *
     * @param videoFlag 视频标识
     * @param result 视频播放结果
     * @param actionTime   动作时间
     */
    public  void onVideoPlayed(int videoFlag, int result, long actionTime) {
        // Full form of code 67: it sends videoFlag, result and a caller-supplied actionTime.
        // onVideoPlayedAt always routes here with result 0.
        logDebug("视频播放回调(67), videoFlag:" + videoFlag + ",result:" + result);
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        callbackMap.put("videoFlag", videoFlag);
        callbackMap.put("result", result);
        // The caller's long is sent as a Long under "actionTime". Here the time is supplied by the
        // caller, unlike code 64, which stamps its own time.
        callbackMap.put("actionTime", actionTime);
        sendCallbackMessage("67", callbackMap);
    }


    /**
     * 分享作品回调(84)
     *
     * @param platType 平台标识
     */

    public  void onAfterShareApp(int platType) {
        logDebug("afterShareApp(84)，platType：" + platType);
        HashMap<String, Object> callbackMap = new HashMap<>(2);
        // platType is sent as an Integer.
        callbackMap.put("platType", platType);
        sendCallbackMessage("84", callbackMap);
    }
    /**
     * 支付时传到服务器返回结果后的回调(33)
     *
     * @param ordrID     ordrID
     * @param ordrStatus ordrStatus
     * @param resMsg     resMsg
     * @param platOrderID platOrderID
     * @param finishDate finishDate
     * @param receipt    receipt
     */
    public void trackPlatPayResult(String ordrID, String ordrStatus, String resMsg, String platOrderID, long finishDate, String receipt){
        // Every argument, including the receipt, is written to the debug log.
        logDebug("trackPlatPayResultToServer(33)---ordrID:" + ordrID + ",orderStatus:" + ordrStatus + ",resMsg:" + resMsg+",platOrderID:"+platOrderID+",finishDate:"+finishDate+",receipt:"+receipt);
        // Six entries are put, and all of them are sent; the capacity of 8 only sets the starting
        // size.
        HashMap<String, Object> callbackMap = new HashMap<>(8);
        callbackMap.put("ordrID", ordrID);
        callbackMap.put("ordrStatus", ordrStatus);
        callbackMap.put("resMsg", resMsg);
        callbackMap.put("platOrderID", platOrderID);
        // finishDate is a long and is sent as a Long, not as a formatted date.
        callbackMap.put("finishDate", finishDate);
        callbackMap.put("receipt", receipt);
        sendCallbackMessage("33", callbackMap);
    }

    /**
     * 服务器无UI登录回调(2)
     *
     * @param state      登录状态
     * @param serverCode serverCode
     */
    public void onServerNoUiLogin(String state, String serverCode){
        logDebug("serverNoUiLoginCallBack(2) -- state:" + state+" serverCode:"+serverCode);
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        // state is a String here, while onServerLoginResult sends its type as an int.
        callbackMap.put("state", state);
        callbackMap.put("serverCode", serverCode);
        sendCallbackMessage("2", callbackMap);
    }

    /**
     * 显示GDPR回调(96)
     *
     * @param requestType 请求类型
     * @param code        码值
     * @param msg         msg
     */

    public  void onGdprInAppShown(int requestType, int code, String msg) {
        logDebug("showGDPRInAppCallback(96)---requestType:" + requestType + ",code:" + code + ",msg:" + msg);
        // requestType, code and msg are sent together under code 96.
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        callbackMap.put("requestType", requestType);
        callbackMap.put("code", code);
        callbackMap.put("msg", msg);
        sendCallbackMessage("96", callbackMap);
    }
    /**
     * 游戏登入回调(11)
     *
     * @param code     码值
     * @param userInfo userInfo
     */
    public void onGameLogin(int code, String userInfo){
        // The log shows the code as received, before any remapping below.
        logDebug("loginCallback(11) 游戏登入回调, code:" + code + ",userInfo:" + userInfo);
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        // 非U3D游戏时，-1 码值按 0 回调
        if(!AppType.U3D_GAME_APP.equals(appType) && code == -1){
            // Changes only the local copy of the parameter; the caller's value is untouched.
            code = 0;
        }
        callbackMap.put("code", code);
        callbackMap.put("userInfo", userInfo);
        sendCallbackMessage("11", callbackMap);
    }

    /**
     * 存入相册回调(40)
     *
     * @param status 状态
     */

    public  void onCopyToSystemDcim(int status) {
        logDebug("copy2SystemDCIMCallback(40)---status:" + status);
        HashMap<String, Object> callbackMap = new HashMap<>(2);
        // status is sent as an Integer under "status".
        callbackMap.put("status", status);
        sendCallbackMessage("40", callbackMap);
    }

    /**
     * IP定位结果回调(62)
     *
     * @param code code
     * @param msg  msg
     */

    public  void onLocationByIp(String code, String msg) {
        logDebug("locationByIpCallback(62)---code:" + code + ",msg:" + msg);
        // Both values are Strings, unlike code 63, which sends an int code with coordinates.
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        callbackMap.put("code", code);
        callbackMap.put("msg", msg);
        sendCallbackMessage("62", callbackMap);
    }
    /**
     * 获取当前注销状态的结果回调(15)
     *
     * @param code   码值
     * @param status 注销状态
     * @param result result
     */

    public  void onCancelAccountStatus(int code, int status, String result) {
        logDebug("getCancelAccountStatusCallback(15)---code:" + code + ",status:" + status + ",result:" + result);
        // Uses the same three keys as code 16; the receiver distinguishes a status query from the
        // cancel action by the action string.
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        callbackMap.put("code", code);
        callbackMap.put("status", status);
        callbackMap.put("result", result);
        sendCallbackMessage("15", callbackMap);
    }
    /**
     * 退货商品查询回调(30)
     *
     * @param orders 订单信息
     */

    public  void onRefundProducts(List<Map<String, String>> orders) {
        logDebug("getRefundProductCallback(30)");
        // Passed to sendListCallback with code 30, unchanged.
        sendListCallback("30", orders);
    }
    /**
     * 赠送礼物查询回调(31)
     *
     * @param orders 订单信息
     */

    public  void onGivenGiftQueried(List<Map<String, String>> orders) {
        logDebug("getQryGivenGiftCallback(31)");
        // Passed to sendListCallback with code 31, unchanged.
        sendListCallback("31", orders);
    }

    /**
     * 位置定位回调(63)
     *
     * @param code        码值
     * @param country     国家
     * @param state       地区
     * @param city        城市
     * @param subLocality 单个城镇
     * @param lat         纬度
     * @param lng         经度
     */

    public  void onLocation(int code, String country, String state, String city, String subLocality, double lat, double lng) {
        logDebug("locationCallback(63), code:" + code + ",country:" + country + ",state:" + state + ",city:" + city + ",subLocality:" + subLocality + ",lat:" + lat + ",lng:" + lng);
        // Seven entries are put. lat and lng are boxed to Double, and code is boxed to Integer.
        HashMap<String, Object> callbackMap = new HashMap<>(16);
        callbackMap.put("code", code);
        callbackMap.put("country", country);
        callbackMap.put("state", state);
        callbackMap.put("city", city);
        callbackMap.put("subLocality", subLocality);
        callbackMap.put("lat", lat);
        callbackMap.put("lng", lng);
        sendCallbackMessage("63", callbackMap);
    }

    /**
     * 根据平台查询未出货的订单回调(28)
     *
     * @param orders 订单信息
     */

    public  void onFixOrdersByPlat(List<Map<String, String>> orders) {
        logDebug("getFixOrdersByPlatCallback(28)");
        // Passed to sendListCallback with code 28, unchanged.
        sendListCallback("28", orders);
    }

    /**
     * 从手表接收到数据的回调(108)
     *
     * @param msg 返回数据
     */

    public  void onMessageFromWatch(String msg) {
        logDebug("receiveMessageFromWatchCallBack(108)");
        HashMap<String, Object> callbackMap = new HashMap<>(2);
        // msg is passed on as received from the watch; nothing is decoded here.
        callbackMap.put("msg", msg);
        sendCallbackMessage("108", callbackMap);
    }

    /**
     * App服务器上传用户数据回调(13)
     *
     * @param code code
     * @param key  key
     */

    public  void onUploadUserData(int code, String key) {
        logDebug("loginUploadUserDataCallback(13), code:" + code + ",key:" + key);
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        // code and key are sent; the data itself is not part of this message.
        callbackMap.put("code", code);
        callbackMap.put("key", key);
        sendCallbackMessage("13", callbackMap);
    }
    /**
     * redeemOffCode 结果回调(58)
     *
     * @param code code
     * @param msg  msg
     */

    public  void onRedeemOffCode(String code, String msg) {
        logDebug("redeemOffCodeCallback(58)---code:" + code + ",msg:" + msg);
        // The same code and msg pair as the other redeem callbacks, sent under code 58.
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        callbackMap.put("code", code);
        callbackMap.put("msg", msg);
        sendCallbackMessage("58", callbackMap);
    }

    /**
     * 文件选择器选择完成回调(81)
     *
     * @param path path
     */

    public  void onServerFileSelected(String path) {
        logDebug("serverFileSelectorCallBack(81)");
        HashMap<String, Object> callbackMap = new HashMap<>(2);
        // path is the only entry and is not logged.
        callbackMap.put("path", path);
        sendCallbackMessage("81", callbackMap);
    }

    /**
     * 游戏日志上传成功回调(93)
     */

    public  void onGameLogUploadSuccess() {
        logDebug("gameLogUploadSusCallback(93)");
        // Sends null params, so code 93 carries no data.
        sendCallbackMessage("93", null);
    }
    /**
     * 第三方敏感信息检测回调(60)
     *
     * @param result 检测结果
     */

    public  void onThirdSensitiveInfoChecked(String result) {
        logDebug("checkThirdSensitiveInfoCallback(60)---result:" + result);
        HashMap<String, Object> callbackMap = new HashMap<>(2);
        // result is a String here, so any encoding of the check result is left to the receiver.
        callbackMap.put("result", result);
        sendCallbackMessage("60", callbackMap);
    }
    /**
     * 关闭积分墙广告页面回调(97)
     *
     * @param adsCode adsCode
     */

    public  void onOfferWallPageClosed(String adsCode) {
        logDebug("closedOfferWallAdsPageCallback(97)---adsCode:" + adsCode);
        HashMap<String, Object> callbackMap = new HashMap<>(2);
        // adsCode is sent as a String.
        callbackMap.put("adsCode", adsCode);
        sendCallbackMessage("97", callbackMap);
    }
    /**
     * 设置激励视频按钮状态(66)
     *
     * @param status 按钮状态
     */

    public  void onRewardVideoButtonStatus(int status) {
        logDebug("设置激励视频按钮状态(66), status:" + status);
        HashMap<String, Object> callbackMap = new HashMap<>(2);
        // status is sent as an Integer.
        callbackMap.put("status", status);
        sendCallbackMessage("66", callbackMap);
    }
    /**
     * 传送进度回调(113)
     *
     * @param progress 传送进度
     */

    public  void onFileToWatchProgress(long progress) {
        logDebug("querySendFileToWatchProgress(113)");
        HashMap<String, Object> callbackMap = new HashMap<>(2);
        // progress is a long and is sent as a Long. No total is sent with it, so the receiver
        // cannot derive a fraction from this message alone.
        callbackMap.put("progress", progress);
        sendCallbackMessage("113", callbackMap);
    }
    /**
     * 兑换码校验回调(53)
     *
     * @param code code
     * @param msg  msg
     */

    public  void onExchangeCodeVerify(String code, String msg) {
        logDebug("exchangeCodeVerifyCallback(53)---code:" + code + ",msg:" + msg);
        // Both values are Strings, sent under code 53.
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        callbackMap.put("code", code);
        callbackMap.put("msg", msg);
        sendCallbackMessage("53", callbackMap);
    }
    /**
     * App服务器的用户数据回调(14)
     *
     * @param code code
     * @param key  key
     * @param info info
     */

    public  void onUserDataLoaded(int code, String key, String info) {
        logDebug("loginGetUserDataCallback(14), code:" + code + ",key:" + key+",info:"+info);
        // Sends three keys. Code 52 adds a fourth key, userId.
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        callbackMap.put("code", code);
        callbackMap.put("key", key);
        callbackMap.put("info", info);
        sendCallbackMessage("14", callbackMap);
    }
    /**
     * 返回订阅结果回调(29)
     *
     * @param pProductID   订阅ID
     * @param iStatue      订阅状态
     * @param expiresDate expiresDate
     */

    public  void onSubscriptionResult(String pProductID, int iStatue, String expiresDate) {
        logDebug("getSubscriptionResultCallBack(29), pProductID:" + pProductID + ",iStatue:" + iStatue + ",expiresDate:" + expiresDate);
        // The map keys keep the parameter spellings pProductID and iStatue, so the receiver must
        // look them up under those exact names.
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        callbackMap.put("pProductID", pProductID);
        callbackMap.put("iStatue", iStatue);
        callbackMap.put("expiresDate", expiresDate);
        sendCallbackMessage("29", callbackMap);
    }

    /**
     * 跟踪授权回调(106)
     *
     * @param statue 用户授权结果
     */

    public  void onUattCallback(String statue) {
        logDebug("uattCallBack(106)");
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        // The "code" entry is always the Integer 1, whatever is passed in. The argument goes out
        // under "value", not under its own name.
        callbackMap.put("code", 1);
        callbackMap.put("value", statue);
        sendCallbackMessage("106", callbackMap);
    }

    /**
     * 广告价值回调(68)
     *
     * @param adzCode   adzCode
     * @param revenue   收益
     * @param gameParam 游戏参数，仅用于日志
     */

    public  void onAdValue(String adzCode, double revenue, HashMap<String, Object> gameParam) {
        // gameParam appears only in this log line.
        logDebug("adValueCallBack(68), adzCode:" + adzCode+" revenue:"+revenue+" gameParam:"+gameParam);
        // Only adzCode and revenue go into the map; gameParam is not forwarded.
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        callbackMap.put("adzCode", adzCode);
        callbackMap.put("revenue", revenue);
        sendCallbackMessage("68", callbackMap);
    }
    /**
     * 积分墙广告领取奖励回调(98)
     *
     * @param adsCode adsCode
     * @param reward  reward
     */

    public  void onOfferWallReward(String adsCode, int reward) {
        logDebug("offerWallAdsRewardCallback(98)---adsCode:" + adsCode + ",reward:" + reward);
        // reward is sent as an Integer.
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        callbackMap.put("adsCode", adsCode);
        callbackMap.put("reward", reward);
        sendCallbackMessage("98", callbackMap);
    }

    /**
     * app 进入后台时回调(88)
     */

    public  void onAppEnterBackground2() {
        logDebug("onAppEnterBackground(88)");
        // Sends null params, like code 87.
        sendCallbackMessage("88", null);
    }

    /**
     * 视频播放回调(67)
     *
     * @param videoFlag 视频标识
     * @param result 视频播放结果
     */

    public  void onVideoPlayedSimple(int videoFlag, int result) {
        // Shorter form of code 67 that carries no actionTime key. A receiver handling 67 must cope
        // with that key being absent.
        logDebug("视频播放回调(67), videoFlag:" + videoFlag + ",result:" + result);
        HashMap<String, Object> callbackMap = new HashMap<>(2);
        callbackMap.put("videoFlag", videoFlag);
        callbackMap.put("result", result);
        sendCallbackMessage("67", callbackMap);
    }

    /**
     * 添加排行榜数据的返回接口(35)
     *
     * @param code   码值
     * @param result 信息
     */

    public  void onRankListAddRankData(int code, String result) {
        logDebug("ranklistAddRankDataCallback(35), code:" + code + ",result:" + result);
        // Code 35 uses the same code and result keys as the ranking queries 34, 36 and 37.
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        callbackMap.put("code", code);
        callbackMap.put("result", result);
        sendCallbackMessage("35", callbackMap);
    }

    /**
     * App服务器的用户数据回调(52)
     *
     * @param code   code
     * @param userId userId
     * @param key    key
     * @param info   info
     */

    public  void onUserDataLoadedWithId(int code, String userId, String key, String info) {
        logDebug("loginGetUserDataCallback(52), code:" + code + ",userId:" + userId + ",key:" + key+",info:"+info);
        // Four entries; the extra userId key separates this message from code 14.
        HashMap<String, Object> callbackMap = new HashMap<>(8);
        callbackMap.put("code", code);
        callbackMap.put("userId", userId);
        callbackMap.put("key", key);
        callbackMap.put("info", info);
        sendCallbackMessage("52", callbackMap);
    }
    /**
     * 视频播放回调(67)，播放结果为 0
     *
     * @param videoFlag 视频标志
     * @param actionTime 动作时间
     */
    public  void onVideoPlayedAt(int videoFlag, long actionTime) {
        // Fixes the result to 0 and keeps the caller's actionTime. For example, (3, 1000L) sends
        // videoFlag 3, result 0 and actionTime 1000 under code 67, and it logs through
        // onVideoPlayed.
        onVideoPlayed(videoFlag, 0, actionTime);
    }

    /**
     * 设置壁纸回调(95)
     *
     * @param result 是否设置成功
     */

    public  void onWallpaperSet(boolean result) {
        logDebug("setWallpaperForResult(95)---result:" + result);
        HashMap<String, Object> callbackMap = new HashMap<>(2);
        // result is boxed to Boolean under "result".
        callbackMap.put("result", result);
        sendCallbackMessage("95", callbackMap);
    }
    /**
     * 游戏服务获取用户信息回调(38)
     *
     * @param code     码值
     * @param userInfo userInfo
     */

    public  void onGameServiceUserInfo(int code, String userInfo) {
        logDebug("gameServiceGetUserInfoCallback(38)---code:" + code + ",userInfo:" + userInfo);
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        // code is sent as an Integer and userInfo as a String.
        callbackMap.put("code", code);
        callbackMap.put("userInfo", userInfo);
        sendCallbackMessage("38", callbackMap);
    }

    /**
     * ecpm回调(69)
     *
     * @param adzType 广告类型
     * @param ecpm    ecpm
     */

    public  void onAdEcpm(int adzType, double ecpm) {
        logDebug("adECPMCallBack(69), adzType:" + adzType+" ecpm:"+ecpm);
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        // ecpm is a double and is sent as a Double.
        callbackMap.put("adzType", adzType);
        callbackMap.put("ecpm", ecpm);
        sendCallbackMessage("69", callbackMap);
    }
    /**
     * 游戏服务登录回调(118)
     *
     * @param code    错误码
     * @param message 错误信息
     */
    public void onGameServiceSignIn(int code, String message){
        logDebug("gameServiceSignInCallback(118)---code:" + code + "---message:" + message);
        // Default capacity here; both entries are still sent.
        HashMap<String, Object> callbackMap = new HashMap<>();
        callbackMap.put("code", code);
        callbackMap.put("message", message);
        sendCallbackMessage("118", callbackMap);
    }

    /**
     * 获取当前国家代码回调(61)
     * @param result 国家代码
     */
    public  void onIsoCountryCode(String result) {
        logDebug("OnlineIsoCountryCodeCallback(61)---result:" + result);
        HashMap<String, Object> callbackMap = new HashMap<>(2);
        // The country code String is sent under "result", not under a country-specific key.
        callbackMap.put("result", result);
        sendCallbackMessage("61", callbackMap);
    }

    /**
     * 删除云存档的结果回调(51)
     *
     * @param code code
     * @param msg  msg
     * @param keys keys
     */
    public  void onFenriRexDeleted(int code, String msg, String keys) {
        logDebug("deleteFenriRexCallback(51)");
        // keys is a single String; any splitting of it into separate keys is left to the receiver.
        HashMap<String, Object> callbackMap = new HashMap<>(4);
        callbackMap.put("code", code);
        callbackMap.put("msg", msg);
        callbackMap.put("keys", keys);
        sendCallbackMessage("51", callbackMap);
    }
    /**
     * 从手表接收到的文件回调(109)
     *
     * @param filePath 文件路径
     */

    public  void onFileFromWatchReceived(String filePath) {
        logDebug("receiveFileFromWatchCallBack(109)");
        HashMap<String, Object> callbackMap = new HashMap<>(2);
        // filePath is sent under "filePath", a different key from the "path" used by codes 42, 43
        // and 81.
        callbackMap.put("filePath", filePath);
        sendCallbackMessage("109", callbackMap);
    }
}
