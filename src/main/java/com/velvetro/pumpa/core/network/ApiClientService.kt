/*
 * Wraps the ApiClient endpoints in RxJava Observables and keeps the shared UserSession in step
 * with sign-in. The two sign-in methods subscribe to the request at once, write the access token,
 * the Facebook token and the customer into UserSession, and then pass the result or error on
 * through a PublishSubject. The customer updates each build a new Customer with only the fields
 * being changed assigned. updateLocation starts one request per beacon and only logs the outcome.
 * The other methods hand the ApiClient Observable straight back.
 */
package com.velvetro.pumpa.core.network

import android.content.Context
import android.location.Location
import android.os.Build

import com.velvetro.pumpa.account.BirthDateFormat
import com.velvetro.pumpa.account.EditCustomerProfileActivity
import com.velvetro.pumpa.core.DeviceUuidFactory
import com.velvetro.pumpa.core.UserSession
import com.velvetro.pumpa.core.beacons.BeaconsSnapshot
import com.velvetro.pumpa.core.model.Branch
import com.velvetro.pumpa.core.model.Config
import com.velvetro.pumpa.core.model.Customer
import com.velvetro.pumpa.core.model.Punchcard
import com.velvetro.pumpa.core.model.Reward
import com.velvetro.pumpa.core.model.Transaction
import com.velvetro.pumpa.core.model.TransactionDetail

import java.io.File

import org.joda.time.format.DateTimeFormat
import org.slf4j.LoggerFactory

import retrofit.mime.TypedFile

import rx.Observable
import rx.subjects.PublishSubject

/**
 * userSession is written here only by the two sign-in success handlers; every other method reads
 * nothing from it.
 */
class ApiClientService(private val apiClient: ApiClient, private val userSession: UserSession) {

    private val LOG = LoggerFactory.getLogger(ApiClientService::class.java.simpleName)

    /**
     * Sends the Facebook token with an empty phone number and code. The request starts when this
     * method is called, not when the result is subscribed to.
     */
    fun signInWithFacebookToken(facebookToken: String): Observable<Unit> {
        val subject = PublishSubject.create<Unit>()
        apiClient.signIn(SignInRequest(facebookToken, "", ""))
                .subscribe(
                        { response ->
                            LOG.debug("signInWithFacebook response received")
                            // The session is filled in before onNext, so a subscriber reacting to
                            // the emission already finds the new token and customer in
                            // UserSession.
                            userSession.token = response.accessKey.token
                            userSession.facebookAccessToken = facebookToken
                            userSession.customer = response.customer
                            subject.onNext(Unit)
                            subject.onCompleted()
                        },
                        { throwable ->
                            LOG.error("signInWithFacebook failed", throwable)
                            // On failure the session is left as it was and the error is passed on
                            // unchanged.
                            subject.onError(throwable)
                        }
                )

        return subject
    }

    /**
     * Sends the phone number and SMS code with an empty Facebook token, and emits the signed-in
     * customer.
     */
    fun signInWithSmsCode(phoneNumber: String, smsCode: String): Observable<Customer> {
        val subject = PublishSubject.create<Customer>()

        apiClient.signIn(SignInRequest("", phoneNumber, smsCode))
                .subscribe(
                        { response ->
                            userSession.token = response.accessKey.token
                            // Replaces any Facebook token kept from an earlier sign-in with
                            // UserSession.INVALID_TOKEN.
                            userSession.facebookAccessToken = UserSession.INVALID_TOKEN
                            userSession.customer = response.customer

                            subject.onNext(response.customer)
                            subject.onCompleted()
                            // Logging comes after onCompleted here, unlike the Facebook path, so
                            // it runs after subscribers have handled the result.
                            LOG.debug("signInWithSms response received")
                        },
                        { throwable ->
                            subject.onError(throwable)
                            LOG.error("signInWithSms failed", throwable)
                        }
                )
        return subject
    }

    /**
     * The SMS code is then passed to signInWithSmsCode together with the same phone number.
     */
    fun requestSmsCode(phoneNumber: String): Observable<SmsCodeResponse> {
        return apiClient.requestSmsCode(SmsCodeRequest(phoneNumber))
    }

    /**
     * Only name is assigned on the new Customer.
     */
    fun updateCustomerName(name: String): Observable<Customer> {
        val customer = Customer()
        customer.name = name
        return apiClient.updateCustomer(customer)
    }

    /**
     * Compares the two snapshots field by field and assigns only those that differ. If nothing
     * changed, a Customer with no assigned fields is still sent.
     */
    fun updateCustomerProfile(before: EditCustomerProfileActivity.CustomerProfileSnapshot,
            after: EditCustomerProfileActivity.CustomerProfileSnapshot): Observable<Customer> {
        val customer = Customer()
        if (before.name != after.name) {
            customer.name = after.name
        }
        if (before.birthday != after.birthday) {
            // A blank birthday is sent as 0L. Otherwise the text is parsed with
            // BirthDateFormat.pattern in the default time zone and sent as epoch milliseconds.
            // Text that does not match the pattern makes Joda throw IllegalArgumentException here,
            // before any request is made.
            customer.birthDate = if (after.birthday.isBlank()) 0L else
                DateTimeFormat.forPattern(BirthDateFormat.pattern).parseDateTime(
                        after.birthday).toDate().time
        }
        if (before.email != after.email) {
            customer.email = after.email
        }
        return apiClient.updateCustomer(customer)
    }

