// Stand-in for the recording server's media: a recording's HLS stream made here from its duration, one solid-colour
// picture (H.264 baseline from jcodec's encoder, packetised here in MPEG-TS segments), no sound; not the maker's server.
package server

import org.jcodec.codecs.h264.H264Encoder
import org.jcodec.common.model.ColorSpace
import org.jcodec.common.model.Picture
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

const val VIDEO_WIDTH = 256
const val VIDEO_HEIGHT = 144
const val VIDEO_FPS = 5
const val SEGMENT_SECONDS = 6

private const val FRAMES_PER_SEGMENT = VIDEO_FPS * SEGMENT_SECONDS
private const val CLOCK = 90_000L
private const val PMT_PID = 0x1000
private const val VIDEO_PID = 0x100
private val ACCESS_UNIT_DELIMITER = byteArrayOf(0, 0, 0, 1, 9, 0xF0.toByte())

/** One segment's frames, encoded once: an IDR picture, then P pictures of the same picture (Annex B, SPS and PPS first). */
private val gop: List<ByteArray> by lazy {
    val picture = Picture.create(VIDEO_WIDTH, VIDEO_HEIGHT, ColorSpace.YUV420J)
    // jcodec stores 8-bit samples less 128: Y 58, U 146, V 116, a dark slate blue.
    intArrayOf(58, 146, 116).forEachIndexed { plane, value -> picture.getPlaneData(plane).fill((value - 128).toByte()) }
    val encoder = H264Encoder.createH264Encoder().apply { keyInterval = FRAMES_PER_SEGMENT }
    List(FRAMES_PER_SEGMENT) {
        val data = encoder.encodeFrame(picture, ByteBuffer.allocate(encoder.estimateBufferSize(picture))).data
        ByteArray(data.remaining()).also { data.get(it) }
    }
}

/** RFC 6381 codec string from the stream's SPS: profile, constraint flags and level after the NAL header. */
val videoCodecs: String by lazy { "avc1." + gop[0].copyOfRange(5, 8).joinToString("") { "%02X".format(it) } }

fun masterPlaylist(mediaUrl: String): String {
    val bandwidth = segment(0, SEGMENT_SECONDS * 1000L)!!.size * 8L / SEGMENT_SECONDS
    return "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-INDEPENDENT-SEGMENTS\n" +
        "#EXT-X-STREAM-INF:BANDWIDTH=$bandwidth,RESOLUTION=${VIDEO_WIDTH}x$VIDEO_HEIGHT,FRAME-RATE=$VIDEO_FPS.000,CODECS=\"$videoCodecs\"\n" +
        "$mediaUrl\n"
}

/** VOD playlist of [durationMs] in segments `0.ts`, `1.ts` ... of [SEGMENT_SECONDS] (the last one shorter). */
fun mediaPlaylist(durationMs: Long): String = buildString {
    append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:$SEGMENT_SECONDS\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n")
    val frames = durationMs * VIDEO_FPS / 1000
    for (index in 0 until (frames + FRAMES_PER_SEGMENT - 1) / FRAMES_PER_SEGMENT) {
        val count = minOf(FRAMES_PER_SEGMENT.toLong(), frames - index * FRAMES_PER_SEGMENT)
        append("#EXTINF:%.3f,\n%d.ts\n".format(java.util.Locale.ROOT, count.toDouble() / VIDEO_FPS, index))
    }
    append("#EXT-X-ENDLIST\n")
}

