/*
 * Casts a fragment's host activity to SignInWithSmsActivity; a different host or a detached
 * fragment makes the cast fail.
 */
package com.velvetro.pumpa.utils.extensions

import android.support.v4.app.Fragment
import com.velvetro.pumpa.signin.SignInWithSmsActivity

val Fragment.signInWithSmsActivity: SignInWithSmsActivity
    get() = activity as SignInWithSmsActivity

/**
 * These names keep the JVM signatures apart, since the property getter also compiles to
 * getSignInWithSmsActivity.
 */
@JvmName("signInWithSmsActivityOf")
fun Fragment.getSignInWithSmsActivity(): SignInWithSmsActivity = signInWithSmsActivity

@JvmName("signInWithSmsActivityOfFragment")
fun getSignInWithSmsActivity(fragment: Fragment): SignInWithSmsActivity = fragment.signInWithSmsActivity
