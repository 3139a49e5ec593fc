package com.melvabex.gsbasecomponent.commontitlebarlib;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIdGenerator {
    /**
     * The first id handed out is 3000.
     */
    private static final AtomicInteger nextId = new AtomicInteger(3000);

    /**
     * Generate a value suitable for use in {@link android.view.View#setId(int)}.
     * This value will not collide with ID values generated at build time by aapt for R.id.
     *
     * @return a generated ID value
     */
    public static int generateId() {
        // Retries whenever another thread moved the counter between get and compareAndSet, so
        // concurrent callers never get the same value.
        for (; ; ) {
            final int result = nextId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (nextId.compareAndSet(result, newValue)) {
                // Returns the old value. For example, a caller gets 3000 and the counter becomes
                // 3001. After 0x00FFFFFF is returned, the next id is 1.
                return result;
            }
        }
    }
}
