/*
 * Runs the contact search screen. The activity starts the view model and then composes a title, a
 * search field and a list driven by the view model's query, contacts, matches and loading flags.
 * Choosing a row stores that contact's id and name in remembered state and shows
 * DirectCallPermissionHandler. Its grant callback hands that state to startDirectCallUi, which
 * launches DirectCallUiActivity and clears it, and its refusal callback clears it directly. Focus
 * starts in the search field. Each list row owns a FocusRequester, and the index of the last
 * focused row decides where focus lands when it comes back into the list.
 */
package com.belrobex.tv.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import kotlinx.coroutines.flow.StateFlow
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyColumn
import androidx.tv.foundation.lazy.list.itemsIndexed
import androidx.tv.material3.Icon
import androidx.tv.material3.ListItem
import androidx.tv.material3.ListItemDefaults
import androidx.tv.material3.Text
import com.belrobex.tv.R
import com.belrobex.tv.direct_calls.ui.activity.DirectCallUiActivity
import com.belrobex.tv.direct_calls.ui.compose.utils.DirectCallPermissionHandler
import com.belrobex.tv.domain.entity.ContactData
import com.belrobex.tv.meetings.ui.compose.components.CircularInfiniteProgressBar
import com.belrobex.tv.ui.compose.component.BelrobexUserProfileImage
import com.belrobex.tv.ui.compose.resources.BgWhite
import com.belrobex.tv.ui.compose.resources.belrobexYellow
import com.belrobex.tv.ui.compose.resources.body1
import com.belrobex.tv.ui.compose.resources.callOut1
import com.belrobex.tv.ui.compose.resources.caption1
import com.belrobex.tv.ui.compose.resources.lightOnPrimary
import com.belrobex.tv.ui.compose.resources.lightOnPrimaryAlpha40
import com.belrobex.tv.ui.compose.resources.lightOnPrimaryAlpha8
import com.belrobex.tv.ui.compose.resources.lightOnPrimaryContainer
import com.belrobex.tv.ui.compose.resources.textSub
import com.belrobex.tv.ui.compose.resources.title3
import com.belrobex.tv.ui.viewmodel.ContactsViewModel

/**
 * Contact search, opened from the home screen's search card: a search field over the contacts
 * (all of them while the query is empty, the matches otherwise). Selecting a contact asks for the
 * call permissions and then starts a direct call with it.
 */
class SearchContactActivity : BaseActivity() {

    /**
     * viewModels() creates the view model lazily on first access and scopes it to this activity,
     * so the same instance survives a configuration change.
     */
    private val viewModel: ContactsViewModel by viewModels()

    override fun onCreated(savedInstanceState: Bundle?) {
        // init runs on every onCreated, including after recreation, against the kept view model.
        // It runs before setContent, so the first composition already reads initialised state.
        viewModel.init()
        setContent { SearchContent() }
    }

