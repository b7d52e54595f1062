/*
 * Shows a TV screen that lists meeting log entries from LoggerViewModel, with a share button on
 * each entry. On first composition it calls vm.init(). It then reads vm.meetingLogsList and builds
 * a lazy list whose header stays pinned at the top. The page shows either one placeholder row or
 * one row per log entry. Each row keeps its own focus flag to color its button, and a click passes
 * that row's meetingId to vm.sendLogs.
 */
package com.belrobex.tv.ui.compose.component

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Text
import com.belrobex.tv.R
import com.belrobex.tv.ui.compose.resources.SubTitle1
import com.belrobex.tv.ui.compose.resources.Title3
import com.belrobex.tv.ui.compose.resources.belrobexYellow
import com.belrobex.tv.ui.compose.resources.bgWhite
import com.belrobex.tv.ui.compose.resources.buttonContentColor
import com.belrobex.tv.ui.compose.resources.lightOnPrimary
import com.belrobex.tv.ui.compose.resources.lightOnPrimaryAlpha8
import com.belrobex.tv.ui.viewmodel.LoggerViewModel

/**
 * The opt-ins are needed for the experimental stickyHeader and focusRestorer APIs used below.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalComposeUiApi::class)
@Composable
fun LogsPage(
    modifier: Modifier = Modifier,
    vm: LoggerViewModel
) {

    // Load the logs once when the page enters composition
    LaunchedEffect(Unit) {
        // The key is Unit and never changes, so recomposition does not call init again; the effect
        // only runs anew if the page leaves composition and comes back.
        vm.init()
    }

    // focusRestorer makes focus that re-enters this column go back to the child that last held it,
    // rather than to the first focusable child.
    Column(
        modifier = modifier.fillMaxSize()
            .background(color = bgWhite)
            .padding(25.dp)
            .focusRestorer()
    ) {
        // The title row sets a 48dp logo, a 12dp gap and the localized title side by side,
        // centered vertically.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = painterResource(R.drawable.app_logo),
                contentDescription = "app icon",
                modifier = Modifier.size(48.dp)
            )
            Spacer(modifier = Modifier.width(12.dp))
            Text(text = stringResource(R.string.logs), style = Title3, color = lightOnPrimary)
        }

        // The list is read into a local once per composition of this block, and both the empty
        // check and the index lookups below use that same snapshot.
        val meetingLogsList = vm.meetingLogsList.value
        LazyColumn(Modifier.fillMaxWidth(1f)) {

            // The header stays pinned while rows scroll under it, and its semi-transparent black
            // background with rounded corners sets it apart from the rows.
            stickyHeader {

                Column(
                    modifier = Modifier.fillMaxWidth()
                        .clip(shape = RoundedCornerShape(12.dp))
                        .background(color = Color.Black.copy(alpha = 0.2f)),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The three labels split the width 1:1:1, and the 0.2-weight spacer holds back
                    // a small slot on the right.
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                        Text(text = stringResource(R.string.status), style = SubTitle1.copy(color = lightOnPrimary), modifier = Modifier.weight(1f))
                        Text(text = stringResource(R.string.type), style = SubTitle1.copy(color = lightOnPrimary), modifier = Modifier.weight(1f))
                        Text(text = "Name", style = SubTitle1.copy(color = lightOnPrimary), modifier = Modifier.weight(1f))
                        Spacer(Modifier.weight(0.2f))
                    }
                }
            }

            // With an empty list, the lazy column holds the header plus this single text item.
            if(meetingLogsList.isEmpty()){
                item {
                    Text(text = "No Logs Found")
                }
            }else {
                // items(count) supplies each index, and the next line looks up the matching entry
                // in the snapshot.
                items(meetingLogsList.count()){

                    val log = meetingLogsList[it]
                    // All four cells have weight 0.2, so each gets an equal quarter of the row
                    // width left after the 8dp padding.
                    Row(modifier = Modifier.fillMaxWidth(1f).padding(8.dp), horizontalArrangement = Arrangement.Center) {
                        Text(text = log.meetingId, style = SubTitle1.copy(color = lightOnPrimary), modifier = Modifier.weight(0.2f))
                        Text(text = log.startTime, style = SubTitle1.copy(color = lightOnPrimary), modifier = Modifier.weight(0.2f))
                        Text(text = log.title, style = SubTitle1.copy(color = lightOnPrimary), modifier = Modifier.weight(0.2f))
                        // The flag is remembered inside the item, so each row tracks focus for its
                        // own button only.
                        val isFocused = remember { mutableStateOf(false) }
                        // When focused, the button shows belrobexYellow with buttonContentColor
                        // text; otherwise it shows lightOnPrimaryAlpha8 with lightOnPrimary text.
                        Button(
                            onClick = {
                                vm.sendLogs(log.meetingId)
                            },
                            modifier = Modifier
                                .weight(0.2f)
                                .onFocusChanged { isFocused.value = it.isFocused },
                            shape = ButtonDefaults.shape(shape = RoundedCornerShape(6.dp)),
                            colors = ButtonDefaults.colors(
                                containerColor = if (isFocused.value) belrobexYellow else lightOnPrimaryAlpha8,
                                contentColor = if (isFocused.value) buttonContentColor else lightOnPrimary
                            ),
                            content = {
                                Text(stringResource(R.string.share))
                            }
                        )

                    }

                }
            }
        }
    }

}
