/*
 * Helpers for the online config code: they read and write whole text files in the app's private
 * files directory, check for and delete those files, turn a JSON object string into a map, and
 * encrypt or decrypt values with CipherUtils under one class-wide key. encryptWithPrefix and
 * decryptValue work as a pair: a value written with the encryption prefix is recognised and
 * decrypted on read, and any other value passes through unchanged.
 */
package app.onlineconfig;

import android.content.Context;
import android.text.TextUtils;

import app.codec.StringDecoder;

import com.common.common.AppContextHolder;
import com.common.common.utils.CipherUtils;
import com.common.common.utils.DebugLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 在线参数工具类：文件读写、编码加密、JSON与Map转换
 */
class ConfigFileUtils {
    /**
     * The single key used by every encrypt and decrypt call in this class.
     */
    private static final String encryptKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static void writeFile(Context context, String fileName, String content) {
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(content.getBytes());
        } catch (Exception e) {
            // Removes the file when a write fails, so later reads do not find a partly written
            // file.
            deleteFile(context, fileName);
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    public static String readFile(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        FileInputStream fis = null;

        try {
            fis = context.openFileInput(fileName);
            InputStreamReader inputStreamReader = new InputStreamReader(fis);
            BufferedReader reader = new BufferedReader(inputStreamReader);

            String line;
            // Lines are joined with no separator, so line breaks in the file are dropped. A
            // missing file raises FileNotFoundException, which is an IOException, so the method
            // returns an empty string.
            while((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return stringBuilder.toString();
    }


    public static void logCallback(String msg) {
        DebugLog.log("COM-NewOnlineParams_gameCallback", msg);
    }

    public static boolean fileExists(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        return file.exists();
    }

    public static String encryptWithPrefix(String value) {
        // The prefix marks the result as encrypted, which lets decryptValue tell it apart from
        // plain text.
        return AppContextHolder.getEncryptPrefix() + CipherUtils.encrypt(value, encryptKey);
    }

    public static boolean deleteFile(Context context, String name) {
        return context.deleteFile(name);
    }

    public static void logOnlineParams(String msg) {
        DebugLog.log("COM-NewOnlineParams", msg);
    }
    public static Map<String, Object> jsonToMap(String json) {
        Map<String, Object> map = new HashMap<>();
        // Null or empty input gives an empty, mutable map instead of null.
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            // Gson returns null for the JSON literal null, and in that case the empty map is kept.
            // JSON numbers come back as Double, so 3 is read as 3.0.
            Map<String, Object> gsonMap = gson.fromJson(json, type);
            if (gsonMap != null) {
                map = gsonMap;
            }
        } catch (Exception e) {
            logOnlineParams("JSON转ObjectMap失败: " + e.getMessage());
        }
        return map;
    }

    public static String encryptValue(String value) {
        return CipherUtils.encrypt(value, encryptKey);
    }

    public static String decryptValue(String value) {
        String prefix = AppContextHolder.getEncryptPrefix();
        // Only values that start with the current prefix are decrypted, after the prefix is
        // stripped. Null, empty or unprefixed values are returned as they are.
        return !TextUtils.isEmpty(value) && value.startsWith(prefix) ? CipherUtils.decrypt(value.substring(prefix.length()), encryptKey, "0000000000000000") : value;
    }
}
