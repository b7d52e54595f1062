/*
 * Packs many unrelated one-argument callbacks into one function class: the integer kind picks a
 * branch, target is the object captured for that branch, and the invoke argument is cast to
 * whatever that branch expects. Many branches are completion handlers that take a nullable
 * Throwable and close, complete, dispose or unlock their target. Other branches percent-encode URL
 * bytes, bind SQL parameters, render type projections, build a serial descriptor or write a TLS
 * client greeting. A target or argument of the wrong type for its kind fails with
 * ClassCastException, and any kind not matched by an earlier branch, including negatives, runs the
 * last one.
 */
package app.client

import androidx.room.K_2
import androidx.room.T_2
import androidx.room.m_2
import builders.Descriptors
import builtins.StringDescriptors
import bytes.ByteChunk
import bytes.ByteWriter
import cache.DiskCache
import app.network.CallMessage
import cipher.CbcCipher
import com.belrobex.tv.meetings.ui.compose.components.ToolTipKt
import com.belrobex.tv.ui.compose.MainNavigationDrawerKt
import com.belrobex.tv.ui.fragment.ContactsFragment
import coroutines.CompletableJobImpl
import coroutines.CompletedExceptionally
import coroutines.DisposableHandle
import coroutines.JobCancellation
import coroutines.JobSupport
import descriptors.DescriptorBuilder
import descriptors.SerialDescriptor
import descriptors.SerialKinds
import drawer.DrawerEvent
import drawer.DrawerState
import encoding.UrlEncoding
import engine.HttpClientEngine
import graphics.DrawScope
import graphics.TooltipPath
import io.ktor.network.sockets.n_2
import java.io.Closeable
import java.io.IOException
import kotlin.jvm.internal.D_2
import lists.EmptyList
import media.MediaSource
import app.meetings.MeetingMemberQuery
import app.meetings.MeetingMembersQueries
import app.meetings.MeetingMembersQuery
import packets.Packets
import plugins.ClientLogging
import plugins.HttpPlugin
import plugins.PluginRegistry
import reflect.TypeProjection
import reflect.Variance
import requests.MediaRequest
import serializers.PolymorphicSerializer
import sql.SqlHolder
import sql.SqlStatement
import sqlite.SqliteConnection
import sqlitedb.SupportDatabase
import anr.StatsQueryCallable
import sync.StatusMutex
import sync.StatusMutexKey
import tls.CipherSuite
import tls.TlsDefaults
import tls.TlsHandshake
import tls.TlsSocket
import crypto.sign.HashAndSignRegistry
import tlsext.NamedCurves
import tlsext.PointFormats
import tlsext.TlsExtensionTypes
import ui.ItemLookup
import util.Attributes
import viewmodel.StateModel

/**
 * The kind must match the target's type for its branch; nothing checks this until invoke casts it.
 */
class ActionBlock(val kind: Int, val target: Any?) : (Any?) -> Any? {
    /**
     * Builds a kind 20 handler, which unlocks the mutex with a null owner when invoked; the key
     * argument is not kept.
     */
    constructor(b1: StatusMutex, b_: StatusMutexKey) : this(20, b1)

