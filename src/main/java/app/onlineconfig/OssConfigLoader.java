/*
 * Downloads the files behind the params listed in a config's ossUrlParam, stores each one
 * re-encrypted under a name derived from its URL, and records which param maps to which file in a
 * mapper file. handleOssConfig does the download side, retrying the whole set up to five times and
 * reporting each attempt through the reporter. loadOssConfig later reads that mapper, decrypts
 * each file and puts the values into the given map.
 */
package app.onlineconfig;

import android.content.Context;
import android.text.TextUtils;

import app.analytics.EventFilterConfig;
import app.codec.StringDecoder;

import com.common.common.AppContextHolder;
import com.common.common.utils.CipherUtils;
import com.common.common.utils.FileNameUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * OSS 配置加载器：处理 ossUrlParam 相关的远程资源下载与缓存
 */
class OssConfigLoader {
    private final OnlineConfigLoader downloader;
    private final OnlineConfigReporter reporter;
    private static final String ossUrlPrefix = StringDecoder.decode(new byte[]{}, new byte[]{});

    public OssConfigLoader(OnlineConfigLoader downloader, OnlineConfigReporter reporter) {
        this.downloader = downloader;
        this.reporter = reporter;
    }

    /**
     * 处理 OSS 配置文件映射，读取并设置到缓存
     */
    public static void loadOssConfig(ConcurrentHashMap<String, String> map) {
        String cfgFileName = "RCFOSSConfigMapper";
        if (ConfigFileUtils.fileExists(AppContextHolder.getContext(), cfgFileName)) {
            String cfgFileContent = ConfigFileUtils.readFile(AppContextHolder.getContext(), cfgFileName);
            try {
                if (!TextUtils.isEmpty(cfgFileContent)) {
                    ConfigFileUtils.logOnlineParams("OSS配置文件内容 = " + cfgFileContent);
                }
                // The mapper is a JSON object from param name to local file name, as written by
                // handleOssConfig. Content that is not a JSON object, or any other error, ends in
                // the catch and stops the loop; entries already put in the map stay there.
                JsonObject jsonObject = (JsonObject)(new JsonParser()).parse(cfgFileContent);

                for(String paramName : jsonObject.keySet()) {
                    String cfgName = jsonObject.get(paramName).getAsString();
                    String cfgValue = ConfigFileUtils.readFile(AppContextHolder.getContext(), cfgName);
                    // Downloaded files are stored with the encryption prefix, so decryptValue
                    // decrypts them, and content without the prefix is used as read.
                    cfgValue = ConfigFileUtils.decryptValue(cfgValue);
                    ConfigFileUtils.logOnlineParams("" + paramName + " value:" + cfgValue);
                    map.put(paramName, cfgValue);
                    if ("nds_event_filter".equals(paramName)) {
                        EventFilterConfig.getInstance().updateFilter(new JsonPrimitive(cfgValue));
                    }
                }
            } catch (Exception e) {
                ConfigFileUtils.logOnlineParams("解析OSS配置文件出现异常");
            }
        }

    }

    private boolean isFileDownloaded(Context context, String cfgName) {
        File file = new File(context.getFilesDir(), cfgName);
        // A zero-length file counts as not downloaded, so it is fetched again.
        return file.exists() && file.length() > 0L;
    }

    /**
     * 下载单个 OSS 文件，支持加密解密与缓存
     */
    private boolean downloadFile(Context context, boolean ossFileEncrypt, String ossSecretKey, String ossUrl, String fileName)
            throws Exception {
        if (ossFileEncrypt && TextUtils.isEmpty(ossSecretKey)) {
            ConfigFileUtils.logOnlineParams("【OSS】文件加密 但密钥为空，失败");
            return false;
        }
        // File names come from the URL, so a URL already stored is not downloaded again. On a
        // retry this skips files fetched in an earlier attempt.
        if (this.isFileDownloaded(context, fileName)) {
            ConfigFileUtils.logOnlineParams("【OSS】文件已经下载过, fileName:" + fileName);
            return true;
        }

        String ossContent = this.downloader.download(ossUrl);
        ConfigFileUtils.logOnlineParams("【OSS】下载文件内容 = " + ossUrl);
        if (!TextUtils.isEmpty(ossContent) && ossFileEncrypt) {
            // Encrypted remote content is decrypted with the config's secret key. It is then
            // encrypted again below with the local key and prefix, which is the form loadOssConfig
            // expects.
            ossContent = CipherUtils.decrypt(ossContent, ossSecretKey, "0000000000000000");
        }

        // Only null counts as a failed download; an empty string is still written and reported as
        // success.
        if (ossContent != null) {
            String encryptContent = ConfigFileUtils.encryptWithPrefix(ossContent);
            ConfigFileUtils.writeFile(context, fileName, encryptContent);
            return true;
        } else {
            ConfigFileUtils.logOnlineParams("【OSS】下载文件内容出现异常");
            return false;
        }
    }

