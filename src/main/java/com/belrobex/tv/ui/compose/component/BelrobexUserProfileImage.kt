/*
 * Draws a user's circular profile picture with Coil, showing a placeholder drawable while loading
 * and on error, and keying the caches by user id. BelrobexUserProfileImage resolves the picture
 * URL in an effect and picks a last-modified time. For the logged-in user that time comes from a
 * repository flow; otherwise it comes from the caller. It then gets a painter from
 * rememberBelrobexUserProfileImagePainter, which either paints only the placeholder (highlighted)
 * or builds a full request in rememberBelrobexProfileImagePainter with headers from
 * getBelrobexImageConf. clearUserProfileImageFromCache removes entries under the same user-id keys
 * so the next load fetches again.
 */
package com.belrobex.tv.ui.compose.component

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.ImageLoader
import coil3.asImage
import coil3.compose.AsyncImagePainter
import coil3.compose.rememberAsyncImagePainter
import coil3.memory.MemoryCache
import coil3.network.NetworkHeaders
import coil3.network.httpHeaders
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.allowHardware
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.R
import com.belrobex.tv.data.datasource.TvRepository
import com.belrobex.tv.ui.compose.resources.bgWeak
import com.belrobex.tv.ui.compose.resources.onFocusProfilePlaceholderBG
import com.belrobex.tv.ui.compose.resources.profilePlaceholderBG
import com.belrobex.tv.ui.compose.resources.surfaceGrey
import com.belrobex.tv.util.Coil
import com.belrobex.tv.util.ProfileImageUtil
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler

// Passing this as the last modified time leaves out the per-user image headers.
private const val SKIP_CACHE_VALIDATION = -12L

/**
 * Circular profile picture of a user, drawn on a background colour that follows
 * the highlighted and focused states.
 */
@Composable
fun BelrobexUserProfileImage(
    userId: String,
    placeholderKey: String?,
    size: Dp = 64.dp,
    highlighted: Boolean = false,
    focused: Boolean = false,
    lastDpModifiedTime: Long? = null,
    fallbackBackgroundColor: Color =
        when {
            // Highlighted wins over focused alone: only when both are true does bgWeak apply, and
            // focused by itself gives onFocusProfilePlaceholderBG.
            highlighted && focused -> bgWeak
            highlighted -> surfaceGrey
            focused -> onFocusProfilePlaceholderBG
            else -> profilePlaceholderBG
        },
) {
    // Starts empty, so the first composition builds a request for an empty URL until the effect
    // below fills in the real one.
    var originalImageUrl by remember { mutableStateOf("") }
    val isLoggedInUserId = userId == BelrobexWebSocketConnectionHandler.authenticator.zuid
    val profilePictureLastUpdatedTime =
        if (isLoggedInUserId) {
            // Only the logged-in user's time is observed from the repository, so a change to their
            // own picture recomposes with the new time; other users get a fixed null state.
            TvRepository.instance().getProfilePictureLmTime().collectAsState(null)
        } else {
            remember { mutableStateOf<Long?>(null) }
        }
    LaunchedEffect(userId) {
        originalImageUrl = ProfileImageUtil.getProfilePicApiUrl(userId.trim())
    }
    val imageUrl = originalImageUrl
    val profilePictureLastUpdatedTimeValue = profilePictureLastUpdatedTime.value
    // The repository value takes priority; e.g. a flow value of 500 with lastDpModifiedTime 300
    // gives 500, while a null flow value (before any emission) gives 300.
    val profilePictureLMTime = profilePictureLastUpdatedTimeValue ?: lastDpModifiedTime

    val painter =
        rememberBelrobexUserProfileImagePainter(
            userId = userId,
            placeholderKey = placeholderKey,
            imageUrl = imageUrl,
            highlighted = highlighted,
            lastModifiedTime = profilePictureLMTime,
        )
    Box(
        modifier = Modifier.size(size).background(fallbackBackgroundColor, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painter,
            contentDescription = "profile_bg",
            modifier = Modifier.fillMaxSize().clip(CircleShape),
            contentScale = ContentScale.Crop,
        )
    }
}

/**
 * Removes the entries stored under the user-id keys set in rememberBelrobexProfileImagePainter.
 */
fun clearUserProfileImageFromCache(userId: String) {
    // Uses the same shared loader as the painters outside edit mode, so these removals hit the
    // caches those requests wrote to.
    val imageLoader = Coil.imageLoader(BelrobexTvApplication.appContext)
    // The memory keys can carry a last-modified extra, so entries are matched on the key string
    // alone to remove every variant for this user.
    imageLoader.diskCache?.remove(userId)
    imageLoader.memoryCache?.let { cache ->
        cache.keys.filter { it.key == userId }.forEach { cache.remove(it) }
    }
}