/** Segment [index] of a recording of [durationMs] as MPEG-TS (PAT, PMT, one PES per frame), or null past its end. */
fun segment(index: Int, durationMs: Long): ByteArray? {
    val frames = minOf(FRAMES_PER_SEGMENT.toLong(), durationMs * VIDEO_FPS / 1000 - index.toLong() * FRAMES_PER_SEGMENT).toInt()
    if (index < 0 || frames <= 0) return null
    val out = ByteArrayOutputStream()
    // Continuity counters run on from the segments before, each of the same packets (a frame's first packet holds the PCR).
    out.tsPackets(0, psi(0, byteArrayOf(0, 1, 0xC1.toByte(), 0, 0, 0, 1, (0xE0 or (PMT_PID shr 8)).toByte(), PMT_PID.toByte())), index)
    out.tsPackets(PMT_PID, psi(2, byteArrayOf(0, 1, 0xC1.toByte(), 0, 0, (0xE0 or (VIDEO_PID shr 8)).toByte(), VIDEO_PID.toByte(),
        0xF0.toByte(), 0, 0x1B, (0xE0 or (VIDEO_PID shr 8)).toByte(), VIDEO_PID.toByte(), 0xF0.toByte(), 0)), index)
    val pes = gop.map { pes(it, 0) }
    var counter = index * pes.sumOf { (it.size + 8 + 183) / 184 }
    for (frame in 0 until frames) {
        val pts = CLOCK + (index.toLong() * FRAMES_PER_SEGMENT + frame) * CLOCK / VIDEO_FPS
        counter += out.tsPackets(VIDEO_PID, pes(gop[frame], pts), counter, pts - CLOCK / 10)
    }
    return out.toByteArray()
}

/** A PSI section of [tableId] with [body] (from its id field on), its CRC, after a pointer field; filled to one packet. */
private fun psi(tableId: Int, body: ByteArray): ByteArray {
    val length = body.size + 4
    val section = byteArrayOf(tableId.toByte(), (0xB0 or (length shr 8)).toByte(), length.toByte()) + body
    var crc = -1
    for (b in section) {
        crc = crc xor (b.toInt() and 0xFF shl 24)
        repeat(8) { crc = if (crc < 0) crc shl 1 xor 0x04C11DB7 else crc shl 1 }
    }
    return (byteArrayOf(0) + section + ByteArray(4) { (crc shr 24 - 8 * it).toByte() }).copyOf(184).apply {
        fill(0xFF.toByte(), 1 + section.size + 4)
    }
}

/** A video PES packet of one access unit (a delimiter, then [frame]) at [pts]. */
private fun pes(frame: ByteArray, pts: Long): ByteArray {
    val es = ACCESS_UNIT_DELIMITER + frame
    val length = es.size + 8
    return byteArrayOf(0, 0, 1, 0xE0.toByte(), (length shr 8).toByte(), length.toByte(), 0x80.toByte(), 0x80.toByte(), 5,
        (0x21 or (pts shr 29 and 0x0E).toInt()).toByte(), (pts shr 22).toByte(), (pts shr 14 or 1).toByte(),
        (pts shr 7).toByte(), (pts shl 1 or 1).toByte()) + es
}

/**
 * Writes [payload] as 188-byte packets of [pid] from continuity [counter] on, the first one starting the unit and,
 * given a [pcr], carrying it; the last one is filled by its adaptation field. Returns the number of packets.
 * No random-access flag: ExoPlayer's H264Reader would mark the frame before it a keyframe, as the segment before
 * ends in that frame; it finds the IDR frames by their NAL type.
 */
private fun ByteArrayOutputStream.tsPackets(pid: Int, payload: ByteArray, counter: Int, pcr: Long? = null): Int {
    var pos = 0
    var packets = 0
    while (pos < payload.size) {
        var field = if (pos == 0 && pcr != null) byteArrayOf(0x10, (pcr shr 25).toByte(), (pcr shr 17).toByte(),
            (pcr shr 9).toByte(), (pcr shr 1).toByte(), (pcr shl 7 or 0x7E).toByte(), 0) else null
        val left = payload.size - pos
        if (left < 184 - (field?.size?.plus(1) ?: 0)) {
            val size = 183 - left
            field = (field ?: if (size > 0) byteArrayOf(0) else ByteArray(0)).let { it + ByteArray(size - it.size) { 0xFF.toByte() } }
        }
        write(0x47)
        write((if (pos == 0) 0x40 else 0) or (pid shr 8))
        write(pid and 0xFF)
        write((if (field != null) 0x30 else 0x10) or (counter + packets and 0x0F))
        if (field != null) write(field.size).also { write(field) }
        val n = 184 - (field?.size?.plus(1) ?: 0)
        write(payload, pos, n)
        pos += n
        packets++
    }
    return packets
}
