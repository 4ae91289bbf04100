/*
 * A test screen with one button whose lifecycle, touch and click methods call the agent's monitors
 * and trace machines in the same order as woven app code. In onCreate and onResume it notifies the
 * monitor and opens a trace before super, then closes the trace at the end. onStart, onPause,
 * onStop and onDestroy call super first and then the monitor. AgentTest drives this screen to
 * produce activity, lifecycle and click records.
 */
package com.callaria.apm.mobile.agent.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.ActivityTraceMachine;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;

/** A screen carrying the agent calls exactly as the build-time weaver leaves them in the app's. */
public class WovenActivity extends Activity {

    /**
     * Kept so that tests can click the button and read its text.
     */
    Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ApplicationStateMonitor.getInstance().activityCreated(this, savedInstanceState);
        ActivityTraceMachine.startTracing("com/callaria/apm/mobile/agent/android/WovenActivity", this);
        ActivityTraceMachine.enterMethod("com/callaria/apm/mobile/agent/android/WovenActivity#onCreate", null);
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        button = new Button(this);
        button.setText("Send");
        // A fixed id lets AgentTest match the click record's view_id.
        button.setId(0x7f0a0001);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported before the text changes, so the record carries the label
                // Send.
                ClickViewStateMonitor.getInstance().onViewClick(v);
                // Here this is the anonymous listener, traced under the WovenActivity$1 name.
                UserTraceMachine.startTracing("com/callaria/apm/mobile/agent/android/WovenActivity$1", this);
                UserTraceMachine.enterMethod("com/callaria/apm/mobile/agent/android/WovenActivity$1#onClick", null);
                button.setText("Sent");
                UserTraceMachine.exitMethod();
            }
        });
        layout.addView(button);
        setContentView(layout);
        // Closes the trace opened at the top of the method, once the content view is set.
        ActivityTraceMachine.exitMethod();
    }

    @Override
    protected void onResume() {
        ApplicationStateMonitor.getInstance().activityResume(this);
        ActivityTraceMachine.startTracing("com/callaria/apm/mobile/agent/android/WovenActivity", this);
        ActivityTraceMachine.enterMethod("com/callaria/apm/mobile/agent/android/WovenActivity#onResume", null);
        super.onResume();
        ActivityTraceMachine.exitMethod();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch is passed on first and reported after, and the result from super is returned
        // unchanged.
        boolean ret = super.dispatchTouchEvent(ev);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, ev);
        return ret;
    }

    @Override
    protected void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ApplicationStateMonitor.getInstance().activityPaused(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApplicationStateMonitor.getInstance().activityDestory(this);
    }
}
