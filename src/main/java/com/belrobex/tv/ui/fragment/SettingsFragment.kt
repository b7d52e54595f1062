/*
 * Shows the settings pages as a three-column Leanback grid of cards inside a browse screen, and
 * styles the user and hidden-settings panels in the hosting activity. In onCreate, the user data
 * load and both panel-styling methods run first, on the activity's views. The grid presenter is
 * then built, and the card adapter is filled from a coroutine that drops the LOGS page unless
 * debug is enabled. Both styling methods keep collecting the scheduled meeting config for as long
 * as the lifecycle scope lives, and they show or hide their row to match it. Clicking a card opens
 * SettingsFragmentActivity with the page's lowercase name as the "view_type" extra.
 */
package com.belrobex.tv.ui.fragment

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.VerticalGridPresenter
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.lifecycleScope
import com.belrobex.tv.R
import com.belrobex.tv.authentication.ZAuthenticatorApi
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.data.datasource.TvRepository
import com.belrobex.tv.ui.activity.ProfileScreenPage
import com.belrobex.tv.ui.activity.SettingsFragmentActivity
import com.belrobex.tv.ui.presenter.SettingsCardPresenter
import com.belrobex.tv.ui.presenter.convertDpToPixel
import com.belrobex.tv.util.Constants
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements MainFragmentAdapterProvider so that a BrowseSupportFragment can host this grid as its
 * main fragment.
 */
class SettingsFragment : VerticalGridSupportFragment(), BrowseSupportFragment.MainFragmentAdapterProvider {
    companion object {
        /** The authenticator that the `by lazy` below resolves; DependencyFactory hands it out too. */
        fun provideValue(): ZAuthenticatorApi = CommonComponentProvider.getCommonComponent().getZAuthenticatorApi()
    }

    /**
     * Resolved on first access, which happens inside the IO coroutine of setUpUserData. It
     * performs the same lookup as provideValue.
     */
    val authenticator: ZAuthenticatorApi by lazy {
        CommonComponentProvider.getCommonComponent().getZAuthenticatorApi()
    }
    
    /**
     * Resets the hidden-settings panel in the activity layout: it clears each row's background and
     * tints each icon with airStepPrimary400.
     */
    private fun setHiddenHoverBackground(){

        val activity=requireActivity()
        val primaryColor=getResources().getColor(R.color.airStepPrimary500,null)
        val iconColor=getResources().getColor(R.color.airStepPrimary400,null)
        // Shows or hides the meetings row as the scheduled meeting config changes
        lifecycleScope.launch(Dispatchers.IO) {
            // The collection below never completes on its own, so it runs until lifecycleScope is
            // cancelled when the fragment is destroyed.
            launch(Dispatchers.IO) {
                val repository = TvRepository.instance()
                // distinctUntilChanged skips repeated equal values, so the visibility is not
                // re-applied for them. collectLatest cancels a pending update if a newer value
                // arrives first.
                repository.getScheduledMeetingConfig().distinctUntilChanged().collectLatest { isEnabled ->
                    if (!isEnabled) {
                        // View visibility can only be changed on the main thread, so each branch
                        // switches to Dispatchers.Main.
                        withContext(Dispatchers.Main) {
                            // The lookup goes through the activity rather than the fragment's
                            // view. If the row is not in the activity layout, the safe call does
                            // nothing.
                            activity.findViewById<LinearLayout>(R.id.meetingsSettingsContainerLayout)?.let {
                                it.visibility =View.GONE
                            }

                        }
                    }
                    else {
                        withContext(Dispatchers.Main) {
                            activity.findViewById<LinearLayout>(R.id.meetingsSettingsContainerLayout)?.let {
                                it.visibility = View.VISIBLE
                            }

                        }
                    }
                }
            }
        }
        // Setting each background to null removes whatever background drawable those rows had.
        activity.findViewById<LinearLayout>(R.id.hiddenBroadcastLayout)?.background=null
        activity.findViewById<LinearLayout>(R.id.showHiddenLayout)?.background=null
        activity.findViewById<LinearLayout>(R.id.meetingsSettingsContainerLayout)?.background=null
        activity.findViewById<LinearLayout>(R.id.whatIsNewContainerLayout)?.background=null

        activity.findViewById<LinearLayout>(R.id.hiddenSettingsContainerLayout)?.background=null
        // Each icon gets its drawable first and is then tinted with iconColor through
        // setColorFilter.
        activity.findViewById<ImageView>(R.id.broadcastImageView)?.setImageDrawable(activity.getDrawable(R.drawable.ic_broadcast_settings))
        activity.findViewById<ImageView>(R.id.broadcastImageView)?.setColorFilter(iconColor)

        activity.findViewById<ImageView>(R.id.carbonImageView)?.setImageDrawable(activity.getDrawable(R.drawable.ic_carbon_network))
        activity.findViewById<ImageView>(R.id.carbonImageView)?.setColorFilter(iconColor)

        activity.findViewById<ImageView>(R.id.networkImageView)?.setImageDrawable(activity.getDrawable(R.drawable.ic_layer_line))
        activity.findViewById<ImageView>(R.id.networkImageView)?.setColorFilter(iconColor)

        activity.findViewById<ImageView>(R.id.meetingsSettingsImageView)?.setImageDrawable(activity.getDrawable(R.drawable.ic_chevron_top))
        activity.findViewById<ImageView>(R.id.meetingsSettingsImageView)?.setColorFilter(iconColor)
    }