    @Composable
    internal fun SearchContent() {
        // Collected as state, so every change to the query recomposes the field, the hint, the
        // choice between contacts and matches, and the loading check.
        val query by viewModel.searchQuery.collectAsState()
        val searchFocusRequester = remember { FocusRequester() }
        // The contact waiting for the permission result; cleared once the call starts or is
        // refused, so a later result cannot place the same call again.
        val remoteUserId = remember { mutableStateOf<String?>(null) }
        // Set and cleared together with remoteUserId. startDirectCallUi needs both to be non-null
        // before it launches anything.
        val remoteUserName = remember { mutableStateOf<String?>(null) }
        val showCallPermissionHandler = remember { mutableStateOf(false) }
        // The row last focused, so coming back into the list from the search field lands there.
        val focusedIndex = remember { mutableIntStateOf(0) }

        // Keyed on Unit, so this runs only on the first composition and puts focus in the search
        // field, ready for typing.
        LaunchedEffect(Unit) {
            searchFocusRequester.requestFocus()
        }

        Column(
            Modifier
                .fillMaxSize()
                .background(BgWhite)
                .padding(start = 80.dp, top = 48.dp, end = 80.dp),
        ) {
            Text(stringResource(R.string.search), color = lightOnPrimary, style = title3.copy(textAlign = TextAlign.Start))
            Spacer(Modifier.height(24.dp))
            SearchField(query, searchFocusRequester) { viewModel.onSearchValueChange(it) }
            Spacer(Modifier.height(16.dp))
            // A non-empty query shows the matches in place of the contacts.
            val contacts = if (query.isEmpty()) viewModel.contactsList.value else viewModel.searchedUsers.value
            // Loading takes priority over content. Contact loading shows the spinner in both
            // modes, but search loading counts only while the query is non-empty. For example,
            // with query "an" and searchLoading true, the spinner replaces any earlier matches.
            // With an empty query, searchLoading is ignored and the contacts show.
            when {
                viewModel.isContactLoading.value || (query.isNotEmpty() && viewModel.searchLoading.value) ->
                    CircularInfiniteProgressBar(Modifier.size(40.dp), lightOnPrimary, true)

                // Covers both an empty contact list and a query with no matches, using the same
                // message.
                contacts.isEmpty() ->
                    Text(stringResource(R.string.no_chat_list), color = lightOnPrimary, style = body1)

                else -> {
                    // Keyed on contacts, so each new list gets a fresh list of requesters of the
                    // same size. Requester i belongs to row i, which buildContactItems relies on
                    // when it indexes by row.
                    val rowFocusRequesters = remember(contacts) { mutableStateOf(List(contacts.size) { FocusRequester() }) }
                    // The focusProperties entry rule is set on the column itself, so focus
                    // arriving from the search field is sent to the row at focusedIndex.
                    LazyColumn(
                        Modifier
                            .fillMaxWidth()
                            .focusProperties { applyFocusProperties(rowFocusRequesters.value, focusedIndex, this) },
                        contentPadding = PaddingValues(bottom = 48.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // The name falls back to firstName when displayName is null. Choosing
                        // another contact before the permission result overwrites the pending one,
                        // so the later choice is the one that gets called.
                        val onContactSelected = { selected: ContactData ->
                            remoteUserId.value = selected.userId
                            remoteUserName.value = selected.displayName ?: selected.firstName
                            // The call itself is started by the permission handler's grant
                            // callback, not here.
                            showCallPermissionHandler.value = true
                        }
                        // Rows are added through the companion helper, with the current
                        // requesters, the focus index and the selection callback passed in.
                        buildContactItems(rowFocusRequesters, this@SearchContactActivity, contacts, focusedIndex, query, onContactSelected, this)
                    }
                }
            }
        }

        // Composed outside the Column, so it stays in place whichever branch the list shows. It
        // reads showCallPermissionHandler to decide whether to act, and its two callbacks either
        // start the call or drop the pending contact.
        DirectCallPermissionHandler(
            showCallPermissionHandler,
            { startDirectCallUi(remoteUserId, remoteUserName) },
            {
                remoteUserId.value = null
                remoteUserName.value = null
            },
        )
    }

    @Composable
    private fun SearchField(query: String, focusRequester: FocusRequester, onQueryChanged: (String) -> Unit) {
        // The field is controlled. Its value comes from the view model's query, so the typed text
        // appears only after onSearchValueChange updates searchQuery.
        BasicTextField(
            value = query,
            onValueChange = onQueryChanged,
            modifier = Modifier.focusRequester(focusRequester),
            textStyle = callOut1.copy(color = lightOnPrimary, textAlign = TextAlign.Start),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            singleLine = true,
            cursorBrush = SolidColor(belrobexYellow),
            decorationBox = { innerTextField ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .height(52.dp)
                        .background(lightOnPrimaryAlpha8, RoundedCornerShape(16.dp))
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The search icon sits at the start of the decorated field, tinted with the
                    // dimmed hint color.
                    Icon(painterResource(R.drawable.icon_search), "search icon", Modifier.size(24.dp), lightOnPrimaryAlpha40)
                    Box(Modifier.weight(1f)) {
                        // Hint shown while the search field is empty
                        if (query.isEmpty()) {
                            Text(stringResource(R.string.search_cta_text), color = lightOnPrimaryAlpha40, style = callOut1)
                        }
                        // The hint and the editable text share one Box. While the query is empty
                        // both are present, and the cursor draws over the hint.
                        innerTextField()
                    }
                }
            },
        )
    }

    @Composable
    private fun ContactRow(modifier: Modifier, contact: ContactData, onContactSelected: (ContactData) -> Unit) {
        // Focus state per row, remembered in the row's own slot. It drives the selected look, the
        // user name's color and the avatar's focused style.
        val isFocused = remember { mutableStateOf(false) }
        // selected mirrors focus, so the focused row takes the selected colors from
        // ListItemDefaults.colors.
        ListItem(
            selected = isFocused.value,
            onClick = { onContactSelected(contact) },
            headlineContent = {
                Column {
                    Text(
                        contact.displayName ?: contact.firstName,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = body1.copy(textAlign = TextAlign.Start),
                    )
                    // The @-prefixed user name line appears only when userName is non-null. Its
                    // color switches to the container color while the row is focused.
                    contact.userName?.let { userName ->
                        Text("@$userName", color = if (isFocused.value) lightOnPrimaryContainer else textSub, style = caption1)
                    }
                }
            },
            modifier = modifier
                .fillMaxWidth()
                .onFocusChanged { isFocused.value = it.isFocused },
            leadingContent = {
                BelrobexUserProfileImage(
                    contact.userId,
                    contact.displayName ?: contact.firstName,
                    40.dp,
                    focused = isFocused.value,
                    lastDpModifiedTime = contact.photoLmTime,
                )
            },
            trailingContent = {
                Icon(painterResource(R.drawable.ic_video_call), "call", Modifier.size(24.dp))
            },
            colors = ListItemDefaults.colors(lightOnPrimaryAlpha8, lightOnPrimary, belrobexYellow, lightOnPrimaryContainer),
            scale = ListItemDefaults.scale(focusedScale = 1.02f),
        )
    }

