package com.belrobex.tv.ui.compose.component

import Ia.o_2
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import com.belrobex.tv.ui.compose.screens.LoginScreenKt
import com.belrobex.tv.ui.compose.screens.SettingScreenKt
import com.belrobex.tv.ui.fragment.ContactsFragment
import com.belrobex.tv.ui.fragment.HomeFragment
import com.belrobex.tv.ui.fragment.NavigationHeaderFragment
import com.belrobex.tv.ui.fragment.RecordedMeetFragment
import com.belrobex.tv.ui.fragment.ScheduledMeetingFragment
import com.belrobex.tv.ui.fragment.SettingsFragment
import com.belrobex.tv.util.Coil
import com.bumptech.glide.e_2
import e4.g_2
import ha.i_2
import k4.c_2
import n4.b_2
import n9.f_2
import app.meetings.y9_2
import pa.D_2
import pa.N_2
import pa.o0_2
import app.meeting.model.w_2

/**
 * Each index i picks one value for invoke to return. Branches that construct objects build a new
 * one on every call, and any index outside 0–28 gets the same result as 25–27.
 */
class DependencyFactory(val i: Int) : () -> Any? {

   /**
    * The second argument is ignored.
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
               val fileSystem = o_2.a_3
               val directory = o_2.b.e("coil3_disk_cache")
               var maxSize = 10485760L
               try {
                   val file = directory.toFile()
                   file.mkdir()
                   val stats = StatFs(file.absolutePath)
                   val blockCount = stats.blockCountLong
                   // Sizes the cache at 2% of the volume holding the directory, with 10 MiB and
                   // 250 MiB passed as bounds. For example, 4096-byte blocks × 2,000,000 blocks =
                   // 8,192,000,000 bytes, and 2% of that is 163,840,000.
                   maxSize = e_2.u((0.02 * (stats.blockSizeLong * blockCount)).toLong(), 10485760L, 262144000L)
               } catch (e: Exception) {
                   // keep the minimum size when the directory can't be measured
               }
               return g_2(maxSize, fileSystem, directory)
           }

           11 -> {
               val property: String = System.getProperty("java.version")
               val version: g9.a_2 = try {
                   val parts = property.split('-', '_')
                   // "1.8.0_292" splits into ("1.8.0", 292). A value with no separator, or with
                   // more than one, keeps the whole string with -1. A non-numeric suffix makes
                   // toInt throw, which gives the fallback below.
                   if (parts.size == 2) {
                       g9.a_2(parts[0], parts[1].toInt())
                   } else {
                       g9.a_2(property, -1)
                   }
               } catch (e: Throwable) {
                   g9.a_2.c
               }
               return version
           }

           12 -> {
               return i_2(100)
           }

           13 -> {
               // Read on each call, so every invoke returns the current time.
               return System.currentTimeMillis()
           }

           14 -> {
               return c_2.a
           }

           15 -> {
               val client = Coil.httpClient()
               return b_2(client)
           }

           16 -> {
               val client = ta.G_2()
               return b_2(client)
           }

           17 -> {
               // Callbacks posted to this handler run on the main thread.
               return Handler(Looper.getMainLooper())
           }

           18 -> {
               return pa.x_2(f_2.values(), "io.ktor.util.date.WeekDay")
           }

           19 -> {
               return pa.x_2(n9.e_2.values(), "io.ktor.util.date.Month")
           }

           20 -> {
               return D_2(o0_2.a, o0_2.a, 1)
           }

           21 -> {
               return pa.c_2(y9_2.a, 0)
           }

           22 -> {
               return false
           }

           23 -> {
               return Unit
           }

           24 -> {
               return w_2.STAGE
           }

           25 -> {
               return pa.c_2(o0_2.a, 0)
           }

           26 -> {
               return pa.c_2(o0_2.a, 0)
           }

           27 -> {
               return pa.c_2(o0_2.a, 0)
           }

           28 -> {
               return D_2(N_2.a, o0_2.a, 1)
           }

           else -> {
               return pa.c_2(o0_2.a, 0)
           }
       }
   }
}
