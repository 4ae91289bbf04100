package com.midanor.hngovernment.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Keeps an EditText to at most maxLen characters, cutting what is typed or pasted beyond it, and
 * shows the count as "n/maxLen" in the counter view.
 */
public class MaxLengthWatcher implements TextWatcher {

    private final int maxLen;
    private final EditText editText;
    private final TextView counter;

    public MaxLengthWatcher(int maxLen, EditText editText, TextView counter) {
        this.maxLen = maxLen;
        this.editText = editText;
        this.counter = counter;
        counter.setText(editText.length() + "/" + maxLen);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLen) {
            // Fires this watcher once more, with the text now within the limit.
            s.delete(maxLen, s.length());
            editText.setSelection(s.length());
            return;
        }
        counter.setText(s.length() + "/" + maxLen);
    }
}
