/*
 * Holds one untyped field whose runtime type the constructor picks: an Unsafe, a set of in-use
 * keys, a one-slot shared flow, or a bounded queue of free keys. Each method casts that field to
 * the type it needs, so only the methods that match the chosen constructor work, and any other
 * call throws ClassCastException.
 */
package com.bumptech.glide.load.engine.bitmap_recycle

import java.lang.reflect.Field
import java.util.ArrayDeque
import java.util.HashSet
import java.util.Queue

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flatMapLatest

import q6.PooledKey

import sun.misc.Unsafe

abstract class BaseKeyPool<T : PooledKey> {

    @JvmField
    val keyPool: Any

    constructor(keyPool: Unsafe) {
        this.keyPool = keyPool
    }

    // 2: set of keys in use, 3: flow holding the latest key, otherwise a bounded queue of free keys
    constructor(type: Int) {
        keyPool = when (type) {
            2 -> HashSet<T>()
            // A replay of one lets a new collector of observe start from the last emitted key, and
            // DROP_OLDEST means emitting never suspends.
            3 -> MutableSharedFlow<Any?>(1, 1, BufferOverflow.DROP_OLDEST)
            else -> ArrayDeque<T>(MAX_SIZE)
        }
    }

    abstract fun create(): T

    abstract fun onFirstUse()

    abstract fun onLastUse()

    fun acquire(): T {
        // An empty queue makes poll return null, so a fresh key comes from create.
        return (keyPool as Queue<T>).poll() ?: create()
    }

    /**
     * flatMapLatest cancels the previous key's inner flow as soon as a newer key arrives.
     */
    fun observe(): Flow<Any?> = (keyPool as MutableSharedFlow<Any?>).flatMapLatest { observeKey(it) }

    abstract fun observeKey(key: Any?): Flow<Any?>

    fun release(key: T) {
        with(keyPool as Queue<T>) {
            // Caps the free queue at MAX_SIZE (20); a key released into a full queue is not kept.
            if (size < MAX_SIZE) {
                offer(key)
            }
        }
    }

    fun setInUse(key: T, inUse: Boolean) {
        with(keyPool as HashSet<T>) {
            // Size is read before the change so that transitions show. Adding to an empty set
            // fires onFirstUse, while a duplicate add or removing an absent key does nothing.
            // Removing the only member (size 1) fires onLastUse.
            val size = size
            if (inUse) {
                add(key)
                if (size == 0) {
                    onFirstUse()
                }
            } else {
                if (remove(key) && size == 1) {
                    onLastUse()
                }
            }
        }
    }

    companion object {
        private const val MAX_SIZE = 20
    }

    /**
     * These Unsafe delegates only work on a pool built with the Unsafe constructor.
     */
    fun arrayBaseOffset2(cls: Class<*>) = (keyPool as Unsafe).arrayBaseOffset(cls)

    fun arrayIndexScale2(cls: Class<*>) = (keyPool as Unsafe).arrayIndexScale(cls)


    abstract fun getBoolean2(obj: Any?, offset: Long): Boolean

    fun getInt2(obj: Any?, offset: Long) = (keyPool as Unsafe).getInt(obj, offset)

    fun getLong2(obj: Any?, offset: Long) = (keyPool as Unsafe).getLong(obj, offset)

    fun objectFieldOffset2(field: Field) = (keyPool as Unsafe).objectFieldOffset(field)

    fun getObject2(obj: Any?, offset: Long): Any? = (keyPool as Unsafe).getObject(obj, offset)

    abstract fun getDouble2(obj: Any?, offset: Long): Double

    abstract fun getFloat2(obj: Any?, offset: Long): Float

    abstract fun putBoolean2(obj: Any?, offset: Long, newValue: Boolean)

    abstract fun putByte2(obj: Any?, offset: Long, newValue: Byte)

    fun putInt2(obj: Any?, offset: Long, newValue: Int) =
        (keyPool as Unsafe).putInt(obj, offset, newValue)

    fun putLong2(obj: Any?, offset: Long, newValue: Long) =
        (keyPool as Unsafe).putLong(obj, offset, newValue)

    fun putObject2(obj: Any?, offset: Long, newValue: Any?) =
        (keyPool as Unsafe).putObject(obj, offset, newValue)

    abstract fun putDouble2(obj: Any?, offset: Long, newValue: Double)

    abstract fun putFloat2(obj: Any?, offset: Long, newValue: Float)

}
