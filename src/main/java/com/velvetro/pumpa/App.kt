/*
 * Sets up the process when the app starts. It initialises the Facebook SDK, JodaTime, the shared
 * dependency component, Calligraphy fonts and Crashlytics, then registers injected activity
 * lifecycle callbacks and starts MonitoringService. The order matters: the component must exist
 * and inject this object before the callbacks field is registered. CrashlyticsLoggerHandler sends
 * every slf4android root-logger record to Crashlytics in place of logcat.
 */
package com.velvetro.pumpa

import android.app.Application
import android.content.Context
import android.content.Intent
import android.support.multidex.MultiDex
import com.crashlytics.android.Crashlytics
import com.facebook.FacebookSdk
import com.velvetro.pumpa.core.SharedComponentObject
import com.velvetro.pumpa.core.beacons.MonitoringService
import io.fabric.sdk.android.Fabric
import java.util.logging.Handler
import java.util.logging.LogRecord
import javax.inject.Inject
import net.danlew.android.joda.JodaTimeAndroid
import org.slf4j.LoggerFactory
import pl.brightinventions.slf4android.LoggerConfiguration
import pl.brightinventions.slf4android.MessageValueSupplier
import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class App : Application() {

    /**
     * Stays null until inject in onCreate fills it, so it may only be read after that call.
     */
    @set:Inject
    var activityLifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null

    override fun onCreate() {
        super.onCreate()

        FacebookSdk.sdkInitialize(applicationContext)
        JodaTimeAndroid.init(this)

        // The component must be created before getComponent() is called on the next line.
        SharedComponentObject.create(this)
        SharedComponentObject.getComponent().inject(this)

        initCalligraphy()
        initCrashlytics()

        // Registered only after injection, so the injected callbacks are passed instead of null.
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks)

        val intent = Intent(this, MonitoringService::class.java)
        startService(intent)
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)

        // Runs in attachBaseContext, which comes before onCreate, so classes in secondary dex
        // files can be loaded by the time onCreate runs.
        MultiDex.install(this)
    }

    private fun initCalligraphy() {
        CalligraphyConfig.initDefault(CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/GothamRoundedBook.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build())
    }

    private fun initCrashlytics() {
        try {
            Fabric.with(this, Crashlytics())
            // Once this succeeds, root log records go to Crashlytics and no longer to logcat. If
            // Fabric.with throws first, the logging setup is left unchanged and only the error is
            // logged.
            LoggerConfiguration.configuration().removeRootLogcatHandler().addHandlerToRootLogger(CrashlyticsLoggerHandler())
        } catch (e: Exception) {
            LOG.error("error during init crashlytics", e)
        }
    }

    inner class CrashlyticsLoggerHandler : Handler() {

        var messageValueSupplier = MessageValueSupplier()

        /**
         * Converts the java.util.logging record to an slf4android record and formats its message
         * with the supplier. It then maps the level to an Android log level and writes the result
         * to the Crashlytics core log.
         */
        override fun publish(record: LogRecord) {
            val slf4jRecord = pl.brightinventions.slf4android.LogRecord.fromRecord(record)
            val sb = StringBuilder()
            messageValueSupplier.append(slf4jRecord, sb)
            val loggerName = record.loggerName
            val logLevel = slf4jRecord.logLevel.androidLevel
            Crashlytics.getInstance().core.log(logLevel, loggerName, sb.toString())
        }

        /**
         * Each record is handed over in publish, so there is nothing to flush or release.
         */
        override fun flush() {}

        override fun close() {}
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(App::class.java.simpleName)
    }
}
