/*
 * The detector is built in a chain. with(activity) creates it, the set and bindTo calls keep views
 * and attach listeners, and build() sets the starting state. build needs the voice text, the input
 * and the panel to be bound already. Each switch between keyboard and panel freezes the chat list
 * at its current height, swaps what is shown, and restores the list's layout 200 ms later, so the
 * list does not jump while the keyboard animates. Voice recording runs from the voice text's own
 * press and release: pressing records to an AMR file in the cache, and releasing sends the clip if
 * it is long enough.
 */
package a.chat.widget;

import a.chat.enity.MessageInfo;
import a.util.Tools;

import android.app.Activity;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * The chat input bar. It switches between the keyboard, the panel below the bar (page 0 emoji,
 * page 1 functions) and voice mode, and posts a MessageInfo on EventBus when the user sends: the
 * text of the input, or a voice clip recorded while the voice text is held down (time in
 * milliseconds).
 */
public class EmotionInputDetector {
    private static final String TAG = "EmotionInputDetector";
    /**
     * The voice text shows the hold hint at rest and the release hint while recording.
     */
    private static final String VOICE_HOLD = "按住 说话";
    private static final String VOICE_RELEASE = "松开 结束";

    private Activity mActivity;
    private InputMethodManager mInputManager;
    private View mEmotionLayout;
    private ViewPager mViewPager;
    private View mContentView;
    private EditText mEditText;
    private View mAddButton;
    private View mSendButton;
    private TextView mVoiceText;

    /**
     * The recorder is non-null only while a recording is running. stopRecord treats null as having
     * nothing to stop.
     */
    private MediaRecorder mRecorder;
    private File mVoiceFile;
    /**
     * Uses elapsedRealtime, so changes to the wall clock do not alter the measured length.
     */
    private long mVoiceStart;
    // 列表被固定高度时保存的原布局参数
    private boolean isLocked = false;
    /**
     * These hold the list's own height and weight, so the unlock can put back exactly what the
     * lock replaced.
     */
    private int lockedHeight;
    private float lockedWeight;

    private EmotionInputDetector() {
    }

    /**
     * The constructor is private, so with() is the only way to get a detector, and it always has
     * its activity and input manager set.
     */
    public static EmotionInputDetector with(Activity activity) {
        EmotionInputDetector detector = new EmotionInputDetector();
        detector.mActivity = activity;
        detector.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return detector;
    }

    /*表情/功能面板*/
    public EmotionInputDetector setEmotionView(View emotionView) {
        mEmotionLayout = emotionView;
        return this;
    }