    /**
     * 处理包含 OSS 资源参数的在线配置，下载并映射到本地文件
     */
    boolean handleOssConfig(Context context, JsonObject jsonObject) {
        String ossMapFile = "RCFOSSConfigMapper";
        if (jsonObject.has("ossUrlParam")) {
            try {
                JsonArray ossUrlParam = jsonObject.getAsJsonArray("ossUrlParam");
                JsonObject ossUrlEncryption = jsonObject.getAsJsonObject("ossUrlEncryption");

                JsonElement jsonElement = jsonObject.get("remoteOssSecretKey");
                // Without remoteOssSecretKey, any file marked as encrypted fails in downloadFile.
                String ossThirdSecretKey = jsonElement == null ? null : jsonElement.getAsString();
                Map<String, String> ossUrlParamMap = new HashMap<>();
                JsonObject paramValueMap = jsonObject.getAsJsonObject("paramValueMap");

                for(JsonElement item : ossUrlParam) {
                    String paramName = item.getAsString();
                    // Names listed in ossUrlParam but absent from paramValueMap are skipped. A
                    // missing paramValueMap throws on the first listed name, which makes the
                    // method return false.
                    if (paramValueMap.has(paramName)) {
                        ossUrlParamMap.put(paramName, paramValueMap.get(paramName).getAsString());
                    }
                }
                ConfigFileUtils.logOnlineParams("【OSS】ossUrlParamMap = " + ossUrlParamMap.toString());
                boolean isSuccess = false;
                JsonObject ossConfigMapper = new JsonObject();
                String ossUrl = "";

                // 最多尝试 5 次，每次都上报下载结果
                for(int i = 0; i < 5; ++i) {
                    // Each attempt gets its own id and start time, so each report covers just that
                    // attempt.
                    String bizId = UUID.randomUUID().toString();
                    long startTime = System.currentTimeMillis();

                    try {
                        // Each attempt walks every param, and one failed file aborts the attempt.
                        // For example, with params A and B: if B fails on attempt 1, a failure is
                        // reported with count 1. On attempt 2, A is skipped as already stored, B
                        // is fetched, and success is reported with count 2.
                        for(String paramName : ossUrlParamMap.keySet()) {
                            JsonElement ossFileEncryptElement = ossUrlEncryption == null ? null : ossUrlEncryption.get(paramName);
                            boolean ossFileEncrypt = ossFileEncryptElement != null && ossFileEncryptElement.getAsBoolean();
                            String paramValue = ossUrlParamMap.get(paramName);
                            String currentUrl = ossUrlPrefix + paramValue;
                            String fileName = FileNameUtils.toFileName(currentUrl);
                            // ossUrl keeps the last URL tried. In a failure report that is the
                            // failing URL; on success it is the last param's URL; with no params
                            // it stays empty.
                            ossUrl = currentUrl;
                            if (!this.downloadFile(context, ossFileEncrypt, ossThirdSecretKey, ossUrl, fileName)) {
                                ConfigFileUtils.logOnlineParams("" + ossUrl);
                                throw new RuntimeException("文件下载失败");
                            }

                            ossConfigMapper.add(paramName, new JsonPrimitive(fileName));
                        }

                        isSuccess = true;
                        this.reporter.reportOssDownload(true, ossUrl, bizId, i + 1, (int)(System.currentTimeMillis() - startTime));
                        break;
                    } catch (Exception e) {
                        ConfigFileUtils.logOnlineParams("【OSS】下载文件内容出现异常" + ossUrl);
                        this.reporter.reportOssDownload(false, ossUrl, bizId, i + 1, (int)(System.currentTimeMillis() - startTime));
                    }
                }

                // After five failed attempts the mapper is not rewritten, so any earlier mapper
                // file stays in place, and the method returns false.
                if (!isSuccess) {
                    ConfigFileUtils.logOnlineParams("");
                    throw new RuntimeException("文件下载失败");
                }

                ConfigFileUtils.writeFile(context, ossMapFile, ossConfigMapper.toString());
                ConfigFileUtils.logOnlineParams("");
            } catch (Exception e) {
                ConfigFileUtils.logOnlineParams("");
                return false;
            }
        } else {
            // Without ossUrlParam, an old mapper is removed so loadOssConfig stops loading values
            // from earlier OSS files; this branch still returns true.
            if (ConfigFileUtils.fileExists(context, ossMapFile)) {
                boolean flag = ConfigFileUtils.deleteFile(context, ossMapFile);
                ConfigFileUtils.logOnlineParams("【OSS】OSS_LOCAL_FILE_NAME delete success:" + flag);
            }

            ConfigFileUtils.logOnlineParams("");
        }

        return true;
    }
}
