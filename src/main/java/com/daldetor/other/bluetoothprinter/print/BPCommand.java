/*
 * Builds a print job as an ordered list of byte chunks. Each public method appends formatting
 * command arrays from the constants, then text that sendMessage encodes in GBK and ends with a
 * line-ending chunk. Alignment is done by padding with spaces to a 32-byte line, measured in GBK
 * bytes, so a Chinese character counts as two. printColumnsText relies on substr and getAliText to
 * fit each column and recurses for text that overflows. No method here clears the list, so one
 * instance collects one job, which getBytes exposes.
 */
package com.daldetor.other.bluetoothprinter.print;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;

/**
 * 蓝牙打印指令类
 *
 */
public class BPCommand {
    public static final byte[] left = new byte[]{0x1B, 0x61, 0x00};//left
    public static final byte[] center = new byte[]{0x1B, 0x61, 0x01};//center
    public static final byte[] right = new byte[]{0x1B, 0x61, 0x02};//right

    public static final byte[] bold = new byte[]{0x1B, 0x45, 0x01}; //set bold
    public static final byte[] bold_cancel = new byte[]{0x1B, 0x45, 0x00}; //cancel bold

    public static final byte[] text_normal_size = new byte[]{0x1D, 0x21, 0x00}; //text normal size
    public static final byte[] text_big_height = new byte[]{0x1B, 0x21, 0x10}; //text big height
    public static final byte[] text_big_width = new byte[]{0x1B, 0x21, 0x20}; //text big width
    public static final byte[] text_big_size = new byte[]{0x1D, 0x21, 0x11}; //text big size

    public static final byte[] reset = new byte[]{0x1B, 0x40}; //reset
    public static final byte[] print = new byte[]{0x0A};//print and line feed

    public static final byte[] under_line = new byte[]{0x1B, 0x2D, 0x02}; //set under line
    public static final byte[] under_line_cancel = new byte[]{0x1B, 0x2D, 0x00}; //cancel under line

    /**
     * 32 dashes fill exactly one LINE_BYTE_SIZE line.
     */
    public static final String line = "--------------------------------";

    public static final String GBK = "gbk";

    /**
     * Line width in GBK bytes, not characters, used by every padding computation.
     */
    private static final int LINE_BYTE_SIZE = 32;

    private ArrayList<byte[]> bytes = new ArrayList<byte[]>();

    /**
     * Returns the live list itself, so the caller sees later appends and can change it.
     */
    public ArrayList<byte[]> getBytes() {
        return bytes;
    }

    /**
     * Yields the largest GBK byte length among the elements' toString values; an empty array gives
     * 0.
     */
    private static int getMaxLength(Object[] obj) {
        int max = 0;
        for (Object oo : obj) {
            int tmp = getBytesLength(oo.toString());
            if (tmp > max) {
                max = tmp;
            }
        }
        return max;
    }

    @SuppressLint("NewApi")
    private static int getBytesLength(String msg) {
        // In GBK an ASCII character takes one byte and a Chinese character two, e.g. "合计" gives 4.
        return msg.getBytes(Charset.forName(GBK)).length;
    }

    /**
     * 打印换行
     *
     * @param n
     */
    public void lineWrap(int n) {
        // The same array instance is added n times; n of zero or less adds nothing.
        byte[] fresh = new byte[]{0x0A, 0x0D, 0x00};
        for (int i = 0; i < n; i++) {
            bytes.add(fresh);
        }
    }

    /**
     * 打印一条间隔虚线
     */
    public void line() {
        // The size and alignment commands go first so the dashes print at normal width from the
        // left margin.
        bytes.add(text_normal_size);
        bytes.add(left);
        bytes.addAll(sendMessage(line, BPCommand.GBK));
    }

    /**
     * 打印补打印标记和一条间隔虚线
     */
    public void lineB() {
        bytes.add(text_normal_size);
        bytes.add(left);
        // The marker and the dashes become two separate lines, each with its own line ending.
        bytes.addAll(sendMessage("补打印", BPCommand.GBK));
        bytes.addAll(sendMessage(line, BPCommand.GBK));
    }

    /**
     * 打印居中标题
     *
     * @param value
     */
    public void printTitle(String value) {
        printTitle(value, 1);
    }

