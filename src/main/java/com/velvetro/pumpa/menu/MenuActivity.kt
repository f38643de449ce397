/*
 * Builds the main menu screen from the values in repository.config. It tints the root background,
 * loads the logo with Picasso and wires each menu entry to an action. The map and tutorial entries
 * go through navigationController, while the call, feedback, Facebook and Instagram entries start
 * platform intents directly. The injected fields must be filled before onCreate reads any config
 * value. The call and feedback rows are hidden when their config value is missing.
 */
package com.velvetro.pumpa.menu

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.velvetro.pumpa.R
import com.velvetro.pumpa.core.BaseActivity
import com.velvetro.pumpa.core.NavigationController
import com.velvetro.pumpa.core.Repository
import com.velvetro.pumpa.core.SharedComponentObject
import com.velvetro.pumpa.utils.extensions.showToastLong
import com.squareup.picasso.Picasso
import javax.inject.Inject
import kotlin.properties.Delegates
import org.jetbrains.anko.find

class MenuActivity : BaseActivity() {

    /**
     * Both fields are set by the SharedComponentObject injector. Delegates.notNull throws
     * IllegalStateException if either is read before inject(this) has run.
     */
    @set:Inject var repository: Repository by Delegates.notNull()
    @set:Inject var navigationController: NavigationController by Delegates.notNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before every repository.config access below, otherwise the notNull
        // delegates throw.
        SharedComponentObject.getComponent().inject(this)
        setContentView(R.layout.menu)

        // android.R.id.content is the frame that holds the inflated layout, so the colour shows
        // behind every menu view.
        findViewById<View>(android.R.id.content)!!.setBackgroundColor(repository.config.primaryColorInt)

        Picasso.with(this)
                .load(repository.config.logoUrl)
                .into(find<ImageView>(R.id.logoBigImageView))

        find<TextView>(R.id.locationsTextView).setOnClickListener {
            navigationController.showMapScreen(this)
        }

        // A null or empty phone number hides the row, so there is never a button that would dial
        // nothing.
        if (repository.config.phoneNumber.isNullOrEmpty()) {
            find<TextView>(R.id.callTextView).visibility = View.GONE
        } else {
            find<TextView>(R.id.callTextView).setOnClickListener {
                // ACTION_DIAL opens the dialer with the number filled in, for example
                // "tel:5551234". It needs no call permission because the user still has to press
                // call.
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:${repository.config.phoneNumber}")
                startActivity(intent)
            }
        }

        // The feedback row follows the same rule as the phone row: with no email configured, it is
        // removed.
        if (repository.config.email.isNullOrEmpty()) {
            find<TextView>(R.id.feedbackTextView).visibility = View.GONE
        } else {
            find<TextView>(R.id.feedbackTextView).setOnClickListener {
                // The mail is prefilled with the config address, a fixed subject, and a body
                // formatted with the config name. If no app accepts ACTION_SENDTO, startActivity
                // throws and the catch shows a long toast instead.
                try {
                    val intent = Intent(
                            Intent.ACTION_SENDTO,
                            Uri.fromParts("mailto", repository.config.email, null)
                    )
                    intent.putExtra(
                            Intent.EXTRA_SUBJECT,
                            getString(R.string.feedback_email_subject)
                    )
                    intent.putExtra(
                            Intent.EXTRA_TEXT,
                            getString(R.string.feedback_email_body, repository.config.name)
                    )
                    startActivity(intent)
                } catch (e: Exception) {
                    showToastLong(getString(R.string.cannot_sent_email))
                }
            }
        }

        find<TextView>(R.id.tutorialTextView).setOnClickListener {
            navigationController.showTutorialScreen(this, true)
        }

        find<ImageButton>(R.id.menuFacebookTextView).setOnClickListener {
            val facebookId = repository.config.facebookId
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + repository.config.facebookId))
            intent.`package` = "com.facebook.katana"
            if (isPackageInstalled(intent.`package`)) {
                startActivity(intent)
            } else {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + facebookId)))
            }
        }

        find<ImageButton>(R.id.menuInstagramTextView).setOnClickListener {
            val instagramId = repository.config.instagramId
            val intent: Intent = if (instagramId.contains("explore", true)) {
                Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + instagramId))
            } else {
                Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + instagramId))
            }
            intent.`package` = "com.instagram.android"
            if (isPackageInstalled(intent.`package`)) {
                startActivity(intent)
            } else {
                // Without the app installed, the fallback always uses the plain https URL with the
                // bare id, without the _u/ prefix.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/" + instagramId)))
            }
        }
    }

    /**
     * Returns true only when the package has a launch intent and that intent resolves to at least
     * one activity. A package that is not installed gives null from getLaunchIntentForPackage, so
     * the result is false.
     */
    private fun isPackageInstalled(packageName: String): Boolean {
        val intent: Intent? = packageManager.getLaunchIntentForPackage(packageName)
        if (intent == null) {
            return false
        } else {
            // MATCH_DEFAULT_ONLY limits the check to activities that accept the default category,
            // which are the ones startActivity can reach.
            val list: List<ResolveInfo>? = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            return list != null && list.isNotEmpty()
        }
    }

}
