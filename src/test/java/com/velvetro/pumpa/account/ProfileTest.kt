package com.velvetro.pumpa.account

import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.net.ConnectivityManager
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.braintreepayments.cardform.utils.CardType
import com.velvetro.pumpa.R
import com.velvetro.pumpa.core.model.Customer
import java.io.File
import java.net.URL
import kotlinx.android.synthetic.main.profile.*
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.braintreepayments.cardform.R as CardFormR

class ProfileTest : AccountAppTest() {

    private fun flags(c: Customer) = listOf(c.emailNotifications, c.pushNotifications, c.storeNotifications, c.beaconAutoIdentify)

    private fun serverCustomer() = apiService.getCustomer().toBlocking().single()

    @Test
    fun switchesSendOnlyTheirFlagAndFlipBackOnFailureOrOffline() {
        signIn()
        val profile = openAccount(0).get().page<ProfileFragment>()
        assertEquals("Ada", profile.fullNameTextView.text)
        assertFalse(profile.birthDateTextView.isShown)
        // Changed elsewhere meanwhile: a switch that sent more than its own flag would undo it.
        apiService.updateCustomerName("Bea").toBlocking().single()

        listOf(profile.emailSwitch, profile.messagesSwitch, profile.nearStoreSwitch, profile.autoIdentifySwitch).forEachIndexed { i, switch ->
            switch.performClick()
            runUntil { flags(userSession.customer)[i] == false }
        }
        assertEquals(listOf(false, false, false, false), flags(serverCustomer()))
        assertEquals("Bea", serverCustomer().name)

        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val online = connectivity.activeNetworkInfo
        val network = shadowOf(connectivity)
        network.setActiveNetworkInfo(null)
        profile.emailSwitch.performClick()
        assertFalse(profile.emailSwitch.isChecked)
        assertEquals("Error: The network connection was lost.", ShadowToast.getTextOfLatestToast())

        network.setActiveNetworkInfo(online)
        backend.expire(userSession.token)
        profile.messagesSwitch.performClick()
        runUntil { ShadowToast.shownToastCount() == 2 }
        assertFalse(profile.messagesSwitch.isChecked)
    }

    @Test
    fun editProfileSendsOnlyTheChangedFieldsAfterAskingOnBack() {
        signIn()
        val account = openAccount(0)
        val profile = account.get().page<ProfileFragment>()
        profile.editProfileButton.performClick()
        val editing = Robolectric.buildActivity(EditCustomerProfileActivity::class.java, shadowOf(account.get()).nextStartedActivity).setup()
        val edit = editing.get()
        val field = { id: Int -> edit.findViewById<EditText>(id) }
        assertEquals("Ada", field(R.id.customerNameEditText).text.toString())

        val birthday = field(R.id.customerBirthdayEditText)
        birthday.performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(1990, 2, 5)
        picker.getButton(BUTTON_POSITIVE).tap()
        assertEquals("05 Mar 1990", birthday.text.toString())
        birthday.performClick()
        picker.getButton(BUTTON_NEGATIVE).tap()
        assertEquals("", birthday.text.toString())
        birthday.performClick()
        picker.getButton(BUTTON_POSITIVE).tap()
        field(R.id.customerEmailEditText).setText("ada@example.com")
        // A moment in another app keeps the edits.
        editing.pause().resume()
        // Changed elsewhere meanwhile: the name is unchanged here, so it isn't sent.
        apiService.updateCustomerName("Bea").toBlocking().single()

        edit.onBackPressed()
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(edit.getString(R.string.unsaved_changes), shadowOf(ask).title)
        ask.getButton(BUTTON_POSITIVE).tap()
        runUntil { edit.isFinishing }
        val customer = serverCustomer()
        assertEquals(listOf("Bea", "ada@example.com", DateTime(1990, 3, 5, 0, 0).millis), listOf(customer.name, customer.email, customer.birthDate))
        assertEquals("Bea", userSession.customer.name)
        account.pause().resume()
        assertEquals(listOf("Bea", "05 Mar 1990"), listOf(profile.fullNameTextView.text, profile.birthDateTextView.text).map { it.toString() })
    }

    /** The picture from the backend (300 px, where the icon in its place has 48) is in. */
    private fun ImageView.loaded() = (drawable as? BitmapDrawable)?.bitmap?.width == 300

