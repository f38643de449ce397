/*
 * Runs the profile-picture step of registration: the user takes a camera photo or picks a gallery
 * image, the image lands in one shared temp file, it is uploaded, and the returned customer's
 * resized image is shown. Camera photos are written by the camera app straight into that file,
 * then downscaled by Picasso, whose SaveTransformation callback starts uploadAndShow on the UI
 * thread. Crop and gallery results are first copied into the same file by copy, then uploaded. The
 * sub field holds the latest copy or upload subscription and is cancelled in onDestroy. Injection
 * happens in onCreateView, so the injected properties can be read only after it.
 */
package com.velvetro.pumpa.signin

import android.app.Activity
import android.content.Intent
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import com.velvetro.pumpa.R
import com.velvetro.pumpa.core.NavigationController
import com.velvetro.pumpa.core.Repository
import com.velvetro.pumpa.core.SharedComponentObject
import com.velvetro.pumpa.core.UserSession
import com.velvetro.pumpa.core.network.ApiClientService
import com.velvetro.pumpa.utils.EmptyBitmapTarget
import com.velvetro.pumpa.utils.MixpanelEvents
import com.velvetro.pumpa.utils.SaveTransformation
import com.velvetro.pumpa.utils.extensions.LOG
import com.velvetro.pumpa.utils.extensions.getSignInWithSmsActivity
import com.velvetro.pumpa.utils.extensions.hideSoftKeyboard
import com.soundcloud.android.crop.Crop
import com.squareup.picasso.Callback
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import kotlin.properties.Delegates
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class ProfilePictureStepFragment : Fragment(), RegistrationStep {
    /**
     * Each copy or upload replaces this reference, and onDestroy unsubscribes whichever one it
     * holds at that time.
     */
    private var sub: Subscription? = null
    /**
     * These request codes let onActivityResult tell camera results from gallery results;
     * Crop.REQUEST_CROP is the third code it handles.
     */
    private val REQUEST_IMAGE_CAPTURE: Int = 1
    private val REQUEST_IMAGE_FROM_GALLERY: Int = 2

    /**
     * Delegates.notNull throws IllegalStateException if one of these is read before the injector
     * has set it.
     */
    @set:Inject var navigationController: NavigationController by Delegates.notNull()
    @set:Inject var apiService: ApiClientService by Delegates.notNull()
    @set:Inject var userSession: UserSession by Delegates.notNull()
    @set:Inject var repo: Repository by Delegates.notNull()
    @set:Inject var events: MixpanelEvents by Delegates.notNull()

    /**
     * This one file is written by the camera or by copy, read by the upload, and deleted after an
     * upload succeeds, so a new picture overwrites an earlier one.
     */
    private val tempFileToUpload: File = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "profile.jpg")
    private val LOG: Logger = LoggerFactory.getLogger(javaClass)

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection must come before the repo read on the next line, and before onViewCreated
        // reads userSession and navigationController.
        SharedComponentObject.getComponent().inject(this)
        val root = inflater!!.inflate(R.layout.profile_picture, container, false)
        root.setBackgroundColor(repo.config.primaryColorInt)
        return root
    }

    /**
     * Reads the EXIF orientation tag of the file and falls back to ORIENTATION_NORMAL when the tag
     * is absent.
     */
    fun resolveBitmapOrientation(bitmapFile: File): Int {
        val exif = ExifInterface(bitmapFile.absolutePath)
        return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
    }

    /**
     * Maps the EXIF orientation to degrees of rotation: for example ORIENTATION_ROTATE_90 gives
     * 90f. Normal, flipped and unknown values give 0f.
     */
    fun requiredRotate(bitmapFile: File): Float {
        val orientation = resolveBitmapOrientation(bitmapFile)
        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> 0f
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        val context = view!!.context

        if (userSession.isLoggedIn()) {
            view.findViewById<TextView>(R.id.hiTextView).text = getString(R.string.smile_for_selfie, userSession.customer.name)
        }

        // When no activity can handle the capture intent, resolveActivity returns null and a tap
        // does nothing.
        view.findViewById<ImageButton>(R.id.takePictureButton).setOnClickListener {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (takePictureIntent.resolveActivity(context.packageManager) != null) {

                try {
                    // With EXTRA_OUTPUT the camera writes the full image into the temp file and
                    // returns no bitmap in data, so the capture branch of onActivityResult reads
                    // the file.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFileToUpload))
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
                } catch (e: Exception) {
                    LOG().error("cannot take picture", e)
                }

            }
        }

        // The activity is captured once here, so the click listeners below use the activity
        // present when the view was created.
        val activity = activity

        view.findViewById<Button>(R.id.finishButton).setOnClickListener {
            // The registration flow is advanced only when the host is SignInWithSmsActivity, but
            // the host activity is finished in every case.
            if (activity is SignInWithSmsActivity) {
                navigationController.nextRegistrationStep()
            }
            activity.finish()
        }

        view.findViewById<ImageButton>(R.id.galleryImageButton)
                .setOnClickListener {
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.type = "image/*"
                    if (intent.resolveActivity(activity.packageManager) != null) {
                        startActivityForResult(intent, REQUEST_IMAGE_FROM_GALLERY)
                    }
                }

        view.findViewById<ImageButton>(R.id.takePictureButton).requestFocus()
        // The placeholder shows while the current picture loads.
        show(true)
    }

    override fun stepWillBeActive() {
        // Needs a live view; it refreshes the greeting with the name held by the hosting sign-in
        // activity.
        view!!.findViewById<TextView>(R.id.hiTextView).text = getString(R.string.smile_for_selfie, getSignInWithSmsActivity().name)
    }

    override fun stepDidActive() {
        view!!.findViewById<TextView>(R.id.hiTextView).hideSoftKeyboard()
        events.screenOpened(javaClass)
    }

    /**
     * Results other than RESULT_OK, and unknown request codes, are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LOG.debug("onActivityResult requestCode=${requestCode}, resultCode=${resultCode}")
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            // downscale the captured photo in place, then upload it once it has been saved
            LOG.debug("filesize before: ${tempFileToUpload.length()}")
            val saveTransformation = SaveTransformation(tempFileToUpload) {
                // Picasso runs transformations off the main thread, so the upload is posted back
                // to the UI thread.
                activity.runOnUiThread{uploadAndShow()}
            }

            // centerInside keeps the aspect ratio inside 550x550; for example, a 4000x3000 photo
            // becomes about 550x413. The no-cache policies stop a bitmap of this same file path
            // from being served from, or stored in, the memory cache. EmptyBitmapTarget discards
            // the decoded bitmap.
            Picasso.with(activity)
                    .load(tempFileToUpload)
                    .resize(550, 550)
                    .centerInside()
                    .transform(saveTransformation)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(EmptyBitmapTarget())
            LOG.debug("filesize after: ${tempFileToUpload.length()}")
        } else if (requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // Crop.getOutput reads the cropped image Uri from the result intent.
            val croppedImageUri = Crop.getOutput(data)
            sub = subscribeToCopyUploadShow(croppedImageUri)
        } else if (requestCode == REQUEST_IMAGE_FROM_GALLERY && resultCode == Activity.RESULT_OK) {
            val photoFromGalleryUri = data!!.data
            sub = subscribeToCopyUploadShow(photoFromGalleryUri)
        }
    }

    /**
     * The copy runs on the subscribing thread, and the upload starts on the main thread. A failure
     * is only logged, and the UI is left as it was.
     */
    private fun subscribeToCopyUploadShow(photoUri: Uri): Subscription {
        return copy(photoUri)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( {
                    uploadAndShow()
                }, {
                    LOG.error("cannot change profile picture", it)
                })
    }
    private fun copy(newProfileUri: Uri): Observable<Unit> {
        // Runs on the subscribing thread with no subscribeOn, so the copy happens synchronously on
        // the caller's thread. Both streams are closed whether or not the copy throws.
        return Observable.create<Unit> {
            try {
                val contentResolver = activity.contentResolver
                contentResolver.openInputStream(newProfileUri).use { inputStream ->
                    FileOutputStream(tempFileToUpload).use { outputStream -> inputStream.copyTo(outputStream) }
                }
                // Emitted only after both streams are written and closed, so the upload sees the
                // complete file.
                it.onNext(Unit)
                it.onCompleted()
                LOG.debug("image copied")
            } catch (e: Exception) {
                it.onError(e)
            }
        }
    }

    internal fun uploadAndShow() {
        // The view may be gone (its page or screen left) while the picture was prepared; the
        // upload still runs and updates the session, and onDestroy cancels it.
        view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
        // On failure the progress bar is hidden and the file is kept.
        sub = apiService.uploadProfilePicture(tempFileToUpload)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ customer ->
                    userSession.customer = customer
                    // Without the placeholder, the old picture stays visible until the new one has
                    // loaded; show's callback hides the progress bar.
                    if (view != null) show(false)
                    tempFileToUpload.delete()
                }, {
                    LOG.error("cannot upload profile picture", it)
                    view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                })
    }

    /**
     * Loads the session customer's resized image URL into the round thumbnail and falls back to
     * the default icon on error. Both outcomes hide the progress bar.
     */
    private fun show(showPlaceholder: Boolean) {
        val uriToLoad: String = userSession.customer.imageUrlResized
        LOG().debug("will load uri=${uriToLoad}")
        val requestCreator = Picasso.with(activity).load(uriToLoad).error(R.mipmap.icn_userprofile)
        if (showPlaceholder) requestCreator.placeholder(R.mipmap.icn_userprofile)
        // The callbacks dereference view with !!, so they need the view to still exist when
        // Picasso reports back.
        requestCreator.into(view!!.findViewById<CircleImageView>(R.id.thumbnailImageView), object : Callback {
            override fun onSuccess() {
                view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            }

            override fun onError() {
                view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            }
        })
    }

    override fun onDestroy() {
        // Cancels only the subscription currently held in sub.
        sub?.unsubscribe()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // A load still running must not call back into the view that goes away (recreation).
        Picasso.with(activity).cancelRequest(view!!.findViewById<CircleImageView>(R.id.thumbnailImageView))
        super.onDestroyView()
    }

}
