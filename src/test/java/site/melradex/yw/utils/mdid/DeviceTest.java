/*
 * Checks Device's identifier lookup after mdidInit: each test hands getDid one kind of listener
 * and checks which of the three ids arrived. The expected ids are name-based UUIDs derived from a
 * fixed ANDROID_ID, and Device2Test reuses AID and id for its own checks.
 */
package site.melradex.yw.utils.mdid;

import static org.junit.Assert.*;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Device (v1, SDK 1.0.13 layout of the stand-in): mdidInit, then getDid with each kind of listener. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    public static final String AID = "9774d56d682e549c";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Slots 0, 1 and 2 hold the OAID, VAID and AAID that a listener delivered; slots left unset
     * stay null.
     */
    private final String[] got = new String[3];

    /** The stand-in's id of that kind for ANDROID_ID AID. */
    public static String id(String kind) {
        // nameUUIDFromBytes gives the same type 3 UUID for the same bytes, so the kind prefix is
        // what makes the OAID, VAID and AAID values differ.
        return UUID.nameUUIDFromBytes((kind + ":" + AID).getBytes()).toString();
    }

    @Before
    public void mdidInit() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, AID);
        Device.mdidInit(app);
        assertNotNull(Device.worker());
    }

    private void getDid(Device.ResultListener l, String oaid, String vaid, String aaid) throws Exception {
        // got is checked as soon as getDid returns, so the listener must already have been called
        // by then.
        assertEquals(1008610, Device.getDid(app, l));
        assertArrayEquals(new String[]{oaid, vaid, aaid}, got);
    }

    @Test
    public void oaidOnly() throws Exception {
        getDid((Device.MdidResultListener) o -> got[0] = o, id("OAID"), null, null);
    }

    @Test
    public void vaid() throws Exception {
        getDid((Device.VaidResultListener) v -> got[1] = v, null, id("VAID"), null);
    }

    @Test
    public void aaid() throws Exception {
        getDid((Device.AaidResultListener) a -> got[2] = a, null, null, id("AAID"));
    }

    @Test
    public void allThree() throws Exception {
        getDid(new Device.AllResultListener() {
            public void support(String o) { got[0] = o; }
            public void supportForVaid(String v) { got[1] = v; }
            public void supportForAaid(String a) { got[2] = a; }
        }, id("OAID"), id("VAID"), id("AAID"));
        assertEquals(3, new java.util.HashSet<>(java.util.Arrays.asList(got)).size());
    }
}
