/*
 * Lets a signed-in customer edit their profile and sends the changes to the server. onResume builds
 * the birthday picker; the first one also fills the form from the session customer and records a
 * snapshot of the name, birthday and email as they were loaded, so a later one keeps unsaved edits.
 * Saving, or pressing back, takes a second snapshot from the current field text. Both snapshots go
 * to the API, and the customer it returns replaces the one in the session before the screen
 * finishes. Back with no differences leaves at once; otherwise a dialog asks whether to save.
 */
package com.velvetro.pumpa.account

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView

import com.velvetro.pumpa.R
import com.velvetro.pumpa.core.BaseActivity
import com.velvetro.pumpa.core.Repository
import com.velvetro.pumpa.core.SharedComponentObject
import com.velvetro.pumpa.core.UserSession
import com.velvetro.pumpa.core.model.Customer
import com.velvetro.pumpa.core.network.ApiClientService
import com.velvetro.pumpa.utils.MixpanelEvents
import com.velvetro.pumpa.utils.ThemeManager
import com.velvetro.pumpa.utils.extensions.hideSoftKeyboard
import com.velvetro.pumpa.utils.extensions.showToastLong
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Date

import javax.inject.Inject

import kotlin.properties.Delegates

import org.joda.time.DateTime

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class EditCustomerProfileActivity : BaseActivity() {

    /**
     * Filled by inject(this) in onCreate; reading any of these earlier throws, because
     * Delegates.notNull holds no value until set.
     */
    @set:Inject var repo: Repository by Delegates.notNull()
    @set:Inject var userSession: UserSession by Delegates.notNull()
    @set:Inject var themeManager: ThemeManager by Delegates.notNull()
    @set:Inject var apiService: ApiClientService by Delegates.notNull()
    @set:Inject var events: MixpanelEvents by Delegates.notNull()

    /**
     * Set at the end of the first onResume, after the fields are filled from the session, so it
     * always matches what the form showed on load.
     */
    var beforeSnapshot: CustomerProfileSnapshot by Delegates.notNull()
    /**
     * Rebuilt from the fields right before every comparison or save, so it is never read stale.
     */
    var withChangesSnapshot: CustomerProfileSnapshot by Delegates.notNull()
    /**
     * Replaced on every onResume, so its start date follows the current session birthday.
     */
    var datePickerDialog: DatePickerDialog by Delegates.notNull()
    /**
     * Set once the form is filled, so coming back to the screen does not overwrite the user's edits.
     */
    private var formFilled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the injected fields are used just below.
        SharedComponentObject.getComponent().inject(this)
        setContentView(R.layout.edit_customer_profile)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        themeManager.apply(toolbar)
        val selectedColor = ContextCompat.getColor(applicationContext, R.color.toolbar_button_selected)
        themeManager.apply(listOf(findViewById<TextView>(R.id.customerSaveTextView)), selectedColor)
    }

    override fun onResume() {
        super.onResume()
        val customer = userSession.customer
        // The same icon is shown while the resized image loads and if loading fails.
        Picasso.with(this).load(userSession.customer.imageUrlResized).placeholder(R.mipmap.icn_userprofile).error(R.mipmap.icn_userprofile).into(findViewById<CircleImageView>(R.id.profilePictureImageView))
        //profile picture
        initDatePickerDialog()
        if (formFilled) return
        findViewById<EditText>(R.id.customerNameEditText).setText(customer.name)
        findViewById<EditText>(R.id.customerBirthdayEditText).setText(BirthDateFormat.format(customer.getBirthDateDate()))
        // A tap opens the picker only if it is not already open, so it is never shown twice.
        findViewById<EditText>(R.id.customerBirthdayEditText).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                findViewById<EditText>(R.id.customerBirthdayEditText).hideSoftKeyboard()
                if (!datePickerDialog.isShowing())
                    datePickerDialog.show()
            }
        })
        // Gaining focus also opens the picker, so the field can be reached without a tap; losing
        // focus closes an open picker.
        findViewById<EditText>(R.id.customerBirthdayEditText).setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, gotFocus: Boolean) {
                view.hideSoftKeyboard()
                // The isShowing check happens now, and the picker is shown 300 ms later by the
                // posted runnable.
                if (gotFocus && !datePickerDialog.isShowing()) {
                    (Handler()).postDelayed(object : Runnable {
                        override fun run() {
                            datePickerDialog.show()
                        }
                    }, 300)
                }
                else {
                    if (datePickerDialog.isShowing())
                        datePickerDialog.dismiss()
                }
            }
        })
        findViewById<EditText>(R.id.customerPhoneEditText).setText(customer.mobilePhone)
        findViewById<EditText>(R.id.customerEmailEditText).setText(customer.email)
        findViewById<TextView>(R.id.customerSaveTextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                // Must run first, because saveChanges sends withChangesSnapshot.
                createSnapshotWithChanges()
                // Success closes the screen; any error only shows a network-error toast and leaves
                // the form open, so the user can try again.
                saveChanges().subscribe({ finish() },
                    { this@EditCustomerProfileActivity.showToastLong(getString(R.string.network_error)) })
            }
        })
        // Taken after the fields are filled, so an untouched form gives a snapshot equal to the
        // later one.
        beforeSnapshot = CustomerProfileSnapshot(
            findViewById<EditText>(R.id.customerNameEditText).getText().toString(),
            findViewById<EditText>(R.id.customerBirthdayEditText).getText().toString(),
            findViewById<EditText>(R.id.customerEmailEditText).getText().toString())
        formFilled = true
    }

    /**
     * Opens the picker on the stored birthday, or on today when there is none.
     */
    private fun initDatePickerDialog() {
        val localDate : DateTime

        if (userSession.customer.getBirthDateDate() == null) {
            localDate = DateTime()
        } else {
            localDate = DateTime(userSession.customer.getBirthDateDate())
        }

        // DatePicker months are zero-based, Joda-Time months are one-based
        datePickerDialog = DatePickerDialog(this,
            object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                    // Example: picking 5 March 1990 gives monthOfYear 2, so DateTime(1990, 3, 5,
                    // 0, 0) is built at local midnight and its formatted text goes into the field.
                    // When opening, a March birthday (Joda month 3) is passed to the picker as 2.
                    findViewById<EditText>(R.id.customerBirthdayEditText).setText(BirthDateFormat.format(DateTime(year, monthOfYear + 1, dayOfMonth,0, 0).toDate()))
                }
            }, localDate.getYear(), localDate.getMonthOfYear() - 1, localDate.getDayOfMonth())
        // The negative button becomes a clear button: it empties the birthday field, so the next
        // snapshot holds an empty birthday string.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.clear), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.dismiss()
                    findViewById<EditText>(R.id.customerBirthdayEditText).setText("")
                }
            }
        })
        // Stops dates after the current moment from being picked.
        datePickerDialog.getDatePicker().setMaxDate(Date().time)
    }

    override fun onBackPressed() {
        createSnapshotWithChanges()
        // Data-class equality compares the name, birthday and email text. Edits that restore the
        // original values therefore count as no change.
        if (beforeSnapshot.equals(withChangesSnapshot)) {
            super.onBackPressed()
            return
        }
        val alertDialog = AlertDialog.Builder(this)
            .setTitle(getString(R.string.unsaved_changes))
            .setMessage(getString(R.string.save_them))
            .setPositiveButton(getString(R.string.yes),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        // Uses the same save path as the save button; the dialog closes without
                        // waiting for the result.
                        saveChanges().subscribe({ finish() },
                            { this@EditCustomerProfileActivity.showToastLong(getString(R.string.network_error)) })
                    }
                })
            .setNegativeButton(getString(R.string.no),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        // Calls the Activity's own back handling and skips this override, so the
                        // dialog is not shown again.
                        super@EditCustomerProfileActivity.onBackPressed()
                    }
                }).create()
        alertDialog.show()
    }

    internal fun createSnapshotWithChanges() {
        withChangesSnapshot = CustomerProfileSnapshot(
                findViewById<EditText>(R.id.customerNameEditText).getText().toString(),
                findViewById<EditText>(R.id.customerBirthdayEditText).getText().toString(),
                findViewById<EditText>(R.id.customerEmailEditText).getText().toString())
    }

    internal fun saveChanges(): Observable<Customer> {
        // doOnNext runs only once the caller subscribes; it puts the server's customer into the
        // session before the subscriber's finish runs.
        return apiService.updateCustomerProfile(beforeSnapshot, withChangesSnapshot).doOnNext(object : Action1<Customer> {
            override fun call(it: Customer) {
                userSession.customer = it
            }
        }).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Holds the plain text of the three compared fields; the birthday is the formatted string, not
     * a date.
     */
    data class CustomerProfileSnapshot(
        val name: String,
        val birthday: String,
        val email: String
    )
}
