/*
 * Provides values by index: invoke() switches on i and returns whatever that index selects, so a
 * caller holds one DependencyFactory per slot and calls it to get that slot's value. Indices 0 to
 * 9 forward to provideValue on the imported screen, card and fragment holders. Index 10 onward
 * builds the value in place: a Coil disk cache, a parsed platform version, a semaphore, network
 * clients, a main-thread Handler, constants and kotlinx serializers. Nothing is stored between
 * calls, so branches that construct objects, such as the disk cache, semaphore or Handler, build a
 * new one on every invoke.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.belrobex.tv.ui.compose.component

import okio.FileSystem
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import com.belrobex.tv.ui.compose.screens.LoginScreenValues as LoginScreenKt
import com.belrobex.tv.ui.compose.screens.SettingScreenValues as SettingScreenKt
import com.belrobex.tv.ui.fragment.ContactsFragment
import com.belrobex.tv.ui.fragment.HomeFragment
import com.belrobex.tv.ui.fragment.NavigationHeaderFragment
import com.belrobex.tv.ui.fragment.RecordedMeetFragment
import com.belrobex.tv.ui.fragment.ScheduledMeetingFragment
import com.belrobex.tv.ui.fragment.SettingsFragment
import com.belrobex.tv.util.Coil
import com.belrobex.tv.ui.compose.component.ScheduledMeetingSectionValues as ScheduledMeetingSectionKt
import com.belrobex.tv.ui.compose.component.UpcomingMeetingCardValues as UpcomingMeetingCardKt
import coil3.disk.DiskCache
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.coroutines.sync.Semaphore
import coil3.network.CacheStrategy
import coil3.network.okhttp.asNetworkClient
import io.ktor.util.date.WeekDay
import app.meetings.RemoteIceCandidatesResponseSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.EnumSerializer
import app.meeting.model.LayoutMode
import io.ktor.network.tls.platform.PlatformVersion

/**
 * i selects the branch in invoke(); any value outside 0 to 28, negatives included, falls to the
 * final branch.
 */
class DependencyFactory(val i: Int) : () -> Any? {

   /**
    * The second argument is accepted and discarded, so the result matches the one-argument
    * constructor.
    */
   constructor(i: Int, unused: Any?) : this(i)

   override fun invoke(): Any? {
       when (i) {
           0 -> {
               return ScheduledMeetingSectionKt.provideValue()
           }

           1 -> {
               return UpcomingMeetingCardKt.provideValue()
           }

           2 -> {
               return LoginScreenKt.provideValue()
           }

           3 -> {
               return SettingScreenKt.provideValue()
           }

           4 -> {
               return ContactsFragment.provideValue()
           }

           5 -> {
               return HomeFragment.provideValue()
           }

           6 -> {
               return NavigationHeaderFragment.provideValue()
           }

           7 -> {
               return RecordedMeetFragment.provideValue()
           }

           8 -> {
               return ScheduledMeetingFragment.provideValue()
           }

           9 -> {
               return SettingsFragment.provideValue()
           }

           10 -> {
               val fileSystem = FileSystem.SYSTEM
               val directory = FileSystem.SYSTEM_TEMPORARY_DIRECTORY / "coil3_disk_cache"
               // This is the lower bound of the clamp below and also the size kept if measuring
               // fails.
               var maxSize = 10485760L
               try {
                   val file = directory.toFile()
                   // StatFs needs a path that exists, so the directory is created first; mkdir's
                   // result is ignored, so an existing directory is fine.
                   file.mkdir()
                   val stats = StatFs(file.absolutePath)
                   val blockCount = stats.blockCountLong
                   // Takes 2% of the volume's total bytes (block size times block count) and
                   // clamps it to 10485760..262144000; for example, a 4,000,000,000-byte volume
                   // gives 80,000,000, which is kept, while a 200,000,000-byte volume gives
                   // 4,000,000, which is raised to 10485760.
                   maxSize = (0.02 * (stats.blockSizeLong * blockCount)).toLong().coerceIn(10485760L, 262144000L)
               } catch (e: Exception) {
                   // keep the minimum size when the directory can't be measured
               }
               return DiskCache.Builder().directory(directory).fileSystem(fileSystem).maxSizeBytes(maxSize).build()
           }

           11 -> {
               val property: String = System.getProperty("java.version")
               val version: PlatformVersion = try {
                   // Splits on '-' or '_': "1.8.0_292" gives two parts, so the version is "1.8.0"
                   // with 292, while "17.0.2" has one part and gets -1. Three or more parts also
                   // get -1, and a non-numeric second part makes toInt throw, so the catch returns
                   // ("1.6.0", 0).
                   val parts = property.split('-', '_')
                   if (parts.size == 2) {
                       PlatformVersion(parts[0], parts[1].toInt())
                   } else {
                       PlatformVersion(property, -1)
                   }
               } catch (e: Throwable) {
                   PlatformVersion("1.6.0", 0)
               }
               return version
           }

           12 -> {
               // At most 100 permits can be held at once.
               return Semaphore(100)
           }

           13 -> {
               return System.currentTimeMillis()
           }

           14 -> {
               return CacheStrategy.DEFAULT
           }

           15 -> {
               // Index 15 wraps the client returned by Coil.httpClient(), while 16 wraps a newly
               // built default OkHttpClient on each call.
               val client = Coil.httpClient()
               return client.asNetworkClient()
           }

           16 -> {
               val client = okhttp3.OkHttpClient()
               return client.asNetworkClient()
           }

           17 -> {
               // The Handler is bound to the main looper, so work posted to it runs on the UI
               // thread.
               return Handler(Looper.getMainLooper())
           }

           18 -> {
               // The serial name is the enum's qualified class name, and values() supplies the
               // entries in declaration order.
               return EnumSerializer("io.ktor.util.date.WeekDay", WeekDay.values())
           }

           19 -> {
               return EnumSerializer("io.ktor.util.date.Month", io.ktor.util.date.Month.values())
           }

           20 -> {
               return MapSerializer(String.serializer(), String.serializer())
           }

           21 -> {
               return ListSerializer(RemoteIceCandidatesResponseSerializer)
           }

           22 -> {
               return false
           }

           23 -> {
               return Unit
           }

           24 -> {
               return LayoutMode.STAGE
           }

           25 -> {
               return ListSerializer(String.serializer())
           }

           26 -> {
               return ListSerializer(String.serializer())
           }

           27 -> {
               return ListSerializer(String.serializer())
           }

           28 -> {
               return MapSerializer(Long.serializer(), String.serializer())
           }

           else -> {
               // This is the same serializer as indices 25 to 27, returned for every unmatched i.
               return ListSerializer(String.serializer())
           }
       }
   }
}
