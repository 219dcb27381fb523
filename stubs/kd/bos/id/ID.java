// Stand-in for the host platform's ID: unique long ids for this process.
package kd.bos.id;

import java.util.concurrent.atomic.AtomicLong;

public class ID {

    private static final AtomicLong LAST = new AtomicLong(System.currentTimeMillis() << 10);

    public static long genLongId() {
        return LAST.incrementAndGet();
    }
}
