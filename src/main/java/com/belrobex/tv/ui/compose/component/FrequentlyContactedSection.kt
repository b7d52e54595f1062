/*
 * Draws a row of round, focusable contact cards ending with a search card, and remembers which
 * card last had focus. FrequentlyContactedSection creates one FocusRequester per card, saves the
 * index of the card that gains focus, and uses a focus enter rule to send focus back to that card
 * when the row is entered again. A LaunchedEffect pulls focus into the row when the shared
 * focusSection state names FREQUENT while the lifecycle is RESUMED, then clears that request.
 * ContactCard and SearchContactCard each keep their own focus flag and share ContactCardLayout,
 * which shows a label only while the card is focused. The top-level helpers at the end repeat the
 * row content and the enter rule with untyped parameters that they cast back, and forward clicks
 * and restarts.
 */
package com.belrobex.tv.ui.compose.component

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import com.belrobex.tv.R
import com.belrobex.tv.domain.entity.ContactData
import com.belrobex.tv.ui.component.HomeScreenSection
import com.belrobex.tv.ui.compose.resources.fadedAlpha10
import com.belrobex.tv.ui.compose.resources.iconStrong
import com.belrobex.tv.ui.compose.resources.label3
import com.belrobex.tv.ui.compose.resources.staticBlack
import com.belrobex.tv.ui.compose.resources.staticWhite
import com.belrobex.tv.ui.compose.resources.textStrong

@Composable
fun ContactCard(
    modifier: Modifier = Modifier,
    contactData: ContactData,
    onClick: (ContactData) -> Unit,
) {
    // Plain remember, not saveable, so a card that is recomposed from scratch starts unfocused
    // until onFocusChanged reports otherwise.
    var isFocused by remember { mutableStateOf(false) }

    ContactCardLayout(
        isFocused = isFocused,
        modifier = modifier
            .onFocusChanged {
                isFocused = it.isFocused
            },
        onClick = {
            onClick.invoke(contactData)
        },
        content = {
            BelrobexUserProfileImage(
                userId = contactData.userId,
                placeholderKey = contactData.displayName ?: contactData.firstName,
                highlighted = contactData.isDeleted,
                focused = isFocused,
                lastDpModifiedTime = contactData.photoLmTime,
            )
        },
        displayName = if (isFocused) {
            // Uses firstName only when displayName is null; the same fallback is used as the
            // placeholder key for the image.
            contactData.displayName ?: contactData.firstName
        } else {
            // A null name makes the AnimatedVisibility condition in ContactCardLayout false, so no
            // label is shown when the card is unfocused.
            null
        },
    )
}

