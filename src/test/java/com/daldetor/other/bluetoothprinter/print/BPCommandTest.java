/*
 * Checks the bytes BPCommand builds for titles and column rows, measuring text in GBK bytes on a
 * 32-byte line. Each printed line is expected as its own run: a size prefix, the left prefix, the
 * GBK text, then the line feed. flatten joins a command's chunks so whole outputs can be compared.
 */
package com.daldetor.other.bluetoothprinter.print;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BPCommandTest {
    private static final byte[] FEED = {0x0A, 0x0D, 0x00};

    public static byte[] flatten(List<byte[]> chunks) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] chunk : chunks) {
            out.write(chunk, 0, chunk.length);
        }
        return out.toByteArray();
    }

    /** The chunks of one command: its prefix, then each text line in GBK with its line feed. */
    private static byte[] expect(byte[] size, String... lines) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(size, 0, size.length);
        out.write(BPCommand.left, 0, BPCommand.left.length);
        for (String line : lines) {
            byte[] text = line.getBytes(Charset.forName("GBK"));
            out.write(text, 0, text.length);
            out.write(FEED, 0, FEED.length);
        }
        return out.toByteArray();
    }

    private static String spaces(int n) {
        return " ".repeat(n);
    }

    @Test
    public void titleAlignsByPaddingInGbkBytes() {
        for (int ali = 0; ali < 3; ali++) {
            BPCommand command = new BPCommand();
            command.printTitle("合计", ali);
            // "合计" is 4 GBK bytes. Left alignment gives 4 + 28 = 32; centring pads (32 - 4) / 2 =
            // 14 on the left only; right alignment pads 28 before the text.
            String[] lines = {"合计" + spaces(28), spaces(14) + "合计", spaces(28) + "合计"};
            assertArrayEquals(expect(BPCommand.text_big_height, lines[ali]), flatten(command.getBytes()));
        }
    }

    @Test
    public void columnsTooWideAreCarriedToTheNextLine() {
        BPCommand command = new BPCommand();
        // Each 8-byte column shows at most 7 bytes of text followed by a space, so only three of
        // the six 2-byte characters fit. The rest carry over to a second line, where the second
        // column is blank.
        command.printColumnsText(new String[]{"苹果苹果苹果", "3"}, new int[]{8, 8}, new int[]{0, 2});
        byte[] second = expect(BPCommand.text_normal_size, "果苹果 " + " " + spaces(7) + " ");
        byte[] first = expect(BPCommand.text_normal_size, "苹果苹 " + " " + spaces(6) + "3 ");
        ByteArrayOutputStream both = new ByteArrayOutputStream();
        both.write(first, 0, first.length);
        both.write(second, 0, second.length);
        assertArrayEquals(both.toByteArray(), flatten(command.getBytes()));
    }

    @Test
    public void narrowAndCentredColumnsKeepTheirPlaces() {
        BPCommand command = new BPCommand();
        // Column one is 2 bytes wide, yet "中" (2 bytes) is kept whole and followed by a space;
        // "ab" is centred in six bytes, with one space before and three after. Only the first line
        // is compared.
        command.printColumnsText(new String[]{"中", "ab", "c"}, new int[]{2, 6, 2}, new int[]{0, 1, 0});
        byte[] first = expect(BPCommand.text_normal_size, "中 " + " ab   " + "c ");
        assertArrayEquals(first, Arrays.copyOf(flatten(command.getBytes()), first.length));
    }
}
