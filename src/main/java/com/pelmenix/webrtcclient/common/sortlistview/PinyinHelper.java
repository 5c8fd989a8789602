package com.pelmenix.webrtcclient.common.sortlistview;

import java.nio.charset.Charset;

/**
 * Spells names for the A-Z contact index: every common Chinese character (GB2312 level 1, which is
 * ordered by pinyin) becomes the lower-case initial of its pinyin, Latin letters and digits are kept,
 * anything else is kept as it is ("张三abc" -> "zsabc").
 */
public class PinyinHelper {

    /** First GB2312 code of each initial (level-1 characters are sorted by pinyin); the last entry ends the range. */
    private static final int[] INITIAL_STARTS = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA
    };

    /** No pinyin starts with i, u or v. */
    private static final char[] INITIALS = {
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q',
            'r', 's', 't', 'w', 'x', 'y', 'z'
    };

    private static PinyinHelper instance;

    private final Charset gb2312;

    private PinyinHelper() {
        Charset charset = null;
        try {
            charset = Charset.forName("GB2312");
        } catch (Exception e) {
            e.printStackTrace();
        }
        gb2312 = charset;
    }

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    public String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x80) {
                sb.append(c);
            } else {
                char initial = initialOf(c);
                sb.append(initial != 0 ? initial : c);
            }
        }
        return sb.toString();
    }

    private char initialOf(char c) {
        if (gb2312 == null) {
            return 0;
        }
        byte[] bytes = String.valueOf(c).getBytes(gb2312);
        if (bytes.length != 2) {
            return 0;
        }
        int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        if (code < INITIAL_STARTS[0] || code >= INITIAL_STARTS[INITIAL_STARTS.length - 1]) {
            return 0;
        }
        for (int i = INITIALS.length - 1; i >= 0; i--) {
            if (code >= INITIAL_STARTS[i]) {
                return INITIALS[i];
            }
        }
        return 0;
    }
}
