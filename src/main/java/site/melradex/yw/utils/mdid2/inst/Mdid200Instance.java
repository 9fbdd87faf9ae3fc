/*
 * Drives the certificate-based 2.0.0 mdid SDK through reflection. The Device2 passed in supplies
 * the certificate text and the SDK log flag. getOaid() first installs the certificate once, then
 * sets a global timeout, then registers a proxy listener that checks isSupported before passing
 * getOAID to the callback, and finally calls InitSdk and reads its result code. For the error
 * codes in InfoCode it invokes the listener itself with an empty supplier, so those outcomes also
 * go through the listener's checks. The raw code is returned.
 */
package site.melradex.yw.utils.mdid2.inst;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import site.melradex.yw.utils.mdid2.Device2;
import site.melradex.yw.utils.mdid2.DeviceException;
import site.melradex.yw.utils.mdid2.ErrorType;

public class Mdid200Instance implements Device2.GetOaidInstance {

    public static final String TAG = "mdid_200";

    /**
     * Source of the certificate provider and of the log flag passed to InitSdk.
     */
    private final Device2 device2;

    public Mdid200Instance(Device2 device2) {
        this.device2 = device2;
    }

    @Override
    public boolean exist() {
        try {
            Class.forName("com.bun.miitmdid.core.CertChecker");
            Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
            Class.forName("com.bun.miitmdid.pojo.IdSupplierImpl");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void init(Application application) {
        // System.loadLibrary throws UnsatisfiedLinkError if no msaoaidsec library can be found,
        // and init() does not catch it.
        System.loadLibrary("msaoaidsec");
        Log.d(TAG, "init: 初始化");
    }

    /**
     * Set only when InitCert returns true. A false result leaves it unset, so the next getOaid
     * call retries the certificate. Together with the synchronized method, this lets a successful
     * install happen once.
     */
    private volatile boolean isCertInit = false;

    @SuppressLint("NewApi")
    public synchronized int getOaid(Context context, Device2.OnOaidCallback callback) throws Exception {

        Class<?> mdidSdkHelperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");

        /* init cert get start */
        if (!isCertInit) {
            // A missing provider or an empty certificate aborts with its own DeviceException
            // before any SDK call is made.
            Device2.CertContentInvoke invoke = device2.getCertContentInvoke();
            if (invoke == null) {
                throw new DeviceException(ErrorType.MDID_2_0_0_NOT_CERT_GET_INSTANCE);
            }

            String certContent = invoke.certContent();

            if (TextUtils.isEmpty(certContent)) {
                throw new DeviceException(ErrorType.MDID_2_0_0_NOT_CERT_CONTENT_EMPTY);
            }
            Method initCert = mdidSdkHelperClass.getMethod("InitCert", Context.class, String.class);
            Object certInitResult = initCert.invoke(null, context, certContent);
            // InitCert must return a Boolean; any other type is treated as an error instead of
            // being taken as success.
            if (certInitResult instanceof Boolean) {
                isCertInit = (boolean) certInitResult;
            } else {
                throw new DeviceException(ErrorType.MDID_2_0_0_CERT_INIT_RETURN_TYPE_ERROR);
            }
        }

        // The timeout is optional: reflection failures are only logged, and the OAID lookup goes
        // on without it.
        try {
            Method setGlobalTimeout = mdidSdkHelperClass.getDeclaredMethod("setGlobalTimeout", Long.class);
            setGlobalTimeout.invoke(null, 5000L);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException e) {
            Log.e(TAG, "oaid timeout: " + e.getMessage());
        }
        Class<?> iIdentifierListenerClass = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
        Class<?> idSupplierClass = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");

        Object listenerInstance = Proxy.newProxyInstance(
                Thread.currentThread().getContextClassLoader(),
                new Class[]{iIdentifierListenerClass},
                (proxy, method, args) -> {
                    // onSupport is the only listener method handled; any other method called on
                    // the proxy throws.
                    if (!"onSupport".equals(method.getName())) {
                        throw new DeviceException(ErrorType.MDID_2_0_0_CALLBACK_INTERFACE_INVOKE_NOT_EXIST, method.getName());
                    }
                    // The supplier must report isSupported as Boolean true, and getOAID must
                    // return a String, before the callback runs. A false value, a non-Boolean, or
                    // a non-String each throw a DeviceException instead.
                    Object arg = args[0];
                    Object o = idSupplierClass.getDeclaredMethod("isSupported").invoke(arg);
                    if (o instanceof Boolean) {
                        if (!((Boolean) o)) {
                            throw new DeviceException(ErrorType.MDID_2_0_0_NOT_SUPPORT_OAID_GET);
                        }
                    } else {
                        throw new DeviceException(ErrorType.MDID_2_0_0_NOT_SUPPORT_OAID_GET);
                    }
                    o = idSupplierClass.getDeclaredMethod("getOAID").invoke(arg);
                    if (o instanceof String) {
                        callback.invoke((String) o);
                    } else {
                        throw new DeviceException(ErrorType.MDID_2_0_0_OAID_GET_RETURN_TYPE_NOT_STRING);
                    }
                    return null;
                });
        Method initSdk = mdidSdkHelperClass.getDeclaredMethod("InitSdk", Context.class, boolean.class, iIdentifierListenerClass);
        // InitSdk is called statically; its result must be an Integer, otherwise getOaid throws
        // instead of returning a code.
        Object code = initSdk.invoke(null, context, device2.isSDKLogOn(), listenerInstance);

        int resultCode = 0;
        if (code instanceof Integer) {
            resultCode = (int) code;
        } else {
            throw new DeviceException(ErrorType.MDID_2_0_0_GET_METHOD_RETURN_IS_NOT_INTEGER);
        }


        Class<?> idSupplierImplClass = Class.forName("com.bun.miitmdid.pojo.IdSupplierImpl");
        // An IdSupplierImpl made with its no-argument constructor is used as the supplier for the
        // failure codes below.
        Object emptyIdSupplier = idSupplierImplClass.newInstance();

        Method method = iIdentifierListenerClass.getDeclaredMethod("onSupport", idSupplierClass);

        // For each of the five error codes, onSupport is called on the proxy with the empty
        // supplier, so the listener's isSupported check decides the outcome. Anything it throws
        // leaves getOaid wrapped in an InvocationTargetException, and the code is then not
        // returned.
        if (resultCode == InfoCode.INIT_ERROR_CERT_ERROR) {
            //证书未初始化或证书无效
            Log.d(TAG, "cert not init or check not pass");
            method.invoke(listenerInstance, emptyIdSupplier);
        } else if (resultCode == InfoCode.INIT_ERROR_DEVICE_NOSUPPORT) {
            // 不支持的设备
            Log.d(TAG, "device not supported");
            method.invoke(listenerInstance, emptyIdSupplier);
        } else if (resultCode == InfoCode.INIT_ERROR_LOAD_CONFIGFILE) {
            // 加载配置文件失败
            Log.d(TAG, "failed to load config file");
            method.invoke(listenerInstance, emptyIdSupplier);
        } else if (resultCode == InfoCode.INIT_ERROR_MANUFACTURER_NOSUPPORT) {
            // 不支持的设备厂商
            Log.d(TAG, "manufacturer not supported");
            method.invoke(listenerInstance, emptyIdSupplier);
        } else if (resultCode == InfoCode.INIT_ERROR_SDK_CALL_ERROR) {
            // SDK调用异常
            Log.d(TAG, "sdk call error");
            method.invoke(listenerInstance, emptyIdSupplier);
        } else if (resultCode == InfoCode.INIT_INFO_RESULT_DELAY) {
            // 通过回调拿到OAID，具体参考回调函数
            Log.d(TAG, "result delay (async)");
        } else if (resultCode == InfoCode.INIT_INFO_RESULT_OK) {
            // 通过回调拿到OAID，具体参考回调函数
            Log.d(TAG, "result ok (sync)");
        } else {
            Log.d(TAG, "getDeviceIds: unknown code: " + resultCode);
        }
        // For example, 1008614 logs "result delay (async)" and is returned as is. The OAID then
        // arrives later through the listener.
        return resultCode;
    }


    /**
     * Values compared against InitSdk's result. Only the five INIT_ERROR codes trigger the forced
     * onSupport call; OK, DELAY and any unknown value return without it.
     */
    public static class InfoCode {
        // 获取接口是同步的
        public static final int INIT_INFO_RESULT_OK = 1008610;
        //获取接口是异步的，结果会在回调中返回，IdentifierListener为您提供回调接口
        public static final int INIT_INFO_RESULT_DELAY = 1008614;
        //不支持的设备厂商
        public static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;
        //不支持的设备
        public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
        //加载配置文件失败
        public static final int INIT_ERROR_LOAD_CONFIGFILE = 1008613;
        //证书未初始化或证书无效
        public static final int INIT_ERROR_CERT_ERROR = 1008616;
        //SDK调用异常
        public static final int INIT_ERROR_SDK_CALL_ERROR = 1008615;
    }
}
