package com.velvetro.pumpa.core

import android.content.Context
import android.support.v7.app.AppCompatActivity
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

/**
 * Class containing common logic required for every activity in the app;
 */
open class BaseActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        // Wrapping before passing to super lets Calligraphy intercept view inflation, so custom
        // fonts apply to every inflated layout;
        val context = CalligraphyContextWrapper.wrap(newBase)
        super.attachBaseContext(context)
    }
}
