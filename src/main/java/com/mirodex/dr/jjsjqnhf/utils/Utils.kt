/*
 * Kotlin helpers for clicks, short toasts and non-empty string checks.
 */
package com.mirodex.dr.jjsjqnhf.utils

import android.content.Context
import android.view.View
import android.widget.Toast

fun View.click(action: (View) -> Unit) = setOnClickListener(action)

fun toast(context: Context, text: String) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()

fun String?.isNotNull() = !isNullOrEmpty()

/**
 * Renamed on the JVM because both isNotNull forms compile to one static signature.
 */
@JvmName("isNotNullOf")
fun isNotNull(text: String?) = text.isNotNull()