    /** A dialog's button: its click is handed on through the main looper. */
    private fun Button.tap() {
        performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The picture screen from the profile, once the permissions it asks for are granted, and its step. */
    private fun pictureScreen(account: ActivityController<AccountActivity>): Pair<ProfilePictureActivity, Fragment> {
        account.get().page<ProfileFragment>().profilePictureImageView.performClick()
        val picture = launchNext(account.get()) as ProfilePictureActivity
        val asked = shadowOf(picture).lastRequestedPermission
        assertEquals(listOf(CAMERA, WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        shadowOf(app).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE)
        picture.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0, 0))
        runUntil { picture.supportFragmentManager.findFragmentByTag("profilePictureFragment")?.view != null }
        install(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
        install(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"))
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs()
        return picture to picture.supportFragmentManager.findFragmentByTag("profilePictureFragment")!!
    }

    /** Picks the file in the gallery that the step opens. */
    private fun pick(picture: ProfilePictureActivity, step: View, file: File) {
        step.findViewById<ImageButton>(R.id.galleryImageButton).performClick()
        val pick = shadowOf(picture).nextStartedActivityForResult.intent
        shadowOf(picture).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun pictureTakenOrPickedAfterThePermissionIsUploaded() {
        signIn()
        val account = openAccount(0)
        val profile = account.get().page<ProfileFragment>()
        val (picture, fragment) = pictureScreen(account)
        val step = fragment.view!!
        val photo = URL(backend.url() + "/images/logo").readBytes()

        // The camera writes its photo where it is asked to.
        step.findViewById<ImageButton>(R.id.takePictureButton).performClick()
        val shot = shadowOf(picture).nextStartedActivityForResult.intent
        File(shot.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!).writeBytes(photo)
        shadowOf(picture).receiveResult(shot, Activity.RESULT_OK, null)
        runUntil { userSession.customer.imageUrl != null }
        val taken = userSession.customer.imageUrl!!
        val thumbnail = step.findViewById<ImageView>(R.id.thumbnailImageView)
        runClockUntil { thumbnail.loaded() }

        pick(picture, step, File.createTempFile("chosen", ".png").apply { writeBytes(photo) })
        runUntil { userSession.customer.imageUrl != taken }

        step.findViewById<Button>(R.id.finishButton).performClick()
        assertTrue(picture.isFinishing)
        account.pause().resume()
        runClockUntil { profile.profilePictureImageView.loaded() }
    }

    @Test
    fun aPickedPictureIsUploadedAfterItsViewWentAndAFailedUploadStopsTheSpinner() {
        signIn()
        val (picture, fragment) = pictureScreen(openAccount(0))
        val chosen = File.createTempFile("chosen", ".png").apply { writeBytes(URL(backend.url() + "/images/logo").readBytes()) }
        val steps = picture.supportFragmentManager
        // The step's view goes (its screen left) while the picture is on its way: it is uploaded all the same.
        assertEquals(emptyList<Throwable>(), crashes {
            pick(picture, fragment.view!!, chosen)
            steps.beginTransaction().detach(fragment).commitNow()
            runUntil { userSession.customer.imageUrl != null }
        })

        steps.beginTransaction().attach(fragment).commitNow()
        val spinner = fragment.view!!.findViewById<View>(R.id.progressBar)
        runClockUntil { spinner.visibility == View.GONE }
        backend.expire(userSession.token)
        pick(picture, fragment.view!!, chosen)
        runUntil { spinner.visibility == View.GONE }
    }

    @Test
    fun aCardIsAddedThenDeleted() {
        signIn()
        val account = openAccount(0)
        val profile = account.get().page<ProfileFragment>()
        assertEquals(profile.getString(R.string.add_credit_card), profile.creditCardButton.text)
        profile.creditCardButton.performClick()
        val add = launchNext(account.get()) as AddCreditCardActivity
        val cvv = add.findViewById<EditText>(CardFormR.id.bt_card_form_cvv)
        cvv.onEditorAction(EditorInfo.IME_ACTION_GO)
        assertEquals(add.getString(R.string.invalid_data_format), ShadowToast.getTextOfLatestToast())

        add.findViewById<EditText>(CardFormR.id.bt_card_form_card_number).setText("4111111111111111")
        add.findViewById<EditText>(CardFormR.id.bt_card_form_expiration).setText("1235")
        cvv.setText("123")
        cvv.onEditorAction(EditorInfo.IME_ACTION_GO)
        runUntil { add.isFinishing }
        assertEquals("1111 VISA", userSession.customer.creditCard!!.let { it.last4Digits + " " + it.cardType })
        assertEquals("1111", serverCustomer().creditCard!!.last4Digits)

        account.pause().resume()
        assertEquals(profile.getString(R.string.edit_credit_card), profile.creditCardButton.text)
        profile.creditCardButton.performClick()
        val edit = launchNext(account.get()) as EditCreditCardActivity
        assertEquals("1111", edit.findViewById<TextView>(R.id.last4DigitsTextView).text)
        assertEquals(CardType.VISA.frontResource, shadowOf(edit.findViewById<ImageView>(R.id.cardImageView).drawable).createdFromResId)
        edit.findViewById<Button>(R.id.deleteCreditCardButton).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).tap()
        runUntil { edit.isFinishing }
        assertNull(userSession.customer.creditCard)
        assertNull(serverCustomer().creditCard)
    }
}
