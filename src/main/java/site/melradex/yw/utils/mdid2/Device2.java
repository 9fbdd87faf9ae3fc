/*
 * Chooses one of several reflective SDK adapters and forwards OAID requests to it. The constructor
 * registers the adapters in priority order: 2.0.0, 1.0.25, 1.0.13, then 1.0.10; only the 2.0.0
 * adapter gets a reference back to this object. init picks the first adapter whose exist() is
 * true, initializes it and keeps it. getOaid must come after init; it delegates to that adapter
 * and wraps any failure that is not a DeviceException.
 */
package site.melradex.yw.utils.mdid2;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import site.melradex.yw.utils.mdid2.inst.Mdid1010Instance;
import site.melradex.yw.utils.mdid2.inst.Mdid1013Instance;
import site.melradex.yw.utils.mdid2.inst.Mdid1025Instance;
import site.melradex.yw.utils.mdid2.inst.Mdid200Instance;

public class Device2 {
    private final List<GetOaidInstance> list = new ArrayList<>();
    /**
     * Set by init. getOaid uses whether it is null, together with isInit, to choose the error.
     */
    private GetOaidInstance instance;

    public boolean isSDKLogOn() {
        return isSDKLogOn;
    }

    public Device2 setSDKLogOn(boolean SDKLogOn) {
        isSDKLogOn = SDKLogOn;
        return this;
    }

    private boolean isSDKLogOn = true;

    /**
     * init sets this before it searches, so after a failed search getOaid reports NOT_DEPENDENCY
     * instead of NOT_INIT.
     */
    private boolean isInit = false;

    public Device2() {
        list.add(new Mdid200Instance(this));
        list.add(new Mdid1025Instance());
        list.add(new Mdid1013Instance());
        list.add(new Mdid1010Instance());
    }

    public static void main(String[] args) throws Exception {
        // No init is called here, so getOaid always throws NOT_INIT.
        Device2 instance = new Device2();
        instance.setCertContentInvoke(new CertContentInvoke() {
            @Override
            public String certContent() {
                return null;
            }
        });
        instance.getOaid(null, new OnOaidCallback() {
            @Override
            public void invoke(String oaid) {

            }
        });
    }

    public static final String TAG = "device_v2";

    public static String getReturnValue(Class<?> idSupplierClass, Object idSupplier, String methodName) {
        String result = null;

        try {
            Object returnObj = idSupplierClass.getDeclaredMethod(methodName).invoke(idSupplier);
            result = returnObj == null ? null : String.valueOf(returnObj);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
            e.printStackTrace();
        }

        return result;
    }

    public void init(Application application) throws DeviceException {
        isInit = true;
        for (GetOaidInstance instance : list) {
            boolean exist = false;
            try {
                // Any Throwable from exist() is logged and treated as false, so the loop moves on
                // to the next adapter.
                exist = instance.exist();
            } catch (Throwable e) {
                Log.w(TAG, "init: 判断依赖库是否存在时异常", e);
            }
            if (exist) {
                // The adapter is stored before its init runs, so if that init fails it stays
                // selected, later getOaid calls still use it, and no later adapter is tried.
                this.instance = instance;
                try {
                    instance.init(application);
                } catch (Exception e) {
                    if (e instanceof DeviceException) {
                        throw (DeviceException) e;
                    } else {
                        throw new DeviceException(ErrorType.INIT_ERROR, e);
                    }
                }
                return;
            }
        }
        // Reached only when no adapter reported that it exists.
        throw new DeviceException(ErrorType.NOT_EXIST);
    }

    private CertContentInvoke certContentInvoke;

    public CertContentInvoke getCertContentInvoke() {
        return certContentInvoke;
    }

    public Device2 setCertContentInvoke(CertContentInvoke certContentInvoke) {
        this.certContentInvoke = certContentInvoke;
        return this;
    }

    /**
     * The OAID arrives through the callback. The int returned is whatever the chosen adapter
     * returns.
     */
    public int getOaid(Context context, OnOaidCallback onOaidCallback) throws DeviceException {
        if (instance == null) {
            if (!isInit) {
                throw new DeviceException(ErrorType.NOT_INIT);
            } else {
                throw new DeviceException(ErrorType.NOT_DEPENDENCY);
            }
        }
        try {
            return instance.getOaid(context, onOaidCallback);
        } catch (Exception e) {
            if (e instanceof DeviceException) {
                throw (DeviceException) e;
            } else {
                throw new DeviceException(ErrorType.GET_OAID_ERROR, e);
            }
        }
    }

    public interface OnOaidCallback {
        void invoke(String oaid);
    }

    public interface CertContentInvoke {
        String certContent();
    }

    public interface GetOaidInstance {

        boolean exist();

        void init(Application app) throws Exception;

        int getOaid(Context context, OnOaidCallback onOaidCallback) throws Exception;
    }

}
