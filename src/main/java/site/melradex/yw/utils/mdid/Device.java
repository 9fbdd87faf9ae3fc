/*
 * Finds out at run time which version of an identifier SDK is on the classpath and uses it through
 * reflection, with no compile-time dependency on it. mdidInit and getDid both check for
 * MainMdidSdk first. getDid then goes to makeMdid25 or makeMdid10And13. Each builds a dynamic
 * Proxy for the SDK's listener interface and passes it to InitSdk. When the SDK calls that proxy,
 * makeResult reads the ID strings by reflection and hands them to the caller's listener according
 * to its sub-interface. Both paths return the SDK's int result, or -2 when that result is null or
 * not an Integer.
 */
package site.melradex.yw.utils.mdid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class Device {
    /**
     * Work is done only when MainMdidSdk is absent: JLibrary.InitEntry is called as a static
     * method (null receiver) with the context, and the probes after it only log. A missing
     * JLibrary class throws ClassNotFoundException to the caller.
     */
    public static void mdidInit(Context application) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, ClassNotFoundException {
        try {
            Class.forName("com.bun.miitmdid.core.MainMdidSdk");
            Log.i(TAG, "version: 1.0.25");
        } catch (ClassNotFoundException e) {
            Class<?> jLibraryClass = Class.forName("com.bun.miitmdid.core.JLibrary");

            jLibraryClass.getDeclaredMethod("InitEntry", Context.class).invoke(null, application);

            // The newer package names are checked before the older ones, so if both sets are
            // present the log names the newer layout.
            try {
                Class.forName("com.bun.supplier.IIdentifierListener");
                Class.forName("com.bun.supplier.IdSupplier");
                Log.i(TAG, "version: 1.0.13");
            } catch (ClassNotFoundException e1) {
                try {
                    Class.forName("com.bun.miitmdid.core.IIdentifierListener");
                    Class.forName("com.bun.miitmdid.supplier.IdSupplier");
                    Log.i(TAG, "version: 1.0.10");
                } catch (ClassNotFoundException e2) {
                    Log.i(TAG, "no select");
                }
            }

        }
    }

    /**
     * Whether MainMdidSdk is present decides the path. Reflection failures while looking up
     * classes or methods are thrown to the caller, not turned into a return code.
     */
    public static int getDid(Context context, final ResultListener listener) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        try {
            Class.forName("com.bun.miitmdid.core.MainMdidSdk");
        } catch (ClassNotFoundException e) {
            return makeMdid10And13(context, listener);
        }

        return makeMdid25(context, listener);
    }

    public static int getDid(Context context, final MdidResultListener listener) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // The cast matters: without it, overload resolution would pick this same method again and
        // the call would recurse until the stack overflows.
        return getDid(context, (ResultListener)listener);
    }

    private static int makeMdid25(Context context, final ResultListener listener) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        Class<?> mdidSdkHelperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
        final Class<?> iIdentifierListenerClass = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
        final Class<?> idSupplierClass = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
        // The proxy answers every method of the listener interface. Only calls with exactly two
        // arguments are taken as the result callback, with the supplier in the second slot; any
        // other call returns null.
        Object listenerProxy = Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[]{iIdentifierListenerClass}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (args.length != 2) {
                    return null;
                } else {
                    Object idSupplier = args[1];
                    makeResult(listener, idSupplierClass, idSupplier);
                    return null;
                }
            }
        });
        // InitSdk is looked up with the signature (Context, boolean, listener) and invoked on a
        // fresh instance made with the no-arg constructor, passing true for the boolean.
        Method initSdkMethod = mdidSdkHelperClass.getDeclaredMethod("InitSdk", Context.class, Boolean.TYPE, iIdentifierListenerClass);
        Object mdidSdkHelper = mdidSdkHelperClass.newInstance();
        Object result = initSdkMethod.invoke(mdidSdkHelper, context, true, listenerProxy);
        // A null result gives -2. A non-Integer result makes the cast throw, which is caught and
        // also gives -2. For example, an Integer 0 from the SDK is returned as 0.
        if (result == null) {
            return -2;
        } else {
            try {
                return (Integer)result;
            } catch (Exception e) {
                e.printStackTrace();
                return -2;
            }
        }
    }

    private static int makeMdid10And13(Context context, final ResultListener listener) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Class<?> mdidSdkClass = Class.forName("com.bun.miitmdid.core.MdidSdk");
        Object mdidSdk = mdidSdkClass.newInstance();
        Class<?> idSupplierClass = null;
        Class<?> iIdentifierListenerClass = null;

        // The 1.0.13 package names are tried first, then the 1.0.10 ones. If both lookups fail,
        // both classes stay null and the else branch throws.
        try {
            iIdentifierListenerClass = Class.forName("com.bun.supplier.IIdentifierListener");
            idSupplierClass = Class.forName("com.bun.supplier.IdSupplier");
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "getDid: 未找到mdid13的库");

            try {
                iIdentifierListenerClass = Class.forName("com.bun.miitmdid.core.IIdentifierListener");
                idSupplierClass = Class.forName("com.bun.miitmdid.supplier.IdSupplier");
            } catch (ClassNotFoundException e1) {
                Log.d(TAG, "getDid: 未找到mdid10的库");
            }
        }

        if (iIdentifierListenerClass != null && idSupplierClass != null) {
            // This separate effectively-final copy is needed because idSupplierClass is reassigned
            // above, so the anonymous class cannot capture it directly.
            Class<?> finalIdSupplierClass = idSupplierClass;
            Method initSdkMethod = mdidSdkClass.getDeclaredMethod("InitSdk", Context.class, iIdentifierListenerClass);
            // Here every call to any listener method is treated as the result callback, and the
            // supplier is taken from args[1].
            Object identifierListenerProxy = Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[]{iIdentifierListenerClass}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    Object idSupplier = args[1];
                    makeResult(listener, finalIdSupplierClass, idSupplier);
                    return null;
                }
            });
            Object result = initSdkMethod.invoke(mdidSdk, context, identifierListenerProxy);
            if (result == null) {
                return -2;
            } else {
                try {
                    return (Integer)result;
                } catch (Exception e) {
                    e.printStackTrace();
                    return -2;
                }
            }
        } else {
            // This is an Error, not an Exception, so callers that catch only the declared checked
            // exceptions will not catch it.
            throw new NoClassDefFoundError("没有找到Mdid的库");
        }
    }

    /**
     * The order of the instanceof checks matters. AllResultListener extends the other three, so it
     * must be tested first; otherwise it would match MdidResultListener and receive only the OAID.
     * A listener that implements both VaidResultListener and AaidResultListener, without
     * AllResultListener, gets only the VAID. A plain ResultListener gets nothing.
     */
    private static void makeResult(ResultListener resultListener, Class<?> idSupplierClass, Object idSupplier) {
        if (resultListener instanceof AllResultListener) {
            String oaid = getReturnValue(idSupplierClass, idSupplier, "getOAID");
            String vaid = getReturnValue(idSupplierClass, idSupplier, "getVAID");
            String aaid = getReturnValue(idSupplierClass, idSupplier, "getAAID");
            AllResultListener listener = (AllResultListener)resultListener;
            listener.support(oaid);
            listener.supportForVaid(vaid);
            listener.supportForAaid(aaid);
        } else if (resultListener instanceof MdidResultListener) {
            String oaid = getReturnValue(idSupplierClass, idSupplier, "getOAID");
            MdidResultListener listener = (MdidResultListener)resultListener;
            listener.support(oaid);
        } else if (resultListener instanceof VaidResultListener) {
            String vaid = getReturnValue(idSupplierClass, idSupplier, "getVAID");
            VaidResultListener listener = (VaidResultListener)resultListener;
            listener.supportForVaid(vaid);
        } else if (resultListener instanceof AaidResultListener) {
            String aaid = getReturnValue(idSupplierClass, idSupplier, "getAAID");
            AaidResultListener listener = (AaidResultListener)resultListener;
            listener.supportForAaid(aaid);
        }

    }

    /**
     * Returns null if reflection fails or the SDK returns null.
     */
    private static String getReturnValue(Class<?> idSupplierClass, Object idSupplier, String methodName) {
        String result = null;

        try {
            // getDeclaredMethod searches only methods declared on the supplier class itself. A
            // non-null result of any type is turned into text with String.valueOf.
            Object returnObj = idSupplierClass.getDeclaredMethod(methodName).invoke(idSupplier);
            result = returnObj == null ? null : String.valueOf(returnObj);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static MdidWorker worker() {
        // Delegates to MdidWorker.instance with a default Config.
        return worker(new MdidWorker.Config());
    }

    public static MdidWorker worker(MdidWorker.Config config) {
        return MdidWorker.instance(config);
    }

    /**
     * makeResult calls support, supportForVaid and supportForAaid on it, in that order.
     */
    public interface AllResultListener extends MdidResultListener, VaidResultListener, AaidResultListener {
    }

    public interface AaidResultListener extends ResultListener {
        void supportForAaid(String aaid);
    }

    public interface VaidResultListener extends ResultListener {
        void supportForVaid(String vaid);
    }

    public interface MdidResultListener extends ResultListener {
        void support(String oaid);
    }

    /**
     * This is a marker interface with no methods. A listener that implements only this gets no
     * callback from makeResult.
     */
    public interface ResultListener {
    }

    public static final String TAG = "DEVICE_UTIL";
    /**
     * The handler is created during class initialization and bound to the main looper, so it posts
     * to the main thread whichever thread loads Device first.
     */
    public static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());
}
