/*
 * Supplies the four registration steps, in order, to a ViewPager as fragments. It reuses fragments
 * that the FragmentManager already holds, so pages and step callbacks reach the live instances.
 */
package com.velvetro.pumpa.signin

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class RegistrationStepsPagerAdapter(val fm: FragmentManager?) : FragmentPagerAdapter(fm) {

    /**
     * The array order is the page order: phone, SMS confirmation, name, picture.
     */
    private val registrationStepsInOrder = arrayOf<Fragment>(PhoneNumberStepFragment(),
                                                SmsConfirmStepFragment(), NameStepFragment(), ProfilePictureStepFragment())
            // after recreation the steps are the fragments the FragmentManager restored
            .map { step -> fm?.fragments?.firstOrNull { it.javaClass == step.javaClass } ?: step }.toTypedArray()

    override fun getCount(): Int {
        return registrationStepsInOrder.size
    }

    override fun getItem(position: Int): Fragment? {
        // Indexes at or past count throw with a message; a negative index still fails on the array
        // access.
        if (position >= count) {
            throw RuntimeException("requested $position index, whereas only $count fragments are supported")
        }
        return registrationStepsInOrder[position]
    }

    fun getItemAsRegistrationStep(position: Int): RegistrationStep {
        // Throws ClassCastException if the fragment at that position does not implement
        // RegistrationStep.
        return registrationStepsInOrder[position] as RegistrationStep
    }
}
