/*
 * Drives InitResponseParser.parseInitResponse with replies written as single-quoted JSON. It then
 * checks the static config fields, stored preferences and listener calls the parser leaves behind.
 * Before each test, reflection records every public static non-final field of UrlConfig,
 * ConfigStore and ActivityState, and the listener and common params are replaced with test ones.
 * After each test all of these are written back, so a test that assigns a static does not leak
 * into the next. The proxy listener logs each init call, which is how a failed parse shows up.
 */
package com.obtenex.lib.moudle.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obtenex.lib.BBCoreData;
import com.obtenex.lib.BBListener;
import com.obtenex.lib.config.ConfigStore;
import com.obtenex.lib.config.UrlConfig;
import com.obtenex.lib.core.GameCore;
import com.obtenex.lib.model.ActivityState;
import com.obtenex.lib.model.CommonParamsBuilder;
import com.obtenex.lib.model.SDKCommonParams;
import com.obtenex.lib.utils.prefs.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The init reply's config blocks: hide, red, url (with h5), update, tj and logintype. */
@RunWith(RobolectricTestRunner.class)
public class InitResponseParserTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Maps each public static non-final field to the value it held before the test; it is filled
     * in saveStaticConfig and replayed in restoreStaticConfig.
     */
    private final Map<Field, Object> saved = new HashMap<>();
    /**
     * Each init callback the proxy listener receives, stored as "code message"; an empty list
     * means the parser reported nothing to the listener.
     */
    private final List<String> inits = new ArrayList<>();
    private BBListener listener;
    private SDKCommonParams params;

    @Before
    public void saveStaticConfig() throws Exception {
        for (Class<?> c : new Class<?>[]{UrlConfig.class, ConfigStore.class, ActivityState.class}) {
            // getFields returns only public fields, inherited ones included, so non-public statics
            // are neither saved nor restored.
            for (Field f : c.getFields()) {
                // Final fields are skipped because Field.set fails on them, and get(null) works
                // only for static fields.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) saved.put(f, f.get(null));
            }
        }
        listener = BBCoreData.getInstance().getListener();
        params = GameCore.sdkCommonParams;
        // Every listener method returns null from this proxy, and only init calls are recorded.
        BBCoreData.getInstance().setListener((BBListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BBListener.class}, (p, m, a) -> {
                    if (m.getName().equals("init")) inits.add(a[0] + " " + a[1]);
                    return null;
                }));
        // Fresh common params built on the test's context, so the parser does not see params left
        // by an earlier test.
        GameCore.sdkCommonParams = new CommonParamsBuilder().withContext(context).build();
    }

    @After
    public void restoreStaticConfig() throws Exception {
        // Writes back the recorded values, including fields a test reassigned, such as giftReward
        // and URL_LOGIN in the second test.
        for (Map.Entry<Field, Object> e : saved.entrySet()) e.getKey().set(null, e.getValue());
        BBCoreData.getInstance().setListener(listener);
        GameCore.sdkCommonParams = params;
    }

    @Test
    public void everyBlockSetsItsConfig() {
        // One reply carrying all six blocks; for example url.join "J" lands in URL_VARIFY_TOKEN
        // and is also stored as the verify token.
        InitResponseParser.parseInitResponse(context, "{'code':0,'msg':'ok','data':{'tj':{'online_tj':'1'},"
                + "'logintype':'1','hide':{'gift':1,'purse':2},'red':{'gift':3,'more':4,'mine':5},"
                + "'url':{'login':'L','event':'E','quit':'Q','order':'O','phone_reg':'P','reg':'R','join':'J',"
                + "'h5':{'forgetpwd':'F','is_bind_phone':'B','server_desc':'S','server_list':'H'}},"
                + "'update':{'type':'0','msg':'M','url':'U','file_md5':'D'}}}");
        // hide.gift and hide.purse go to giftReward and purseReward, and red.gift, red.more and
        // red.mine go to the three menu fields, in that order.
        assertEquals("[1, 2, 3, 4, 5]", List.of(ConfigStore.giftReward, ConfigStore.purseReward, ConfigStore.giftMenu,
                ConfigStore.moreMenu, ConfigStore.mineMenu).toString());
        assertEquals(List.of("L", "E", "Q", "O", "P", "R", "J", "F", "B", "S", "H"), List.of(UrlConfig.URL_LOGIN,
                UrlConfig.URL_EVENT, UrlConfig.URL_EXIT, UrlConfig.URL_ORDER, UrlConfig.URL_PHONE_REG, UrlConfig.URL_REG,
                UrlConfig.URL_VARIFY_TOKEN, UrlConfig.URL_WEB_FORGET, UrlConfig.URL_WEB_ISBAND_PHONE,
                UrlConfig.URL_WEB_SERVICE, UrlConfig.URL_WEB_HELP));
        assertEquals("J", UserPrefs.getVerifyToken(context));
        assertEquals("1", UserPrefs.getLoginCode(context));
        assertEquals(List.of("0", "M", "U", "D"), List.of(ConfigStore.updateType, ConfigStore.noticeMsg,
                ConfigStore.updateUrl, ConfigStore.fileMd5));
        assertEquals("D", UserPrefs.getFileMd5(context));
        // An update block of type "0" still marks an update as pending, but no dialog is shown.
        assertTrue(ActivityState.updatePending);
        assertNull(ShadowDialog.getLatestDialog()); // only type "1" opens the update dialog
        // A complete, readable reply causes no init callback at all.
        assertEquals(List.of(), inits);
    }

    @Test
    public void absentKeysKeepTheSettingsAndAMissingTjFailsBeforeAny() {
        ConfigStore.giftReward = 7;
        UrlConfig.URL_LOGIN = "kept";
        // Empty tj and h5 objects and a hide block holding only purse: absent keys leave their
        // fields as they were, while purse is applied.
        InitResponseParser.parseInitResponse(context, "{'code':0,'msg':'ok','data':{'tj':{},"
                + "'hide':{'purse':2},'url':{'h5':{}}}}");
        assertEquals(7, ConfigStore.giftReward);
        assertEquals(2, ConfigStore.purseReward);
        assertEquals("kept", UrlConfig.URL_LOGIN);
        // With no logintype key, the stored login code reads "0".
        assertEquals("0", UserPrefs.getLoginCode(context));

        // Without a tj block the parse fails before hide is applied, so giftReward stays 7 instead
        // of becoming 9, and the listener gets code -1.
        InitResponseParser.parseInitResponse(context, "{'code':0,'msg':'ok','data':{'hide':{'gift':9}}}");
        assertEquals(7, ConfigStore.giftReward);
        assertEquals(List.of("-1 初始化请求异常"), inits);
    }
}
