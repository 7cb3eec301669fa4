/*
 * Lends one cached compiled statement to one caller at a time. a() claims it through flag a,
 * compiling b()'s SQL on first use, and gives any concurrent caller a freshly compiled statement
 * instead; c() releases the cached one.
 */
package androidx.room;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class z_2 {

    public final v_2 b;

    /**
     * True while the cached statement c is lent out; set by the compare-and-set in a() and cleared
     * by c().
     */
    public final AtomicBoolean a = new AtomicBoolean(false);

    public volatile b5.f_2 c;

    public z_2(v_2 database) {
        this.b = database;
    }

    // Hands out the shared statement while it is free; otherwise compiles a fresh one.
    public final b5.f_2 a() {
        this.b.assertNotMainThread();
        if (this.a.compareAndSet(false, true)) {
            if (this.c == null) {
                String createQuery = b();
                this.c = this.b.compileStatement(createQuery);
            }
            return this.c;
        }
        String createQuery2 = b();
        return this.b.compileStatement(createQuery2);
    }

    public abstract String b();

    public final void c(b5.f_2 statement) {
        // Statements compiled on the busy path are not c, so passing them here leaves the flag set
        // by their lender untouched.
        if (statement == this.c) {
            this.a.set(false);
        }
    }
}