    /**
     * Alignment comes only from padding spaces while the printer stays left-aligned. A negative
     * ali gives a negative remainder, hits default and appends nothing after the two commands.
     */
    public void printTitle(String value, int ali) {
        bytes.add(text_big_height);
        bytes.add(left);
        StringBuilder padding = new StringBuilder();
        // Padding is 32 minus the title's GBK length, e.g. "Hi" gets 30 spaces; a title of 32
        // bytes or more gets none.
        for (int i = 0; i < (LINE_BYTE_SIZE - getBytesLength(value)); i++) {
            padding.append(" ");
        }
        switch (ali % 3) {
            case 0:// 左
                bytes.addAll(sendMessage(value + padding, BPCommand.GBK));
                break;
            case 1:// 中
                // Centering prepends half the padding, e.g. 15 of 30 spaces for "Hi"; no spaces
                // are added after the title.
                bytes.addAll(sendMessage(padding.substring(0, padding.length() / 2) + value, BPCommand.GBK));
                break;
            case 2:// 右
                bytes.addAll(sendMessage(padding.append(value).toString(),
                        BPCommand.GBK));
                break;
            default:
                break;
        }
    }

    /**
     * Prints each entry as "key:value", in the map's iteration order. When that text is longer
     * than 32 bytes, it is split over two lines according to ali; otherwise it goes out as one
     * line through printText(String, int).
     */
    public void printText(Map<String, String> text, int ali) {
        bytes.add(text_normal_size);
        bytes.add(left);
        String middle = ":";
        for (Map.Entry<String, String> middleEntry : text.entrySet()) {
            // For ali%3 of 0, an over-long entry becomes "key:" on the left and ":value" on the
            // right of the next line.
            if (LINE_BYTE_SIZE < getBytesLength(middleEntry.getKey() + middle + middleEntry.getValue())) {
                switch (ali % 3) {
                    case 0:// 左
                        printText(middleEntry.getKey() + middle, 0);
                        printText(middle + middleEntry.getValue(), 2);
                        break;
                    case 1:// 中
                        printText(middleEntry.getKey() + middle, 1);
                        printText(middleEntry.getValue(), 1);
                        break;
                    case 2:// 右
                        printText(middleEntry.getKey() + middle + middleEntry.getValue(), 2);
                        break;
                    default:
                        break;
                }
            } else {
                printText(middleEntry.getKey() + middle + middleEntry.getValue(), ali);
            }
        }
    }

    /**
     * 打印文字
     *
     * @param value s
     */
    public void printText(String value, int ali) {
        bytes.add(text_normal_size);
        bytes.add(left);//默认靠左
        StringBuilder padding = new StringBuilder();
        // E.g. "合计" is 4 GBK bytes, so it gets 28 spaces; with ali 2 the 28 spaces come first and
        // the text ends at the right edge.
        for (int i = 0; i < (LINE_BYTE_SIZE - getBytesLength(value)); i++) {
            padding.append(" ");
        }
        switch (ali % 3) {
            case 0:// 左
                // Trailing spaces make the line exactly 32 bytes when the text fits.
                bytes.addAll(sendMessage(value + padding, BPCommand.GBK));
                break;
            case 1:// 中
                bytes.addAll(sendMessage(padding.substring(0, padding.length() / 2) + value, BPCommand.GBK));
                break;
            case 2:// 右
                bytes.addAll(sendMessage(padding.append(value).toString(),
                        BPCommand.GBK));
                break;
            default:
                break;
        }
    }

    /**
     * 打印多列文字，超出列宽的部分在下一行继续打印
     *
     * @param textColumns
     * @param width
     * @param aligns
     */

    public void printColumnsText(String[] textColumns, int[] width,
                                 int[] aligns) {
        // width and aligns are indexed by column, so each must have at least textColumns.length
        // entries. Each row is one line, with one byte per column kept for the separating space.
        bytes.add(text_normal_size);
        bytes.add(left);
        boolean hasRemainder = false;
        StringBuilder printValue = new StringBuilder();
        // Remainders start empty, so on a continuation row a column that already fit prints as
        // usableLength spaces and the other columns stay in place.
        String[] remainders = new String[textColumns.length];
        for (int i = 0; i < remainders.length; i++) {
            remainders[i] = "";
        }
        for (int i = 0; i < textColumns.length; i++) {
            // E.g. width 8 leaves 7 usable bytes. "苹果香蕉" is 8 bytes, so substr keeps "苹果香" (6
            // bytes), which is padded to 7, and "蕉" goes to the next row.
            int usableLength = width[i] - getBytesLength(" ");
            if (getBytesLength(textColumns[i]) > usableLength) {
                printValue
                        .append(getAliText(
                                usableLength,
                                substr(textColumns[i], BPCommand.GBK, usableLength),
                                aligns[i])).append(" ");
                // The remainder starts at the character count that substr kept, so no character is
                // split or repeated.
                remainders[i] = textColumns[i].substring(
                        substr(textColumns[i], BPCommand.GBK, usableLength).length(),
                        textColumns[i].length());
                hasRemainder = true;
            } else {
                printValue.append(getAliText(usableLength, textColumns[i],
                        aligns[i])).append(" ");
            }
        }
        // The whole row, all columns with their trailing spaces, is encoded as one line.
        bytes.addAll(sendMessage(printValue.toString(), BPCommand.GBK));
        if (hasRemainder) {
            printColumnsText(remainders, width, aligns);
        }
    }

