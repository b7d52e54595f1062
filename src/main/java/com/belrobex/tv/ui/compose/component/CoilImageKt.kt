@file:JvmName("CoilImageKt")

package com.belrobex.tv.ui.compose.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import coil3.network.NetworkHeaders
import coil3.network.httpHeaders
import coil3.request.ImageRequest
import com.belrobex.tv.authentication.ZAuthenticatorApi
import com.belrobex.tv.authentication.di.CommonComponentProvider

/**
 * The token is read only on the first composition. After that, the same header builder is reused,
 * so the Authorization value stays as first built.
 */
@Composable
private fun rememberAuthHeaders(): NetworkHeaders.Builder = remember {
    val authenticatorApi: ZAuthenticatorApi =
        CommonComponentProvider.getCommonComponent().getZAuthenticatorApi()
    NetworkHeaders.Builder().set("Authorization", "Zoho-oauthtoken " + authenticatorApi.getIAMToken())
}

/** Square of the given size, clipped to a circle, with the placeholder also as the error image. */
@Composable
fun CoilImage(
    modifier: Modifier = Modifier,
    imageUrl: String,
    size: Int,
    placeholderResId: Int,
) {
    val headersBuilder = rememberAuthHeaders()
    Box(modifier) {
        val request = ImageRequest.Builder(LocalContext.current)
            .data(imageUrl)
            .httpHeaders(headersBuilder.build())
            .build()
        AsyncImage(
            request,
            null,
            Modifier.size(size.dp).clip(CircleShape),
            placeholder = painterResource(placeholderResId),
            error = painterResource(placeholderResId),
            contentScale = ContentScale.Crop,
        )
    }
}

/**
 * The tint is applied with blend mode SrcIn until the image loads, then switched to Dst, which
 * leaves the loaded image untinted. If error is left out, the placeholder painter is also shown
 * on failure.
 */
@Composable
fun CoilImage(
    modifier: Modifier = Modifier,
    url: String,
    size: Int,
    placeholder: Painter,
    error: Painter = placeholder,
    progress: Color,
) {
    val headersBuilder = rememberAuthHeaders()
    var blendMode by remember { mutableStateOf(BlendMode.SrcIn) }
    // Starts from the placeholder painter. The success callback below replaces it with the
    // loaded result.
    var painter by remember { mutableStateOf(placeholder) }
    val context = LocalContext.current
    // The request, with its headers, is rebuilt when the url changes and reused otherwise.
    val request = remember(url) {
        ImageRequest.Builder(context).data(url).httpHeaders(headersBuilder.build()).build()
    }
    // The box is 2 larger than size with padding 1 on every side, so the inner area matches
    // size. For example, size 40 gives box 42 and an inner area of 40.
    Box(Modifier.size((size + 2).dp).then(modifier).padding(1.dp)) {
        AsyncImage(
            request,
            null,
            Modifier.fillMaxSize().clip(CircleShape),
            placeholder = placeholder,
            error = error,
            onSuccess = { state ->
                painter = state.painter
                blendMode = BlendMode.Dst
            },
            contentScale = ContentScale.Crop,
            colorFilter = ColorFilter.tint(progress, blendMode),
        )
    }
}

/** An image of the given width and height; onError and onSuccess report how loading ended. */
@Composable
fun CoilImage(
    modifier: Modifier = Modifier,
    imageUrl: String,
    width: Dp,
    height: Dp,
    contentScale: ContentScale = ContentScale.Fit,
    onError: () -> Unit = {},
    onSuccess: () -> Unit = {},
) {
    val headersBuilder = rememberAuthHeaders()
    Box(modifier) {
        val request = ImageRequest.Builder(LocalContext.current)
            .data(imageUrl)
            .httpHeaders(headersBuilder.build())
            .build()
        AsyncImage(
            request,
            null,
            Modifier.width(width).height(height),
            onSuccess = { onSuccess() },
            onError = { onError() },
            contentScale = contentScale,
        )
    }
}

/**
 * A full image with the given content scale. The placeholder resource, when given, also serves as
 * the error image; a null one shows neither.
 */
@Composable
fun CoilImage(
    modifier: Modifier = Modifier,
    imageUrl: String,
    contentScale: ContentScale,
    placeholderResId: Int? = null,
) {
    val headersBuilder = rememberAuthHeaders()
    Box(modifier) {
        val request = ImageRequest.Builder(LocalContext.current)
            .data(imageUrl)
            .httpHeaders(headersBuilder.build())
            .build()
        val placeholderPainter = placeholderResId?.let { painterResource(it) }
        val errorPainter = placeholderResId?.let { painterResource(it) }
        AsyncImage(
            request,
            null,
            placeholder = placeholderPainter,
            error = errorPainter,
            contentScale = contentScale,
        )
    }
}
