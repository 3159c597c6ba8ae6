/*
 * Displays a static payment help page; onCreate sets the layout and title and makes the back arrow
 * visible and clickable, and tapping it closes the page.
 */
package com.chinaums.pppay;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class PayHelpActivity extends BasicActivity implements View.OnClickListener {
    // basic title
    private TextView titleView;
    private ImageView returnButton;


    @Override
    public void onClick(View v) {
        // Only the return arrow is handled; clicks from any other view are ignored.
        if (v.getId() == R.id.uptl_return) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_help);

        titleView = (TextView) findViewById(R.id.uptl_title);
        titleView.setText(R.string.ppplugin_payhelp_title);

        returnButton = (ImageView) findViewById(R.id.uptl_return);
        returnButton.setVisibility(View.VISIBLE);
        returnButton.setOnClickListener(this);
    }
}
