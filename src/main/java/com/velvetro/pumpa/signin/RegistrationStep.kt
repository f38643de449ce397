/*
 * Hooks each registration step implements; the pager adapter casts its pages to this type.
 */
package com.velvetro.pumpa.signin

interface RegistrationStep {
    fun stepWillBeActive()
    fun stepDidActive()
}
