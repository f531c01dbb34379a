package com.mirodex.dr.jjsjqnhf

import android.widget.ImageButton
import android.widget.TextView
import com.mirodex.dr.jjsjqnhf.ui.activity.banner.GuidanceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AgreementAndHelpTest {

    @Test
    fun guidanceShowsItsTitleAndBackCloses() {
        val activity = Robolectric.buildActivity(GuidanceActivity::class.java).setup().get()
        assertEquals("新手指引", activity.findViewById<TextView>(R.id.toolbar_title).text.toString())
        activity.findViewById<ImageButton>(R.id.toolbar_left_image_back).performClick()
        assertTrue(activity.isFinishing)
    }
}