    override fun invoke(o: Any?): Any? {
        val unit = Unit
        return when (kind) {
            0 -> {
                // Installs a plugin into a client; HttpClientConfig.install creates this kind with
                // the plugin as target.
                val c = target as HttpPlugin
                val scope = o as HttpClient
                // Gets the client's plugin attribute map, creating it on first use so that later
                // plugins share the same map.
                val i = scope.attributes.computeIfAbsent(PluginRegistry.KEY, ClearStatsLambda(0)) as Attributes
                // The configuration block stored by HttpClientConfig.install under this key; the
                // !! throws if the plugin was never configured.
                val o1 = scope.config.interceptors[c.key]!!
                val o2 = c.prepare(o1 as (Any?) -> Unit)
                c.install(o2, scope)
                // Records the prepared instance under the plugin key, so lookups by key find the
                // configured plugin after install has run.
                i.put(c.key, o2)
                unit
            }
            1 -> {
                val closeable: Closeable = target as HttpClientEngine
                // The Throwable is ignored: the engine is closed whether the job failed or
                // completed normally.
                val e = o as Throwable?
                closeable.close()
                unit
            }
            2 -> {
                val l = target as JobSupport
                val e = o as Throwable?
                l.complete()
                unit
            }
            3 -> {
                val l = target as CompletableJobImpl
                val e = o as Throwable?
                val logger = ClientLogging.LOGGER
                // A failed engine job cancels the request job with its cause, while normal
                // completion only completes it.
                if (e != null) {
                    logger.info("Cancelling request because engine Job failed with error: $e")
                    JobCancellation.cancel(l, "Engine failed", e)
                } else {
                    logger.info("Cancelling request because engine Job completed")
                    l.complete()
                }
                unit
            }
            4 -> {
                val q = target as DisposableHandle
                val e = o as Throwable?
                q.dispose()
                unit
            }
            5 -> {
                val c = target as CallMessage
                val e = o as Throwable?
                val e2 = c.job as CompletableJobImpl
                if (e == null) {
                    e2.complete()
                } else {
                    e2.makeCompleting(CompletedExceptionally(e, false))
                }
                unit
            }
            6 -> (target as ItemLookup).itemAt(o as Int?)
            7 -> {
                val h = target as SqlHolder
                val s = o as String
                h.keys.add(s)
                unit
            }
            8 -> {
                val set = target as LinkedHashSet<String>
                val s = o as String
                set.add(s)
                unit
            }
            9 -> {
                // Appends one URL-encoded byte. For example, byte 32 becomes "%20" rather than
                // "+", a byte outside both allowed sets is percent-encoded, and any other byte is
                // appended as its character.
                val builder = target as StringBuilder
                val b2 = o as Byte
                val byteValue: Byte = b2
                if (byteValue == 32.toByte()) {
                    builder.append("%20")
                } else if (!UrlEncoding.allowedBytes.contains(b2) && !UrlEncoding.extraAllowedBytes.contains(b2)) {
                    builder.append(UrlEncoding.percentEncode(byteValue))
                } else {
                    builder.append(byteValue.toInt().toChar())
                }
                unit
            }
            10 -> {
                val a = target as StatsQueryCallable
                o as SqliteConnection
                // Returns the callable's result; the connection argument is only type-checked.
                a.call()
            }
            11 -> {
                val k = target as K_2
                val a = o as SupportDatabase
                k.g = a
                unit
            }
            12 -> {
                val t = target as T_2
                val m = o as m_2
                t.createOpenHelper(m)
            }
            13 -> ToolTipKt.drawTooltip(
                target as TooltipPath,
                o as DrawScope
            )
            14 -> MainNavigationDrawerKt.onDrawerEvent(
                target as DrawerState,
                o as DrawerEvent
            )
            15 -> ContactsFragment.onQueryChanged(
                target as ContactsFragment,
                o as String
            )
            16 -> {
                // Writes the body of a TLS client greeting into the writer: version, client
                // random, session id, cipher suites, compression methods, then a length-prefixed
                // block of extensions.
                val e = target as TlsHandshake
                val a = o as ByteWriter
                val b2 = TlsDefaults.protocolVersion
                val a3 = e.config
                val list = a3.cipherSuites as List<CipherSuite>
                val byteBlock: ByteArray = e.clientRandom
                val bs = ByteArray(32)
                val serverName = a3.serverName as String?
                a.writeShort(771.toShort())
                val fromIndex = 0
                val toIndex = byteBlock.size
                Packets.writeFully(a, byteBlock, fromIndex, toIndex)
                // Session id: a length byte of 32 followed by the 32 bytes of bs.
                a.writeByte((bs.size and 255).toByte())
                Packets.writeFully(a, bs, 0, bs.size)
                // Cipher suite list length counts two bytes per suite, so 3 suites give 6.
                a.writeShort((list.size * 2 and 65535).toShort())
                for (c in list) {
                    a.writeShort(c.code.toShort())
                }
                // A one-entry compression list holding method 0.
                a.writeByte(1.toByte())
                a.writeByte(0.toByte())
                val list2 = ArrayList<Any?>()
                val a3s = HashAndSignRegistry.supported
                val a1 = ByteWriter()
                val b3 = TlsExtensionTypes.defaults
                // Type 13 extension of hash/signature byte pairs. With 3 pairs the extension
                // length is 3*2+2 = 8 and the inner list length is 6.
                a1.writeShort(13.toShort())
                val i2: Int = a3s.size * 2 + 2
                a1.writeShort((i2 and 65535).toShort())
                a1.writeShort((a3s.size * 2 and 65535).toShort())
                for (b_ in a3s) {
                    a1.writeByte(b_.hash.code)
                    a1.writeByte(b_.signature.code)
                }
                list2.add(a1)
                val a5 = NamedCurves.supported
                val a4 = ByteWriter()
                // The count is checked before any curve is written, so an oversized list throws
                // and leaves this extension unwritten.
                if (a5.size > 16382) {
                    throw IllegalArgumentException("Too many named curves provided: at most 16382 could be provided")
                }
                val b4 = TlsExtensionTypes.defaults
                // Type 10 extension of two-byte curve codes, with the same length layout as the
                // type 13 one.
                a4.writeShort(10.toShort())
                val i3: Int = a5.size * 2 + 2
                a4.writeShort((i3 and 65535).toShort())
                a4.writeShort((a5.size * 2 and 65535).toShort())
                for (elem in a5) {
                    a4.writeShort(elem.code)
                }
                list2.add(a4)
                val a6 = PointFormats.supported
                val a7 = ByteWriter()
                val b5 = TlsExtensionTypes.defaults
                // Type 11 extension: a one-byte count followed by one byte per format, so 1 format
                // gives a length of 2 and a count of 1.
                a7.writeShort(11.toShort())
                val size: Int = a6.size
                a7.writeShort(((size + 1) and 65535).toShort())
                a7.writeByte((size and 255).toByte())
                for (elem in a6) {
                    a7.writeByte(elem.code)
                }
                list2.add(a7)
                // The type 0 extension is added only when a server name is configured.
                if (serverName != null) {
                    val a8 = ByteWriter()
                    if (serverName.length >= 32762) {
                        throw IllegalArgumentException("Server name length limit exceeded: at most 32762 characters allowed")
                    }
                    val b6 = TlsExtensionTypes.defaults
                    a8.writeShort(0.toShort())
                    // For a 4-character name the lengths are 9 and 7, then entry type 0 and a name
                    // length of 4.
                    a8.writeShort(((serverName.length + 5) and 65535).toShort())
                    a8.writeShort(((serverName.length + 3) and 65535).toShort())
                    a8.writeByte(0.toByte())
                    a8.writeShort((serverName.length and 65535).toShort())
                    Packets.writeText(a8, serverName, 0, serverName.length)
                    list2.add(a8)
                }
                var i1: Int = 0
                var i4 = 0
                val size2 = list2.size
                // Sums the bytes held by every extension chunk so their total can be written as a
                // prefix; the and 65535 masks any total above that limit to its low 16 bits.
                while (i1 < size2) {
                    val next = list2.get(i1)
                    i1++
                    i4 += Packets.remaining(next as ByteChunk).toInt()
                }
                a.writeShort((i4 and 65535).toShort())
                // Extensions are appended in the order added: signatures, curves, point formats,
                // then server name.
                for (o1 in list2) {
                    Packets.writePacket(a, o1 as ByteChunk)
                }
                unit
            }
            17 -> {
                val w = target as TlsSocket
                val e = o as Throwable?
                w.connection.close()
                unit
            }
            18 -> {
                val e = target as DiskCache
                val ex = o as IOException?
                e.hasErrors = true
                unit
            }
            19 -> {
                val a = target as CbcCipher
                val cipherStream = o as ByteWriter
                val iv = a.cipher.iv
                // Writes the cipher's IV into the stream, ahead of anything written to it
                // afterwards.
                Packets.writeFully(cipherStream, iv, 0, iv.size)
                unit
            }
            20 -> {
                val c = target as StatusMutex
                val e = o as Throwable?
                c.unlock(null)
                unit
            }
            21 -> {
                val n = target as n_2
                val e = o as Throwable?
                n.O()
                unit
            }
            22 -> {
                val m = o as TypeProjection
                // Renders a projection as text. A null variance gives "*", and IN or OUT prefix
                // the type text with "in " or "out ", so an OUT projection whose type text is "T"
                // gives "out T".
                val variance = m.variance
                val typeInfo = m.type
                if (variance == null) {
                    "*"
                } else {
                    val ref = typeInfo as? D_2
                    // Falls back to the type's toString when it is not a D_2.
                    val s = ref?.b(true) ?: typeInfo.toString()
                    when (variance) {
                        Variance.INVARIANT -> s
                        Variance.IN -> "in $s"
                        Variance.OUT -> "out $s"
                    }
                }
            }
            23 -> {
                val d = target as PolymorphicSerializer<Any>
                val a = o as DescriptorBuilder
                // Describes a polymorphic value as two elements: a string "type" and a contextual
                // "value" whose name includes the base class name.
                DescriptorBuilder.addElement(a, "type", StringDescriptors.descriptor)
                DescriptorBuilder.addElement(
                    a,
                    "value",
                    Descriptors.build(
                        "kotlinx.serialization.Polymorphic<" + (d.baseClass as kotlin.jvm.internal.e_2).g() + '>',
                        SerialKinds.CONTEXTUAL,
                        emptyArray<SerialDescriptor>()
                    )
                )
                // Leaves the descriptor with an empty annotation list.
                a.annotations = EmptyList.INSTANCE
                unit
            }
            24 -> {
                val k1 = target as MediaSource
                val h = o as MediaRequest?
                k1
            }
            25 -> {
                val d = target as StateModel
                o as Boolean
                // The Boolean is only type-checked; every call recomputes the state and publishes
                // it.
                val h = d.computeState()
                d.state.setValue(h)
                unit
            }
            26 -> {
                val n = target as MeetingMemberQuery
                val k1 = o as SqlStatement
                // Binds meetingId at index 0 and memberId at index 1; kind 27 binds the same
                // values.
                k1.bindString(0, n.meetingId)
                k1.bindString(1, n.memberId)
                unit
            }
            27 -> {
                val n = target as MeetingMemberQuery
                val k1 = o as SqlStatement
                k1.bindString(0, n.meetingId)
                k1.bindString(1, n.memberId)
                unit
            }
            28 -> {
                val a3 = target as MeetingMembersQueries
                val k1 = o as SqlStatement
                // The same meetingId fills both parameters.
                k1.bindString(0, a3.meetingId)
                k1.bindString(1, a3.meetingId)
                unit
            }
            else -> {
                val j = target as MeetingMembersQuery
                val k1 = o as SqlStatement
                // Five parameters: meetingId at 0, 1 and 3, the timestamp at 2 and memberId at 4.
                k1.bindString(0, j.meetingId)
                val c1 = j.meetingId
                k1.bindString(1, c1)
                k1.bindLong(2, j.timestamp)
                k1.bindString(3, c1)
                k1.bindString(4, j.memberId)
                unit
            }
        }
    }
}
