/*
 * Shows the contacts page of a leanback browse screen and also restyles the host activity's side
 * navigation to mark contacts as the current entry. Both onCreate and onCreateView run the same
 * three setup methods, which find views in the activity by id and change their images, colors and
 * selection state. onCreateView then inflates a layout whose ComposeView renders
 * ContactsListScreen. That screen reads State objects from an activity-scoped ContactsViewModel
 * and hands them to ContactsList, which shows a spinner, an empty message, search results or the
 * full list. Tapping a card starts ZoomClientActivity with the chosen contact's ids as extras.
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

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.leanback.app.BrowseSupportFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.tv.foundation.lazy.list.TvLazyColumn
import androidx.tv.foundation.lazy.list.items

import com.belrobex.tv.R
import com.belrobex.tv.authentication.ZAuthenticatorApi
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.domain.entity.ContactData
import com.belrobex.tv.meetings.ui.compose.components.CircularInfiniteProgressBar
import com.belrobex.tv.ui.compose.component.CoilImage
import com.belrobex.tv.ui.compose.resources.belrobexYellow
import com.belrobex.tv.ui.compose.resources.body1
import com.belrobex.tv.ui.compose.resources.callOut1
import com.belrobex.tv.ui.compose.resources.lightOnPrimary
import com.belrobex.tv.ui.compose.resources.lightOnPrimaryAlpha40
import com.belrobex.tv.ui.compose.resources.lightOnPrimaryAlpha8
import com.belrobex.tv.ui.compose.resources.title2
import com.belrobex.tv.ui.compose.resources.title3
import com.belrobex.tv.ui.viewmodel.ContactsViewModel
import com.belrobex.tv.util.Constants

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implementing MainFragmentAdapterProvider lets a BrowseSupportFragment host this fragment as one
 * of its main pages.
 */
class ContactsFragment : Fragment(), BrowseSupportFragment.MainFragmentAdapterProvider {
    companion object {
        /** The authenticator that the `by lazy` below resolves; DependencyFactory hands it out too. */
        fun provideValue(): ZAuthenticatorApi = CommonComponentProvider.getCommonComponent().getZAuthenticatorApi()
    }


    /**
     * Scoped to the activity, so this fragment shares one instance with anything else in the
     * activity that asks for ContactsViewModel, and the state outlives a rebuilt fragment. Being
     * lazy, the first read must come after attach, because createContactsViewModel calls
     * requireActivity.
     */
    private val contactsViewModel: ContactsViewModel by lazy { createContactsViewModel() }
    /**
     * Resolved on first use, which is inside the IO coroutine in setUpUserData.
     */
    val authenticator : ZAuthenticatorApi by lazy { createAuthenticator() }

    /**
     * Each call returns a new adapter that wraps this fragment.
     */
    override fun getMainFragmentAdapter(): BrowseSupportFragment.MainFragmentAdapter<*> {
        return BrowseSupportFragment.MainFragmentAdapter(this)
    }

    /**
     * These steps need an attached activity and context (requireActivity, requireContext), which
     * onCreate guarantees.
     */
    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        setUpUserData()
        setUnHiddenHoverBackground()
        setHiddenHoverBackground()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The same three steps run again on every view creation, so the activity's navigation is
        // restyled and the profile images reload whenever this view is rebuilt.
        setUpUserData()
        setUnHiddenHoverBackground()
        setHiddenHoverBackground()
        // attachToRoot is false because the container adds the returned view itself.
        val view = inflater.inflate(R.layout.fragment_contact_compose, container, false)
        // The inflated layout must contain this id; the result is used without a null check.
        val composeView = view.findViewById<ComposeView>(R.id.fragment_contacts_compose)

