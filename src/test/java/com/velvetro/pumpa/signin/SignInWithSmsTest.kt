package com.velvetro.pumpa.signin

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.telephony.TelephonyManager
import android.view.View
import android.widget.EditText
import com.velvetro.pumpa.AppTest
import com.velvetro.pumpa.R
import com.velvetro.pumpa.dashboard.DashboardActivity
import kotlinx.android.synthetic.main.registration.*
import kotlinx.android.synthetic.main.sign_in.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO

class SignInWithSmsTest : AppTest() {

    /** The view of a step as the pager shows it (after recreation, the restored fragment's). */
    private fun step(sms: SignInWithSmsActivity, index: Int): View =
            sms.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:$index")!!.view!!

    private fun type(sms: SignInWithSmsActivity, step: Int, field: Int, text: String) =
            step(sms, step).findViewById<EditText>(field).setText(text)

    private fun click(sms: SignInWithSmsActivity, step: Int, button: Int) =
            assertTrue(step(sms, step).findViewById<View>(button).performClick())

    private fun toastShown(text: String) = ShadowToast.getTextOfLatestToast() == text

    private fun jpeg(file: File, width: Int, height: Int): File {
        file.parentFile.mkdirs()
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file)
        return file
    }

    /** Answers the camera or gallery intent the step started last, as the other app would. */
    private fun answer(sms: SignInWithSmsActivity, result: (Intent) -> Intent?) {
        val started = shadowOf(sms).nextStartedActivityForResult.intent
        shadowOf(sms).receiveResult(started, Activity.RESULT_OK, result(started))
    }

    @Test
    fun newCustomerSignsInWithSmsAndRegisters() {
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimCountryIso("de")
        val signIn = launch(SignInActivity::class.java)
        runUntil { signIn.smsLoginButton.visibility == View.VISIBLE }
        signIn.smsLoginButton.performClick()
        val controller = Robolectric.buildActivity(SignInWithSmsActivity::class.java, shadowOf(signIn).nextStartedActivity).setup()
        var sms = controller.get()

        // phone number step: the SIM's country code goes in front, the server's message shows
        type(sms, 0, R.id.phoneNumberEditText, "123")
        click(sms, 0, R.id.phoneNumberNextButton)
        runUntil { toastShown("Invalid phone number +49123") }
        val number = "170" + (1000000..9999999).random()
        type(sms, 0, R.id.phoneNumberEditText, "0049 $number")
        click(sms, 0, R.id.phoneNumberNextButton)
        runUntil { sms.viewPager.currentItem == 1 }
        val phone = "+49$number"
        val firstCode = backend.smsCode(phone)

        // SMS confirm step, recreated: the number survives; a new code, then the old one is wrong
        // and the new one signs in
        sms = controller.recreate().get()
        assertEquals(phone, sms.phoneNumber)
        click(sms, 1, R.id.resendCodeTextView)
        runUntil { backend.smsCode(phone) != firstCode }
        type(sms, 1, R.id.smsEditText, firstCode)
        runUntil { toastShown(sms.getString(R.string.wrong_sms)) }
        type(sms, 1, R.id.smsEditText, backend.smsCode(phone))
        runUntil { sms.viewPager.currentItem == 2 }
        assertEquals(phone, userSession.customer.mobilePhone)

        // name step
        type(sms, 2, R.id.nameEditText, "Grace")
        click(sms, 2, R.id.nameNextButton)
        runUntil { sms.viewPager.currentItem == 3 }
        assertEquals("Grace", apiService.getCustomer().toBlocking().single().name)

        // profile picture step: the camera's photo is scaled down to a JPEG and uploaded
        install(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
        click(sms, 3, R.id.takePictureButton)
        answer(sms) { jpeg(File(it.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!), 1600, 800); null }
        runUntil { userSession.customer.imageUrl != null }
        val photoUrl = userSession.customer.imageUrl
        val photo = ImageIO.read(URL(photoUrl))
        assertEquals(550 to 275, photo.width to photo.height)
        // or the gallery's picture is copied and uploaded
        install(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"))
        click(sms, 3, R.id.galleryImageButton)
        answer(sms) { Intent().setData(Uri.fromFile(jpeg(File(app.cacheDir, "chosen.jpg"), 300, 200))) }
        runUntil { userSession.customer.imageUrl != photoUrl }
        assertEquals(300, ImageIO.read(URL(userSession.customer.imageUrl)).width)

        click(sms, 3, R.id.finishButton)
        assertTrue(sms.isFinishing && signIn.isFinishing)
        assertEquals(DashboardActivity::class.java.name, shadowOf(sms).nextStartedActivity.component!!.className)
    }

    @Test
    fun initializedCustomerGoesStraightToTheDashboard() {
        val phone = "+49171" + (1000000..9999999).random()
        signIn(phone, "Ada")
        val sms = launch(SignInWithSmsActivity::class.java)
        type(sms, 0, R.id.phoneNumberEditText, phone)
        click(sms, 0, R.id.phoneNumberNextButton)
        runUntil { sms.viewPager.currentItem == 1 }
        type(sms, 1, R.id.smsEditText, backend.smsCode(phone))
        runUntil { sms.isFinishing }
        assertEquals(1, sms.viewPager.currentItem)
        assertEquals(DashboardActivity::class.java.name, shadowOf(sms).nextStartedActivity.component!!.className)
    }

    @Test
    fun withoutNetworkTheNumberAndNameStepsStopTheirSpinner() {
        val sms = launch(SignInWithSmsActivity::class.java)
        val spinner = { index: Int -> step(sms, index).findViewById<View>(R.id.progressBar) }
        withBackendDown {
            type(sms, 0, R.id.phoneNumberEditText, "+49173" + (1000000..9999999).random())
            click(sms, 0, R.id.phoneNumberNextButton)
            runUntil { toastShown(sms.getString(R.string.network_error)) && spinner(0).visibility == View.GONE }
            sms.viewPager.currentItem = 2
            type(sms, 2, R.id.nameEditText, "Grace")
            click(sms, 2, R.id.nameNextButton)
            runUntil { spinner(2).visibility == View.GONE }
            assertEquals(2, sms.viewPager.currentItem)
        }
    }
}
