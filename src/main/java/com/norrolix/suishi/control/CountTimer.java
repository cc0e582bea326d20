package com.norrolix.suishi.control;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Counts down on a button: the remaining seconds show on it and it stays disabled until the end.
 */
public class CountTimer extends CountDownTimer {
    private final Button button;
    private final CharSequence text;

    public CountTimer(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText((millisUntilFinished / 1000) + "s");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(text);
    }
}
