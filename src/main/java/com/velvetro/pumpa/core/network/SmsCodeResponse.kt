/*
 * Carries status and message strings, and reports an error only when status equals "error".
 */
package com.velvetro.pumpa.core.network

class SmsCodeResponse {
    val status = ""
    val message = ""
    val error: Boolean get() = (status == "error")
}
