/*
 * Robolectric checks that each agreement screen shows its title and loads its page in the webview,
 * and that the help screens show their titles. Closing through the back arrow is checked on some
 * of them.
 */
package com.mirodex.dr.jjsjqnhf

import android.app.Activity
import android.view.View
import android.webkit.WebView
import com.mirodex.dr.jjsjqnhf.ui.activity.agreement.ClauseActivity
import com.mirodex.dr.jjsjqnhf.ui.activity.agreement.PrivateActivity
import com.mirodex.dr.jjsjqnhf.ui.activity.agreement.VipAgreementActivity
import com.mirodex.dr.jjsjqnhf.ui.activity.banner.GuidanceActivity
import com.mirodex.dr.jjsjqnhf.ui.activity.banner.InvitationActivity
import com.mirodex.dr.jjsjqnhf.utils.AgreementUtil
import com.mirodex.dr.jjsjqnhf.utils.SaveUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AgreementAndHelpTest {

    /**
     * Reads the last URL the webview was told to load, through Robolectric's WebView shadow.
     */
    private fun loadedUrl(activity: Activity) = shadowOf(activity.findViewById<WebView>(R.id.webview)).lastLoadedUrl

    private fun backCloses(activity: Activity) {
        // setTop wires this arrow to finish, so the activity must then be finishing.
        activity.findViewById<View>(R.id.toolbar_left_image_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun agreementsLoadTheirPages() {
        // A stored userProUrl replaces the BASE_URL plus agreement/user.html default, so the
        // clause page must load exactly the stored address.
        SaveUtil.userProUrl = "http://127.0.0.1:8080/user.html"
        val clause = launch(ClauseActivity::class.java)
        assertEquals("用户协议", clause.text(R.id.toolbar_title))
        assertEquals("http://127.0.0.1:8080/user.html", loadedUrl(clause))
        backCloses(clause)

        val private = launch(PrivateActivity::class.java)
        assertEquals("隐私政策", private.text(R.id.toolbar_title))
        // Compared with whatever SaveUtil.privateUrl returns, stored or default, rather than a
        // fixed address.
        assertEquals(SaveUtil.privateUrl, loadedUrl(private))

        val vip = launch(VipAgreementActivity::class.java)
        assertEquals("会员协议", vip.text(R.id.toolbar_title))
        // getVipAgreement is BASE_URL plus agreement/vip.html, so the expected address follows the
        // BASE_URL in force.
        assertEquals(AgreementUtil.getVipAgreement(vip), loadedUrl(vip))
        backCloses(vip)
    }

    @Test
    fun helpPagesShowTheirTitles() {
        val guidance = launch(GuidanceActivity::class.java)
        assertEquals("新手指引", guidance.text(R.id.toolbar_title))
        backCloses(guidance)
        assertEquals("邀请码引导", launch(InvitationActivity::class.java).text(R.id.toolbar_title))
    }
}
