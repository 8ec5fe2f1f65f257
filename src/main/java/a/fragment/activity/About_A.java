/*
 * Shows a static about screen. It sets the status bar through App.initStatus, inflates the about
 * layout and sets its title, and tapping the left header icon closes it.
 */
package a.fragment.activity;

import a.base.BaseActivity;
import a.law12348.App;
import a.law12348.R;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class About_A extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.initStatus(this, true);
        setContentView(R.layout.about_a);
        ((TextView) findViewById(R.id.tv_title)).setText("关于");

        findViewById(R.id.icon_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
