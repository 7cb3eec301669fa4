/*
 * Singleton implementing q4.a_2.b_2 for Application, adding no members of its own.
 */
package androidx.lifecycle

import android.app.Application

object k0_2 : q4.a_2.b_2<Application>
