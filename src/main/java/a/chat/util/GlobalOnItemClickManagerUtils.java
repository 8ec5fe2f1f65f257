/*
 * One shared instance keeps a reference to the input field, and attachToEditText replaces it. Each
 * listener it creates reads the tapped grid item's text and writes it into that field, replacing
 * the current selection or inserting at the cursor.
 */
package a.chat.util;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

/**
 * Links the emoji grid (ChatEmotionFragment) with the chat input: a tapped emoji goes into the
 * EditText attached last, at its cursor.
 */
public class GlobalOnItemClickManagerUtils {
    private static GlobalOnItemClickManagerUtils instance;
    private EditText mEditText;

    /**
     * The instance is created lazily on first use. Every caller afterwards shares it, and with it
     * the same mEditText.
     */
    public static GlobalOnItemClickManagerUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (GlobalOnItemClickManagerUtils.class) {
                if (instance == null) instance = new GlobalOnItemClickManagerUtils();
            }
        }
        return instance;
    }

    public void attachToEditText(EditText editText) {
        mEditText = editText;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps before any input is attached are ignored.
                if (mEditText == null) return;
                String emotion = String.valueOf(parent.getAdapter().getItem(position));
                Editable text = mEditText.getText();
                int start = mEditText.getSelectionStart();
                int end = mEditText.getSelectionEnd();
                // A selection start of -1 means the field has no cursor, so the emoji goes at the
                // end.
                if (start < 0) {
                    text.append(emotion);
                } else {
                    // The selection ends can come in either order, so they are sorted first. For
                    // example, start 5 and end 2 replace characters 2 to 5. With a plain cursor,
                    // start equals end and the emoji is simply inserted.
                    text.replace(Math.min(start, end), Math.max(start, end), emotion);
                }
            }
        };
    }
}
