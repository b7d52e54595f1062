package com.belrobex.tv.ui.compose.screens

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Text
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.ui.compose.component.LoginBackgroundLayout
import com.belrobex.tv.ui.compose.component.TvButton
import com.belrobex.tv.ui.compose.navigation.TVScreens
import com.belrobex.tv.ui.compose.resources.body1
import com.belrobex.tv.ui.compose.resources.label3
import com.belrobex.tv.ui.compose.resources.label4
import com.belrobex.tv.ui.compose.resources.lightOnPrimary
import com.belrobex.tv.ui.compose.resources.subTitle1
import com.belrobex.tv.ui.compose.resources.textStrong
import com.belrobex.tv.ui.compose.resources.textSub
import com.belrobex.tv.ui.compose.resources.title1
import com.belrobex.tv.ui.viewmodel.LoginUiViewModel

@Composable
fun LoginScreen(navController: NavController, viewModel: LoginUiViewModel) {
    // The cast uses "as", so this composable must run where LocalContext is an Activity, or it
    // throws ClassCastException.
    val activity = LocalContext.current as Activity
    // Going back from the login screen closes the app.
    BackHandler(enabled = true) {
        // The Activity is finished directly instead of popping the NavController back stack, so no
        // earlier destination is shown.
        activity.finish()
    }
    // The time and date are read from the view model here, and the trailing lambda is drawn inside
    // the background layout.
    LoginBackgroundLayout(
        Modifier.fillMaxSize(),
        viewModel.currentDeviceTime,
        viewModel.currentDeviceDate
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            Column(
                modifier = Modifier.align(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Code generation is started before navigating, so the request is already running
                // when DeviceCodeGenerationScreen is composed. Both steps happen in the same click
                // callback.
                loginButtonContent(onLoginClicked = {
                    viewModel.performCodeGeneration()
                    navController.navigate(TVScreens.DeviceCodeGenerationScreen.route)
                })
            }
            // The string resource is formatted with the value from getCopyRightYear as its single
            // format argument, and the text sits 24dp above the bottom edge.
            Text(
                text = stringResource(2132083193, BelrobexTvApplication.getCopyRightYear()),
                modifier = Modifier.padding(bottom = 24.dp).align(Alignment.BottomCenter),
                color = textSub,
                textAlign = TextAlign.Center,
                style = label4
            )
        }
    }
}

@Composable
fun LoginScreenPreview() {
    // Children of this Box draw in order, so each later child sits on top: the blurred background,
    // the dark scrim, the logo at top start, the time at top end, the centred prompt, then the
    // footer.
    Box(modifier = Modifier.fillMaxSize()) {
        Image(
            painter = painterResource(2131230877),
            contentDescription = "background",
            modifier = Modifier.fillMaxSize().blur(50.dp),
            contentScale = ContentScale.Crop
        )
        // A black layer at 0.4 alpha darkens the blurred image under the white text drawn above
        // it.
        Box(modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.4f)))
        Image(
            painter = painterResource(2131230875),
            contentDescription = "Belrobex logo",
            modifier = Modifier
                .padding(start = 56.dp, top = 62.dp)
                .height(32.dp)
                .align(Alignment.TopStart)
        )
        Column(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 62.dp, end = 56.dp),
            horizontalAlignment = Alignment.End
        ) {
            Text(
                text = "5:45 PM\n6th October 2025",
                color = lightOnPrimary,
                style = body1
            )
        }
        Column(
            modifier = Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "Welcome back to Belrobex",
                color = lightOnPrimary,
                textAlign = TextAlign.Center,
                style = title1
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = "Relish a seamless meeting experience on a big screen",
                color = lightOnPrimary.copy(alpha = 0.7f),
                textAlign = TextAlign.Center,
                style = subTitle1
            )
            Spacer(modifier = Modifier.height(48.dp))
            // This preview uses the tv material Button directly rather than TvButton, with the
            // same colours for the focused and unfocused states.
            Button(
                onClick = {},
                enabled = true,
                shape = ButtonDefaults.shape(shape = RoundedCornerShape(8.dp)),
                colors = ButtonDefaults.colors(
                    containerColor = Color.White,
                    contentColor = Color.Black,
                    focusedContainerColor = Color.White,
                    focusedContentColor = Color.Black
                ),
                contentPadding = PaddingValues(horizontal = 32.dp, vertical = 12.dp)
            ) {
                Text(text = "Sign In", style = body1)
            }
        }
        Text(
            text = "\u00a9 2025, Example Company. All Rights Reserved.",
            modifier = Modifier.padding(bottom = 60.dp).align(Alignment.BottomCenter),
            color = lightOnPrimary.copy(alpha = 0.6f),
            textAlign = TextAlign.Center,
            style = body1
        )
    }
}

@Composable
fun loginButtonContent(onLoginClicked: () -> Unit) {
    // remember keeps one FocusRequester across recompositions, so the requester focused by the
    // effect stays the one given to TvButton.
    val focusRequester = remember { FocusRequester() }
    // Put the focus on the login button once the content is shown.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
    Text(
        text = stringResource(2132083194),
        color = textStrong,
        textAlign = TextAlign.Center,
        style = title1
    )
    Spacer(modifier = Modifier.height(4.dp))
    Text(
        text = stringResource(2132083195),
        color = textSub,
        textAlign = TextAlign.Center,
        style = label3
    )
    Spacer(modifier = Modifier.height(48.dp))
    // The arguments are, by position, the click callback, a string resource id, a fixed 200 by
    // 48dp size and the focusRequester that the effect above focuses.
    TvButton(
        onLoginClicked,
        2132082720,
        Modifier.width(200.dp).height(48.dp),
        focusRequester
    )
}
