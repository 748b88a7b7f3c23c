/*
 * Splash screen that shows a load image for six seconds with a skip button counting down, then
 * opens MainActivity and finishes itself. The skip button and the timer's onFinish take the same
 * exit, so skip cancels the timer first to keep MainActivity from being started twice. Push and
 * analytics sessions are paired with the activity's resume and pause.
 */
package holdtime.xlxc.activities.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

import holdtime.xlxc.R;
import holdtime.xlxc.tools.ImageUtil;

public class LoadActivity extends Activity {
    private Button skip;
    private CountDownTimer timer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_load);

        ImageView loadImg = (ImageView) findViewById(R.id.load_img);
        loadImg.setImageBitmap(ImageUtil.streamBitmap(this, R.drawable.load));
        skip = (Button) findViewById(R.id.skip);

        // Runs six seconds in total and ticks once per second to refresh the skip label.
        timer = new CountDownTimer(6000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time, so 4,300 ms left shows "跳过4".
                skip.setText("跳过" + (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                skip.setText("跳过");
                startActivity(new Intent(getApplication(), MainActivity.class));
                // finish removes the splash from the back stack, so pressing back in MainActivity
                // does not return here.
                finish();
            }
        };

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first stops onFinish from launching MainActivity a second time.
                timer.cancel();
                startActivity(new Intent(getApplication(), MainActivity.class));
                finish();
            }
        });

        timer.start();
    }

    @Override
    public void onResume() {
        super.onResume();

        // JPush and Umeng each get onResume here and the matching onPause below, so their session
        // tracking brackets the time the splash is in front.
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash screen, by back or otherwise, stops the countdown from opening
        // MainActivity.
        timer.cancel();
    }
}
