/*
 * Plays a Lottie animation at launch and routes the user once it ends. A signed-in user gets the
 * common component re-initialised and auth start-up run before the main TV activity opens; anyone
 * else goes to the login activity. Either way the splash finishes, so the user cannot navigate
 * back to it.
 */
package com.belrobex.tv

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieAnimationView
import com.belrobex.tv.authentication.ZAuthenticatorApi
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.ui.activity.BelrobexTvActivity
import com.belrobex.tv.ui.activity.LoginActivity
import com.belrobex.tv.util.Constants

class SplashActivity : FragmentActivity() {

    /**
     * Resolved on first access, which happens inside onAnimationEnd, so the component lookup runs
     * only after the animation has played out and not during onCreate.
     */
    val authenticator: ZAuthenticatorApi by lazy {
        CommonComponentProvider.getCommonComponent().zAuthenticatorApi
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val lottieAnimationView = findViewById<LottieAnimationView>(R.id.loading_animation_view)!!
        lottieAnimationView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                if (authenticator.isUserSignedIn) {
                    // Only the signed-in branch re-initialises the common component, passing the
                    // application context, the base URL and a user agent built from this
                    // activity's context, and it does so before the auth start-up call.
                    CommonComponentProvider.init(
                        BelrobexTvApplication.appContext,
                        false,
                        Constants.BELROBEX_URL,
                        true,
                        Constants.getAppUserAgent(applicationContext)
                    )
                    authenticator.doAuthStartFunctions()

                    val intent =
                        Intent(this@SplashActivity, BelrobexTvActivity::class.java).apply {
                            // CLEAR_TASK combined with NEW_TASK makes the started activity the
                            // root of a fresh task, so nothing beneath it stays on the back stack;
                            // the login branch uses the same flags.
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                    startActivity(intent)
                    finish()
                } else {
                    // Start the login screen if not logged in
                    val intent =
                        Intent(this@SplashActivity, LoginActivity::class.java).apply {
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                    startActivity(intent)
                    finish()
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

}
