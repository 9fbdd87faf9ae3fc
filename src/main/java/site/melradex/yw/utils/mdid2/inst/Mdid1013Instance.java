/*
 * Handles the 1.0.13 layout of the mdid SDK through reflection, where the listener and supplier
 * interfaces live under com.bun.supplier instead of the miitmdid packages. exist() loads three
 * classes by name, init() calls JLibrary.InitEntry with the application, and getOaid() builds an
 * MdidSdk and calls InitSdk with a dynamic proxy as the listener. The OAID is delivered only by
 * that proxy to the callback. The returned int is the SDK's code, or -2.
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
public class Mdid1013Instance implements Device2.GetOaidInstance {


    @Override
    public boolean exist() {
        // The probe needs the com.bun.supplier interfaces, so a 1.0.10 layout, which lacks them,
        // reports false here.
        try {
            Class.forName("com.bun.miitmdid.core.JLibrary");
            Class.forName("com.bun.supplier.IIdentifierListener");
            Class.forName("com.bun.supplier.IdSupplier");
            Log.i(Device2.TAG, "version: 1.0.13");
            return true;
        } catch (Exception e){
            return false;
        }
    }

    @Override
    public void init(Application application) throws Exception {
        // A missing JLibrary is printed and ignored; exceptions thrown by InitEntry propagate.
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

        try {
            iIdentifierListenerClass = Class.forName("com.bun.supplier.IIdentifierListener");
            idSupplierClass = Class.forName("com.bun.supplier.IdSupplier");
        } catch (ClassNotFoundException e) {
            Log.d(Device2.TAG, "getDid: 未找到mdid10的库");
            throw new DeviceException(ErrorType.MDID_1_0_13_NOT_EXIST, e);
        }

        final Class<?> finalIdSupplierClass = idSupplierClass;
        Method initSdk = mdidSdk.getDeclaredMethod("InitSdk", Context.class, iIdentifierListenerClass);
        // The proxy reads its second argument as the IdSupplier, gets getOAID from it through
        // Device2.getReturnValue and passes the string to the callback.
        Object result = initSdk.invoke(mdidSdkInstance, context, Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[]{iIdentifierListenerClass}, (proxy, method, args) -> {
            Object arg = args[1];
            String returnValue = Device2.getReturnValue(finalIdSupplierClass, arg, "getOAID");
            callback.invoke(returnValue);
            return null;
        }));
        // A null result, or one that is not an Integer and so fails the cast, both give -2.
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
