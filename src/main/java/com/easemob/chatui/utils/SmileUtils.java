package com.easemob.chatui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat's smileys: each key (a bracketed name of two or three characters, as typed into a
 * message) shows as the drawable of the same number, ee_1 to ee_35. The emoji panels look the
 * keys up by field name ("ee_1" ...), so the fields keep these names.
 */
public class SmileUtils {
    public static final String ee_1 = "[微笑]";
    public static final String ee_2 = "[大笑]";
    public static final String ee_3 = "[偷笑]";
    public static final String ee_4 = "[害羞]";
    public static final String ee_5 = "[调皮]";
    public static final String ee_6 = "[眨眼]";
    public static final String ee_7 = "[得意]";
    public static final String ee_8 = "[流泪]";
    public static final String ee_9 = "[大哭]";
    public static final String ee_10 = "[生气]";
    public static final String ee_11 = "[惊讶]";
    public static final String ee_12 = "[疑问]";
    public static final String ee_13 = "[睡觉]";
    public static final String ee_14 = "[耍酷]";
    public static final String ee_15 = "[尴尬]";
    public static final String ee_16 = "[难过]";
    public static final String ee_17 = "[可爱]";
    public static final String ee_18 = "[头晕]";
    public static final String ee_19 = "[再见]";
    public static final String ee_20 = "[鼓掌]";
    public static final String ee_21 = "[握手]";
    public static final String ee_22 = "[胜利]";
    public static final String ee_23 = "[点赞]";
    public static final String ee_24 = "[差评]";
    public static final String ee_25 = "[OK]";
    public static final String ee_26 = "[爱心]";
    public static final String ee_27 = "[心碎]";
    public static final String ee_28 = "[玫瑰]";
    public static final String ee_29 = "[礼物]";
    public static final String ee_30 = "[蛋糕]";
    public static final String ee_31 = "[咖啡]";
    public static final String ee_32 = "[太阳]";
    public static final String ee_33 = "[月亮]";
    public static final String ee_34 = "[拥抱]";
    public static final String ee_35 = "[亲亲]";

    private static final String[] KEYS = {ee_1, ee_2, ee_3, ee_4, ee_5, ee_6, ee_7, ee_8, ee_9, ee_10,
            ee_11, ee_12, ee_13, ee_14, ee_15, ee_16, ee_17, ee_18, ee_19, ee_20, ee_21, ee_22, ee_23,
            ee_24, ee_25, ee_26, ee_27, ee_28, ee_29, ee_30, ee_31, ee_32, ee_33, ee_34, ee_35};

    /** Key -> drawable name ("[微笑]" -> "ee_1"). */
    private static final Map<String, String> DRAWABLES = new LinkedHashMap<>();
    private static final Pattern KEY_PATTERN = Pattern.compile("\\[[^\\[\\]]{2,3}\\]");

    static {
        for (int i = 0; i < KEYS.length; i++) {
            DRAWABLES.put(KEYS[i], "ee_" + (i + 1));
        }
    }

    /**
     * Puts an image span over every known key in the text; other bracketed text stays as it is.
     */
    public static boolean addSmiles(Context context, Spannable spannable) {
        boolean hasChanges = false;
        Matcher matcher = KEY_PATTERN.matcher(spannable);
        while (matcher.find()) {
            String name = DRAWABLES.get(matcher.group());
            if (name == null) {
                continue;
            }
            // A span already set over this key (the text is smiled again) is left in place.
            boolean set = true;
            for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class)) {
                if (spannable.getSpanStart(span) >= matcher.start() && spannable.getSpanEnd(span) <= matcher.end()) {
                    set = false;
                    break;
                }
            }
            if (set) {
                int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
                spannable.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                hasChanges = true;
            }
        }
        return hasChanges;
    }

    /** The text with its keys shown as smileys; spans the text already has are kept. */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        addSmiles(context, spannable);
        return spannable;
    }

    /** As getSmiledText, for stored text that may be missing (shown empty). */
    public static Spannable buildSmiledText(Context context, String text) {
        return getSmiledText(context, text == null ? "" : text);
    }

    public static boolean containsKey(String key) {
        return DRAWABLES.containsKey(key);
    }
}
