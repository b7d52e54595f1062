/*
 * Draws the device sign-in screen with two routes side by side: a QR image on the left, and on the
 * right a short device code with an expiry countdown, split by a faded vertical divider around an
 * "or" label. CodeGenerationScreen wraps the body in LoginBackgroundLayout and sends back presses
 * to the NavController. The body pulls every value from LoginUiViewModel and hands them down
 * through QrAndCodeLogin. Most values travel as State objects rather than plain values, so their
 * .value is read only in the leaf composable that shows them. The one user action, refresh, flows
 * back up as a lambda that calls viewModel.performCodeGeneration.
 */
package com.belrobex.tv.ui.compose.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.belrobex.tv.R
import com.belrobex.tv.meetings.ui.compose.components.CircularInfiniteProgressBar
import com.belrobex.tv.ui.component.Base64Image
import com.belrobex.tv.ui.compose.component.LoginBackgroundLayout
import com.belrobex.tv.ui.compose.component.TvIconButton
import com.belrobex.tv.ui.compose.resources.caption1
import com.belrobex.tv.ui.compose.resources.fadedAlpha10
import com.belrobex.tv.ui.compose.resources.fadedDark
import com.belrobex.tv.ui.compose.resources.label4
import com.belrobex.tv.ui.compose.resources.lightOnPrimary
import com.belrobex.tv.ui.compose.resources.paragraph4
import com.belrobex.tv.ui.compose.resources.staticWhite
import com.belrobex.tv.ui.compose.resources.textStrong
import com.belrobex.tv.ui.compose.resources.textSoft
import com.belrobex.tv.ui.compose.resources.textSub
import com.belrobex.tv.ui.compose.resources.title1
import com.belrobex.tv.ui.compose.resources.title3
import com.belrobex.tv.ui.compose.resources.title4
import com.belrobex.tv.ui.viewmodel.LoginUiViewModel

@Composable
fun CodeGenerationScreen(
    navController: NavController,
    viewModel: LoginUiViewModel
) {
    // Enabled unconditionally, so the system back key on this screen always pops the navigation
    // back stack.
    BackHandler(enabled = true) {
        navController.popBackStack()
    }
    // The view model's device time and date go to LoginBackgroundLayout, and the sign-in body goes
    // into its trailing content lambda.
    LoginBackgroundLayout(
        currentDeviceTime = viewModel.currentDeviceTime,
        currentDeviceDate = viewModel.currentDeviceDate
    ) {
        CodeGenerationScreenBody(viewModel)
    }
}

// The sign-in titles over the QR code and the device code.
@Composable
fun CodeGenerationScreenBody(viewModel: LoginUiViewModel) {
    // Content is centred horizontally and starts 88 dp below the top: title, a 4 dp gap, subtitle,
    // a 24 dp gap, then the QR and code row.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 88.dp)
    ) {
        Text(
            text = stringResource(R.string.title_login),
            color = textStrong,
            textAlign = TextAlign.Center,
            style = title3
        )
        Spacer(Modifier.height(4.dp))
        Text(
            text = stringResource(R.string.sub_title_login),
            color = textSub,
            textAlign = TextAlign.Center,
            style = label4
        )
        Spacer(Modifier.height(24.dp))
        // Only qrCode is unwrapped here, so this body recomposes when the image string changes.
        // The other values go down as State objects and are read deeper, which keeps recomposition
        // from timer ticks or loader changes inside the children that show them.
        QrAndCodeLogin(
            qrCode = viewModel.qrCode.value,
            deviceCodeLoader = viewModel.deviceCodeLoader,
            deviceCode = viewModel.deviceCode,
            expiryIn = viewModel.expiryIn,
            deviceCodeGenerationCount = viewModel.deviceCodeGenerationCount,
            refreshClickAction = {
                viewModel.performCodeGeneration()
            },
        )
    }
}

/**
 * It accepts MutableState for the loader and the code but passes them on as read-only State, so
 * nothing below it writes to them.
 */
