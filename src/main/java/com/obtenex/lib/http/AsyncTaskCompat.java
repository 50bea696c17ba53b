/*
 * Base for background tasks that must be started through executeAsync, which runs them on a shared
 * thread pool rather than through plain execute(). The static block finds executeOnExecutor by
 * reflection once at class load. On first use, AsyncTask.THREAD_POOL_EXECUTOR or a private pool is
 * chosen, and execute() is the fallback if the reflective call cannot run. onPreExecute enforces
 * this entry point, and the untyped callbacks are narrowed to String results and Integer progress
 * for subclasses.
 */
package com.obtenex.lib.http;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public abstract class AsyncTaskCompat extends AsyncTask {

    private static final Object lock = new Object();

    /**
     * Volatile, with creation guarded by lock, so the pool is built once and seen by all threads.
     */
    private static volatile Executor executor;

    private static final BlockingQueue<Runnable> poolQueue;

    private static final ThreadFactory threadFactory;

    private static Method executeOnExecutorMethod;

    private boolean asyncCalled = false;

    static {
        // Holds at most 10 waiting tasks. With the private pool, threads beyond the 5 core ones
        // start only once this queue is full, and a task is rejected when 128 threads are busy and
        // 10 are queued.
        poolQueue = new LinkedBlockingQueue<Runnable>(10);
        threadFactory = new EfunThreadFactory();
        // 通过反射查找 executeOnExecutor(Executor, Params...)
        Method[] methods = AsyncTask.class.getMethods();
        // Matches executeOnExecutor(Executor, array) among the public methods. If none matches,
        // the field stays null and executeAsync uses execute().
        for (Method method : methods) {
            if ("executeOnExecutor".equals(method.getName())) {
                Class[] paramsTypes = method.getParameterTypes();
                if (paramsTypes.length == 2 && paramsTypes[0] == Executor.class &&
                        paramsTypes[1].isArray()) {
                    executeOnExecutorMethod = method;
                    break;
                }
            }
        }
    }

    private static Executor getDefaultExecutor() {
        Executor realExecutor;
        synchronized (lock) {
            if (executor == null) {
                Executor localExecutor = getThreadPoolExecutor();
                executor = localExecutor != null ? localExecutor : new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, poolQueue, threadFactory);
            }
            realExecutor = executor;
        }
        return realExecutor;
    }

    /**
     * Reads AsyncTask's public static THREAD_POOL_EXECUTOR. A missing field, an access failure, a
     * null or a non-Executor value all yield null, and the caller then builds its own pool.
     */
    private static Executor getThreadPoolExecutor() {
        Executor ret = null;
        Field threadPoolExecutorField;
        try {
            threadPoolExecutorField = AsyncTask.class.getField("THREAD_POOL_EXECUTOR");
        } catch (NoSuchFieldException e) {
            return ret;
        }

        Object threadPoolExecutor;
        try {
            threadPoolExecutor = threadPoolExecutorField.get(null);
        } catch (IllegalAccessException e) {
            return ret;
        }

        if (threadPoolExecutor == null) {
            return ret;
        } else if (!(threadPoolExecutor instanceof Executor)) {
            return ret;
        }
        ret = (Executor) threadPoolExecutor;
        return ret;
    }

    public AsyncTaskCompat() {
    }

    public AsyncTaskCompat executeAsync() {
        // AsyncTask must be started from the main thread, so calls from any other thread fail at
        // once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this must from your main thread");
        }
        // Set before starting so onPreExecute, which runs during the start call, sees it and does
        // not throw.
        asyncCalled = true;
        try {
            if (executeOnExecutorMethod != null) {
                // Passing null as the varargs argument gives doInBackground a null params array.
                executeOnExecutorMethod.invoke(this, getDefaultExecutor(), null);
                return this;
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached when reflection found no method or the invoke failed. asyncCalled is already
        // true, so this fallback passes the onPreExecute check.
        execute(new String[0]);
        return this;
    }

    protected void onResult(String s) {
        super.onPostExecute(s);
        Log.d("AsyncTaskCompat", "onPostExecute");
    }

    protected void onProgress(Integer... values) {
        super.onProgressUpdate(values);
        Log.d("AsyncTaskCompat", "onProgressUpdate");
    }

    @Override
    protected void onPostExecute(Object o) {
        onResult((String) o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d("AsyncTaskCompat", "onPreExecute");
        // Rejects tasks started with plain execute(), because only executeAsync sets asyncCalled.
        if (!asyncCalled) {
            throw new RuntimeException("please use asyncExcute() instead of execute()");
        }
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        onProgress((Integer[]) values);
    }
}
