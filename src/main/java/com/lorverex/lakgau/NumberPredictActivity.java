/*
 * Reads a non-negative number typed on a phone keypad, reduces it modulo 80 to pick a row of
 * StringNumPredict.numberPredict, and fills seven selectable text views with the input and six
 * columns of that row. onCreate binds the views and the check button, and onClick parses the input
 * and shows either the result panel (hidden0) or the other panel (hidden1). onCreateOptionsMenu
 * swaps in a custom action bar whose back button finishes the activity and creates the ShareTo
 * helper. onOptionsItemSelected uses that helper to screenshot the screen and pass the file to the
 * chosen share target, so it depends on the menu having been created first.
 */
package com.lorverex.lakgau;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lorverex.cls.ShareTo;
import com.lorverex.str.StringNumPredict;

import java.io.File;

public class NumberPredictActivity extends AppCompatActivity implements View.OnClickListener{
    Context mContext;
    /**
     * Holds the file of the most recent screenshot and is replaced on every menu selection.
     */
    File fileScreenShot = null;
    /**
     * Stays null until onCreateOptionsMenu runs.
     */
    ShareTo shareTo;

    EditText editText;
    /**
     * Result panel, shown only after a valid number is checked.
     */
    LinearLayout hidden0;
    /**
     * Shown in place of hidden0 when the input is rejected.
     */
    LinearLayout hidden1;

    TextView tv_number;//号码
    TextView tv_isgood;//凶吉
    TextView tv_spec;//吉技巧
    TextView tv_imply;//内涵
    TextView tv_poems;//诗词
    TextView tv_assess;//批语
    TextView tv_nature;//体性状况

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_numberpredict);

        this.mContext = this;
        Button btn = (Button) findViewById(R.id.btn_check);
        btn.setOnClickListener(this);
        hidden0 = (LinearLayout) findViewById(R.id.layout_hidden0);
        hidden1 = (LinearLayout) findViewById(R.id.layout_hidden1);
        editText = (EditText)findViewById(R.id.editText0);
        // The phone keypad also offers symbols such as * and #, and Long.parseLong rejects them,
        // so onClick must cope with text that is not a number.
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        tv_number = (TextView)findViewById(R.id.tv_number);
        tv_isgood = (TextView)findViewById(R.id.tv_isgood);
        tv_spec = (TextView)findViewById(R.id.tv_goodspec);
        tv_imply = (TextView)findViewById(R.id.tv_imply);
        tv_poems = (TextView)findViewById(R.id.tv_poems);
        tv_assess = (TextView)findViewById(R.id.tv_assess);
        tv_nature = (TextView)findViewById(R.id.tv_nature);
        //support selectable text
        tv_number.setTextIsSelectable(true);
        tv_isgood.setTextIsSelectable(true);
        tv_spec.setTextIsSelectable(true);
        tv_imply.setTextIsSelectable(true);
        tv_poems.setTextIsSelectable(true);
        tv_assess.setTextIsSelectable(true);
        tv_nature.setTextIsSelectable(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Built here rather than in onCreate, so the share handlers can run only after the menu
        // exists.
        shareTo = new ShareTo(mContext,"号码吉凶");
        ActionBar actionBar = getSupportActionBar();
        // Passing only DISPLAY_SHOW_CUSTOM turns off the default title and home display, leaving
        // just the inflated layout.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        //加载自定义的ActionBar布局文件
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View actionBarView = inflater.inflate(R.layout.actionbar, null);

        actionBar.setCustomView(actionBarView);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_bg));

        TextView titleTextView = (TextView) actionBarView.findViewById(R.id.tv_title);
        titleTextView.setText("号码吉凶");
        View backButton = actionBarView.findViewById(R.id.bntback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }});
        getMenuInflater().inflate(R.menu.kua, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item takes a fresh screenshot of the result now shown. If the capture fails,
        // no item is handled and false is returned.
        Uri imgData = shareTo.takeScreenShot(NumberPredictActivity.this,"/玄空");
        if(null == imgData){
            return false;
        }
        // The share calls below need a File, so the Uri from the capture is converted first.
        fileScreenShot = shareTo.uri2File(NumberPredictActivity.this, imgData);

        if (item.getItemId() == R.id.share_time_line) {
            shareTo.shareToWechatTimeLine(fileScreenShot);
        } else if (item.getItemId() == R.id.share_friend) {
            shareTo.shareToWechatFriend(fileScreenShot);
        } else if(item.getItemId() == R.id.share_qq){
            shareTo.shareToQQFriend(fileScreenShot);
        } else if(item.getItemId() == R.id.shareToWeibo){
            shareTo.shareToWeibo(fileScreenShot);
        } else if (item.getItemId() == R.id.shareToAll) {
            shareTo.shareToAll(fileScreenShot);
        } else if (item.getItemId() == R.id.saveLocal) {
            // This item does no sharing and only shows a toast, relying on the capture already
            // taken above.
            Toast.makeText(mContext, "截图巳保存到相册", Toast.LENGTH_LONG).show();
        }
        // The superclass result is returned even when an item was handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_check){
            String input = editText.getText().toString();
            // -1 marks a failed parse, so a single range check below covers both bad text and
            // negative numbers.
            long number = -1;
            try {
                number = Long.parseLong(input);
            } catch (NumberFormatException e) {
                // empty input, a keypad symbol or more digits than a long holds stay at -1
            }
            // Input that is not a number of 0 or more hides the result panel and shows the other
            // one before returning.
            if(number < 0){
                hidden0.setVisibility(View.GONE);
                hidden1.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(),input.isEmpty()?"输入为空":"输入无效",Toast.LENGTH_LONG).show();
                return;
            }
            hidden0.setVisibility(View.VISIBLE);
            hidden1.setVisibility(View.GONE);
            // The remainder is below 80, so the int cast cannot lose digits. Examples: 163 gives 3
            // and index 2; 80 and 0 both give 0, which wraps to index 79. Remainders 1 to 79 map
            // to indexes 0 to 78.
            int num = (int)(number%80);
            int index = num - 1;
            if(index == -1){
                index = 79;
            }
            // Shows the raw typed text, leading zeros included, with the remainder rather than the
            // index, so "0163" shows as "0163 (3)".
            tv_number.setText(input+" ("+num+")");
            tv_isgood.setText(StringNumPredict.numberPredict[index][0]);
            tv_spec.setText(StringNumPredict.numberPredict[index][1]);
            tv_imply.setText(StringNumPredict.numberPredict[index][2]);
            tv_poems.setText(StringNumPredict.numberPredict[index][3]);
            tv_assess.setText(StringNumPredict.numberPredict[index][4]);
            tv_nature.setText(StringNumPredict.numberPredict[index][5]);
        }
    }
}
