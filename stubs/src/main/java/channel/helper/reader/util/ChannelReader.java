// Stand-in for the APK channel reader channel.helper.reader.util.ChannelReader (a library of
// unknown origin, not served by any registry): reads the market channel written into the
// installed package file, the way channel-packaging tools write it: a JSON {"channel": ...} in the
// APK signing block under ID 0x71777777, or else an empty entry named META-INF/channel_<name>.
// A package file without either (or none at all, as under a test) gives "".
package channel.helper.reader.util;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final String ENTRY_PREFIX = "META-INF/channel_";
    private static volatile String cached;

    /** The channel of the installed package, "" when it has none. */
    public static String getChannel(Context context) {
        String channel = cached;
        if (channel == null) {
            channel = read(context);
            cached = channel;
        }
        return channel;
    }

    private static String read(Context context) {
        String path = context.getApplicationInfo() == null ? null : context.getApplicationInfo().sourceDir;
        if (path == null || !new File(path).isFile()) {
            return "";
        }
        try {
            String channel = fromSigningBlock(path);
            if (channel == null) {
                channel = fromEntries(path);
            }
            return channel == null ? "" : channel;
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    private static String fromEntries(String path) throws IOException {
        try (ZipFile zip = new ZipFile(path)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(ENTRY_PREFIX) && name.length() > ENTRY_PREFIX.length()) {
                    return name.substring(ENTRY_PREFIX.length());
                }
            }
        }
        return null;
    }

    private static String fromSigningBlock(String path) throws IOException {
        try (RandomAccessFile apk = new RandomAccessFile(path, "r")) {
            long centralDirectory = centralDirectoryOffset(apk);
            if (centralDirectory < 32) {
                return null;
            }
            // the block ends with: size (8 bytes), magic "APK Sig Block 42" (16 bytes)
            ByteBuffer footer = read(apk, centralDirectory - 24, 24);
            byte[] magic = new byte[16];
            footer.position(8);
            footer.get(magic);
            if (!"APK Sig Block 42".equals(new String(magic, StandardCharsets.US_ASCII))) {
                return null;
            }
            long size = footer.getLong(0);
            if (size < 24 || size > centralDirectory - 8) {
                return null;
            }
            ByteBuffer pairs = read(apk, centralDirectory - size - 8 + 8, (int) (size - 24));
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                if (length < 4 || length > pairs.remaining()) {
                    return null;
                }
                int id = pairs.getInt();
                byte[] value = new byte[(int) length - 4];
                pairs.get(value);
                if (id == CHANNEL_BLOCK_ID) {
                    String channel = new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", "");
                    return channel.isEmpty() ? null : channel;
                }
            }
            return null;
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    /** Offset of the central directory, from the end-of-central-directory record; -1 if none. */
    private static long centralDirectoryOffset(RandomAccessFile apk) throws IOException {
        long length = apk.length();
        int scan = (int) Math.min(length, 0xffff + 22);
        ByteBuffer tail = read(apk, length - scan, scan);
        for (int i = scan - 22; i >= 0; i--) {
            if (tail.getInt(i) == 0x06054b50) {
                return tail.getInt(i + 16) & 0xffffffffL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
