package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.ads.AdNetworkIds;
import app.resources.ResourceHelper;

import com.common.common.AppContextHolder;
import com.common.common.R;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.GlobalParams;
import com.common.common.utils.SystemPropertiesReader;
import com.common.common.utils.UnionIdUtils;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class DeviceAndUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deviceDataComesFromTheRegisteredProvider() {
        // The fr-rFR qualifiers give a French locale in France, so the locale path yields the
        // lower-cased fr.
        RuntimeEnvironment.setQualifiers("fr-rFR");
        // no SIM or network country: the locale's country
        assertEquals("fr", DevicesUtils.getCountryCode(app));
        // A SIM country takes precedence over the locale and is lower-cased, DE giving de.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("DE");
        assertEquals("de", DevicesUtils.getCountryCode(app));

        // getFallbackId takes no context, so it reads ANDROID_ID through the application context
        // it already holds, here the Robolectric application.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", DevicesUtils.getFallbackId());
    }

    @Test
    public void resourcesAreFoundByUrl() {
        // A known string name gives the same text as the R lookup; an unknown name gives an empty
        // string instead of null or an exception.
        assertEquals(app.getString(R.string.app_name), ResourceHelper.getStringByUrl(app, "app_name"));
        assertEquals("", ResourceHelper.getStringByUrl(app, "no_such_string"));
        assertEquals(R.layout.com_exit_dialog, ResourceHelper.getIdFromUrl("res://layout/com_exit_dialog"));
        assertEquals(0, ResourceHelper.getIdFromUrl("http://layout/com_exit_dialog"));
    }

    @Test
    public void openMessageComesFromSchemeOrExtra() {
        GlobalParams params = GlobalParams.getInstance();
        // The msg query parameter of a VIEW URI becomes the open message and other parameters are
        // ignored.
        params.parseIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("comopen://x?msg=hi&a=b")));
        assertEquals("hi", params.getOpenMessage());
        // Without a URI the OpenAppInfo extra is used, and a null intent resets the message to an
        // empty string so an older value does not linger.
        params.parseIntent(new Intent().putExtra("OpenAppInfo", "from extra"));
        assertEquals("from extra", params.getOpenMessage());
        params.parseIntent(null);
        assertEquals("", params.getOpenMessage());
    }

    @Test
    public void paramsKeepStringsAndNumbersInPrefs() {
        GlobalParams params = GlobalParams.getInstance();
        params.clear();
        params.put("name", "v");
        params.put("level", 5);
        // A String and an Integer survive the round trip through preferences, the number coming
        // back as the string "5", while a value of any other type is dropped.
        params.put("other", new Object());
        params.saveToPrefs(app);
        params.clear();
        params.loadFromPrefs(app);
        assertEquals("v", params.getString("name"));
        assertEquals("5", params.getString("level"));
        assertNull(params.get("other"));
    }

    @Test
    public void unionIdIsKeptAndAppKeyReadFromMetaData() throws Exception {
        // Saving also makes the id visible through AppContextHolder.
        UnionIdUtils.saveUnionId(app, "union-1");
        assertEquals("union-1", UnionIdUtils.getUnionId(app));
        assertEquals("union-1", AppContextHolder.getUnionId());

        Bundle metaData = new Bundle();
        metaData.putString("UMENG_APPKEY", "key-1");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        // getAppKey caches the key in a static field; clearing it by reflection forces a fresh
        // read of UMENG_APPKEY from the meta-data set above.
        Field appKey = UnionIdUtils.class.getDeclaredField("appKey");
        appKey.setAccessible(true);
        appKey.set(null, null);
        assertEquals("key-1", UnionIdUtils.getAppKey(app));
    }

    @Test
    public void systemPropertyIntOrDefault() {
        // A parsable value comes back as an int, and an unset key yields the given default 3.
        ShadowSystemProperties.override("debug.common.level", "7");
        assertEquals(7, SystemPropertiesReader.getInt("debug.common.level", 3));
        assertEquals(3, SystemPropertiesReader.getInt("debug.common.none", 3));
    }

    @Test
    public void listsAndTables() {
        assertEquals(Arrays.asList("a", "b"), PairLists.listOf("a", "b"));
        // listOf rejects a null element with NullPointerException.
        assertThrows(NullPointerException.class, () -> PairLists.listOf("a", null));
        assertEquals("17", AdNetworkIds.adNetworkIds.get("meta"));
        // meta and facebook map to the same network id, 17.
        assertEquals(AdNetworkIds.adNetworkIds.get("facebook"), AdNetworkIds.adNetworkIds.get("meta"));
    }
}
