/*
 * Shows a short closing countdown and then finishes itself. A CountDownTimer runs for 3 seconds
 * with 1-second ticks. Each tick lowers timeOnScreen by one and shows it, and onFinish resets it
 * to 3 and closes the activity.
 */
package com.beltetec.allinone.messageallinone.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltetec.allinone.messageallinone.R;

public class OkActivity extends AppCompatActivity {

    private TextView textView;
    private CountDownTimer countDownTimer;
    private int timeOnScreen = 3;
    private RelativeLayout rlBanner;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ok);

        textView = (TextView) findViewById(R.id.count_down);

        // The first tick comes right at start, so the text begins at 2, not 3.
        countDownTimer = new CountDownTimer(3000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeOnScreen -= 1;
                textView.setText("App finish at: "+timeOnScreen);
            }

            @Override
            public void onFinish() {
                timeOnScreen = 3;
                finish();
            }
        };

        countDownTimer.start();

    }
}
