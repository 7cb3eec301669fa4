/*
 * Implements b5.c_2 and k_2 over the reference y and flag z. j0 and close lock the instance, and
 * j0 calls k(true) only while z is false, setting z only after k returns. i rejects any file it is
 * given.
 */
package androidx.room;

import java.io.File;

public final class y_2 implements b5.c_2, k_2 {
    public j_2 y;
    public boolean z;

    @Override
    public final b5.c_2 b() {
        return null;
    }

    @Override
    public final synchronized void close() {
        throw null;
    }

    @Override
    public final String getDatabaseName() {
        throw null;
    }

    public final void i(File file) {
        throw new IllegalStateException("copyFromAssetPath, copyFromFile and copyFromInputStream are all null!");
    }

    @Override
    public final synchronized b5.b_2 j0() {
        if (!this.z) {
            k(true);
            this.z = true;
        }
        throw null;
    }

    public final void k(boolean isWriteAheadLoggingEnabled) {
        getDatabaseName();
        throw null;
    }

    @Override
    public final void setWriteAheadLoggingEnabled(boolean enabled) {
        throw null;
    }
}
