/*
 * Lets the user pick one of 24 labels in a spinner, then builds a 12-slot list of values and hands
 * it to the RoundPhaiLiong view. The chosen position sets the starting slot, (position + 1) / 2.
 * Its flag in yinyangArray sets whether the values count up or count down from that slot. Pressing
 * the button again with the same selection does nothing.
 */
package com.lorverex.lakgau;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.lorverex.widget.RoundPhaiLiong;

public class PhaiLiongActivity extends Activity implements View.OnClickListener{

    /**
     * Spinner order, with positions 0 to 23 that index yinyangArray in onClick.
     */
    private static final String[] tsuiKhauArray = new String[]{
            "壬","子","癸", "丑","艮","寅",
            "甲","卯","乙", "辰","巽","巳",
            "丙","午","丁", "未","坤","申",
            "庚","酉","辛", "戌","乾","亥"
    };
    /**
     * One flag per label. The flags alternate and start with 1, so even positions are 1 and odd
     * positions are 0.
     */
    private static final int[] yinyangArray = new int[]{
            1,
            0,
            1,
            0,
            1,
            0,
            1,
            0,
            1,
            0,
            1,
            0,
            1,
            0,
            1,
            0,
            1,
            0,
            1,
            0,
            1,
            0,
            1,
            0
    };
    /**
     * Static and mutable: onClick rewrites it in place and hands the same array object to the view
     * each time.
     */
    private static int[] startIndexList = new int[]{0,1,2,3,4,5,6,7,8,9,10,11};
    private static final String[] starsList = new String[]{
            "破军",
            "右弼",
            "廉贞",
            "破军",

            "武曲",
            "贪狼",
            "破军",
            "左辅",

            "文曲",
            "破军",
            "巨门",
            "禄存",
    };

    RoundPhaiLiong rd_phai_liong;
    Spinner spinner0;
    /**
     * Starts at -1, which no spinner position has, so the first press always builds the list.
     */
    private int pre_select_index = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_phai_liong);

        ImageView back = (ImageView)findViewById(R.id.back);
        Button btn = (Button)findViewById(R.id.btn_start_pai);
        rd_phai_liong = (RoundPhaiLiong)findViewById(R.id.rd_phai_liong);
        back.setOnClickListener(this);
        btn.setOnClickListener(this);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,tsuiKhauArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner0 = (Spinner) findViewById(R.id.spinner0);
        spinner0.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back:{
                finish();
            }break;
            case R.id.btn_start_pai:{
                int curr_select_idx = spinner0.getSelectedItemPosition();
                // With the same position, the list would come out identical, so the rebuild is
                // skipped.
                if(pre_select_index == curr_select_idx) {
                    return;
                }
                pre_select_index = curr_select_idx;
                if (yinyangArray[curr_select_idx] == 0) {
                    for (int i = 0; i < 12; i++) {
                        // The starting slot, (position + 1) / 2, runs from 0 to 12, so idx is at
                        // most 23 and one subtraction of 12 is enough to wrap it. For example,
                        // position 23 starts at 12, which wraps to slot 0.
                        int idx = (curr_select_idx + 1) / 2 + i;
                        if(idx >= 12){
                            idx -= 12;
                        }
                        // Counting up from the starting slot. Position 3 starts at slot 2: slots 2
                        // to 11 get 0 to 9, and slots 0 and 1 get 10 and 11.
                        startIndexList[idx] = i;
                    }
                } else {
                    for (int i = 0; i < 12; i++) {
                        int idx = (curr_select_idx + 1) / 2 + i;
                        if(idx >= 12){
                            idx -= 12;
                        }
                        // Counting down: i = 0 gives 12, which wraps to 0, so the values run 0,
                        // 11, 10, ..., 1. Position 2 starts at slot 1: slot 1 gets 0, slot 2 gets
                        // 11, and so on until slot 0 gets 1.
                        int val = 12 - i;
                        if(val >= 12){
                            val -= 12;
                        }
                        startIndexList[idx] = val;
                    }
                }
                rd_phai_liong.setStartList(startIndexList);
            }break;
        }
    }
}
