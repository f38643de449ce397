/*
 * Shows the profile picture step only once both camera and external-storage write permissions are
 * held, and asks for them when they are not. onCreate sets the layout and calls askForPermissions.
 * That method either shows the fragment at once or starts a system request. The answer arrives in
 * onRequestPermissionsResult, which shows the same fragment on a grant, or shows a toast and
 * closes the activity on a refusal.
 */
package com.velvetro.pumpa.account

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import com.velvetro.pumpa.R
import com.velvetro.pumpa.core.BaseActivity
import com.velvetro.pumpa.signin.ProfilePictureStepFragment
import com.velvetro.pumpa.utils.extensions.showToastLong

class ProfilePictureActivity : BaseActivity() {

    /**
     * Request code that onRequestPermissionsResult compares against, so it only reacts to this
     * activity's own request.
     */
    private var REQUEST_CAMERA_CODE = 0

    private val message = "Grant camera permission to take a selfie, please"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.profile_picture_activity)
        askForPermissions()

    }

    fun askForPermissions() {

        val cameraPermission = Manifest.permission.CAMERA
        val writePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE

        // Both permissions must be granted for the fragment to show without a prompt.
        val allPermitted = ContextCompat.checkSelfPermission(this, cameraPermission) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, writePermission) == PackageManager.PERMISSION_GRANTED

        if(allPermitted){
            showProfilePictureFragment()
        }else{
            ActivityCompat.requestPermissions(this,  arrayOf(cameraPermission,writePermission), REQUEST_CAMERA_CODE)
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {

        if(requestCode == REQUEST_CAMERA_CODE){

            // grantResults follows the order of the requested array, so index 0 is the camera and
            // index 1 is storage write. An empty array is treated as a refusal.
            if(grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                showProfilePictureFragment()
            }else{
                showToastLong( message)
                finish()
            }
        }
    }

    private fun showProfilePictureFragment() {
        // commitAllowingStateLoss lets the replace go through even if the permission answer
        // arrives after the activity's state has been saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, ProfilePictureStepFragment(), "profilePictureFragment")
            .commitAllowingStateLoss()
    }
}
