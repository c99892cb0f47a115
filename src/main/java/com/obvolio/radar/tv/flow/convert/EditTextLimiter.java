/*
 * Caps an EditText's length: the returned watcher, already attached, waits 20 ms after an
 * over-long edit and then cuts the text to maxLength, keeping the caret in range.
 */
package com.obvolio.radar.tv.flow.convert;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * EditText限制，长度
 */
public class EditTextLimiter {
	/**
	 * 限制输入长度
	 */
	public static TextWatcher addLengthLimit(final EditText editText, final Handler handler, final int maxLength) {
		TextWatcher moreSignOut = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable edit) {
				if (edit.length() > maxLength) {
					// Truncation is deferred rather than done inside afterTextChanged, because
					// setText there would re-enter this same watcher mid-edit.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Editable edit = editText.getText();
							if (edit.length() > maxLength) {
								int selection = editText.getSelectionStart();
								editText.setText(edit.subSequence(0, maxLength));
								// Caret clamp: with maxLength 10, a caret at 12 moves to 10, while
								// a caret at 4 stays at 4.
								int newSelection = selection > maxLength ? maxLength : selection;
								editText.setSelection(newSelection);
							}
						}
					}, 20);
				}
			}
		};
		editText.addTextChangedListener(moreSignOut);
		return moreSignOut;
	}
}
