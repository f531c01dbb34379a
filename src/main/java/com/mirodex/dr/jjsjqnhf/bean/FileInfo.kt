/*
 * A file's name and path, the item ImgAdapter lists.
 */
package com.mirodex.dr.jjsjqnhf.bean

data class FileInfo(var fileName: String = "", var filePath: String = "")
