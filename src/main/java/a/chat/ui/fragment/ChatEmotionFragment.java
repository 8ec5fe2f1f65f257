/*
 * The fragment fills a grid with the fixed emoji list, one array entry per cell, using
 * ArrayAdapter's text layout. It does not handle taps itself. It hands the grid the listener from
 * the shared GlobalOnItemClickManagerUtils instance, which writes into whichever chat input was
 * attached last.
 */
package a.chat.ui.fragment;

import a.chat.util.GlobalOnItemClickManagerUtils;
import a.law12348.R;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

/**
 * Emoji page of the chat panel (pager item 0). A tapped emoji goes into the chat input through
 * GlobalOnItemClickManagerUtils.
 */
public class ChatEmotionFragment extends Fragment {
    /**
     * The cells appear in array order. The listener gets each cell's text back through the
     * adapter's getItem.
     */
    private static final String[] EMOTIONS = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\u263A", "\u2639", "\u2764", "\u2665",
            "\u2605", "\u2600", "\u2601", "\u2602", "\u2744", "\u2615", "\u270C",
            "\u261D", "\u270D", "\u2714", "\u2718", "\u260E", "\u266A", "\u2708"
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat_emotion, container, false);
        GridView gridView = (GridView) rootView.findViewById(R.id.chat_emotion_grid);
        gridView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_chat_emotion, EMOTIONS));
        // A new listener is made each time the view is created, but all of them write into the
        // same attached EditText.
        gridView.setOnItemClickListener(GlobalOnItemClickManagerUtils.getInstance(getActivity()).getOnItemClickListener());
        return rootView;
    }
}
