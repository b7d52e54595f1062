/*
 * Holds a string value with a kind tag that chooses how toString renders it, and builds codec
 * strings from a binary configuration record. parseCodec reads profile and level from the bytes
 * after a two-byte skip and returns null for profiles it does not map. Its result carries kind 3,
 * which toString sends to the default Object rendering.
 */
package app.messaging;

import com.google.android.exoplayer2.util.ParsableByteArray;

public final class CodecInfo {
    public final int kind;
    public String value;

    public CodecInfo() {
        this.kind = 0;
    }

    public CodecInfo(String str, int i) {
        this.kind = i;
        this.value = str;
    }

    public static CodecInfo parseCodec(ParsableByteArray parser) {
        String str;
        parser.skipBytes(2);
        int firstByte = parser.readUnsignedByte();
        int profile = firstByte >> 1;
        // Level takes the top five bits of the second byte, with the first byte's low bit as bit
        // 5.
        int level = ((parser.readUnsignedByte() >> 3) & 31) | ((firstByte & 1) << 5);
        if (profile == 4 || profile == 5 || profile == 7) {
            str = "dvhe";
        } else if (profile == 8) {
            str = "hev1";
        } else if (profile != 9) {
            return null;
        } else {
            str = "avc3";
        }
        // Single-digit levels are zero-padded: bytes 0x0A, 0x30 give profile 5, level 6 and the
        // string dvhe.05.06.
        String separator = level < 10 ? ".0" : ".";
        StringBuilder sb = new StringBuilder(str.length() + 24 + separator.length());
        sb.append(str);
        sb.append(".0");
        sb.append(profile);
        sb.append(separator);
        sb.append(level);
        return new CodecInfo(sb.toString(), 3);
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                return this.value;
            case 1:
                return new StringBuilder("<").append(this.value).append('>').toString();
            case 2: {
                StringBuilder sb = new StringBuilder("Phase('");
                return sb.append(this.value).append("')").toString();
            }
            default:
                return super.toString();
        }
    }
}
