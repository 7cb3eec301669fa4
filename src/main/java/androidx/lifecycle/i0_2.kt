package androidx.lifecycle

/**
 * Creates view models through [scope], adding the saved-state handle to the
 * creation parameters before resolving.
 */
@Suppress("UNCHECKED_CAST")
class i0_2<T : j0_2>(
    val scope: lk.i_2,
    val factoryParameters: i9.d_2
) : a_2(
    factoryParameters.D as a5.d_2?
        ?: error("Can't create SavedStateViewModelFactory without a proper stateRegistryOwner"),
    factoryParameters.A?.invoke()
) {
    public override fun <T : j0_2> d(key: String, modelClass: Class<T>, handle: a0_2): T {
        // When B is absent or returns null, a new empty set is used, so the handle is still passed
        // on.
        val parameters = factoryParameters.B?.invoke() ?: ik.a_2(0)
        val handleInRegistry = h0_2(parameters, handle)
        return scope.a(handleInRegistry, factoryParameters.y, factoryParameters.z) as T
    }
}
