// Stand-in for com.google.android.gms.gcm.GcmNetworkManager (the OS job scheduler of Google Play
// services, not served). A scheduled task stays pending until its window opens; then the named
// GcmTaskService is created in this process, the way the system would create it, and its
// onStartCommand runs the task. cancelTask drops a task that is still pending.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class GcmNetworkManager {

    private static GcmNetworkManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Pending tasks by service and tag. */
    private final Map<String, Runnable> pending = new HashMap<>();
    private int startId;

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new GcmNetworkManager(appContext);
        }
        return instance;
    }

    public synchronized void schedule(final OneoffTask task) {
        final String key = key(task.tag, task.service);
        Runnable current = pending.get(key);
        if (current != null) {
            if (!task.updateCurrent) {
                return;
            }
            handler.removeCallbacks(current);
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                synchronized (GcmNetworkManager.this) {
                    if (pending.get(key) != this) {
                        return;
                    }
                    pending.remove(key);
                }
                startService(task);
            }
        };
        pending.put(key, run);
        // This stub runs the task right at the window's start on the main looper and ignores the
        // required network; Play services picks a time inside the window once the task's
        // conditions are met.
        handler.postDelayed(run, TimeUnit.SECONDS.toMillis(task.windowStart));
    }

    public synchronized void cancelTask(String tag, Class<? extends GcmTaskService> gcmTaskService) {
        Runnable current = pending.remove(key(tag, gcmTaskService));
        if (current != null) {
            handler.removeCallbacks(current);
        }
    }

    private void startService(OneoffTask task) {
        Intent intent = new Intent(GcmTaskService.ACTION_TASK_READY)
                .setClass(context, task.service)
                .putExtra(GcmTaskService.EXTRA_EXTRAS, task.extras);
        try {
            Constructor<? extends GcmTaskService> constructor = task.service.getDeclaredConstructor();
            constructor.setAccessible(true);
            GcmTaskService service = constructor.newInstance();
            Method attachBaseContext = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attachBaseContext.setAccessible(true);
            attachBaseContext.invoke(service, context);
            service.onCreate();
            service.onStartCommand(intent, 0, ++startId);
        } catch (ReflectiveOperationException e) {
            Timber.e(e, "cannot start %s for task %s", task.service.getName(), task.tag);
        }
    }

    private static String key(String tag, Class<?> service) {
        return service.getName() + "/" + tag;
    }
}
