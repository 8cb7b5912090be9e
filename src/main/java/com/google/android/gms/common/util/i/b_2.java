package com.google.android.gms.common.util.i;

import com.google.android.gms.common.internal.y;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class b_2 implements ThreadFactory {
    private final AtomicInteger c;
    private final ThreadFactory d;
    private final String a;
    private final int b;

    public b_2(String name) {
        this(name, 0);
    }

    public b_2(String name, int priority) {
        this.c = new AtomicInteger();
        this.d = Executors.defaultThreadFactory();
        y.a((Object) name, "Name must not be null");
        this.a = name;
        this.b = priority;
    }

    public Thread newThread(Runnable r) {
        // Wraps r in c_2 with the stored priority, which is 0 unless one was given.
        Thread thread = this.d.newThread(new c_2(r, this.b));
        String name = this.a;
        // getAndIncrement gives each thread a unique number even when threads are created
        // concurrently, so "io" yields "io[0]", "io[1]", and so on.
        int threadNumber = this.c.getAndIncrement();
        // The extra 13 characters cover two brackets plus the longest int, "-2147483648", which is
        // 11.
        StringBuilder append = new StringBuilder(String.valueOf(name).length() + 13).append(name).append("[").append(threadNumber).append("]");
        thread.setName(append.toString());
        return thread;
    }
}
