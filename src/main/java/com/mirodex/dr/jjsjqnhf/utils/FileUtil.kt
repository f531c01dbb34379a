/*
 * Wraps a File's name and path as a FileInfo for lists.
 */
package com.mirodex.dr.jjsjqnhf.utils

import com.mirodex.dr.jjsjqnhf.bean.FileInfo
import java.io.File

object FileUtil {
    fun getFileInfoFromFile(file: File) = FileInfo(file.name, file.path)
}
