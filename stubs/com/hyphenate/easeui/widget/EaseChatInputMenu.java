// Stand-in for EaseUI (com.hyphenate.easeui), not served by any registry here: EaseChatInputMenu,
// the chat input bar (text or press-to-speak, emoji, more, send) with the extend and emoji menus below it.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenu;

public class EaseChatInputMenu extends LinearLayout {
    private final EditText editText;
    private final Button speakButton;
    private final Button voiceButton;
    private final EaseChatExtendMenu extendMenu;
    private final EaseEmojiconMenu emojiconMenu;
    private ChatInputMenuListener listener;
    private boolean voiceMode;

    public interface ChatInputMenuListener {
        void onSendMessage(String content);

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);

        /** 点语音按钮：宿主检查录音权限后再调用 EaseChatInputMenu.setVoiceMode() */
        void setVoiceMode();

        void onBigExpressionClicked(EaseEmojicon emojicon);
    }

    /**
     * Only a Context constructor exists, so unlike EaseUI's input menu this one cannot be declared
     * in a layout XML file. It also needs no init call and is usable as soon as it is constructed.
     */
    public EaseChatInputMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        voiceButton = button(context, bar, R.string.ease_voice_mode);
        FrameLayout inputFrame = new FrameLayout(context);
        bar.addView(inputFrame, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        editText = new EditText(context);
        inputFrame.addView(editText);
        speakButton = new Button(context);
        speakButton.setText(R.string.ease_button_pushtotalk);
        speakButton.setVisibility(GONE);
        inputFrame.addView(speakButton);
        Button emojiButton = button(context, bar, R.string.ease_emoji);
        Button moreButton = button(context, bar, R.string.ease_more);
        Button sendButton = button(context, bar, R.string.ease_send);

        extendMenu = new EaseChatExtendMenu(context);
        extendMenu.setVisibility(GONE);
        addView(extendMenu);
        emojiconMenu = new EaseEmojiconMenu(context);
        emojiconMenu.setVisibility(GONE);
        addView(emojiconMenu, new LayoutParams(LayoutParams.MATCH_PARENT, EaseCommonUtils.dp(context, 200)));

        voiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voiceMode) {
                    setKeyboardMode();
                } else if (listener != null) {
                    listener.setVoiceMode();
                }
            }
        });
        speakButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return listener != null && listener.onPressToSpeakBtnTouch(v, event);
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                if (content.trim().length() > 0 && listener != null) {
                    editText.setText("");
                    listener.onSendMessage(content);
                }
            }
        });
        emojiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(emojiconMenu, extendMenu);
            }
        });
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(extendMenu, emojiconMenu);
            }
        });
        emojiconMenu.setEmojiconMenuListener(new EaseEmojiconMenu.EaseEmojiconMenuListener() {
            @Override
            public void onExpressionClicked(EaseEmojicon emojicon) {
                if (listener != null) {
                    listener.onBigExpressionClicked(emojicon);
                }
            }
        });
    }

    private static Button button(Context context, LinearLayout parent, int textRes) {
        Button button = new Button(context);
        button.setText(textRes);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        parent.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    private void toggle(View show, View other) {
        other.setVisibility(GONE);
        show.setVisibility(show.getVisibility() == VISIBLE ? GONE : VISIBLE);
        hideKeyboard();
    }

    public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId,
                                       EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
        extendMenu.registerMenuItem(nameRes, drawableRes, itemId, listener);
    }

    public EaseEmojiconMenu getEmojiconMenu() {
        return emojiconMenu;
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    /** 切到按住说话 */
    public void setVoiceMode() {
        voiceMode = true;
        editText.setVisibility(GONE);
        speakButton.setVisibility(VISIBLE);
        voiceButton.setText(R.string.ease_keyboard_mode);
        extendMenu.setVisibility(GONE);
        emojiconMenu.setVisibility(GONE);
        hideKeyboard();
    }

    private void setKeyboardMode() {
        voiceMode = false;
        speakButton.setVisibility(GONE);
        editText.setVisibility(VISIBLE);
        voiceButton.setText(R.string.ease_voice_mode);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** 有展开的菜单时先收起并返回 false；否则返回 true（可以退出） */
    public boolean onBackPressed() {
        if (extendMenu.getVisibility() == VISIBLE || emojiconMenu.getVisibility() == VISIBLE) {
            extendMenu.setVisibility(GONE);
            emojiconMenu.setVisibility(GONE);
            return false;
        }
        return true;
    }
}