    /**
     * Resets the user panel. It clears row backgrounds, except for logout, which gets the default
     * settings background. It also tints icons and most texts with airStepPrimary500.
     */
    private fun setUnHiddenHoverBackground(){
        val activity=requireActivity()
        val selectedTextColor=getResources().getColor(R.color.airStepTextColor,null)
        val iconColor=getResources().getColor(R.color.airStepPrimary500,null)
        // Shows or hides the visit mode row as the scheduled meeting config changes
        lifecycleScope.launch(Dispatchers.IO) {
            launch(Dispatchers.IO) {
                val repository = TvRepository.instance()
                // This is the same flow as in setHiddenHoverBackground, but here it drives
                // visitModeContainerLayout.
                repository.getScheduledMeetingConfig().distinctUntilChanged().collectLatest { isEnabled ->
                    if (!isEnabled) {
                        withContext(Dispatchers.Main) {
                            activity.findViewById<LinearLayout>(R.id.visitModeContainerLayout)?.let {
                                it.visibility =View.GONE
                            }

                        }
                    }
                    else {
                        withContext(Dispatchers.Main) {
                            activity.findViewById<LinearLayout>(R.id.visitModeContainerLayout)?.let {
                                it.visibility = View.VISIBLE
                            }

                        }
                    }
                }
            }
        }

        activity.findViewById<LinearLayout>(R.id.userLayout)?.background=null
        activity.findViewById<LinearLayout>(R.id.userCredentialsLayout)?.background=null

        activity.findViewById<LinearLayout>(R.id.visitModeContainerLayout)?.background=null
        // Logout is the only row in this panel that is given a background instead of being
        // cleared.
        activity.findViewById<LinearLayout>(R.id.logoutContainerLayout)?.background=getResources().getDrawable(R.drawable.ic_settings_default_background,null)
        activity.findViewById<LinearLayout>(R.id.isAwakeContainerLayout)?.background=null
        activity.findViewById<ImageView>(R.id.userProfileImageView)?.setImageDrawable(activity.getDrawable(R.drawable.ic_broadcast_settings))
        activity.findViewById<ImageView>(R.id.userProfileImageView)?.setColorFilter(iconColor)

        activity.findViewById<ImageView>(R.id.userImageView)?.setImageDrawable(activity.getDrawable(R.drawable.ic_carbon_network))
        activity.findViewById<ImageView>(R.id.userImageView)?.setColorFilter(iconColor)

        activity.findViewById<ImageView>(R.id.contactsProfileView)?.setImageDrawable(activity.getDrawable(R.drawable.ic_layer_line))
        activity.findViewById<ImageView>(R.id.contactsProfileView)?.setColorFilter(iconColor)

        activity.findViewById<ImageView>(R.id.visitModeImageView)?.setImageDrawable(activity.getDrawable(R.drawable.ic_chevron_top))
        activity.findViewById<ImageView>(R.id.visitModeImageView)?.setColorFilter(iconColor)

        activity.findViewById<TextView>(R.id.clientPortalTextView)?.setTextColor(iconColor)
        activity.findViewById<TextView>(R.id.usernameTextView)?.setTextColor(iconColor)

        activity.findViewById<TextView>(R.id.emailTextView)?.setTextColor(iconColor)

        // The logout text uses airStepTextColor, while the other texts here use iconColor.
        activity.findViewById<TextView>(R.id.logoutTextView)?.setTextColor(selectedTextColor)

        activity.findViewById<TextView>(R.id.isAwakeTextView)?.setTextColor(iconColor)
    }

    /**
     * Assigned only inside the main-thread block of onCreate's coroutine. Reading it before that
     * block runs throws UninitializedPropertyAccessException.
     */
    private lateinit var arrayAdapter: ArrayObjectAdapter