@Composable
private fun ContactCardLayout(
    isFocused: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    content: @Composable () -> Unit,
    displayName: String?,
) {
    // The caller's modifier is not applied to this Column but to the Card, so focus requesters and
    // focus listeners sit on the element that actually takes focus. The height of 108dp leaves
    // room for the 72dp circle, the 8dp spacer and one label line.
    Column(
        modifier = Modifier
            .width(72.dp)
            .height(108.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // On focus the card scales by 1.1, so the 72dp circle grows to about 79.2dp and gains a
        // 4dp white border; the two container colors match the Box background below.
        Card(
            onClick = onClick,
            modifier = modifier,
            shape = CardDefaults.shape(shape = CircleShape),
            colors = CardDefaults.colors(
                containerColor = staticWhite.copy(alpha = 0.1f),
                focusedContainerColor = staticWhite,
            ),
            scale = CardDefaults.scale(focusedScale = 1.1f),
            border = CardDefaults.border(
                focusedBorder = Border(BorderStroke(4.dp, staticWhite)),
            ),
        ) {
            Box(
                modifier = Modifier
                    .size(72.dp)
                    .background(
                        color = when {
                            // Repeats the card's container colors (10% white when unfocused, solid
                            // white when focused) so the inner Box paints the same fill inside the
                            // circle.
                            isFocused.not() -> staticWhite.copy(alpha = 0.1f)
                            else -> staticWhite
                        },
                        shape = CircleShape,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                content()
            }
        }

        // The name slides down from half its height while fading in
        AnimatedVisibility(
            visible = isFocused && displayName != null,
            enter = slideInVertically(animationSpec = tween(300)) { -it / 2 } +
                fadeIn(animationSpec = tween(300)),
            exit = slideOutVertically(animationSpec = tween(300)) { -it / 2 } +
                fadeOut(animationSpec = tween(300)),
        ) {
            Column {
                Spacer(modifier = Modifier.height(8.dp))
                // The elvis fallback only satisfies the non-null text parameter, because the block
                // is visible only while displayName is set.
                Text(
                    text = displayName ?: "",
                    color = textStrong,
                    overflow = TextOverflow.Ellipsis,
                    style = label3.copy(textAlign = TextAlign.Center),
                )
            }
        }
    }
}

@Composable
fun SearchContactCard(
    modifier: Modifier = Modifier,
    onSearchClick: () -> Unit,
) {
    // Same focus tracking as ContactCard; this flag switches both the icon styling and the label.
    var isFocused by remember { mutableStateOf(false) }

    ContactCardLayout(
        isFocused = isFocused,
        modifier = modifier
            .onFocusChanged {
                isFocused = it.isFocused
            },
        onClick = onSearchClick,
        content = {
            SearchIcon(isFocused = isFocused)
        },
        displayName = if (isFocused) {
            // While focused, the label shows the same string that SearchIcon uses as its content
            // description.
            stringResource(R.string.search_cta_text)
        } else {
            null
        },
    )
}

@Composable
private fun SearchIcon(isFocused: Boolean) {
    // A 64dp circle inside the 72dp card, which leaves a 4dp ring of the card's own fill around
    // it.
    Box(
        modifier = Modifier
            .size(64.dp)
            .background(
                color = when {
                    isFocused -> staticBlack.copy(alpha = 0.1f)
                    else -> fadedAlpha10
                },
                shape = CircleShape,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // When focused, the icon grows from 24dp to 32dp and turns black so it contrasts with the
        // solid white card behind it.
        Icon(
            painter = painterResource(R.drawable.ic_search_filled),
            contentDescription = stringResource(R.string.search_cta_text),
            modifier = Modifier.size(if (isFocused) 32.dp else 24.dp),
            tint = when {
                isFocused -> staticBlack
                else -> iconStrong
            },
        )
    }
}

@Composable
fun FrequentlyContactedSection(
    modifier: Modifier = Modifier,
    frequentContactsList: List<ContactData>,
    onContactClick: (ContactData) -> Unit,
    onSearchClick: () -> Unit,
    focusSection: MutableState<HomeScreenSection?>,
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // The lifecycle state is collected as Compose state so it can act as a LaunchedEffect key and
    // restart the effect when it changes.
    val lifecycleState by lifecycleOwner.lifecycle.currentStateFlow.collectAsStateWithLifecycle()

    // The index survives configuration changes. It starts at 0, which is the first contact, or the
    // search card when the list is empty.
    val indexOfFocusedItem = rememberSaveable { mutableStateOf(0) }

    // One requester per contact plus one for the trailing search card
    val freqCardFocusRequesterList = remember(frequentContactsList.size) {
        // The list is rebuilt only when the contact count changes. For example, 3 contacts give 4
        // requesters: indices 0 to 2 for the contacts and 3 for the search card.
        List(frequentContactsList.size + 1) { FocusRequester() }
    }

    // This requester targets the whole row rather than a single card, so a focus request lands on
    // the row and the enter rule chooses the card.
    val sectionFocusRequester = remember { FocusRequester() }

    // Both focusSection.value and lifecycleState are keys, so reaching RESUMED relaunches the
    // effect.
    LaunchedEffect(focusSection.value, lifecycleState) {
        // If the lifecycle is not RESUMED yet, the request stays in focusSection; when the state
        // later reaches RESUMED, the changed key relaunches the effect and the request is
        // honoured.
        if (focusSection.value == HomeScreenSection.FREQUENT && lifecycleState == Lifecycle.State.RESUMED) {
            sectionFocusRequester.requestFocus()
            // Clearing the value makes the request fire only once. The relaunch this triggers
            // finds null and does nothing.
            focusSection.value = null
        }
    }

    // Item keys combine userId and index, so two entries with the same userId still get distinct
    // keys. If the count has shrunk below the saved index, getOrNull returns null; for example, a
    // saved index of 5 with 4 requesters falls back to requester 0.
    HeaderWithLazyRow(
        modifier = modifier
            .focusRequester(sectionFocusRequester)
            .focusProperties {
                // Entering the row restores focus to the last focused card
                enter = {
                    freqCardFocusRequesterList.getOrNull(indexOfFocusedItem.value)
                        ?: freqCardFocusRequesterList[0]
                }
            },
        title = R.string.frequent_section_title,
        content = {
            itemsIndexed(
                items = frequentContactsList,
                key = { index, item -> "frequent_contact_${item.userId}_$index" },
            ) { index, item ->
                ContactCard(
                    modifier = Modifier
                        .focusRequester(freqCardFocusRequesterList[index])
                        .onFocusChanged {
                            if (it.isFocused) {
                                // Only gaining focus writes the index, and losing focus leaves it
                                // unchanged, so the last focused card is what re-entry restores.
                                indexOfFocusedItem.value = index
                            }
                        },
                    contactData = item,
                    onClick = onContactClick,
                )
            }
            item(key = "search_card") {
                // The search card always takes the last requester, at index equal to the contact
                // count.
                val searchIndex = frequentContactsList.size
                SearchContactCard(
                    modifier = Modifier
                        .focusRequester(freqCardFocusRequesterList[searchIndex])
                        .onFocusChanged {
                            if (it.isFocused) {
                                indexOfFocusedItem.value = searchIndex
                            }
                        },
                    onSearchClick = onSearchClick,
                )
            }
        },
    )
}

/**
 * FrequentlyContactedSection's row content, in the form its compiled lambda (SwitchLambda, branch 0)
 * calls: a card per contact, keyed and focus-tracked as above, then the search card.
 */
@Suppress("UNCHECKED_CAST")
fun frequentlyContactedItems(
    frequentContactsList: List<*>,
    freqCardFocusRequesterList: List<*>,
    indexOfFocusedItem: MutableState<Int>,
    onContactClick: (Any?) -> Any?,
    onSearchClick: () -> Any?,
    scope: LazyListScope,
) {
    // These casts are unchecked, so a wrong element type only fails when an element is used.
    // Callers must pass ContactData and FocusRequester lists.
    val contacts = frequentContactsList as List<ContactData>
    val requesters = freqCardFocusRequesterList as List<FocusRequester>
    // Same keys and focus tracking as the section itself. The click wrapper discards whatever
    // onContactClick returns.
    scope.itemsIndexed(
        items = contacts,
        key = { index, item -> "frequent_contact_${item.userId}_$index" },
    ) { index, item ->
        ContactCard(
            modifier = Modifier
                .focusRequester(requesters[index])
                .onFocusChanged { if (it.isFocused) indexOfFocusedItem.value = index },
            contactData = item,
            onClick = { onContactClick(it) },
        )
    }
    // The requesters list must hold contacts.size + 1 entries, or indexing the search card's
    // requester throws.
    scope.item(key = "search_card") {
        val searchIndex = contacts.size
        SearchContactCard(
            modifier = Modifier
                .focusRequester(requesters[searchIndex])
                .onFocusChanged { if (it.isFocused) indexOfFocusedItem.value = searchIndex },
            onSearchClick = { onSearchClick() },
        )
    }
}

// The row's focus entry rule, as its compiled lambdas (FocusPropertiesLambda) call it: entering the
// row lands on the last focused card, or the first one (the search card when there are no contacts).
@Suppress("UNCHECKED_CAST")
@JvmName("applyFocusState")
fun frequentFocusEnter(items: List<*>, state: MutableState<Int>, direction: FocusDirection?): FocusRequester =
    (items as List<FocusRequester>).let { it.getOrNull(state.value) ?: it[0] }

/**
 * Installs the enter rule, which picks the saved index or the first requester and ignores the
 * direction argument.
 */
@JvmName("applyFocusProperties")
fun frequentFocusProperties(items: List<*>, state: MutableState<Int>, properties: FocusProperties) {
    // The lambda reads state.value each time focus enters, not when the rule is installed, so
    // later focus changes are taken into account.
    properties.enter = { frequentFocusEnter(items, state, it) }
}

/** A contact card's click, as its compiled lambda (ContactClickLambda) calls it. */
fun onContactClick(callback: (ContactData) -> Unit, contact: ContactData): Unit? = callback(contact)

/**
 * FrequentlyContactedSection's restart, as its compiled lambda (SectionContentLambda) calls it;
 * bit 0 of defaults means the caller left modifier out.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun updateFrequentlyContactedSection(
    modifier: Modifier,
    frequentContactsList: List<ContactData>,
    onContactClick: (ContactData) -> Unit,
    onSearchClick: () -> Unit,
    focusSection: MutableState<HomeScreenSection?>,
    changed: Int,
    defaults: Int,
) = FrequentlyContactedSection(
    if (defaults and 1 != 0) Modifier else modifier, frequentContactsList, onContactClick, onSearchClick, focusSection,
)
