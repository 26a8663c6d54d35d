/*
 * Small string helpers: null-safe emptiness and text, collapsing runs of commas, resource strings
 * looked up through the application context, and an emoji test by code point.
 */
package com.bratelio.user.utils;

import com.bratelio.user.app.AppContext;

/**
 * 字符串工具类
 */
public final class StringUtils {

    /**
     * Null-safe: null and "" are empty, blank text is not.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * null gives "", anything else its text.
     */
    public static String noNull(Object obj) {
        return obj == null ? "" : String.valueOf(obj);
    }

    /**
     * 去掉多余的逗号：文本中删掉字段后留下的连续逗号合并为一个
     */
    public static String clearComma(String str) {
        if (str == null) {
            return null;
        }
        // "a,,,b,,c" becomes "a,b,c"; single commas, including a leading or trailing one, are
        // kept.
        return str.replaceAll(",{2,}", ",");
    }

    public static String getString(int resId) {
        return AppContext.getAppContext().getString(resId);
    }

    /**
     * 是否含有表情符号
     */
    public static boolean isContainsEmoji(String str) {
        if (str == null) {
            return false;
        }
        // The loop steps by code point, so surrogate pairs, which most emoji above U+FFFF are, are
        // tested whole; i advances by one or two chars.
        for (int i = 0; i < str.length(); ) {
            int cp = str.codePointAt(i);
            // These are the emoji and pictograph blocks U+1F000–U+1FAFF, miscellaneous symbols and
            // dingbats U+2600–U+27BF, and U+2B00–U+2BFF. It also matches the variation selector
            // U+FE0F and the zero-width joiner U+200D, which occur inside emoji sequences.
            if ((cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF)
                    || (cp >= 0x2B00 && cp <= 0x2BFF) || cp == 0xFE0F || cp == 0x200D) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }
}
