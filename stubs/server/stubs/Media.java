// Media for the stand-in of the app's REST server (see RestStandIn): the REST server itself cannot
// be had, so the tests and the launcher get song audio and cover images made here, on request,
// instead of shipped files: a short sine-tone WAV per song and a solid-colour PNG per cover.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Media {
    private static final int RATE = 8000;
    private static final int SECONDS = 30;
    private static final int SIDE = 64;
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d{1,18})-(\\d{0,18})");

    private Media() {}

    /** Thirty seconds of PCM 16-bit mono 8000 Hz: a sine tone, one semitone higher per song id. */
    static byte[] wav(int songId) {
        double hz = 220 * Math.pow(2, (songId - 1) / 12.0);
        int samples = RATE * SECONDS, fade = RATE / 50;
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put(ascii("RIFF")).putInt(36 + 2 * samples).put(ascii("WAVEfmt ")).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(2 * RATE) // PCM, mono, rate, byte rate
                .putShort((short) 2).putShort((short) 16).put(ascii("data")).putInt(2 * samples); // block align, bits
        for (int i = 0; i < samples; i++) {
            double envelope = Math.min(1.0, Math.min(i, samples - 1 - i) / (double) fade); // no clicks at the ends
            b.putShort((short) Math.round(Math.sin(2 * Math.PI * hz * i / RATE) * 0.4 * 32767 * envelope));
        }
        return b.array();
    }

    /** A 64x64 8-bit RGB PNG of one colour, given as 0xRRGGBB. */
    static byte[] png(int rgb) {
        byte[] raw = new byte[SIDE * (1 + SIDE * 3)]; // each row: filter byte 0 (none), then RGB pixels
        for (int y = 0, p = 0; y < SIDE; y++, p++)
            for (int x = 0; x < SIDE; x++) {
                raw[++p] = (byte) (rgb >> 16);
                raw[++p] = (byte) (rgb >> 8);
                raw[++p] = (byte) rgb;
            }
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length + 64];
        int idatLen = deflater.deflate(buf);
        deflater.end();
        ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(SIDE).putInt(SIDE) // depth 8, truecolour, deflate, no filter, no interlace
                .put(new byte[] {8, 2, 0, 0, 0});
        ByteBuffer out = ByteBuffer.allocate(8 + 25 + 12 + idatLen + 12)
                .put(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ihdr.array(), 13);
        chunk(out, "IDAT", buf, idatLen);
        chunk(out, "IEND", buf, 0);
        return out.array();
    }

    /**
     * Sends data whole (200) or, for a single "Range: bytes=a-" or "bytes=a-b", the asked part
     * (206 with Content-Range); an unsatisfiable range gets 416.
     */
    static void send(HttpExchange ex, byte[] data, String type) throws IOException {
        int len = data.length, from = 0, to = len - 1, status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches()) {
            long a = Long.parseLong(m.group(1));
            long b = m.group(2).isEmpty() ? len - 1 : Long.parseLong(m.group(2));
            if (a >= len) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            from = (int) a;
            to = (int) Math.min(b, len - 1);
            if (from <= to) {
                status = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
            } else { // b < a: not a valid range, so it is ignored
                from = 0;
                to = len - 1;
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        RestStandIn.sendBody(ex, status, data, from, to - from + 1);
    }

    private static void chunk(ByteBuffer out, String type, byte[] data, int len) {
        CRC32 crc = new CRC32();
        crc.update(ascii(type));
        crc.update(data, 0, len);
        out.putInt(len).put(ascii(type)).put(data, 0, len).putInt((int) crc.getValue());
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
