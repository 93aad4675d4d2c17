package app.resources;

import android.content.Context;
import android.content.res.Resources;

import com.common.common.AppContextHolder;
import com.common.common.utils.DebugLog;

/**
 * 资源处理助手类
 * 提供各种资源ID获取和资源操作的工具方法
 *
 */
public class ResourceHelper {
    private static Resources resources;
    /**
     * Stays empty until initResources finds a context; getIdFromUrl uses it as the default
     * package.
     */
    private static String packageName = "";

    /**
     * 初始化资源引用
     */
    public static void initResources() {
        // Runs at most once successfully; while no context exists it leaves both fields unset so
        // later calls can retry.
        if (resources == null && AppContextHolder.getContext() != null) {
            resources = AppContextHolder.getContext().getResources();
            packageName = AppContextHolder.getContext().getPackageName();
        }
    }

    /**
     * 通过资源类型和名称获取资源ID
     * @param type 资源类型(如drawable, layout等)
     * @param name 资源名称
     * @return 资源ID
     */
    public static int getIdByName(String type, String name) {
        // Returns -1 only when resources are unavailable; a failed lookup afterwards returns 0
        // from getIdentifier.
        int id = -1;
        if (resources == null) {
            initResources();
        }
        
        if (resources == null) {
            return -1;
        }
        
        // Read fresh from the context rather than the cached static field.
        String packageName = AppContextHolder.getContext().getPackageName();
        
        try {
            // 首先尝试直接获取资源ID
            id = resources.getIdentifier(name, type, packageName);
            
            if (id != 0) {
                return id;
            }
            
            // 如果直接获取失败，尝试从类的内部类中获取
            Class<?> cls = Class.forName(packageName + "");
            Class<?>[] classes = cls.getClasses();
            Class<?> typeClass = null;
            
            for (Class<?> innerClass : classes) {
                if (innerClass.getName().split("\\$")[1].equals(type)) {
                    typeClass = innerClass;
                    break;
                }
            }
            
            if (typeClass != null) {
                // The field is static, so the object passed to getInt is ignored.
                id = typeClass.getField(name).getInt(typeClass);
            }
        } catch (Exception e) {
            // Any failure in the reflection fallback, such as a missing class or field, is logged,
            // and id keeps the 0 from getIdentifier.
            DebugLog.log("COM-CtUrlHelper", "getIdByName error:" + e.getLocalizedMessage());
        }
        
        return id;
    }

    /**
     * 通过URL获取字符串资源
     * @param context 上下文
     * @param name 字符串资源名称
     * @return 字符串资源内容
     */
    public static String getStringByUrl(Context context, String name) {
        String string;
        int idFromUrl = getIdFromUrl("res://string/" + name);
        
        if (idFromUrl > 0) {
            Context c = context;
            // A null context falls back to the application context.
            if (c == null) {
                c = AppContextHolder.getContext();
            }
            
            string = c.getResources().getString(idFromUrl);
        } else {
            string = null;
        }
        
        // Callers get an empty string instead of null when the ID is not positive.
        return string != null ? string : "";
    }

    /**
     * 通过URL获取资源ID
     * @param url 资源URL，格式为：res://resourcetype/resourcename
     * @return 资源ID
     */
    public static int getIdFromUrl(String url) {
        if (url == null || url.length() == 0) {
            return 0;
        }
        
        String trimmed = url.trim();
        if (trimmed == null || trimmed.length() == 0) {
            return 0;
        }
        
        if (resources == null) {
            initResources();
        }
        
        if (resources == null) {
            return 0;
        }
        
        if (!trimmed.startsWith("res://")) {
            return 0;
        }
        
        // 解析URL
        String path = trimmed.substring(6);
        int indexOf = path.indexOf(':');
        String pkg = packageName;
        String type;
        
        // 解析包名
        if (indexOf > 0) {
            pkg = path.substring(0, indexOf);
            path = path.substring(indexOf + 1);
        }
        
        indexOf = path.indexOf('/');
        
        // 解析类型
        if (indexOf > 0) {
            type = path.substring(0, indexOf);
            path = path.substring(indexOf + 1);
        } else {
            type = null;
        }
        
        // 获取资源ID
        return resources.getIdentifier(path, type, pkg);
    }
}
