/*
 * Declares the app's HTTP endpoints as a Retrofit interface: Retrofit generates the
 * implementation, serializing each @Body argument into the request and converting the reply into
 * the declared type. Every method returns an RxJava Observable, so a request is made only when
 * something subscribes. Endpoints are grouped by resource, all under the /pumpa path.
 */
package com.velvetro.pumpa.core.network

import com.velvetro.pumpa.core.model.Branch
import com.velvetro.pumpa.core.model.Config
import com.velvetro.pumpa.core.model.Customer
import com.velvetro.pumpa.core.model.Punchcard
import com.velvetro.pumpa.core.model.Reward
import com.velvetro.pumpa.core.model.Transaction
import com.velvetro.pumpa.core.model.TransactionDetail

import retrofit.http.Body
import retrofit.http.DELETE
import retrofit.http.GET
import retrofit.http.Multipart
import retrofit.http.PATCH
import retrofit.http.POST
import retrofit.http.Part
import retrofit.http.Path
import retrofit.mime.TypedFile

import rx.Observable

interface ApiClient {

    @POST("/pumpa/customer/requestSmsCode")
    fun requestSmsCode(@Body smsCodeRequest: SmsCodeRequest): Observable<SmsCodeResponse>

    @POST("/pumpa/customer/auth")
    fun signIn(@Body signInRequest: SignInRequest): Observable<SignInUpResponse>

    @POST("/pumpa/customer/register-device")
    fun registerDevice(@Body registerDeviceRequest: RegisterDeviceRequest): Observable<RegisterDeviceResponse>

    @GET("/pumpa/config")
    fun getConfig(): Observable<Config>;

    // Punchcard

    @GET("/pumpa/punchcard")
    fun getPunchcards(): Observable<List<Punchcard>>;

    // Transaction

    @GET("/pumpa/transaction")
    fun getTransactions(): Observable<List<Transaction>>;

    /**
     * The {id} segment is filled from the id argument, so id 42 requests /pumpa/transaction/42.
     */
    @GET("/pumpa/transaction/{id}")
    fun getTransactionDetail(@Path("id") id: Long): Observable<TransactionDetail>;

    @POST("/pumpa/transaction/claim")
    fun claimTransaction(@Body claimTransactionRequest: ClaimTransactionRequest): Observable<ClaimTransactionResponse>

    // Customer

    @GET("/pumpa/customer/")
    fun getCustomer(): Observable<Customer>

    /**
     * PATCH sends the whole Customer object as the body, and the reply is read back as a Customer.
     */
    @PATCH("/pumpa/customer/")
    fun updateCustomer(@Body customer: Customer): Observable<Customer>

    @Multipart
    @POST("/pumpa/customer/image")
    fun uploadImage(@Part("file") photo: TypedFile): Observable<Customer>

    @POST("/pumpa/customer/credit-card")
    fun addCreditCard(@Body addCreditCardRequest: AddCreditCardRequest): Observable<CreditCardResponse>

    /**
     * Takes no argument or body, so the request names no particular card.
     */
    @DELETE("/pumpa/customer/credit-card")
    fun deleteCreditCard(): Observable<CreditCardResponse>

    // Rewards

    @GET("/pumpa/reward")
    fun getRewards(): Observable<List<Reward>>;

    @POST("/pumpa/customer/location")
    fun updateLocation(@Body locationRequest: LocationRequest): Observable<LocationResponse>;

    @GET("/pumpa/branch")
    fun getBranches(): Observable<List<Branch>>
}
