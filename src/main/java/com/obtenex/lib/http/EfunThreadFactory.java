/*
 * Names each pool thread with an atomic counter starting at 1, e.g. "EFUN_THREAD #3" for the third
 * thread created.
 */
package com.obtenex.lib.http;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class EfunThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCount = new AtomicInteger(0);


    public EfunThreadFactory() {
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "EFUN_THREAD #" + threadCount.incrementAndGet());
    }
}
