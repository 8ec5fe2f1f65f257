/*
 * Wires the Chat activity's view fields to the views with matching ids, then clears them again.
 * bind looks up each id through the finder and casts the result into the field's declared type.
 * unbind nulls the same nine fields, so the two lists must stay in step.
 */
package a.chat.ui.activity;

import a.chat.widget.NoScrollViewPager;
import a.chat.widget.StateButton;
import a.law12348.R;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jude.easyrecyclerview.EasyRecyclerView;

public class Chat$$ViewBinder<T extends Chat> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails when the id has no view, and the quoted field name goes into the
		// error message. The local is reused for each lookup.
		view = finder.findRequiredView(source, R.id.chat_list, "field 'chatList'");
		// castView returns the view as the type of the field it is assigned to, which the compiler
		// infers from the assignment.
		target.chatList = finder.castView(view, R.id.chat_list, "field 'chatList'");
		view = finder.findRequiredView(source, R.id.emotion_voice, "field 'emotionVoice'");
		target.emotionVoice = finder.castView(view, R.id.emotion_voice, "field 'emotionVoice'");
		view = finder.findRequiredView(source, R.id.edit_text, "field 'editText'");
		target.editText = finder.castView(view, R.id.edit_text, "field 'editText'");
		view = finder.findRequiredView(source, R.id.voice_text, "field 'voiceText'");
		target.voiceText = finder.castView(view, R.id.voice_text, "field 'voiceText'");
		view = finder.findRequiredView(source, R.id.emotion_button, "field 'emotionButton'");
		target.emotionButton = finder.castView(view, R.id.emotion_button, "field 'emotionButton'");
		view = finder.findRequiredView(source, R.id.emotion_add, "field 'emotionAdd'");
		target.emotionAdd = finder.castView(view, R.id.emotion_add, "field 'emotionAdd'");
		view = finder.findRequiredView(source, R.id.emotion_send, "field 'emotionSend'");
		target.emotionSend = finder.castView(view, R.id.emotion_send, "field 'emotionSend'");
		view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
		target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
		view = finder.findRequiredView(source, R.id.emotion_layout, "field 'emotionLayout'");
		target.emotionLayout = finder.castView(view, R.id.emotion_layout, "field 'emotionLayout'");
	}

	@Override
	public void unbind(T target) {
		// Nulling these stops the target holding on to the views once unbound. Any field added to
		// bind needs a matching line here.
		target.chatList = null;
		target.emotionVoice = null;
		target.editText = null;
		target.voiceText = null;
		target.emotionButton = null;
		target.emotionAdd = null;
		target.emotionSend = null;
		target.viewpager = null;
		target.emotionLayout = null;
	}
}
