/*
 * Looks up the 1.0.10 package layout of the mdid SDK and drives it only through reflection, so the
 * app builds and runs without the SDK on the classpath. exist() tests for three classes by name,
 * init() calls JLibrary.InitEntry with the application, and getOaid() creates an MdidSdk and
 * passes InitSdk a dynamic proxy as its IIdentifierListener. The OAID reaches the caller only
 * through that proxy, which forwards it to the callback. The method's return value is just the
 * SDK's integer code, or -2.
 */
package site.melradex.yw.utils.mdid2.inst;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import site.melradex.yw.utils.mdid.Device;
import site.melradex.yw.utils.mdid2.Device2;
import site.melradex.yw.utils.mdid2.DeviceException;
import site.melradex.yw.utils.mdid2.ErrorType;

@SuppressLint("PrivateApi")
public class Mdid1010Instance implements Device2.GetOaidInstance{

    @Override
    public boolean exist() {
        // All three classes must load for this variant to count as present; the first missing one
        // lands in the catch and yields false.
        try {
            Class.forName("com.bun.miitmdid.core.JLibrary");
            Class.forName("com.bun.miitmdid.core.IIdentifierListener");
            Class.forName("com.bun.miitmdid.supplier.IdSupplier");
            Log.i(Device2.TAG, "version: 1.0.10");
            return true;
        } catch (Exception e){
            return false;
        }
    }

    @Override
    public void init(Application application) throws Exception {
        // Only a missing JLibrary is caught and printed, so init then returns normally; failures
        // raised inside InitEntry still reach the caller.
        try{
            Class<?> jLibrary = Class.forName("com.bun.miitmdid.core.JLibrary");

            Method declaredMethod = jLibrary.getDeclaredMethod("InitEntry", Context.class);
            declaredMethod.invoke(null, application);
        }catch (ClassNotFoundException e){
            e.printStackTrace();
        }
    }

    @SuppressLint("PrivateApi")
    @Override
    public int getOaid(Context context, Device2.OnOaidCallback callback) throws Exception {

        Class<?> mdidSdk = Class.forName("com.bun.miitmdid.core.MdidSdk");
        Object mdidSdkInstance = mdidSdk.newInstance();
        Class<?> idSupplierClass = null;
        Class<?> iIdentifierListenerClass = null;

        // The listener and supplier types are loaded separately so that their absence becomes a
        // DeviceException with this variant's error type rather than a bare
        // ClassNotFoundException.
        try {
            iIdentifierListenerClass = Class.forName("com.bun.miitmdid.core.IIdentifierListener");
            idSupplierClass = Class.forName("com.bun.miitmdid.supplier.IdSupplier");
        } catch (ClassNotFoundException e) {
            Log.d(Device2.TAG, "getDid: 未找到mdid10的库");
            throw new DeviceException(ErrorType.MDID_1_0_10_NOT_EXIST, e);
        }


        final Class<?> finalIdSupplierClass = idSupplierClass;
        Method initSdk = mdidSdk.getDeclaredMethod("InitSdk", Context.class, iIdentifierListenerClass);
        Object result = initSdk.invoke(mdidSdkInstance, context, Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[]{iIdentifierListenerClass}, (proxy, method, args) -> {
            // The handler takes the second argument as the IdSupplier, reads getOAID from it
            // through Device2.getReturnValue, and hands that string to the callback.
            Object arg = args[1];
            String returnValue = Device2.getReturnValue(finalIdSupplierClass, arg, "getOAID");
            callback.invoke(returnValue);
            return null;
        }));
        // -2 covers both a null result and any result that is not an Integer: an Integer 0 comes
        // back as 0, while a Boolean fails the cast below and also ends at -2.
        if (result==null){
            return -2;
        }
        try {
            return (int) result;
        } catch (Exception e){
            e.printStackTrace();
        }
        return -2;
    }
}
