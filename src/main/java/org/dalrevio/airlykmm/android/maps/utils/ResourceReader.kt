/*
 * Reads a raw resource into a String as UTF-8, copying 1024 chars at a time; use closes the stream
 * even if a read throws.
 */
package org.dalrevio.airlykmm.android.maps.utils

import android.content.Context
import androidx.annotation.RawRes
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.StringWriter
import java.io.Writer

object ResourceReader {

    @Throws(IOException::class)
    fun readRawResource(context: Context, @RawRes resId: Int): String {
        val writer: Writer = StringWriter()
        val buffer = CharArray(1024)

        context.resources.openRawResource(resId).use { stream ->
            val reader = BufferedReader(InputStreamReader(stream, "UTF-8"))
            var n: Int
            // read returns -1 only at end of stream, and n holds how many chars it filled, so a
            // final short chunk writes no stale characters.
            while (reader.read(buffer).also { n = it } != -1) {
                writer.write(buffer, 0, n)
            }
        }

        return writer.toString()
    }
}
