/*
 * Invoking adds the captured handle to handleSet.a, then returns handleSet.
 */
package androidx.lifecycle

class h0_2(
    val handleSet: ik.a_2,
    val handle: a0_2
) : Function0<Any?> {
    override fun invoke(): Any {
        handleSet.a.add(handle)
        return handleSet
    }
}