@Composable
private fun imageLoader(): ImageLoader {
    // In edit mode a fresh loader is built instead of the app's shared one
    return if (LocalView.current.isInEditMode) {
        val context = LocalContext.current
        ImageLoader.Builder(context).build()
    } else {
        Coil.imageLoader(LocalContext.current)
    }
}

fun getBelrobexImageConf(
    lastModifiedTime: Long? = null,
    userId: String?
): NetworkHeaders.Builder {
    return NetworkHeaders.Builder().apply {
        this["X-Add-Auth"] = "true"
        this["Cache-Control"] = "max-age=0"

        userId?.let {
            // User headers are added only for a non-blank id and a time other than the sentinel;
            // e.g. time null with id "u1" adds X-User-Id and the identifier but no X-Photo-Id, and
            // time -12 leaves only the two base headers.
            if (!it.isBlank() && lastModifiedTime != SKIP_CACHE_VALIDATION) {
                lastModifiedTime?.let {
                    // This inner it is the time, while the it on the X-User-Id line is the user
                    // id.
                    this["X-Photo-Id"] = it.toString()
                }
                this["X-User-Id"] = it
                this["X-Belrobex-Identifier"] = "original"
            }
        }
    }
}

@Composable
fun rememberBelrobexProfileImagePainter(
    userId: String?,
    placeHolder: Drawable? = null,
    highlighted: Boolean = false,
    imageUrl: String,
    lastModifiedTime: Long? = null,
    showPlaceHolder: (Boolean) -> Unit = {},
): AsyncImagePainter {
    // Remembered per user id and time, so the headers are rebuilt only when one of those changes,
    // while the request below is rebuilt on every composition.
    val conf = remember(userId, lastModifiedTime) { getBelrobexImageConf(lastModifiedTime, userId) }
    val request =
        ImageRequest
            .Builder(LocalContext.current)
            .data(imageUrl)
            .placeholder(placeHolder?.asImage())
            .error(placeHolder?.asImage())
            .apply {
                if (userId != null) {
                    // Memory and disk entries are keyed by user id rather than URL;
                    // clearUserProfileImageFromCache depends on this.
                    val cacheKey = MemoryCache.Key(userId)
                    placeholderMemoryCacheKey(cacheKey)
                    memoryCacheKey(cacheKey)
                    diskCacheKey(userId)
                }
            }
            .httpHeaders(conf.build())
            .networkCachePolicy(CachePolicy.ENABLED)
            .allowHardware(highlighted)
            .also {
                // Adding the time to the memory key means a new time, e.g. 300 becoming 500,
                // misses the old memory entry, while the disk key stays the plain user id.
                if (lastModifiedTime != null) {
                    it.memoryCacheKeyExtras(
                        mapOf("X-LastDpModifiedTime" to lastModifiedTime.toString()),
                        )
                }
            }.listener(
                onError = { _, _ ->
                    showPlaceHolder(true)
                },
                onSuccess = { _, _ -> showPlaceHolder(false) },
            ).build()
    return rememberAsyncImagePainter(request, imageLoader = imageLoader())
}

@Composable
fun rememberBelrobexUserProfileImagePainter(
    userId: String,
    placeholderKey: String?,
    imageUrl: String,
    highlighted: Boolean = false,
    lastModifiedTime: Long? = null,
    showPlaceHolder: (Boolean) -> Unit = {},
): AsyncImagePainter {
    val context = LocalContext.current
    val placeHolder =
        remember(placeholderKey, highlighted) {
            // A highlighted image always uses one fixed drawable; otherwise the drawable depends
            // on placeholderKey.
            context.getDrawable(
                if (highlighted) R.drawable.indian_ppl_base else ProfileImageUtil.getPlaceHolderRes(placeholderKey),
            )
        }
    // In the highlighted state only the placeholder drawable is painted, so the URL, headers and
    // cache keys are not used at all.
    return if (highlighted) {
        rememberAsyncImagePainter(placeHolder, imageLoader = Coil.imageLoader(context))
    } else {
        rememberBelrobexProfileImagePainter(
            userId = userId,
            placeHolder = placeHolder,
            imageUrl = imageUrl,
            lastModifiedTime = lastModifiedTime,
            showPlaceHolder = showPlaceHolder,
        )
    }
}

/**
 * Gives any Context the same shared loader that the painters and cache clearing use.
 */
val Context.imageLoader: ImageLoader
    get() = Coil.imageLoader(this)
