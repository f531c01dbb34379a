/*
 * True when a file or directory exists at the given path.
 */
package com.mirodex.dr.jjsjqnhf.utils

import java.io.File

object BooleanUtil {
    fun isFileExists(path: String) = File(path).exists()
}
