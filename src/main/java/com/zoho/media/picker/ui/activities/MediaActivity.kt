/*
 * Hosts the media screens inside a navigation host. onCreate applies the theme, makes the window
 * transparent with black bars, sets 200 ms shared-element transitions and inflates the layout. It
 * then picks the graph's start destination from the "start_destination" extra and passes the
 * intent extras as its arguments. An END_STREAM action closes the activity, whether it arrives at
 * creation or later, and the keyboard is hidden on pause. uploadHandler lives in the companion, so
 * every instance sees the same handler.
 */
package com.zoho.media.picker.ui.activities

import databinding.MediaActivityBinding
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.transition.ChangeBounds
import android.transition.TransitionInflater
import android.view.Window
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBindings
import model.UploadRequest

class MediaActivity : AppCompatActivity() {

    lateinit var binding: MediaActivityBinding

    var startDestination = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        val intent = intent

        // finish() only schedules closing, so onCreate still runs to the end and sets up the
        // window and graph.
        if (intent?.action == "com.zoho.media.END_STREAM") {
            finish()
        }

        // The theme is set before super.onCreate so the window and views are built with it.
        setTheme(2132148988)
        super.onCreate(savedInstanceState)
        val attributes: WindowManager.LayoutParams
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val window: Window = window
            attributes = window.attributes
            // The window may draw into the display cutout along the short edges.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = attributes
        }
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.statusBarColor = Color.BLACK
        window.navigationBarColor = Color.BLACK

        // Entering shared elements move with a linear 200 ms bounds change, and leaving ones use
        // the platform move transition, also at 200 ms.
        val changeBounds: ChangeBounds = ChangeBounds()
        changeBounds.duration = 200
        changeBounds.interpolator = LinearInterpolator()
        window.sharedElementEnterTransition = changeBounds
        val done = TransitionInflater.from(this).inflateTransition(android.R.transition.move)
        done.duration = 200
        window.sharedElementExitTransition = done

        val view = layoutInflater.inflate(2131623966, null, false)
        // The container is checked before binding, so a layout without it fails here with an
        // exception that names the missing view.
        if (ViewBindings.findChildViewById<FragmentContainerView>(view, 2131428222) == null) {
            val resourceName = view.resources.getResourceName(2131428222)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        val layout = view as ConstraintLayout
        binding = MediaActivityBinding(layout)
        setContentView(layout)

        // When the extra is missing, it defaults to 1, the first destination.
        startDestination = intent.getIntExtra(
            "start_destination",
            1
        )
        // Without a NavHostFragment the method returns here, so no graph is set and the keyboard
        // mode below is not applied.
        val navHostFragment =
            supportFragmentManager.findFragmentById(2131428222) as NavHostFragment?
                ?: return
        val navController = navHostFragment.navController
        val inflater = navController.navInflater
        val graph = inflater.inflate(2131886080)

        // Maps the requested start destination (1..5) to a destination of the graph
        when (startDestination) {
            1 -> {
                graph.setStartDestination(2131427475)
            }
            2 -> {
                graph.setStartDestination(2131428220)
            }
            3 -> {
                graph.setStartDestination(2131428221)
            }
            4 -> {
                graph.setStartDestination(2131427778)
            }
            5 -> {
                graph.setStartDestination(2131427779)
            }
        }
        // If the extra is outside 1..5, for example 7, no branch runs and the graph keeps its
        // inflated start destination. The intent extras become that destination's arguments.
        navController.setGraph(
            graph,
            intent.extras
        )
        // The keyboard starts hidden even if a field in the first screen takes focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // This handles an END_STREAM intent delivered to an instance that is already running.
        if (intent?.action == "com.zoho.media.END_STREAM") {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        val view = binding.root
        val token = view.windowToken
        // The token is null while the view is not attached to a window, and then there is no
        // keyboard to hide.
        if (token != null) {
            val imm = view.context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(token, 0)
        }
    }

    companion object {
        /** The caller's receiver of the picks: the upload preview hands it their upload requests, then closes. */
        @JvmStatic
        var uploadHandler: (suspend (List<UploadRequest>) -> Unit)? = null
    }
}
