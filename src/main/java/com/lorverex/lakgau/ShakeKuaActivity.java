/*
 * Builds a six-line figure from six phone shakes and opens KuaActivity with it. On each shake
 * reported by ShakeListener, the activity plays an animation, a sound and a vibration, records a
 * random value from 0 to 3 in baseArray, pauses the listener and posts a counter update through
 * mHandler. A task delayed 2 seconds restarts the listener. After the sixth shake, that task sends
 * a message that packs the six values into two 6-bit numbers and starts KuaActivity with today's
 * date before finishing. onDestroy clears pending handler work and stops the listener.
 */
package com.lorverex.lakgau;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.lorverex.cls.ShakeListener;

import java.util.Calendar;
import java.util.Random;

public class ShakeKuaActivity extends Activity {
    private RelativeLayout mImgUp;
    private RelativeLayout mImgDn;
    private RelativeLayout mTitle;
    private TextView num_times;

    private SlidingDrawer mDrawer;
    private Button mDrawerBtn;

    Vibrator mVibrator;
    ShakeListener mShakeListener = null;

    /**
     * One value per shake, in shake order, each from 0 to 3.
     */
    int baseArray[] = new int[]{0,0,0,0,0,0};
    /**
     * A 6-bit number with one bit per shake, the first shake in the highest bit.
     */
    int baseNum = 0;
    /**
     * A 6-bit number laid out like baseNum, with a bit set for each shake value of 0 or 3.
     */
    int changeNum = 0;
    /**
     * The count of shakes recorded so far and the next slot to fill in baseArray. It is reset to 0
     * once six are recorded.
     */
    int shakeIndex = 0;

    /**
     * Created on the main thread, so both message kinds update the UI on that thread. Message 1
     * refreshes the counter, and message 2 finishes the figure.
     */
    Handler mHandler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch(msg.what){
                case 1:{
                    // arg1 carries the number of shakes recorded so far.
                    num_times.setText(msg.arg1+"");
                }break;
                case 2: {
                    // The first shake lands in bit 5. For values [1,3,0,2,1,1], the yin-yang bits
                    // are 110011, giving 51, and the change bits are 011000, giving 24. A value of
                    // 3 sets both bits, and 0 sets only the change bit.
                    baseNum = getYinYang(baseArray[5]) +
                              (getYinYang(baseArray[4]) << 1) +
                              (getYinYang(baseArray[3]) << 2) +
                              (getYinYang(baseArray[2]) << 3) +
                              (getYinYang(baseArray[1]) << 4) +
                              (getYinYang(baseArray[0]) << 5);

                    changeNum = getPian(baseArray[5]) +
                                (getPian(baseArray[4]) << 1) +
                                (getPian(baseArray[3]) << 2) +
                                (getPian(baseArray[2]) << 3) +
                                (getPian(baseArray[1]) << 4) +
                                (getPian(baseArray[0]) << 5);

                    Calendar calendar = Calendar.getInstance();
                    Intent intent = new Intent();
                    intent.setClass(ShakeKuaActivity.this,KuaActivity.class);
                    intent.putExtra("numBase",baseNum);
                    intent.putExtra("changeNguas",changeNum);
                    intent.putExtra("year",calendar.get(Calendar.YEAR));
                    // Calendar.MONTH counts from 0 for January and is passed on unchanged.
                    intent.putExtra("month",calendar.get(Calendar.MONTH));
                    intent.putExtra("day",calendar.get(Calendar.DAY_OF_MONTH));
                    startActivity(intent);
                    // Finishing means the back button from KuaActivity does not return to this
                    // screen.
                    finish();
                }break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shakekua);

        mVibrator = (Vibrator)getApplication().getSystemService(Service.VIBRATOR_SERVICE);
        mImgUp = (RelativeLayout)findViewById(R.id.shakeImgUp);
        mImgDn = (RelativeLayout)findViewById(R.id.shakeImgDown);
        mTitle = (RelativeLayout)findViewById(R.id.shake_title_bar);
        num_times = (TextView)findViewById(R.id.num_times);

