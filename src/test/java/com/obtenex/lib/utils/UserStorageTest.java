/*
 * Checks three things under Robolectric, with external storage reported as mounted: UserStorage's
 * saved account list, the device id kept by DeviceInfo and DevInfoStorage, and the phone number
 * read from the SIM. The account test checks where the list file ends up. The device id test
 * writes straight into the external devinfo.txt file, using ZipString to encode what it writes.
 */
package com.obtenex.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.obtenex.lib.model.login.LSUser;
import com.obtenex.lib.session.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserStorageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void mountStorage() {
        // Reported mounted before each test, because devinfo.txt lives on external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Saves an account with only account, password and uid set.
     */
    private void save(String account, String pwd, String uid) {
        LSUser u = new LSUser();
        u.setAccount(account);
        u.setPassword(pwd);
        u.setUid(uid);
        UserStorage.saveUser(app, u);
    }

    @Test
    public void savingAnAccountAgainUpdatesItsPasswordAndRemoveDropsOnlyThatAccount() {
        // Before anything is saved, loadUsers returns null; after every account is removed it
        // returns an empty list.
        assertNull(UserStorage.loadUsers(app));
        save("alice1", "pw1", "1");
        save("bob001", "pw2", "2");
        // Saving alice1 again replaces her password but keeps uid 1 and her first place in the
        // list.
        save("alice1", "pw3", "3");
        List<LSUser> users = UserStorage.loadUsers(app);
        assertEquals(2, users.size());
        assertEquals("alice1", users.get(0).getAccount());
        assertEquals("pw3", users.get(0).getPassword());
        assertEquals("1", users.get(0).getUid());

        UserStorage.removeUser(app, "alice1");
        users = UserStorage.loadUsers(app);
        assertEquals(1, users.size());
        assertEquals("bob001", users.get(0).getAccount());
        UserStorage.removeUser(app, "bob001");
        assertTrue(UserStorage.loadUsers(app).isEmpty());
        // the list with its passwords stays in the app's own storage, out of other apps' reach
        assertTrue(new File(app.getFilesDir(), "BBSY/BBfile.lk").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "BBSY/BBfile.lk").exists());
    }

    @Test
    public void theStoredDeviceIdIsKeptAndAnEmptyOrUnreadableOneIsReplaced() throws Exception {
        File stored = new File(Environment.getExternalStorageDirectory(), "systemgameinfo/devinfo.txt");
        UserInfo keyOnly = new UserInfo();
        // A record carrying only a key, so the id is empty and getImei must produce one.
        keyOnly.setKey("123456789012");
        DevInfoStorage.saveDevInfo(app, keyOnly);
        // The new id is 15 digits, is the same on a second call, and the stored key survives.
        String id = DeviceInfo.getImei(app);
        assertTrue(id.matches("\\d{15}"));
        assertEquals(id, DeviceInfo.getImei(app));
        assertEquals("123456789012", DevInfoStorage.loadDevInfos(app).get(0).getKey());

        // Overwrites the file with encoded content that is not a list; a fresh 15-digit id is then
        // made and kept.
        Files.write(stored.toPath(), ZipString.json2ZipString("not a list").getBytes());
        String fresh = DeviceInfo.getImei(app);
        assertTrue(fresh.matches("\\d{15}"));
        assertEquals(fresh, DeviceInfo.getImei(app));
    }

    @Test
    public void simNumberIsCutToItsLastElevenDigits() {
        // Without READ_PHONE_STATE, the number is an empty string.
        assertEquals("", DeviceInfo.getNormalizedPhoneNumber(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // +8613812345678 has 13 digits; keeping the last 11 gives 13812345678, and an 11-digit
        // number is returned unchanged.
        shadowOf(tm).setLine1Number("+8613812345678");
        assertEquals("13812345678", DeviceInfo.getNormalizedPhoneNumber(app));
        shadowOf(tm).setLine1Number("13812345678");
        assertEquals("13812345678", DeviceInfo.getNormalizedPhoneNumber(app));
    }
}
