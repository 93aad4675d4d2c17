/*
 * Static facade over the GDPRProvider from ServiceLocator that returns a fixed fallback when no
 * provider is registered. The provider is looked up again on every call, so one that registers
 * later is picked up.
 */
package app.privacy;

import android.content.Context;

import app.provider.ServiceLocator;

import com.common.route.privacy.GDPRProvider;
import com.common.route.privacy.NewGDPRDelegate;
import com.common.route.privacy.UmpResultListener;

/**
 * GDPR相关的Helper类
 * 用于简化GDPR相关的操作和调用
 *
 */
public class GdprHelper {

    /**
     * Without a provider the delegate still completes, with fixed codes (-1, 1, ""), so the
     * launcher flow is not left waiting.
     */
    public static void showGdprInLauncher(Context context, NewGDPRDelegate delegate) {
        GDPRProvider provider = ServiceLocator.getInstance().getProvider(GDPRProvider.class);
        if (provider == null) {
            if(delegate != null){
                delegate.onComplete(-1, 1, "");
            }
        } else {
            provider.showGDPRInLauncher(context, delegate);
        }
    }

    /**
     * Same fallback as the launcher variant; guideLocation and gameTag reach only a real provider.
     */
    public static void showGdprInApp(Context context, int guideLocation, String gameTag, NewGDPRDelegate delegate) {
        GDPRProvider provider = ServiceLocator.getInstance().getProvider(GDPRProvider.class);
        if (provider == null) {
            if(delegate != null){
                delegate.onComplete(-1, 1, "");
            }
        } else {
            provider.showGDPRInApp(context, guideLocation, gameTag, delegate);
        }
    }

    /**
     * Silently dropped when no provider exists, so the listener is never called in that case.
     */
    public static void setUmpResultListener(UmpResultListener listener) {
        GDPRProvider provider = ServiceLocator.getInstance().getProvider(GDPRProvider.class);
        if (provider != null) {
            provider.setUmpResultListener(listener);
        }
    }

    /**
     * Treated as not satisfied when there is no provider.
     */
    public static boolean isSatisfiedGdprEngagement() {
        GDPRProvider provider = ServiceLocator.getInstance().getProvider(GDPRProvider.class);
        if (provider == null) {
            return false;
        } else {
            return provider.isSatisfiedGDPREngagement();
        }
    }

    /**
     * Defaults to allowing personalised ads when no provider is registered.
     */
    public static boolean isAllowPersonalAds(Context context) {
        GDPRProvider provider = ServiceLocator.getInstance().getProvider(GDPRProvider.class);
        if (provider == null) {
            return true;
        } else {
            return provider.isAllowShowPersonalAds(context);
        }
    }

    /**
     * Does nothing without a provider; the other methods then return their fallbacks.
     */
    public static void initGdpr(Context context) {
        GDPRProvider provider = ServiceLocator.getInstance().getProvider(GDPRProvider.class);
        if (provider != null) {
            provider.init(context);
        }
    }

    /**
     * Without a provider the user is assumed to be outside the EEA, which is consistent with the
     * permissive defaults nearby.
     */
    public static boolean isLocationInEeaOrUnknown() {
        GDPRProvider provider = ServiceLocator.getInstance().getProvider(GDPRProvider.class);
        if (provider == null) {
            return false;
        } else {
            return provider.locationInEeaOrUnknown();
        }
    }

    /**
     * Fallback is true even though no UMP flow can run without a provider.
     */
    public static boolean isUseUmp() {
        GDPRProvider provider = ServiceLocator.getInstance().getProvider(GDPRProvider.class);
        if (provider == null) {
            return true;
        } else {
            return provider.isUseUmp();
        }
    }

    /**
     * Returns 0 when there is no provider; other codes come only from the provider.
     */
    public static int getGdprStateCode(Context context) {
        GDPRProvider provider = ServiceLocator.getInstance().getProvider(GDPRProvider.class);
        if (provider == null) {
            return 0;
        } else {
            return provider.getGDPRStateCode(context);
        }
    }

    /**
     * Defaults to allowing data collection when no provider is registered.
     */
    public static boolean canCollectDataInEea(Context context) {
        GDPRProvider provider = ServiceLocator.getInstance().getProvider(GDPRProvider.class);
        if (provider == null) {
            return true;
        } else {
            return provider.canCollectDataInEEA(context);
        }
    }

}
