/*
 * Thread factory that names threads with a fixed prefix and a counter, for example "io[0]" and
 * then "io[1]". Each Runnable is wrapped in c_2 with the priority before the platform default
 * factory creates the thread.
 */
package com.google.android.gms.common.util.i;

import com.google.android.gms.common.internal.y;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class b_2 implements ThreadFactory {
    /**
     * Starts at 0; getAndIncrement keeps numbers distinct when newThread is called concurrently.
     */
    private final AtomicInteger nextThreadNumber;
    private final ThreadFactory defaultFactory;
    private final String name;
    private final int priority;

    public b_2(String name) {
        // Uses priority 0.
        this(name, 0);
    }

    public b_2(String name, int priority) {
        this.nextThreadNumber = new AtomicInteger();
        this.defaultFactory = Executors.defaultThreadFactory();
        y.a(name, "Name must not be null");
        this.name = name;
        this.priority = priority;
    }

    public Thread newThread(Runnable r) {
        Thread thread = this.defaultFactory.newThread(new c_2(r, this.priority));
        int threadNumber = this.nextThreadNumber.getAndIncrement();
        // Capacity is the name length plus 13: two brackets plus up to 11 characters for an int
        // such as -2147483648, which covers the counter after it wraps.
        StringBuilder threadName = new StringBuilder(String.valueOf(name).length() + 13).append(name).append("[").append(threadNumber).append("]");
        thread.setName(threadName.toString());
        return thread;
    }
}
