package com.calvonex.smart.m

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.calvonex.basic.project.config.UserConfig
import com.calvonex.smart.m.ui.act.MainActivity
import com.calvonex.smart.m.ui.act.ModifyNameActivity
import com.calvonex.smart.m.ui.act.UserInfoActivity
import com.calvonex.smart.m.ui.frg.MineFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayInputStream

class UserInfoTest : AppTest() {
    private fun mineTab(): Pair<MainActivity, View> {
        val main = start<MainActivity>()
        return main to tab(main, R.id.rbTab5, MineFragment::class.java).view!!
    }

    /** Sets the open picker's wheels (from the first) and confirms. */
    private fun pick(vararg values: Int) {
        val ok = ShadowDialog.getLatestDialog().window!!.decorView.byText<View>("确定")
        val row = (ok.parent as ViewGroup).getChildAt(1) as ViewGroup
        values.forEachIndexed { i, v -> (row.getChildAt(i) as NumberPicker).value = v }
        ok.performClick()
    }

    private fun me() = synchronized(store) { store.users.single() }

    @Test
    fun editsAvatarNameSexBirthdayAndAddress() {
        signIn("dee@example.org")
        val (main, mine) = mineTab()
        waitFor("user") { mine.findViewById<TextView>(R.id.tvNickname).text == "dee" }
        mine.findViewById<View>(R.id.tvCompleteInfo).performClick()
        val ctl = Robolectric.buildActivity(UserInfoActivity::class.java, nextStarted(main)).setup()
        val info = ctl.get()

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        info.findViewById<View>(R.id.llAvatar).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        val gallery = nextStarted(info)
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.action)
        val photo = Uri.parse("content://media/external/images/media/7")
        val png = byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10, 1, 2, 3)
        shadowOf(info.contentResolver).registerInputStream(photo, ByteArrayInputStream(png))
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(photo))
        waitFor("avatar") { UserConfig.avatar.isNotEmpty() }
        assertEquals(me().avatar, UserConfig.avatar)
        assertArrayEquals(png, synchronized(store) { store.avatars[UserConfig.avatar] })

        info.findViewById<View>(R.id.llNickname).performClick()
        val name = Robolectric.buildActivity(ModifyNameActivity::class.java, nextStarted(info)).setup().get()
        name.findViewById<EditText>(R.id.etInput).setText("小迪")
        name.findViewById<View>(R.id.tvSubmit).performClick()
        waitFor("nickname") { name.isFinishing }
        ctl.pause().resume()
        assertEquals("小迪", info.findViewById<TextView>(R.id.tvNickname).text.toString())
        assertEquals("小迪", me().nickname)

        info.findViewById<View>(R.id.llSex).performClick()
        later(0)
        dialogs(info).single().view!!.findViewById<View>(R.id.tvFemale).performClick()
        waitFor("sex") { info.findViewById<TextView>(R.id.tvSex).text == "女" }
        assertEquals(2, me().sex)

        info.findViewById<View>(R.id.llBirthday).performClick()
        pick(1990, 5, 17)
        waitFor("birthday") { me().birthday == "1990-05-17" }

        info.findViewById<View>(R.id.llAddress).performClick()
        pick(0, 0, 2)
        waitFor("address") { me().province == "北京市北京市朝阳区" }
    }
}
