/*
 * Supports the 1.0.25 layout of the mdid SDK, reached only by reflection so that the SDK stays
 * optional. exist() requires four classes from the core and interfaces packages. getOaid() wraps
 * the callback in a proxy IIdentifierListener and passes it to MdidSdkHelper.InitSdk, whose
 * integer result it returns, falling back to -2.
 */
package site.melradex.yw.utils.mdid2.inst;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import site.melradex.yw.utils.mdid.Device;
import site.melradex.yw.utils.mdid2.Device2;

public class Mdid1025Instance implements Device2.GetOaidInstance{


    @SuppressLint("PrivateApi")
    @Override
    public boolean exist() {
        // Only ClassNotFoundException is caught, so any other failure while loading a class
        // escapes from exist().
        try {
            Class.forName("com.bun.miitmdid.core.MainMdidSdk");
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
            return true;
        } catch (ClassNotFoundException e){
            return false;
        }
    }

    /**
     * Left empty: this layout has no entry call here, so getOaid needs no prior init.
     */
    @Override
    public void init(Application application) {

    }

    @Override
    public int getOaid(Context context, Device2.OnOaidCallback callback) throws Exception {

        Class<?> mdidSdkHelper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");

        Class<?> iIdentifierListener = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");

        Class<?> idSupplier = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");

        Object callbackObj = Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[]{iIdentifierListener}, (proxy, method, args) -> {
            // Only listener calls with exactly two arguments are taken as the result delivery; the
            // second one is the IdSupplier that getOAID is read from. Any other call returns null
            // without touching the callback.
            if (args.length == 2) {
                Object arg = args[1];
                String returnValue = Device2.getReturnValue(idSupplier, arg, "getOAID");
                callback.invoke(returnValue);
            }
            return null;
        });

        // The boolean argument is always passed as true, and the method is invoked on a fresh
        // MdidSdkHelper instance.
        Method initSdk = mdidSdkHelper.getDeclaredMethod("InitSdk", Context.class, boolean.class, iIdentifierListener);
        Object result = initSdk.invoke(mdidSdkHelper.newInstance(), context, true, callbackObj);
        // Non-Integer results fail the cast and, like null, are returned as -2.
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