    /**
     * @param length 要填充的长度
     * @param value  实际内容
     * @param ali    对齐方式
     * @return
     */
    private String getAliText(int length, String value, int ali) {
        // A non-positive width, or a value longer than length, is returned without padding. A
        // negative ali turns value into one space.
        if (length <= 0) {
            return value;
        } else {
            if (length >= getBytesLength(value)) {
                StringBuilder padding = new StringBuilder();
                for (int i = 0; i < (length - getBytesLength(value)); i++) {
                    padding.append(" ");
                }
                // E.g. length 7 and "ab" give 5 spaces: left puts them after, right before, and
                // centre puts 2 before and 3 after.
                switch (ali % 3) {
                    case 0:// 左
                        value = value + padding;
                        break;
                    case 1:// 中
                        // The left half of the padding, rounded down, goes before and the rest after.
                        value = padding.substring(0, padding.length() / 2) + value + padding.substring(padding.length() / 2);
                        break;
                    case 2:// 右
                        value = padding.append(value).toString();
                        break;
                    default:
                        value = " ";
                        break;
                }
            }
            return value;
        }
    }

    /**
     * 按字节截取字符串
     *
     * @param original 原始字符串
     * @param count   截取位数
     * @return 截取后的字符串
     */
    private String substr(String original, String encodingName, int count) {
        // Cuts to at most count bytes in encodingName without splitting a character, but keeps at
        // least the first character. Null, empty or count <= 0 gives "". For example, "ab中文" with
        // count 3 gives "ab".
        try {
            // 原始字符不为null，也不是空字符串
            if (original != null && !TextUtils.isEmpty(original) && count > 0) {
                byte[] bytes = original.getBytes(encodingName); // 将原始字符串按指定编码转换为字节数组
                if (count >= bytes.length) { // 要截取的字节数大于0，但要截取的字节数大于等于原始字符串的字节数
                    return original; // 直接返回原始字符串
                } else {
                    char[] chars = original.toCharArray();
                    int disCount = chars.length; // 截取后的字符串的字符数
                    int tempCount = 0;
                    for (int i = 0; i < chars.length; i++) { // 循环原始字符数组，累计字节数
                        char temp = chars[i];
                        // 将字符转换为字符串，并按指定编码转换为字节数组
                        // gbk下中文为2个字节，英文为1字节
                        int tc = String.valueOf(temp).getBytes(encodingName).length;
                        tempCount += tc;
                        if (tempCount > count) {
                            // A first character wider than count is still kept, e.g. "中文" with
                            // count 1 gives "中", so callers always get at least one character.
                            disCount = Math.max(i, 1);
                            break;
                        }
                    }
                    original = String.valueOf(chars, 0, disCount);
                }
            } else {
                original = "";
            }
        } catch (UnsupportedEncodingException e) {
            // On an unknown encoding, the stack trace is printed and original is returned whole.
            e.printStackTrace();
        }
        return original;
    }

    /**
     * 将一行文字转换为打印数据
     *
     * @param msg 要打印的文字
     */
    private ArrayList<byte[]> sendMessage(String msg, String charset) {
        // An empty msg gives an empty list, so no line ending is added either.
        ArrayList<byte[]> bytes = new ArrayList<byte[]>();
        if (msg.length() > 0) {
            byte[] send;
            try {
                send = msg.getBytes(charset);
            } catch (UnsupportedEncodingException e) {
                // Falls back to the platform default charset if charset is not supported.
                send = msg.getBytes();
            }
            bytes.add(send);
            // Every non-empty message gets its own new 3-byte line-ending chunk after the text.
            bytes.add(new byte[]{0x0A, 0x0D, 0x00});
        }
        return bytes;
    }
}
