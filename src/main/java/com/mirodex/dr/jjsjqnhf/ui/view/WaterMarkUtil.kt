/*
 * Draws a faint, tiled, slanted copy of a text over an activity. It adds a full-size custom view
 * as the last child of android.R.id.content, so the watermark sits above the screen's own layout.
 */
package com.mirodex.dr.jjsjqnhf.ui.view

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup

object WaterMarkUtil {
    /**
     * Lays the text, repeated and slanted, over the whole screen.
     */
    fun showWatermarkView(activity: Activity, text: String) {
        val watermark = WaterMarkView(activity, text)
        // The text doubles as the content description, which is how PhotoActivitiesTest finds this
        // view.
        watermark.contentDescription = text
        activity.findViewById<ViewGroup>(android.R.id.content).addView(
            watermark, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    private class WaterMarkView(context: Context, private val text: String) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // Alpha 60 of 255 keeps the grey text faint; the size is 16 sp converted to pixels.
            color = Color.argb(60, 128, 128, 128)
            textSize = 16 * resources.displayMetrics.scaledDensity
        }

        override fun onDraw(canvas: Canvas) {
            val stepX = paint.measureText(text) + paint.textSize * 3
            val stepY = paint.textSize * 5
            canvas.save()
            // The canvas turns 30 degrees around the view's centre, so the grid runs from half a
            // size before each edge to half a size past it to cover the corners. At 1080 by 1920
            // px, x runs from -540 up to 1620 and y from -960 up to 2880.
            canvas.rotate(-30f, width / 2f, height / 2f)
            var y = -height / 2f
            while (y < height * 1.5f) {
                var x = -width / 2f
                while (x < width * 1.5f) {
                    canvas.drawText(text, x, y, paint)
                    x += stepX
                }
                y += stepY
            }
            canvas.restore()
        }
    }
}
