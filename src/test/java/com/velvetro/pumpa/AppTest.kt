package com.velvetro.pumpa

import android.app.Activity
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.talsanix.client.PlacerConstants
import com.talsanix.client.PlacerService
import com.velvetro.pumpa.core.AppModule
import com.velvetro.pumpa.core.NavigationControllerImpl
import com.velvetro.pumpa.core.UserSession
import com.velvetro.pumpa.core.network.ApiClientService
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.time.Duration
import stubs.backend.Backend
import stubs.placer.PlacerServer

/**
 * Runs the app as Android would under Robolectric, against the stand-ins in stubs/: the backend
 * and the location SDK's server start before Robolectric creates App, and the settings point at
 * them.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        lateinit var backend: Backend

        @BeforeClass @JvmStatic
        fun startStandIns() {
            if (!::backend.isInitialized) backend = Backend.start()
            System.setProperty("pumpa.endpoint", backend.url())
            PlacerConstants.ACTIVE_SERVER = PlacerServer.start().url()
        }
    }

    /** Picasso's singleton outlives the test that made it: each test gets its own, with an empty cache and no hunt left over. */
    @Before
    fun freshPicasso() {
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    }

    val app: App get() = RuntimeEnvironment.getApplication() as App

    /** The app's singletons, reached through the lifecycle callbacks App registered. */
    val navigation get() = app.activityLifecycleCallbacks as NavigationControllerImpl
    val userSession: UserSession get() = navigation.userSession

    /** The app's own service over the app's session, as AppModule joins them. */
    val apiService: ApiClientService get() {
        val module = AppModule(app)
        return module.providesApiClientService(
                module.providesApiClient(userSession, module.providesBusinessConfiguration()), userSession)
    }

    /** Signs a customer in through the app's own SMS sign-in, as the sign-in screens do. */
    fun signIn(phoneNumber: String = "+49170" + (1000000..9999999).random(), name: String? = "Ada") {
        apiService.requestSmsCode(phoneNumber).toBlocking().single()
        apiService.signInWithSmsCode(phoneNumber, backend.smsCode(phoneNumber)).toBlocking().lastOrDefault(null)
        if (name != null) userSession.customer = apiService.updateCustomerName(name).toBlocking().single()
    }

    /** Robolectric runs no service: this one stands for the system's PlacerService when bound. */
    fun bindPlacerService() {
        val service = Robolectric.buildService(PlacerService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlacerService::class.java), service.onBind(null))
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(app, type)): T =
            Robolectric.buildActivity(type, intent).setup().get()

    /** Launches the activity that the given one started last, as Android would. */
    fun launchNext(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /** Lets the network threads and the main looper run until done holds, for up to a minute, however slow the machine. */
    fun runUntil(done: () -> Boolean) {
        val end = System.nanoTime() + 60_000_000_000
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        assertTrue("timed out", done())
    }

    fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun visibleTexts(activity: Activity) = visibleTexts(activity.window.decorView)

    /** Runs a service as Android would on this intent: the one it names, or the manifest's that takes it. */
    fun <T : Service> runService(intent: Intent): T {
        val name = intent.component?.className ?: app.packageManager.resolveService(intent, 0)!!.serviceInfo.name
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildService(Class.forName(name) as Class<T>, intent).create().startCommand(0, 1).get()
    }

    /** runUntil with the clock moving too, so delayed posts, animations and Picasso's batches run. */
    fun runClockUntil(done: () -> Boolean) = runUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); done() }

    /** Runs block with the backend down, as without network; it comes back on its port, without the accounts it held. */
    fun withBackendDown(block: () -> Unit) {
        val port = URL(backend.url()).port
        backend.stop()
        try { block() } finally { backend = Backend.start(port) }
    }

    /** Runs block while the backend answers nothing (it routes each request holding its own lock), as on a slow network. */
    fun withBackendHeld(block: () -> Unit) = synchronized(backend) { block() }

    /** What block leaves uncaught on the main thread, where RxJava hands a callback's exception: on a device, the app's crash. */
    fun crashes(block: () -> Unit): List<Throwable> {
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        val caught = mutableListOf<Throwable>()
        thread.setUncaughtExceptionHandler { _, e -> caught += e }
        try { block() } finally { thread.uncaughtExceptionHandler = handler }
        return caught
    }

    /** Lets another app (camera, gallery) answer the intent. */
    fun install(intent: Intent) = shadowOf(app.packageManager).addResolveInfoForIntent(intent,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "other.app"; name = "other.app.Main" } })
}