    /*面板中的页面：0 表情，1 功能*/
    public EmotionInputDetector setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        return this;
    }

    /*聊天列表：键盘与面板切换时保持高度不跳动*/
    public EmotionInputDetector bindToContent(View contentView) {
        mContentView = contentView;
        return this;
    }

    public EmotionInputDetector bindToEditText(EditText editText) {
        mEditText = editText;
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the input while the panel is open brings the keyboard back instead.
                if (event.getAction() == MotionEvent.ACTION_UP && isPanelShown()) {
                    lockContentHeight();
                    hideEmotionLayout(true);
                    unlockContentHeightDelayed();
                }
                // Returning false lets the EditText still handle the touch itself, such as placing
                // the cursor and taking focus.
                return false;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checked after every edit, so the send and add buttons follow whether there is
                // any text.
                updateSendButton();
            }
        });
        return this;
    }

    public EmotionInputDetector bindToEmotionButton(View emotionButton) {
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 0 of the panel's pager is emoji.
                togglePanel(0);
            }
        });
        return this;
    }

    public EmotionInputDetector bindToAddButton(View addButton) {
        mAddButton = addButton;
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 1 of the panel's pager is functions.
                togglePanel(1);
            }
        });
        return this;
    }

    public EmotionInputDetector bindToSendButton(View sendButton) {
        mSendButton = sendButton;
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mEditText.getText().toString();
                // Input that is only whitespace is dropped, but other text is sent exactly as
                // typed, including leading or trailing spaces.
                if (text.trim().length() == 0) return; //空内容不发送
                MessageInfo messageInfo = new MessageInfo();
                messageInfo.setContent(text);
                EventBus.getDefault().post(messageInfo);
                // Clearing the field fires afterTextChanged, which hides the send button and shows
                // the add button again.
                mEditText.setText("");
            }
        });
        return this;
    }

    public EmotionInputDetector bindToVoiceButton(View voiceButton) {
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVoiceText.getVisibility() == View.VISIBLE) { //回到文字输入
                    mVoiceText.setVisibility(View.GONE);
                    mEditText.setVisibility(View.VISIBLE);
                    showSoftInput();
                } else { //语音输入
                    // Passing false closes the panel without reopening the keyboard.
                    hideEmotionLayout(false);
                    hideSoftInput();
                    mEditText.setVisibility(View.GONE);
                    mVoiceText.setVisibility(View.VISIBLE);
                }
                // In voice mode the input is hidden, so canSend is false and the add button shows.
                updateSendButton();
            }
        });
        return this;
    }

    public EmotionInputDetector bindToVoiceText(TextView voiceText) {
        mVoiceText = voiceText;
        mVoiceText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true claims the whole gesture, so the voice text receives the UP or
                // CANCEL that ends the recording.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: //按下开始录音
                        mVoiceText.setText(VOICE_RELEASE);
                        startRecord();
                        break;
                    case MotionEvent.ACTION_UP: //松开发送
                        mVoiceText.setText(VOICE_HOLD);
                        stopRecord(true);
                        break;
                    // A cancelled gesture, such as a parent taking over the touch, discards the
                    // clip instead of sending it.
                    case MotionEvent.ACTION_CANCEL:
                        mVoiceText.setText(VOICE_HOLD);
                        stopRecord(false);
                        break;
                }
                return true;
            }
        });
        return this;
    }

    public EmotionInputDetector build() {
        // Sets the starting state: text mode, panel closed, and the button matching the current
        // text.
        mVoiceText.setText(VOICE_HOLD);
        mVoiceText.setVisibility(View.GONE);
        mEditText.setVisibility(View.VISIBLE);
        mEmotionLayout.setVisibility(View.GONE);
        updateSendButton();
        return this;
    }

    /**
     * Back closes the panel first; true when it did.
     */
    public boolean interceptBackPress() {
        if (isPanelShown()) {
            hideEmotionLayout(false);
            return true;
        }
        return false;
    }

    public void hideEmotionLayout(boolean showSoftInput) {
        // When showSoftInput is true, the keyboard is asked for even if the panel was already
        // closed.
        if (isPanelShown()) mEmotionLayout.setVisibility(View.GONE);
        if (showSoftInput) showSoftInput();
    }

    public void hideSoftInput() {
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    private void showSoftInput() {
        mEditText.requestFocus();
        // The keyboard request is posted so it runs after requestFocus has taken effect on the
        // field.
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                mInputManager.showSoftInput(mEditText, 0);
            }
        });
    }

    private boolean isPanelShown() {
        return mEmotionLayout.getVisibility() == View.VISIBLE;
    }

    /*点同一个按钮关闭面板回到键盘，否则打开面板的那一页*/
    private void togglePanel(int page) {
        lockContentHeight();
        // Tapping the button of the page already open closes the panel and brings back the
        // keyboard. Any other tap opens or switches. For example, with emoji showing, the add
        // button switches the panel to page 1 and leaves it open.
        if (isPanelShown() && mViewPager.getCurrentItem() == page) {
            hideEmotionLayout(true);
        } else {
            if (mVoiceText.getVisibility() == View.VISIBLE) { //从语音模式回到文字输入
                mVoiceText.setVisibility(View.GONE);
                mEditText.setVisibility(View.VISIBLE);
                updateSendButton();
            }
            // The keyboard is hidden before the panel is shown, so the two are not on screen
            // together.
            hideSoftInput();
            mViewPager.setCurrentItem(page);
            mEmotionLayout.setVisibility(View.VISIBLE);
        }
        unlockContentHeightDelayed();
    }

    /*有文字时显示发送按钮，否则显示加号*/
    private void updateSendButton() {
        // canSend requires the input to be visible, so voice mode always shows the add button,
        // even with text left in the hidden field.
        boolean canSend = mEditText.getVisibility() == View.VISIBLE && mEditText.getText().length() > 0;
        if (mSendButton != null) mSendButton.setVisibility(canSend ? View.VISIBLE : View.GONE);
        if (mAddButton != null) mAddButton.setVisibility(canSend ? View.GONE : View.VISIBLE);
    }

    /*固定列表高度，直到键盘和面板切换完*/
    private void lockContentHeight() {
        // Nothing is locked if there is no list, or the list has not been laid out yet (height 0).
        // If the list is already locked, a second lock would overwrite the saved values, so it is
        // skipped too.
        if (mContentView == null || mContentView.getHeight() == 0 || isLocked) return;
        ViewGroup.LayoutParams params = mContentView.getLayoutParams();
        isLocked = true;
        lockedHeight = params.height;
        // Fixing the height and setting the weight to zero stop a weighted LinearLayout child from
        // resizing while the keyboard or panel changes the space around it.
        params.height = mContentView.getHeight();
        if (params instanceof LinearLayout.LayoutParams) {
            lockedWeight = ((LinearLayout.LayoutParams) params).weight;
            ((LinearLayout.LayoutParams) params).weight = 0f;
        }
        mContentView.setLayoutParams(params);
    }

    private void unlockContentHeightDelayed() {
        if (!isLocked) return;
        // isLocked is cleared only inside this runnable. A second toggle within 200 ms skips the
        // lock but posts another restore of the same saved values.
        mContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = mContentView.getLayoutParams();
                params.height = lockedHeight;
                if (params instanceof LinearLayout.LayoutParams)
                    ((LinearLayout.LayoutParams) params).weight = lockedWeight;
                mContentView.setLayoutParams(params);
                isLocked = false;
            }
        }, 200L);
    }

    private void startRecord() {
        try {
            File dir = new File(mActivity.getCacheDir(), "voice");
            if (!dir.exists()) dir.mkdirs();
            // Each clip gets a new file named by the current time in milliseconds.
            mVoiceFile = new File(dir, System.currentTimeMillis() + ".amr");
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mVoiceFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            // The start time is taken only after start() succeeds, so a failed setup never leaves
            // a start time behind.
            mVoiceStart = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            Log.e(TAG, "录音失败 e=" + e);
            // A failed setup releases the recorder and clears it, so the following release is
            // ignored by stopRecord.
            if (mRecorder != null) mRecorder.release();
            mRecorder = null;
            Tools.notice(mActivity, "无法录音，请检查录音权限");
        }
    }

    private void stopRecord(boolean send) {
        if (mRecorder == null) return;
        // The length is measured before stop(), so the time stop() takes is not counted.
        long voiceTime = SystemClock.elapsedRealtime() - mVoiceStart;
        boolean stopped = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured.
            mRecorder.stop();
        } catch (RuntimeException e) { //刚开始就停止时没有录到数据
            stopped = false;
        }
        // The recorder is released on every path, whether or not stop succeeded.
        mRecorder.release();
        mRecorder = null;
        if (!send) {
            mVoiceFile.delete();
            return;
        }
        // The checks run in this order: cancelled, then too short, then stop failed. For example,
        // a 800 ms hold reports "too short" even if stop worked. In every case the file is
        // deleted.
        if (voiceTime < 1000) {
            mVoiceFile.delete();
            Tools.notice(mActivity, "录制时间过短");
            return;
        }
        if (!stopped) {
            mVoiceFile.delete();
            Tools.notice(mActivity, "录音失败");
            return;
        }
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setFilepath(mVoiceFile.getAbsolutePath());
        // The length is in milliseconds. For example, 3200 ms shows as 3" in the chat list.
        messageInfo.setVoiceTime(voiceTime);
        EventBus.getDefault().post(messageInfo);
    }
}
