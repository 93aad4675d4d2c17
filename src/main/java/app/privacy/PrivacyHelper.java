/*
 * Wraps a lazily looked-up PrivacyBaseProvider for privacy and terms pages and the show-privacy
 * check. Several consent queries return fixed values without asking the provider.
 */
package app.privacy;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import app.provider.ServiceLocator;

import com.common.common.managers.PrivacyDelegate;
import com.common.common.utils.DebugLog;
import com.common.route.privacy.PrivacyBaseProvider;

/**
 * 隐私相关的Helper类
 * 用于简化隐私相关的操作和调用
 *
 */
public class PrivacyHelper {
    private static final String TAG = "COM-PrivacyHelper";

    /**
     * Cached after the first successful lookup and shared by all static methods.
     */
    private static PrivacyBaseProvider provider;

    /**
     * 静态方法跳转到隐私政策页面
     * @param activity Activity实例
     */
    @JavascriptInterface
    public static void gotoPrivacyPolicyStatic(Activity activity) {
        DebugLog.log(TAG, "method gotoPrivacyPolicyStatic");
        // With no provider the call only logs and nothing opens.
        PrivacyBaseProvider privacyProvider = getProvider();
        if (privacyProvider != null) {
            privacyProvider.gotoPrivacyPolicy(activity);
        }
    }

    /**
     * 静态方法跳转到服务条款页面
     * @param activity Activity实例
     */
    @JavascriptInterface
    public static void gotoTermsServiceStatic(Activity activity) {
        DebugLog.log(TAG, "method gotoTermsServiceStatic");
        PrivacyBaseProvider privacyProvider = getProvider();
        if (privacyProvider != null) {
            privacyProvider.gotoTermsService(activity);
        }
    }

    /**
     * 获取PrivacyProvider实例
     * @return 提供者实例
     */
    private static PrivacyBaseProvider getProvider() {
        // A null lookup is not cached, so each call retries until a provider is registered.
        if (provider == null) {
            provider = ServiceLocator.getInstance().getProvider(PrivacyBaseProvider.class);
        }
        return provider;
    }



    /**
     * 检查是否已接受隐私政策
     *
     * @return 是否已接受隐私政策
     */
    public static boolean isPrivacyAccepted() {
        // Fixed answer that ignores stored state and the provider.
        return true;
    }
    
    /**
     * 检查隐私是否被拒绝
     *
     * @return 隐私是否被拒绝
     */
    public static boolean isPrivacyRejected() {
        // Fixed answer; together with isPrivacyAccepted it reports consent as given.
        return false;
    }
    
    /**
     * 重置隐私状态
     */
    public static void resetPrivacy() {

    }
    
    /**
     * 检查隐私功能是否可用
     *
     * @return 隐私功能是否可用
     */
    public static boolean isPrivacyEnabled() {
        // Fixed true, independent of whether a provider is registered.
        return true;
    }

    public static void showPrivacyDialog(Context context, PrivacyDelegate delegate) {
    }

    public static void setPrivacyDelegate(Context context, PrivacyDelegate delegate) {

    }
    /**
     * Returns false when no provider exists, so no privacy UI is requested.
     */
    public static boolean isShowPrivacy(Context context) {
        DebugLog.log(TAG, "method isShowPrivacy");
        PrivacyBaseProvider privacyProvider = getProvider();
        if(privacyProvider != null){
            return privacyProvider.isShowPrivacy(context);
        }
        return false;
    }
}