        composeView.setContent {
            ContactsListScreen()
        }
        return view
    }
    @Composable
    fun ContactsListScreen() {

        // The field is controlled: a keystroke goes to onSearchValueChange, the view model updates
        // searchQuery, and collectAsState recomposes with the new text.
        val searchString by contactsViewModel.searchQuery.collectAsState()

        // Keyed on Unit, so init runs once each time this screen enters composition; a rebuilt
        // view makes a new composition and calls init again.
        LaunchedEffect(Unit) {
            contactsViewModel.init()
        }

        Column (
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 54.dp, top = 4.dp)) {

            ContactsHeader()
            Spacer(modifier = Modifier.height(20.dp))

            // State objects are passed rather than their values, so the reads happen inside
            // ContactsList and their changes recompose there.
            ContactsList(
                searchString,
                onSearchValueChange = { contactsViewModel.onSearchValueChange(it) },
                contactsViewModel.isContactLoading, contactsViewModel.isContactEmpty, contactsViewModel.contactsList,
                contactsViewModel.searchLoading, contactsViewModel.searchedUsers)
        }
    }

    @Composable
    fun ContactsHeader() {
        // Reading value inside Text makes the header update whenever the view model changes the
        // time string.
        val todayWeekDate = contactsViewModel.currentDeviceTime
        val companyName = stringResource(id = R.string.company_name)
        val BELROBEX = stringResource(id = R.string.BELROBEX)
        Text(
            text = todayWeekDate.value, style = title2.copy(fontWeight = FontWeight.Bold), color = lightOnPrimary
        )

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = companyName, style = body1.copy(fontWeight = FontWeight.Bold), color = lightOnPrimary
        )

        Spacer(modifier = Modifier.height(25.dp))

        Text(
            text = BELROBEX, style = title3.copy(fontWeight = FontWeight.Bold), color = lightOnPrimary
        )
    }

    /**
     * With the activity as owner, this returns the existing instance when one is already stored.
     */
    private fun createContactsViewModel():ContactsViewModel {
        return ViewModelProvider(requireActivity())[ContactsViewModel::class.java]
    }

    private fun createAuthenticator(): ZAuthenticatorApi {
        return CommonComponentProvider.getCommonComponent().getZAuthenticatorApi()
    }

    /**
     * The URL state starts empty and is filled by the effect after the first composition, so
     * CoilImage first gets the initial value and then the built URL. The effect is keyed on Unit,
     * so the URL is built once per entry into composition.
     */
    @Composable
    fun ProfilePic(userId:String, progressColor: Color) {

        var url = remember{ mutableStateOf("") }

        LaunchedEffect(Unit) {
            url.value = Constants.getContactsProfilePicApiUrl(userId)
        }

        CoilImage(
            modifier = Modifier
                .padding(1.dp),
            url = url.value,
            size = 40,
            placeholder = painterResource(id = R.drawable.img_profile_default),
            error = painterResource(id = R.drawable.img_profile_default),
            progress = progressColor
        )
    }

    /**
     * The branches are checked in order: loading beats the empty flag, which beats the list. For
     * example, loading false, empty false and an empty list match no branch, and nothing is drawn.
     */
    @Composable
    fun ContactsList(searchString: String, onSearchValueChange : (String) -> Unit, isContactLoading : State<Boolean>,
                     isContactEmpty : State<Boolean>, contactsList : State<List<ContactData>>,
                     isSearchLoading : State<Boolean>, searchList : State<List<ContactData>>) {

        // Remembered so that the same requester stays attached to the search field across
        // recompositions.
        val focusRequester = remember { FocusRequester() }

        when {
            isContactLoading.value -> CircularInfiniteProgressBar(modifier = Modifier.size(40.dp), lightOnPrimary, true)
            isContactEmpty.value -> Text(
                text = stringResource(id = R.string.no_chat_list), style = body1, color = lightOnPrimary
            )

            // The search field is the first item of this column, so it exists only while the
            // contacts list has entries.
            contactsList.value.isNotEmpty() -> TvLazyColumn(modifier = Modifier.fillMaxSize().padding(24.dp)) {

                // The field sits inside the list as an item, so it scrolls out of view with the
                // contacts.
                item{
                    BasicTextField(
                        value = searchString,
                        onValueChange = onSearchValueChange,
                        modifier = Modifier
                            .focusRequester(focusRequester)
                            .onKeyEvent { keyEvent ->
                                if (keyEvent.type == KeyEventType.KeyDown && keyEvent.key == Key.DirectionDown) {
                                    // The lambda's result tells Compose whether the key was
                                    // consumed. Only a Down press goes through freeFocus; it is
                                    // not consumed, so focus can move down into the list.
                                    focusRequester.freeFocus()
                                    false
                                } else {
                                    false
                                }
                            },
                        textStyle = TextStyle.Default.copy(color = lightOnPrimary, fontSize = 16.sp),
                        keyboardOptions = KeyboardOptions(
                            capitalization = KeyboardCapitalization.None,
                            keyboardType = KeyboardType.Text,
                            imeAction = ImeAction.Search
                        ),
                        singleLine = true,
                        cursorBrush = Brush.linearGradient(listOf(belrobexYellow, belrobexYellow)),
                        decorationBox = { innerTextField ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(4.dp)
                                    .height(52.dp)
                                    .background(lightOnPrimaryAlpha8, RoundedCornerShape(16.dp))
                                    .padding(horizontal = 16.dp, vertical = 8.dp),
                                horizontalArrangement = Arrangement.spacedBy(12.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Icon(
                                    painter = painterResource(id = R.drawable.icon_search),
                                    contentDescription = "search icon",
                                    modifier = Modifier.size(24.dp),
                                    tint = lightOnPrimaryAlpha40
                                )
                                // The weight gives this box the row width left after the icon; the
                                // hint and the text field are drawn on top of each other in it.
                                Box(modifier = Modifier.weight(2f)) {
                                    // Hint shown while the search field is empty
                                    if (searchString.isEmpty()) {
                                        Text(
                                            text = stringResource(id = R.string.search),
                                            color = lightOnPrimaryAlpha40,
                                            style = callOut1
                                        )
                                    }
                                    // BasicTextField requires the decoration box to call
                                    // innerTextField exactly once.
                                    innerTextField()
                                }
                            }
                        }
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                }

                // Any text in the field swaps the full list for search results. Typing one letter
                // moves to the search branch, and clearing the field brings back contactsList.
                if (searchString.isNotEmpty()) {
                    when {
                        // Inside search, the spinner wins over results, and having no results
                        // shows the same no_chat_list text as the empty contacts case.
                        isSearchLoading.value -> item {
                            CircularInfiniteProgressBar(modifier = Modifier.size(40.dp), lightOnPrimary, true)
                        }

                        // No key is given, so items are tracked by position as the results change.
                        searchList.value.isNotEmpty() -> items(searchList.value) { model ->
                            SearchUserCard(user = model) { senderId ->
                                val intent = Intent(requireContext(), ZoomClientActivity::class.java)
                                // The clicked contact supplies the receiver id, the channel URL
                                // (contactId, or an empty string when null) and the meeting name.
                                intent.putExtra(Constants.RECEIVER_ID, senderId.userId)
                                intent.putExtra(Constants.CHANNEL_URL, senderId.contactId.orEmpty())
                                intent.putExtra(Constants.MEETING_NAME, senderId.nickName)
                                // The last five extras in this block all pass the boolean true.
                                intent.putExtra(Constants.MODERATOR_USER_ID,true)
                                intent.putExtra(Constants.MEETING_ID,true)
                                intent.putExtra(Constants.IS_JOIN_MEETING,true)
                                intent.putExtra(Constants.IS_AUDIO_OFF, true)
                                intent.putExtra(Constants.IS_MUTE_ENABLED, true)
                                // Uses this fragment's startActivity, so the click needs the
                                // fragment to still be attached.
                                startActivity(intent)
                            }
                        }

                        else -> item {
                            Text(
                                text = stringResource(id = R.string.no_chat_list), style = body1, color = lightOnPrimary
                            )
                        }
                    }
                } else {
                    // Builds the same intent as the search branch; both blocks must change
                    // together.
                    items(contactsList.value) { model ->
                        SearchUserCard(user = model) { senderId ->
                            val intent = Intent(requireContext(), ZoomClientActivity::class.java)
                            intent.putExtra(Constants.RECEIVER_ID, senderId.userId)
                            intent.putExtra(Constants.CHANNEL_URL, senderId.contactId.orEmpty())
                            intent.putExtra(Constants.MEETING_NAME, senderId.nickName)
                            intent.putExtra(Constants.MODERATOR_USER_ID,true)
                            intent.putExtra(Constants.MEETING_ID,true)
                            intent.putExtra(Constants.IS_JOIN_MEETING,true)
                            intent.putExtra(Constants.IS_AUDIO_OFF, true)
                            intent.putExtra(Constants.IS_MUTE_ENABLED, true)
                            startActivity(intent)
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the signed-in user's picture into two activity ImageViews, one for each state of the
     * side navigation. Either view may be missing; the let blocks then skip that load.
     */
    private fun setUpUserData() {
        val profilePic = activity?.findViewById<ImageView>(R.id.contacts_profile_image)
        val profilePicHidden = activity?.findViewById<ImageView>(R.id.contacts_profile_image_hidden)
        val profileDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.img_profile_default)
        // This tinted drawable serves only as the error image; the placeholder is requested again
        // without the tint.
        profileDrawable?.setColorFilter(requireContext().getColor(R.color.lightRuntimeColorWhite), PorterDuff.Mode.SRC_ATOP)
        // The user id and token are fetched on the IO dispatcher; lifecycleScope cancels this work
        // when the fragment is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            val profilePicUrl = Constants.getContactsProfilePicApiUrl(authenticator.getZUID().toString())
            // The token travels as a request header. GlideUrl's cache key is the URL string, so
            // the cached image does not change when the token changes.
            val headers = LazyHeaders.Builder()
                .addHeader("Authorization", "Zoho-oauthtoken " + authenticator.getIAMToken())
                .build()
            val glideUrl = GlideUrl(profilePicUrl, headers)
            // Glide's into must be called on the main thread, hence the switch back.
            withContext(Dispatchers.Main) {
                profilePic?.let {
                    // Glide.with(fragment) ties the request to this fragment's lifecycle, so it
                    // stops when the fragment does.
                    Glide.with(this@ContactsFragment).load(glideUrl)
                        .placeholder(ContextCompat.getDrawable(requireContext(), R.drawable.img_profile_default))
                        .error(profileDrawable)
                        .apply(RequestOptions().transform(CircleCrop()))
                        .apply(RequestOptions().priority(Priority.HIGH))
                        .into(it)
                }

                profilePicHidden?.let {
                    Glide.with(this@ContactsFragment).load(glideUrl)
                        .placeholder(ContextCompat.getDrawable(requireContext(), R.drawable.img_profile_default))
                        .error(profileDrawable)
                        .apply(RequestOptions().transform(CircleCrop()))
                        .apply(RequestOptions().priority(Priority.HIGH))
                        .into(it)
                }
            }
        }
    }

    /**
     * Marks contacts in the side navigation whose item ids have no suffix. It selects
     * contacts_tv_item, clears the backgrounds of all five items, and tints the icons whose ids
     * end in _hidden: contacts in one color and the other three in another.
     */
    private fun setHiddenHoverBackground() {
        val activity = requireActivity()
        // The names describe roles: whiteColor is for the contacts entry and greyColor for the
        // others.
        val whiteColor = resources.getColor(R.color.lightRuntimeColorWhite, null)
        val greyColor = resources.getColor(R.color.hoverTextColor, null)
        // The coroutine switches straight back to Main, so the selection is set in a later
        // main-thread pass, after this method returns.
        lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                activity.findViewById<LinearLayout>(R.id.contacts_tv_item)?.isSelected = true
            }
        }
        val bgListView = activity.findViewById<LinearLayout>(R.id.home_list_item)
        val bgContactsView = activity.findViewById<LinearLayout>(R.id.contacts_tv_item)
        val bgSettingsView = activity.findViewById<LinearLayout>(R.id.settings_tv_item)
        val bgLogoutView = activity.findViewById<LinearLayout>(R.id.dial_tv_item)
        val bgHelpView = activity.findViewById<LinearLayout>(R.id.help_item)

        bgListView?.background = null
        bgContactsView?.background = null
        bgSettingsView?.background = null
        bgLogoutView?.background = null
        bgHelpView?.background = null

        // Each icon is looked up twice, once to set the image and once to tint it; a missing id
        // skips both quietly.
        activity.findViewById<ImageView>(R.id.home_icon_hidden)?.setImageDrawable(activity.getDrawable(R.drawable.ic_menu_home))
        activity.findViewById<ImageView>(R.id.home_icon_hidden)?.setColorFilter(greyColor)
        activity.findViewById<ImageView>(R.id.contacts_icon_hidden)?.setImageDrawable(activity.getDrawable(R.drawable.ic_menu_contact))
        activity.findViewById<ImageView>(R.id.contacts_icon_hidden)?.setColorFilter(whiteColor)
        activity.findViewById<ImageView>(R.id.settings_icon_hidden)?.setImageDrawable(activity.getDrawable(R.drawable.ic_menu_settings))
        activity.findViewById<ImageView>(R.id.settings_icon_hidden)?.setColorFilter(greyColor)
        activity.findViewById<ImageView>(R.id.dial_icon_hidden)?.setImageDrawable(activity.getDrawable(R.drawable.ic_menu_logout))
        activity.findViewById<ImageView>(R.id.dial_icon_hidden)?.setColorFilter(greyColor)
    }

    /**
     * Marks contacts in the item set whose ids end in _hidden. It selects that contacts item,
     * gives it primary_button_background and clears the other four backgrounds. It then colors the
     * icons and labels whose ids have no suffix.
     */
    private fun setUnHiddenHoverBackground() {
        val activity = requireActivity()
        // As in the other method, the names describe roles: whiteColor takes expandedTextColor for
        // contacts, and greyColor takes lightRuntimeColorWhite for the rest.
        val whiteColor = resources.getColor(R.color.expandedTextColor, null)
        val greyColor = resources.getColor(R.color.lightRuntimeColorWhite, null)

        lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                activity.findViewById<LinearLayout>(R.id.contacts_tv_item_hidden)?.isSelected = true
            }
        }
        val bgListView = activity.findViewById<LinearLayout>(R.id.home_list_item_hidden)
        val bgContactsView = activity.findViewById<LinearLayout>(R.id.contacts_tv_item_hidden)
        val bgSettingsView = activity.findViewById<LinearLayout>(R.id.settings_tv_item_hidden)
        val bgLogoutView = activity.findViewById<LinearLayout>(R.id.dial_tv_item_hidden)
        val bgHelpView = activity.findViewById<LinearLayout>(R.id.help_item_hidden)

        bgListView?.background = null
        // A null theme loads the drawable without theme attributes.
        bgContactsView?.background = getResources().getDrawable(R.drawable.primary_button_background, null)
        bgSettingsView?.background = null
        bgLogoutView?.background = null
        bgHelpView?.background = null

        activity.findViewById<ImageView>(R.id.home_icon)?.setImageDrawable(activity.getDrawable(R.drawable.ic_menu_home))
        activity.findViewById<ImageView>(R.id.home_icon)?.setColorFilter(greyColor)
        activity.findViewById<ImageView>(R.id.contacts_icon)?.setImageDrawable(activity.getDrawable(R.drawable.ic_menu_contact))
        activity.findViewById<ImageView>(R.id.contacts_icon)?.setColorFilter(whiteColor)
        activity.findViewById<ImageView>(R.id.settings_icon)?.setImageDrawable(activity.getDrawable(R.drawable.ic_menu_settings))
        activity.findViewById<ImageView>(R.id.settings_icon)?.setColorFilter(greyColor)
        activity.findViewById<ImageView>(R.id.dial_icon)?.setImageDrawable(activity.getDrawable(R.drawable.ic_menu_logout))
        activity.findViewById<ImageView>(R.id.dial_icon)?.setColorFilter(greyColor)

        // Five labels are recolored, including help, which has no icon in either method.
        activity.findViewById<TextView>(R.id.home_text)?.setTextColor(greyColor)
        activity.findViewById<TextView>(R.id.contacts_text)?.setTextColor(whiteColor)
        activity.findViewById<TextView>(R.id.settings_text)?.setTextColor(greyColor)
        activity.findViewById<TextView>(R.id.dial_text)?.setTextColor(greyColor)
        activity.findViewById<TextView>(R.id.help_text)?.setTextColor(greyColor)
    }

}
