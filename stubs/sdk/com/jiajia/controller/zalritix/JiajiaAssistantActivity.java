package com.jiajia.controller.zalritix;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the assistant screen of another module, which this project does not hold: the
 * "My phone" tab opens it with the box's address as YDJJ_IP, and it shows that address.
 */
public class JiajiaAssistantActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView address = new TextView(this);
        address.setText(getIntent().getStringExtra("YDJJ_IP"));
        setContentView(address);
    }
}