@Composable
fun QrAndCodeLogin(
    modifier: Modifier = Modifier,
    qrCode: String,
    deviceCodeLoader: MutableState<Boolean>,
    deviceCode: MutableState<String>,
    expiryIn: State<String>,
    deviceCodeGenerationCount: State<Int>,
    refreshClickAction: () -> Unit,
) {
    // With 96 dp padding on each side and two fixed 280 dp columns, the two weight(1f) spacers
    // split the remaining width equally, which keeps the divider centred between the columns. On a
    // row 1920 dp wide, for example, each spacer gets (1920 - 192 - 560 - divider width) / 2.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 96.dp)
    ) {
        QRCodeGenerationContent(qrCode)

        // Divider with OR
        Spacer(Modifier.weight(1f))
        DividerLineAndOr()
        Spacer(Modifier.weight(1f))

        CodeGenerationContent(
            deviceCodeLoader = deviceCodeLoader,
            deviceCode = deviceCode,
            expiryIn = expiryIn,
            modifier = Modifier.width(280.dp),
            deviceCodeGenerationCount = deviceCodeGenerationCount,
            refreshClickAction = refreshClickAction
        )
    }
}


/**
 * Shows the QR tile and the scan instructions in a 280 dp column. The 32 dp top spacer matches the
 * one in CodeGenerationContent, so both columns begin at the same height.
 */
@Composable
fun QRCodeGenerationContent(qrCode: String) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.width(280.dp)
    ) {
        Spacer(Modifier.height(32.dp))

        // background paints the rounded dark tile first, and clip then rounds the drawing of the
        // content after it, so the image's corners follow the same 12 dp shape as the tile.
        Box(
            modifier = Modifier
                .size(200.dp)
                .background(
                    color = fadedDark,
                    shape = RoundedCornerShape(12.dp)
                )
                .clip(RoundedCornerShape(12.dp)),
            contentAlignment = Alignment.Center
        ) {
            // The string is given straight to Base64Image as imageData and fills the whole 200 dp
            // tile.
            Base64Image(modifier = Modifier.fillMaxSize(), imageData = qrCode)
        }

        Spacer(Modifier.height(24.dp))
        Text(
            text = stringResource(R.string.scan_qr_code),
            color = textStrong,
            style = title4
        )
        Spacer(Modifier.height(4.dp))
        Text(
            text = AnnotatedString.Builder().apply {
                withStyle(SpanStyle(color = textSub)) {
                    append(stringResource(R.string.scan_open))
                    append(" ")
                }
                withStyle(SpanStyle(color = textStrong)) {
                    append(stringResource(R.string.mystic_link_chat))
                    append(" ")
                }
                withStyle(SpanStyle(color = textSub)) {
                    append(stringResource(R.string.scan_link_device))
                    append(" ")
                }
                withStyle(SpanStyle(color = textStrong)) {
                    append(stringResource(R.string.click_on))
                    append(" ")
                }
                withStyle(SpanStyle(color = textSub)) {
                    append(stringResource(R.string.link_account))
                    append(" ")
                }
                withStyle(SpanStyle(color = textStrong)) {
                    append(stringResource(R.string.link_device))
                    append(" ")
                }
            }.toAnnotatedString(),
            style = caption1
        )
    }
}

/**
 * Shows the expiry timer, then one 76 dp tall slot whose content depends on state, then the visit
 * instructions. Every branch of that slot is 76 dp high, so switching between them doesn't shift
 * the text below.
 */