    fun getConfig(): Observable<Config> {
        return apiClient.getConfig()
    }

    fun getPunchcards(): Observable<List<Punchcard>> {
        return apiClient.getPunchcards()
    }

    fun getBranches(): Observable<List<Branch>> {
        return apiClient.getBranches()
    }

    fun getCustomer(): Observable<Customer> {
        return apiClient.getCustomer()
    }

    fun getTransactions(): Observable<List<Transaction>> {
        return apiClient.getTransactions()
    }

    fun getRewards(): Observable<List<Reward>> {
        return apiClient.getRewards()
    }

    fun addCreditCard(creditCardRequest: AddCreditCardRequest): Observable<CreditCardResponse> {
        return apiClient.addCreditCard(creditCardRequest)
    }

    fun deleteCreditCard(): Observable<CreditCardResponse> {
        return apiClient.deleteCreditCard()
    }

    /**
     * Builds one LocationRequest per beacon in the snapshot, so an empty snapshot sends nothing.
     * All of them share the snapshot timestamp. Longitude and latitude are null when
     * deviceLocation is null.
     */
    fun updateLocation(beaconSnapshot: BeaconsSnapshot, deviceLocation: Location?) {
        for (beacon in beaconSnapshot.beacons) {
            val major = beacon.id2.toInt()
            val minor = beacon.id3.toInt()
            val locationRequest =
                    LocationRequest(
                            beaconSnapshot.date.time,
                            beacon.distance.toInt(),
                            beacon.id1.toString(),
                            major,
                            minor,
                            longitude = deviceLocation?.longitude,
                            latitude = deviceLocation?.latitude)

            // Fire-and-forget: nothing is returned, and a failed request is only logged.
            apiClient.updateLocation(locationRequest).subscribe(
                    { response ->
                        LOG.debug("location updated for beacon minor=" + minor + ", major="
                                + major)
                    },
                    { throwable ->
                        LOG.warn("location wasn't updated", throwable)
                    }
            )
        }
    }

    /**
     * The file is always labelled image/jpeg, whatever its actual format. The doOn hooks only log
     * and do not change what subscribers receive.
     */
    fun uploadProfilePicture(photoFile: File): Observable<Customer> {
        return apiClient.uploadImage(TypedFile("image/jpeg", photoFile))
                .doOnNext { LOG.debug("photo has been uploaded") }
                .doOnError { throwable -> LOG.warn("photo hasn't been uploaded", throwable) }
    }

    fun registerDevice(context: Context, token: String): Observable<RegisterDeviceResponse> {
        // Unique device key
        val deviceUuid = DeviceUuidFactory(context).deviceUuid.toString()

        // device info
        val deviceInfo = String.format(
            "versionCode: %d, versionName: %s, device: %s, system: Android %s, API %s",
            542,
            "1.2.4",
            Build.MODEL,
            Build.VERSION.RELEASE,
            Build.VERSION.SDK_INT)

        // language code
        var language = "en"
        // Hebrew locales report the language code "iw".
        val currentLocale = context.resources.configuration.locale
        // "iw" is sent as "he". Every other language is sent as "en", for example a French locale
        // also sends "en".
        if (currentLocale.language == "iw") {
            language = "he"
        }

        return apiClient.registerDevice(
            RegisterDeviceRequest(
            token,
            deviceUuid,
            deviceInfo,
            language))
    }

    fun claimTransaction(qrCode: String): Observable<ClaimTransactionResponse> {
        // Leading and trailing whitespace is removed from the scanned code before it is sent as
        // claimKey.
        return apiClient.claimTransaction(ClaimTransactionRequest(qrCode.trim()))
    }

    /**
     * Each notification setter below follows this pattern: a new Customer with only the one flag
     * assigned.
     */
    fun updateCustomerEmailNotifications(enabled: Boolean): Observable<Customer> {
        val customer = Customer()
        customer.emailNotifications = enabled
        return apiClient.updateCustomer(customer)
    }

    fun updateCustomerPushNotifications(enabled: Boolean): Observable<Customer> {
        val customer = Customer()
        customer.pushNotifications = enabled
        return apiClient.updateCustomer(customer)
    }

    fun updateCustomerStoreNotifications(enabled: Boolean): Observable<Customer> {
        val customer = Customer()
        customer.storeNotifications = enabled
        return apiClient.updateCustomer(customer)
    }

    /**
     * Sets only beaconAutoIdentify.
     */
    fun updateCustomerAutoIdentify(enabled: Boolean): Observable<Customer> {
        val customer = Customer()
        customer.beaconAutoIdentify = enabled
        return apiClient.updateCustomer(customer)
    }

    fun getTransactionDetail(transactionId: Long): Observable<TransactionDetail> {
        return apiClient.getTransactionDetail(transactionId)
    }
}
