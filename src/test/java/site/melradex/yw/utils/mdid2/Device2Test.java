/*
 * Checks Device2's OAID lookup: a certificate supplier is set, init is called, and getOaid then
 * reports through a listener. The success test expects the same UUID that DeviceTest derives for
 * OAID. The other tests check the DeviceException error type for each way the lookup fails,
 * including a call to getOaid before init. JUnit builds a new test instance for each test, so each
 * one gets a fresh Device2 and no init carries over.
 */
package site.melradex.yw.utils.mdid2;

import static org.junit.Assert.*;
import static site.melradex.yw.utils.mdid2.ErrorType.*;

import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import site.melradex.yw.utils.mdid.DeviceTest;
import site.melradex.yw.utils.mdid2.inst.Mdid200Instance.InfoCode;

/** Device2 through the stand-in's SDK 2.0.0 layout (Mdid200Instance, with its native library). */
@RunWith(RobolectricTestRunner.class)
public class Device2Test {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Device2 d = new Device2();
    /**
     * Set only by the listener, so null after a failure shows that no OAID was delivered.
     */
    private String oaid;

    @Test
    public void getOaidWithCert() throws Exception {
        // ANDROID_ID is set only in this test, and the expected OAID is derived from it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DeviceTest.AID);
        d.setCertContentInvoke(() -> "-----BEGIN CERTIFICATE-----\nMIIBkTCB+w==\n-----END CERTIFICATE-----\n").init(app);
        assertEquals(InfoCode.INIT_INFO_RESULT_OK, d.getOaid(app, o -> oaid = o));
        assertEquals(DeviceTest.id("OAID"), oaid);
    }

    // Error paths: each throws DeviceException and no OAID arrives.

    private DeviceException fails(Device2.CertContentInvoke cert, boolean init) throws Exception {
        // With init false, no supplier is set and getOaid runs on a Device2 that was never
        // initialised.
        if (init) d.setCertContentInvoke(cert).init(app);
        DeviceException e = assertThrows(DeviceException.class, () -> d.getOaid(app, o -> oaid = o));
        assertNull(oaid);
        return e;
    }

    @Test
    public void noCertSource() throws Exception {
        assertEquals(MDID_2_0_0_NOT_CERT_GET_INSTANCE, fails(null, true).getErrorType());
    }

    @Test
    public void emptyCert() throws Exception {
        assertEquals(MDID_2_0_0_NOT_CERT_CONTENT_EMPTY, fails(() -> "", true).getErrorType());
    }

    /** InitSdk answers the cert error; the empty IdSupplierImpl fed to onSupport throws NOT_SUPPORT,
     *  which reaches getOaid wrapped (proxy, then reflection) and becomes GET_OAID_ERROR. */
    @Test
    public void refusedCert() throws Exception {
        DeviceException e = fails(() -> "not a certificate", true);
        assertEquals(GET_OAID_ERROR, e.getErrorType());
        assertEquals(MDID_2_0_0_NOT_SUPPORT_OAID_GET, ((DeviceException) e.getCause().getCause().getCause()).getErrorType());
    }

    @Test
    public void getOaidBeforeInit() throws Exception {
        assertEquals(NOT_INIT, fails(null, false).getErrorType());
    }

    @Test
    public void main() {
        // Calling main with null arguments fails the same way as calling getOaid before init.
        assertEquals(NOT_INIT, assertThrows(DeviceException.class, () -> Device2.main(null)).getErrorType());
    }
}
