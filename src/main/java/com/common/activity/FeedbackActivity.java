/*
 * On create it shows the com_feedback_activity layout and does nothing else.
 */
package com.common.activity;

import android.app.Activity;
import android.os.Bundle;

import com.common.common.R;

/**
 * The feedback screen that FeedbackProviderImpl opens.
 */
public class FeedbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_feedback_activity);
    }
}
