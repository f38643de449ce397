package com.velvetro.pumpa.core

import com.velvetro.pumpa.core.network.ApiClientService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit.RetrofitError
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {

    private val phoneNumber = "+491701234567"
    private lateinit var backend: Backend
    private lateinit var userSession: UserSession
    private lateinit var service: ApiClientService
    private lateinit var repository: Repository

    @Before
    fun setUp() {
        backend = Backend.start()
        System.setProperty("pumpa.endpoint", backend.url())
        val module = AppModule(RuntimeEnvironment.getApplication())
        val dataStore = module.providesDataStore()
        userSession = module.providesUserSession(module.providesPreferences(), dataStore)
        service = module.providesApiClientService(
                module.providesApiClient(userSession, module.providesBusinessConfiguration()), userSession)
        repository = module.providesRepository(service, dataStore, userSession)
    }

    @After
    fun tearDown() {
        System.clearProperty("pumpa.endpoint")
        backend.stop()
    }

    /** The sign-in subject is hot: waiting for its end, not its value, is what can't miss it. */
    private fun signIn(code: String) {
        service.signInWithSmsCode(phoneNumber, code).toBlocking().lastOrDefault(null)
    }

    private fun requestCode(): String {
        assertFalse(service.requestSmsCode(phoneNumber).toBlocking().single().error)
        return backend.smsCode(phoneNumber)
    }

    @Test
    fun loadsTheSignedInCustomersDataFromTheBackend() {
        signIn(requestCode())
        service.updateCustomerName("Ada").toBlocking().single()
        service.claimTransaction(" HC-1001-7F3A\n").toBlocking().single()
        service.claimTransaction("HC-1002-B41C").toBlocking().single()

        repository.load().toBlocking().single()

        assertTrue(repository.allDataLoaded)
        assertEquals("Ada", userSession.customer.name)
        assertEquals("Harbour Coffee", repository.config.name)
        assertEquals(listOf("Harbour Front", "Old Town"), repository.branchList.map { it.name })
        assertEquals(1, repository.punchcardsList.first { it.punchcardTemplateId == 1L }.stampsCount)
        assertEquals(listOf(1002L, 1001L), repository.transactionsList.map { it.id })
        assertEquals(listOf("Free coffee"), repository.getRewardList().filter { it.isActive }.map { it.name })
    }

    @Test
    fun refreshesAnsweredBeforeTheirSubscriberComesStillHandItTheirAnswer() {
        signIn(requestCode())
        service.claimTransaction("HC-1001-7F3A").toBlocking().single()
        service.claimTransaction("HC-1002-B41C").toBlocking().single()

        val refreshes = listOf(repository.updateTransactions(), repository.updateRewards(), repository.updatePunchcards())
        val end = System.currentTimeMillis() + 60_000
        while (listOf(repository.transactionsList, repository.getRewardList(), repository.punchcardsList).any { it.isEmpty() }
                && System.currentTimeMillis() < end) Thread.sleep(10)
        Thread.sleep(100)

        assertEquals(listOf(1, 1, 1), refreshes.map { it.toList().toBlocking().single().size })
    }

    @Test
    fun wrongSmsCodeKeepsTheSessionOutAndAnExpiredTokenLogsOut() {
        val code = requestCode()
        try {
            signIn(if (code == "0000") "1111" else "0000")
            fail()
        } catch (e: RetrofitError) {
            assertEquals(401, e.response.status)
        }
        assertFalse(userSession.isLoggedIn())

        signIn(code)
        assertTrue(userSession.isLoggedIn())
        backend.expire(userSession.token)
        try {
            repository.load().toBlocking().single()
            fail()
        } catch (e: RetrofitError) {
            assertEquals(401, e.response.status)
        }
        assertFalse(userSession.isLoggedIn())
    }
}
