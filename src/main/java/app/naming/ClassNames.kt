/*
 * Returns a class's JVM name, computing it once per KClass and keeping it in a concurrent map for
 * later calls.
 */
package app.naming

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

object ClassNames {

    private val cache = ConcurrentHashMap<KClass<*>, String>()

    fun getClassName(kClass: KClass<*>): String {
        var className = cache[kClass]

        if (className == null) {
            className = kClass.java.name
            cache[kClass] = className
        }

        return className
    }
}
