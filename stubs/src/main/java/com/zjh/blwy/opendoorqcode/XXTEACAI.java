// Stand-in for the door QR code library: the payload of a door-opening QR code, built from the
// Builder's fields and the time of encoding, encrypted with XXTEA (the public cipher) and given as
// Base64 text for the QR code. The gate makers' own byte layout and key are not known here, so this
// layout and key are this stand-in's own:
//   length(2) | version(1)=1 | timeLimit(1) | inOutLimit(1) | userId length(1) + UTF-8 bytes |
//   buildingCode(4) | doorCode(4) | encoded at, seconds since 1970(4) | refreshTime seconds(2) |
//   timeRange start(2), end(2) | block code count(1) + 6 ASCII bytes each
// (big-endian numbers; length counts the bytes after itself; zero bytes pad it to whole 32-bit words).
package com.zjh.blwy.opendoorqcode;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class XXTEACAI {

    public enum TimeLimitType {
        YES, NO
    }

    private static final int DELTA = 0x9E3779B9;
    private static final int[] KEY = {0x7A6A6862, 0x6C77792D, 0x646F6F72, 0x2D71722E};
    private static final int BLOCK_CODE_LENGTH = 6;
    private static final int MAX_BLOCK_CODES = 162;

    private final Builder fields;

    private XXTEACAI(Builder fields) {
        this.fields = fields;
    }

    /** The encrypted payload as Base64 text (no line breaks). */
    public String encode() {
        byte[] payload = payload();
        int words = Math.max(2, (payload.length + 3) / 4);
        int[] v = new int[words];
        for (int i = 0; i < payload.length; i++) {
            v[i / 4] |= (payload[i] & 0xFF) << (8 * (i % 4));
        }
        encrypt(v, KEY);
        byte[] out = new byte[words * 4];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) (v[i / 4] >>> (8 * (i % 4)));
        }
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    private byte[] payload() {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(body);
            data.writeByte(1);
            data.writeByte(fields.timeLimitType == TimeLimitType.YES ? 1 : 0);
            data.writeByte(fields.inOutLimit);
            byte[] user = (fields.userId == null ? "" : fields.userId).getBytes(StandardCharsets.UTF_8);
            int userLength = Math.min(user.length, 255);
            data.writeByte(userLength);
            data.write(user, 0, userLength);
            data.writeInt(fields.buildingCode);
            data.writeInt(fields.doorCode);
            data.writeInt((int) (System.currentTimeMillis() / 1000));
            data.writeShort(fields.refreshTime);
            data.writeShort(fields.timeRangeStart);
            data.writeShort(fields.timeRangeEnd);
            int count = Math.min(fields.blockCodes.length, MAX_BLOCK_CODES);
            data.writeByte(count);
            for (int i = 0; i < count; i++) {
                byte[] code = new byte[BLOCK_CODE_LENGTH];
                byte[] given = fields.blockCodes[i].getBytes(StandardCharsets.US_ASCII);
                System.arraycopy(given, 0, code, 0, Math.min(given.length, BLOCK_CODE_LENGTH));
                data.write(code);
            }
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            new DataOutputStream(all).writeShort(body.size());
            body.writeTo(all);
            return all.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** XXTEA (corrected block TEA) encryption of v in place; v has at least 2 words. */
    static void encrypt(int[] v, int[] key) {
        int n = v.length;
        int rounds = 6 + 52 / n;
        int sum = 0;
        int z = v[n - 1];
        int y;
        while (rounds-- > 0) {
            sum += DELTA;
            int e = (sum >>> 2) & 3;
            int p;
            for (p = 0; p < n - 1; p++) {
                y = v[p + 1];
                z = v[p] += mx(sum, y, z, p, e, key);
            }
            y = v[0];
            z = v[n - 1] += mx(sum, y, z, p, e, key);
        }
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] key) {
        return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (key[(p & 3) ^ e] ^ z));
    }

    public static class Builder {

        private String userId;
        private int buildingCode;
        private int doorCode;
        private TimeLimitType timeLimitType = TimeLimitType.NO;
        private String[] blockCodes = new String[0];
        private int refreshTime;
        private byte inOutLimit;
        private int timeRangeStart;
        private int timeRangeEnd;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setBuildingCode(int buildingCode) {
            this.buildingCode = buildingCode;
            return this;
        }

        public Builder setDoorCode(int doorCode) {
            this.doorCode = doorCode;
            return this;
        }

        public Builder setTimeLimitType(TimeLimitType timeLimitType) {
            this.timeLimitType = timeLimitType;
            return this;
        }

        /** Codes of the blocks the code opens, 6 characters each (at most 162 are kept). */
        public Builder setBlockCodes(String[] blockCodes) {
            this.blockCodes = blockCodes;
            return this;
        }

        /** How long, in seconds, a code is good for after it was made. */
        public Builder setRefreshTime(int refreshTime) {
            this.refreshTime = refreshTime;
            return this;
        }

        public Builder setInOutLimit(byte inOutLimit) {
            this.inOutLimit = inOutLimit;
            return this;
        }

        /** The hours of the day the code opens in, as HHMM, e.g. 1800 to 2400. */
        public Builder setTimeRange(int start, int end) {
            this.timeRangeStart = start;
            this.timeRangeEnd = end;
            return this;
        }

        public XXTEACAI build() {
            return new XXTEACAI(this);
        }
    }
}