        //设置slidingdrawer的动画显示
        mDrawer = (SlidingDrawer)findViewById(R.id.slidingDrawer1);
        mDrawerBtn = (Button)findViewById(R.id.handle);
        mDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener(){
            public void onDrawerOpened(){
                mDrawerBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shake_report_dragger_down));
                // Slides the title bar up by its own height and keeps it there, because
                // setFillAfter is true. The close listener slides it back down from -1 to 0.
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f);
                animation.setDuration(200);
                animation.setFillAfter(true);
                mTitle.startAnimation(animation);
            }
        });
        mDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener(){
            public void onDrawerClosed() {
                mDrawerBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shake_report_dragger_up));
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f,Animation.RELATIVE_TO_SELF, 0.0f);
                animation.setDuration(200);
                animation.setFillAfter(false);
                mTitle.startAnimation(animation);
            }
        });

        //设置摇一摇监听
        mShakeListener = new ShakeListener(ShakeKuaActivity.this);
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            public void onShake()
            {
                startAnim();
                // The listener stays stopped until the delayed task runs, and after the sixth
                // shake that task resets shakeIndex before restarting it. This keeps the write at
                // slots 0 to 5.
                baseArray[shakeIndex] = getShakeRandom();
                shakeIndex ++;

                mShakeListener.stop();
                startVibrato();
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = shakeIndex;
                mHandler.sendMessage(msg);

                // The 2s delay matches the 2s shake animation; any vibration still running is cut
                // off here. It is posted on mHandler so onDestroy can drop it.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        // A value above 5 means all six slots are filled.
                        if(shakeIndex > 5){
                            shakeIndex = 0;
                            Message msg = new Message();
                            msg.what = 2;
                            mHandler.sendMessage(msg);
                        }
                        mVibrator.cancel();
                        // Restarts even after the sixth shake. Message 2 then finishes the
                        // activity, and onDestroy stops the listener again.
                        mShakeListener.start();
                    }
                }, 2000);	//摇晃2s后重启监听
            }
        });
    }

    private int getShakeRandom(){
        // Each call creates a new Random.
        Random random = new Random();
        // The sum of three 0/1 draws, so 0 and 3 each come up with a chance of 1/8, and 1 and 2
        // each with 3/8.
        return random.nextInt(2)+random.nextInt(2)+random.nextInt(2);
    }


    /**
     * The top and bottom images move apart by half their height over the first second, then back
     * over the next second, because the second move starts at a 1000 ms offset. The two seconds in
     * total match the 2000 ms delay before the listener restarts.
     */
    public void startAnim (){  //定义摇一摇动画动画

        AnimationSet animup = new AnimationSet(true);
        TranslateAnimation mytranslateanim0 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -0.5f);
        mytranslateanim0.setDuration(1000);
        TranslateAnimation mytranslateanim1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.5f);
        mytranslateanim1.setDuration(1000);
        mytranslateanim1.setStartOffset(1000);
        animup.addAnimation(mytranslateanim0);
        animup.addAnimation(mytranslateanim1);
        mImgUp.startAnimation(animup);

        AnimationSet animdown = new AnimationSet(true);
        TranslateAnimation mytranslateanim2 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.5f);
        mytranslateanim2.setDuration(1000);
        TranslateAnimation mytranslateanim3 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -0.5f);
        mytranslateanim3.setDuration(1000);
        mytranslateanim3.setStartOffset(1000);
        animdown.addAnimation(mytranslateanim2);
        animdown.addAnimation(mytranslateanim3);
        mImgDn.startAnimation(animdown);
    }

    public void startVibrato(){ //定义震动
        // The player releases itself once playback completes, so each shake's player is freed
        // without keeping a reference to it.
        MediaPlayer shakeMP = MediaPlayer.create(this,R.raw.awe);
        shakeMP.setLooping(false);
        shakeMP.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        shakeMP.start();
        // Waits 500 ms, vibrates 200 ms, waits 500 ms, then vibrates 200 ms. The -1 means the
        // pattern does not repeat.
        mVibrator.vibrate(new long[]{500,200,500,200},-1);
    }

    public void shake_activity_back(View v){
        finish();
    }

    public void linshi(View v){  //播放摇一摇动画
        startAnim();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // drops the delayed restart of the listener, so it stays off
        mHandler.removeCallbacksAndMessages(null);
        //取消摇一摇的监听
        if(null != mShakeListener){
            mShakeListener.stop();
        }
    }

    //1 for a shake value of 0 or 3, else 0
    private int getPian(int val){
        if(val == 0 || val == 3){
            return 1;
        }else{
            return 0;
        }
    }
    //1 for a shake value of 1 or 3, else 0
    private int getYinYang(int val){
        if(val == 1 || val == 3){
            return 1;
        }else{
            return 0;
        }
    }
}