    /**
     * Starts the direct call only when both id and name are set, then clears both.
     */
    fun startDirectCallUi(remoteUserId: MutableState<String?>, remoteUserName: MutableState<String?>) {
        // Both values are read first. If either is null, for example after a refusal cleared them,
        // nothing is launched and both states stay as they are.
        val id = remoteUserId.value
        val name = remoteUserName.value
        if (id != null && name != null) {
            // The call screen receives the contact through the "remote_user_id" and
            // "remote_user_name" extras.
            startActivity(
                Intent(this, DirectCallUiActivity::class.java).apply {
                    putExtra("remote_user_id", id)
                    putExtra("remote_user_name", name)
                },
            )
            // Cleared only after the launch, so a second grant callback with nothing pending
            // starts no second call.
            remoteUserId.value = null
            remoteUserName.value = null
        }
    }

    /**
     * These static helpers take the activity or the state they act on as explicit arguments
     * instead of capturing it.
     */
    companion object {
        // What the activity's compiled lambdas (SearchActivityLambda, SessionUpdateLambda,
        // ContactClickLambda, CapturedCallFunction) call through the class; the view model
        // producers are BaseActivity's.
        /** The search query the screen shows and filters by. */
        @JvmStatic
        fun provideSearchState(activity: SearchContactActivity): StateFlow<String> = activity.viewModel.searchQuery

        /**
         * Forwards the new query to the view model, which updates searchQuery and so the field.
         */
        @JvmStatic
        fun onQueryChanged(activity: SearchContactActivity, query: String): Unit? = activity.viewModel.onSearchValueChange(query)

        /** The list's focus entry rule: entering it lands on the last focused row. */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        @JvmName("applyFocusState")
        fun applyFocusState(items: List<*>, state: MutableState<Int>, direction: FocusDirection?): FocusRequester =
            (items as List<FocusRequester>).getOrNull(state.value) ?: FocusRequester.Default

        /**
         * The direction argument is ignored. If focusedIndex is outside the current requesters,
         * for example index 5 after a new query leaves 3 rows, getOrNull yields null and the entry
         * falls back to FocusRequester.Default, letting the focus system choose the row.
         */
        @JvmStatic
        fun applyFocusProperties(items: List<*>, state: MutableState<Int>, properties: FocusProperties) {
            properties.enter = { applyFocusState(items, state, it) }
        }

        /** The permission handler's refusal: the contact waiting for the call is dropped. */
        @JvmStatic
        fun clearFocus(remoteUserId: MutableState<String?>, remoteUserName: MutableState<String?>): Unit? {
            // Does the same as the refusal lambda in SearchContent: it clears both pending values,
            // so a later grant finds nothing to call.
            remoteUserId.value = null
            remoteUserName.value = null
            return Unit
        }

        /**
         * Passes the contact to the selection callback unchanged.
         */
        @JvmStatic
        fun onContactClick(callback: (ContactData) -> Unit, contact: ContactData): Unit? = callback(contact)

        /**
         * The contact list's rows, keyed by user id: row i takes focus requester i of
         * rowFocusRequesters, and a focused row is remembered in focusedIndex, where entering the
         * list lands.
         */
        @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
        @JvmStatic
        fun buildContactItems(
            rowFocusRequesters: State<*>,
            activity: SearchContactActivity,
            contacts: List<*>,
            focusedIndex: MutableState<Int>,
            query: String,
            onContactSelected: Function1<*, *>,
            scope: LazyListScope,
        ) {
            // Precondition: this list must be at least as long as contacts, or requesters[index]
            // throws. SearchContent builds both from the same list, so their sizes match.
            val requesters = rowFocusRequesters.value as List<FocusRequester>
            // Keys must be unique, so each userId may appear only once in the list. Keying by
            // userId also keeps each row's remembered focus state attached to the same contact
            // when the list changes.
            scope.itemsIndexed(contacts as List<ContactData>, key = { _, contact -> contact.userId }) { index, contact ->
                activity.ContactRow(
                    Modifier
                        .focusRequester(requesters[index])
                        .onFocusChanged { if (it.isFocused) focusedIndex.value = index },
                    contact,
                    onContactSelected as (ContactData) -> Unit,
                )
            }
        }
    }
}
