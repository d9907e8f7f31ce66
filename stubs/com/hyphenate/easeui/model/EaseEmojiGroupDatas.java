// Stand-in for EaseUI (com.hyphenate.easeui), not served by any registry here: EaseEmojiGroupDatas,
// the big-expression group, here made of emoji characters.
package com.hyphenate.easeui.model;

import android.content.Context;

import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the group once and caches it; codes run from em_1001 upward in array order, and context
 * is unused.
 */
public class EaseEmojiGroupDatas {
    private static final String[] EMOJIS = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE0E", "\uD83D\uDE22",
            "\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83C\uDF89",
            "\uD83C\uDF39", "\u2764\uFE0F", "\uD83D\uDCAA", "\uD83E\uDD1D"};
    private static EaseEmojiconGroupEntity data;

    public static synchronized EaseEmojiconGroupEntity getData(Context context) {
        if (data == null) {
            List<EaseEmojicon> list = new ArrayList<>();
            for (int i = 0; i < EMOJIS.length; i++) {
                list.add(new EaseEmojicon("em_" + (1001 + i), EMOJIS[i]));
            }
            data = new EaseEmojiconGroupEntity(list);
        }
        return data;
    }
}
