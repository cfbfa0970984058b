// Stand-in for com.sunchen.netbus.NetStatusBus: calls @NetSubscribe methods of registered objects when connectivity changes.
package com.sunchen.netbus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.sunchen.netbus.annotation.NetSubscribe;
import com.sunchen.netbus.type.Mode;
import com.sunchen.netbus.type.NetType;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NetStatusBus {
    private static final String TAG = "NetStatusBus";
    private static final NetStatusBus INSTANCE = new NetStatusBus();

    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();
    private Context context;
    private NetType current;

    public static NetStatusBus getInstance() {
        return INSTANCE;
    }

    /** Listens for CONNECTIVITY_ACTION broadcasts on the application context. */
    @SuppressWarnings("deprecation")
    public void init(Context context) {
        if (this.context == context.getApplicationContext()) {
            return;
        }
        this.context = context.getApplicationContext();
        current = currentType();
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                NetType type = currentType();
                if (type != current) {
                    current = type;
                    post(type);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void register(Object subscriber) {
        if (context == null && subscriber instanceof Context) {
            init((Context) subscriber);
        }
        if (subscribers.containsKey(subscriber)) {
            return;
        }
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Class<?>[] params = m.getParameterTypes();
                if (m.isAnnotationPresent(NetSubscribe.class) && params.length == 1 && params[0] == NetType.class) {
                    m.setAccessible(true);
                    methods.add(m);
                }
            }
        }
        subscribers.put(subscriber, methods);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    private void post(NetType type) {
        for (Map.Entry<Object, List<Method>> e : new ArrayList<>(subscribers.entrySet())) {
            for (Method m : e.getValue()) {
                Mode mode = m.getAnnotation(NetSubscribe.class).mode();
                if (mode == Mode.AUTO || (mode == Mode.NONE && type == NetType.NONE)) {
                    try {
                        m.invoke(e.getKey(), type);
                    } catch (Exception ex) {
                        Log.e(TAG, "subscriber failed: " + m, ex);
                    }
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    private NetType currentType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetType.WIFI;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NetType.MOBILE : NetType.OTHER;
    }
}