    /**
     * Wraps this fragment in a new MainFragmentAdapter on every call.
     */
    override fun getMainFragmentAdapter(): BrowseSupportFragment.MainFragmentAdapter<*> =
        BrowseSupportFragment.MainFragmentAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpUserData()
        // Runs before the fragment has a view, so it acts only on views already present in the
        // activity.
        setUnHiddenHoverBackground()
        setHiddenHoverBackground()
        // Focused cards zoom by the small factor, and three columns are laid out per row.
        gridPresenter =
            VerticalGridPresenter(FocusHighlight.ZOOM_FACTOR_SMALL).apply {
                numberOfColumns = 3
            }
        gridPresenter.shadowEnabled = false
        val cardPresenter = SettingsCardPresenter()
        // Starts with every page. It is replaced on the IO thread when debug is disabled.
        var filteredPages: List<ProfileScreenPage> = ProfileScreenPage.values().toList()
        lifecycleScope.launch(Dispatchers.IO) {
            // The debug flag is read on Dispatchers.IO, off the main thread.
            val isDebugEnabled = TvRepository.instance().getIsDebugEnabled()
            if (!isDebugEnabled) {
                // For example, with debug disabled the list holds every ProfileScreenPage except
                // LOGS, in declaration order.
                filteredPages = ProfileScreenPage.values()
                    .filter { it != ProfileScreenPage.LOGS }
            }
            // The adapter is created, assigned and filled on the main thread. The click listener
            // is set only afterwards, so clicks are not handled until this block runs.
            withContext(Dispatchers.Main) {
                arrayAdapter = ArrayObjectAdapter(cardPresenter)
                adapter = arrayAdapter
                filteredPages.forEach { arrayAdapter.add(it) }
                setOnItemViewClickedListener(ItemViewClickedListener())
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // browse_grid is Leanback's grid view ID. Only its top padding changes, to 45 raw pixels,
        // not dp; the other sides keep their current padding.
        view?.findViewById<VerticalGridView>(androidx.leanback.R.id.browse_grid)?.let { gridView ->
            val paddingBottom = gridView.paddingBottom
            val paddingRight = gridView.paddingRight
            val paddingLeft = gridView.paddingLeft
            gridView.setPadding(paddingLeft, 45, paddingRight, paddingBottom)
        }
        return view
    }

    /**
     * Loads the current user's profile picture into both panel icons and shows the username.
     */
    private fun setUpUserData(){
        // These views are looked up before the coroutine starts. Either one is null if the
        // activity is not attached or the view is absent, and its load is then skipped.
        val hiddenSettingIcon = activity?.findViewById<ImageView>(R.id.hiddenSettingsIconImageView)
        val unhiddenSettingIcon = activity?.findViewById<ImageView>(R.id.unhiddenSettingsIconImageView)

        // The placeholder is tinted with airStepPrimary500 using SRC_ATOP. The same drawable
        // instance is shared by both Glide loads.
        val placeholder = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_baseline_image_150)
        placeholder?.setColorFilter(requireContext().getColor(R.color.airStepPrimary500), PorterDuff.Mode.SRC_ATOP)

        lifecycleScope.launch(Dispatchers.IO) {
            // The user ID is turned into a string and used to build the profile picture URL.
            val currentUserId = authenticator.getZUID().toString()
            val profileImageUrl = Constants.getContactsProfilePicApiUrl(currentUserId)
            // LazyHeaders attaches an Authorization header to requests made for this GlideUrl. The
            // IAM token is read once, here, on the IO thread.
            val headers = LazyHeaders.Builder().apply {
                addHeader("Authorization","Zoho-oauthtoken ${authenticator.getIAMToken()}")
            }.build()
            val url = GlideUrl(profileImageUrl, headers)
            withContext(Dispatchers.Main) {
                hiddenSettingIcon?.let {
                    // 22 dp is converted to pixels and used as both the decoded width and height,
                    // and the image is cropped to a circle.
                    val userSizeInPixel : Int = convertDpToPixel(22f)
                    Glide.with(requireContext()).load(url).circleCrop()
                        .override(userSizeInPixel, userSizeInPixel)
                        .placeholder(placeholder)
                        .into(it)
                }

                // Uses the same URL, size and placeholder as the hidden-panel icon.
                unhiddenSettingIcon?.let {
                    val userSizeInPixel : Int = convertDpToPixel(22f)
                    Glide.with(requireContext()).load(url).circleCrop()
                        .override(userSizeInPixel, userSizeInPixel)
                        .placeholder(placeholder)
                        .into(it)
                }

                // The username is written on the main thread, and only if the TextView exists in
                // the activity.
                activity?.findViewById<TextView>(R.id.usernameTextView)?.text =
                    authenticator.getUsername()
            }
        }
    }

    /**
     * An inner class so that it can reach requireContext and activity of the enclosing fragment.
     */
    inner class ItemViewClickedListener : OnItemViewClickedListener {
        override fun onItemClicked(itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?
        ) {
            // The adapter is filled only with ProfileScreenPage values, so this cast holds for the
            // grid's items. Any other item would throw ClassCastException.
            val selectedPage = item as ProfileScreenPage
            val intent = Intent(requireContext(), SettingsFragmentActivity::class.java)
            // For example, the LOGS page sends "logs" as the view_type extra.
            intent.putExtra("view_type", selectedPage.name.lowercase())
            // If the fragment is detached, activity is null and no activity is started.
            activity?.startActivity(intent)
        }
    }
}