@Composable
fun CodeGenerationContent(
    deviceCodeLoader: State<Boolean>,
    deviceCode: State<String>,
    expiryIn: State<String>,
    modifier: Modifier,
    deviceCodeGenerationCount: State<Int>,
    refreshClickAction: () -> Unit,
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier
    ) {
        Spacer(Modifier.height(32.dp))
        ExpireTimer(expiryIn = expiryIn)
        Spacer(Modifier.height(64.dp))

        // After three generated codes only a refresh button is offered
        if (deviceCodeGenerationCount.value >= 3) {
            // The count check comes before the loader check, so once the count reaches 3 the
            // refresh button replaces both the spinner and the code, even while loading is true.
            // For example, count 3 shows refresh, count 2 with the loader true shows the spinner,
            // and count 1 with the loader false shows the code. A tap runs refreshClickAction,
            // which the body wires to performCodeGeneration.
            TvIconButton(
                onClick = { refreshClickAction() },
                icon = R.drawable.ic_retry,
                modifier = Modifier.size(76.dp),
                size = 36.dp,
                focusRequester = FocusRequester(),
                shape = CircleShape
            )
        } else if (deviceCodeLoader.value) {
            Box(
                modifier = Modifier
                    .size(76.dp)
                    .background(
                        color = fadedAlpha10,
                        shape = CircleShape
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The 32 dp spinner sits inside a 76 dp faded circle, the same outer size as the
                // refresh button.
                CircularInfiniteProgressBar(
                    modifier = Modifier.size(32.dp),
                    mainColor = lightOnPrimary,
                    true
                )
            }
        } else {
            Box(
                modifier = Modifier
                    .width(224.dp)
                    .height(76.dp)
                    .background(
                        color = fadedAlpha10,
                        shape = RoundedCornerShape(12.dp)
                    ),
                contentAlignment = Alignment.Center
            ) {
                // deviceCode is read only in this branch, so updates to it while the refresh
                // button or spinner is shown don't recompose this text.
                Text(
                    text = deviceCode.value,
                    color = textStrong,
                    style = title1
                )
            }
        }
        Spacer(Modifier.height(64.dp))
        Text(text = stringResource(R.string.visit_title), color = textStrong, style = title4)
        Spacer(Modifier.height(4.dp))
        // Two spans only: the lead-in word in textSub and the address resource in textStrong, with
        // no trailing space after the last. Because color is left Unspecified, each span's own
        // colour is what shows.
        Text(
            text = AnnotatedString.Builder().apply {
                withStyle(SpanStyle(color = textSub)) {
                    append(stringResource(R.string.visit))
                    append(" ")
                }
                withStyle(SpanStyle(color = textStrong)) {
                    append(stringResource(R.string.http_visit_me))
                }
            }.toAnnotatedString(),
            color = Color.Unspecified,
            style = caption1,
        )
    }
}


/**
 * Stacks a 141 dp line, a 12 dp gap, the "or" label capped at 60 dp wide, another 12 dp gap and a
 * second 141 dp line. The column is as wide as its widest child, normally the label.
 */
@Composable
fun DividerLineAndOr(
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The top line's gradient runs from transparent to white at 16% alpha, and the bottom line
        // reverses it. Both lines are therefore brightest next to the label and fade out at their
        // far ends.
        Box(
            modifier = Modifier
                .height(141.dp)
                .width(1.dp)
                .background(
                    brush = androidx.compose.ui.graphics.Brush.verticalGradient(
                        colors = listOf(
                            Color.Transparent,
                            staticWhite.copy(alpha = 0.16f)
                        )
                    )
                )
        )

        Spacer(Modifier.height(12.dp))

        Text(
            text = stringResource(R.string.or),
            modifier = Modifier.widthIn(max = 60.dp),
            color = textSoft,
            style = caption1
        )

        Spacer(Modifier.height(12.dp))

        // This line gets the same 60 dp width cap as the "or" label above it.
        Box(
            modifier = (
                Modifier
                    .height(141.dp)
                    .width(1.dp)
                    .background(
                        brush = androidx.compose.ui.graphics.Brush.verticalGradient(
                            colors = listOf(
                                staticWhite.copy(alpha = 0.16f),
                                Color.Transparent
                            )
                        )
                    )
            ).widthIn(max = 60.dp)
        )
    }
}

/**
 * Places the expiry value between the code_expires and _mins resources with 6 dp gaps. Because
 * expiryIn.value is read here, a ticking countdown recomposes only this row.
 */
