/*
 * Engineer profile fields, all defaulting to empty, so Kotlin also generates a no-argument
 * constructor.
 */
package com.mirodex.dr.jjsjqnhf.bean

data class EngineerInfo(
    var name: String = "",
    var mobile: String = "",
    var avatar: String = "",
    var position: String = "",
    var major: String = "",
    var score: String = "",
    var serviceDescription: String = ""
)
