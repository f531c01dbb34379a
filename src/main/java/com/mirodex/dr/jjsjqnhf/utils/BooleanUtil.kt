package com.mirodex.dr.jjsjqnhf.utils

import java.io.File

object BooleanUtil {
    fun isFileExitFile(path: String) = File(path).exists()
}