@Composable
fun ExpireTimer(
    modifier: Modifier = Modifier,
    expiryIn: State<String>,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
    ) {
        Text(
            text = stringResource(R.string.code_expires),
            color = textSub,
            style = paragraph4
        )

        Spacer(Modifier.width(6.dp))

        Text(
            text = expiryIn.value,
            color = textStrong,
            style = paragraph4
        )
        Spacer(Modifier.width(6.dp))

        Text(
            text = stringResource(R.string._mins),
            color = textSub,
            style = paragraph4
        )
    }
}

/**
 * Builds a LoginUiViewModel directly and seeds its states with sample values before composing the
 * full screen. With deviceCodeGenerationCount at 1 and the loader false, the code branch is
 * chosen, showing "12AN-B340" and an expiry of "04:44".
 */
@Composable
fun CodeGenerationScreenPreview() {
    CodeGenerationScreen(
        navController = rememberNavController(),
        viewModel = LoginUiViewModel().apply {
            deviceCode.value = "12AN-B340"
            expiryIn.value = "04:44"
            deviceCodeLoader.value = false
            qrCode.value = "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAYAAADgdz34AAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAApgAAAKYB3X3/OAAAABl0RVh0U29mdHdhcmUAd3d3Lmlua3NjYXBlLm9yZ5vuPBoAAANCSURBVEiJtZZPbBtFFMZ/M7ubXdtdb1xSFyeilBapySVU8h8OoFaooFSqiihIVIpQBKci6KEg9Q6H9kovIHoCIVQJJCKE1ENFjnAgcaSGC6rEnxBwA04Tx43t2FnvDAfjkNibxgHxnWb2e/u992bee7tCa00YFsffekFY+nUzFtjW0LrvjRXrCDIAaPLlW0nHL0SsZtVoaF98mLrx3pdhOqLtYPHChahZcYYO7KvPFxvRl5XPp1sN3adWiD1ZAqD6XYK1b/dvE5IWryTt2udLFedwc1+9kLp+vbbpoDh+6TklxBeAi9TL0taeWpdmZzQDry0AcO+jQ12RyohqqoYoo8RDwJrU+qXkjWtfi8Xxt58BdQuwQs9qC/afLwCw8tnQbqYAPsgxE1S6F3EAIXux2oQFKm0ihMsOF71dHYx+f3NND68ghCu1YIoePPQN1pGRABkJ6Bus96CutRZMydTl+TvuiRW1m3n0eDl0vRPcEysqdXn+jsQPsrHMquGeXEaY4Yk4wxWcY5V/9scqOMOVUFthatyTy8QyqwZ+kDURKoMWxNKr2EeqVKcTNOajqKoBgOE28U4tdQl5p5bwCw7BWquaZSzAPlwjlithJtp3pTImSqQRrb2Z8PHGigD4RZuNX6JYj6wj7O4TFLbCO/Mn/m8R+h6rYSUb3ekokRY6f/YukArN979jcW+V/S8g0eT/N3VN3kTqWbQ428m9/8k0P/1aIhF36PccEl6EhOcAUCrXKZXXWS3XKd2vc/TRBG9O5ELC17MmWubD2nKhUKZa26Ba2+D3P+4/MNCFwg59oWVeYhkzgN/JDR8deKBoD7Y+ljEjGZ0sosXVTvbc6RHirr2reNy1OXd6pJsQ+gqjk8VWFYmHrwBzW/n+uMPFiRwHB2I7ih8ciHFxIkd/3Omk5tCDV1t+2nNu5sxxpDFNx+huNhVT3/zMDz8usXC3ddaHBj1GHj/As08fwTS7Kt1HBTmyN29vdwAw+/wbwLVOJ3uAD1wi/dUH7Qei66PfyuRj4Ik9is+hglfbkbfR3cnZm7chlUWLdwmprtCohX4HUtlOcQjLYCu+fzGJH2QRKvP3UNz8bWk1qMxjGTOMThZ3kvgLI5AzFfo379UAAAAASUVORK5CYII="
            currentDeviceDate.value = "12:00 PM"
            currentDeviceTime.value = "12:00 PM"
            deviceCodeGenerationCount.value = 1
        }
    )
}
