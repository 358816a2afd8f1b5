/*
 * Builds a flying-star chart on screen from three spinner choices: period, sitting/facing mountain
 * and lean. A tap on the start button computes the period chart with getSunFly. It then derives
 * the sitting and facing center stars, flies each forward or backward, labels the two palaces and
 * writes an analysis line. The chart arrays and index fields are shared between onClick and the
 * analysis methods, so the analysis must run after both charts are built. The year label and
 * checkbox add an annual chart. The options menu shares a screenshot, and storage permission state
 * is kept in shared preferences.
 */
package com.lorverex.lakgau;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorverex.cls.ShareTo;

import java.io.File;

/*
 * 玄空飞星排盘
 */
public class HianKhongActivity extends AppCompatActivity  implements View.OnClickListener {
	  /**
	   * Holds the activity itself, assigned in onCreate; it is used later for inflating views,
	   * creating ShareTo, reading preferences and showing toasts.
	   */
	  Context  mContext;

	  //-------------------------------------------------------------------
	    // 各运及其年份
	  //-------------------------------------------------------------------
	  private static final String[] duaUnArray= {"一运(1864-1883)","二运(1884-1903)","三运(1904-1923)","四运(1924-1943)",
	                                             "五运(1944-1963)","六运(1964-1983)","七运(1984-2003)","八运(2004-2023)",
	                                              "九运(2024-2043)"};

	  //-------------------------------------------------------------------
	    // 正向及左右兼向，兼向随所选山向更新

	    private static  String[] kuaMiaArray = {"正向","兼亥巳","兼子午"};

	    /**
	     * Indexed the same way as directArray (0 to 23). The mountain spinner's listener copies
	     * the previous and next entries into kuaMiaArray, so entry i is the lean toward mountain
	     * i.
	     */
	    private static final String[] KIAM_TEXT = { "兼壬丙", "兼子午", "兼癸丁", "兼丑未",
	            "兼艮坤", "兼寅申", "兼甲庚", "兼卯酉", "兼乙辛", "兼辰戌", "兼巽乾", "兼巳亥",
	            "兼丙壬", "兼午子", "兼丁癸", "兼未丑", "兼坤艮", "兼申寅", "兼庚甲", "兼酉卯", "兼辛乙", "兼戌辰",  "兼乾巽", "兼亥巳"};

      //-------------------------------------------------------------------
        // 二十四山向
      //-------------------------------------------------------------------
        private static final String[] directArray = {"壬山丙向", "子山午向", "癸山丁向", "丑山未向", "艮山坤向", "寅山申向",
                "甲山庚向", "卯山酉向", "乙山辛向", "辰山戌向", "巽山乾向", "巳山亥向",
                "丙山壬向", "午山子向", "丁山癸向", "未山丑向", "坤山艮向", "申山寅向",
                "庚山甲向", "酉山卯向", "辛山乙向", "戌山辰向", "乾山巽向", "亥山巳向"};

        // 顺飞基准星盘，最后一位为中宫
        private static final int[] unBaseStarList = {1, 8, 3, 4, 9, 2, 7, 6, 5};

        //--------------------------------------------------------------------
        // 当前运盘
        //--------------------------------------------------------------------
        private static int[] unNowStarList = {1, 8, 3, 4, 9, 2, 7, 6, 5};

    int tse_star_idx  = 0;   // 坐山所在宫位索引
    int hiang_star_idx = 0;  // 向首所在宫位索引

     // 坐星、向星飞星盘
     private static int[] tseNowStarList = {1, 8, 3, 4, 9, 2, 7, 6, 5};   // 坐星盘

     /**
      * Static and replaced wholesale by setHiangPuaN. getHokim, getFourSituation and getKoKhiat
      * read whatever chart was computed last.
      */
     private static int[]  hiangNowStarList = {1, 8, 3, 4, 9, 2, 7, 6, 5}; // 向星盘

      // 坐星、向星是否顺飞
    boolean tse_sunFlag = true, hiang_sunFlag = true;

   //------------------------------------------------------------------------
   // 流年飞星盘
   //------------------------------------------------------------------------
    private static int[] liuNiList =  {1, 8, 3, 4, 9, 2, 7, 6, 5};

   // 流年年份
     int liu_ni =2015;
    // 替卦所用的替星
    private static final int[] replaceTshe = {2,1,1,7,7,9,
                                             1,2,2,6,6,6,
                                             7,9,9,2,2,1,
                                             9,7,7,6,6,6};

    // 二十四山阴阳，1为顺飞
    private static final int[] yinyang = {1,0,0,0,1,1,1,0,0,0,1,1,1,0,0,0,1,1,1,0,0,0,1,1};
    /**
     * Indexed directly by star numbers; getSunFly only produces values 1 to 9, so entry 0 is never
     * reached by the period chart.
     */
    private static final String[] HANNUMBER_STRINGS ={"〇","一","二","三","四","五","六","七","八","九"};

   // 分享用的截图文件
   File  fileScreenShot = null;

  /**
   * Passed to requestPermissions and matched again in onRequestPermissionsResult to recognise the
   * storage request.
   */
  final int REQUEST_CODE_ADDRESS= 0;

   // 0: 运, 1: 山向, 2: 兼向
   Spinner spinner0;
   Spinner spinner1;
   Spinner spinner2;

   /**
    * dua_un is the period spinner position 0 to 8, so the period number is dua_un + 1.
    * direct_index is the mountain position 0 to 23, and direct_index / 3 is its palace 0 to 7.
    */
   int dua_un= 0, direct_index = 0;
   /**
    * 0 means straight, 1 means leaning toward the previous mountain and 2 toward the next. This
    * matches the spinner2 order and the tmpKiam argument of isReplace.
    */
   int direct_kiam_flag = 0;

   // 运盘
     TextView tv_un0,tv_un1,tv_un2,tv_un3,tv_un4,tv_un5,tv_un6,tv_un7,tv_un8;
   // 向星盘
     TextView tv_hiang0,tv_hiang1,tv_hiang2,tv_hiang3,tv_hiang4,tv_hiang5,tv_hiang6,tv_hiang7,tv_hiang8;
   // 坐星盘
     TextView tv_tse0,tv_tse1,tv_tse2,tv_tse3,tv_tse4,tv_tse5,tv_tse6,tv_tse7,tv_tse8;
   // 坐向的汉字
     TextView tv_zi_th0,tv_zi_th1,tv_zi_th2,tv_zi_th3,tv_zi_th5,tv_zi_th6,tv_zi_th7,tv_zi_th8;
   // 飞星盘的分析
     TextView   tv_analyze;

  // 流年飞星
     TextView tv_ni0,tv_ni1,tv_ni2,tv_ni3,tv_ni4,tv_ni5,tv_ni6,tv_ni7,tv_ni8;
     // 流年年份
     TextView tv_ni;
     /**
      * Unchecking clears the annual chart text and checking recomputes it from liu_ni. The year
      * dialog unchecks it, so a new year shows only after the box is ticked again.
      */
     CheckBox cb_ni;
   // 分享
    ShareTo shareTo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hian_khong);

        mContext     =  this;
        findView();
        // The label and the start button both route to this activity's onClick, which tells them
        // apart by view id. findView must run first or these views are null.
        tv_ni.setOnClickListener(this);
        cb_ni.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
             @Override
             public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                 int  tmpStar;

                 if(isChecked == true)
                 {
                     // idx is the shift from center star 5. For 2015: (2015 - 1901) % 9 = 114 % 9
                     // = 6, so idx = 9 - 6 - 5 = -2 and the annual center star is 3. For years
                     // from 1901 on, idx stays between -4 and 4.
                     int idx = 9-((liu_ni-1901)%9)-5;

                     for(int k=0; k <9;k++)
                     {
                         // Shifting every base star by idx and wrapping once keeps it in 1 to 9.
                         // For 2015 this gives {8,6,1,2,7,9,5,4,3}.
                         tmpStar= unBaseStarList[k] + idx;
                         if(tmpStar > 9)
                             tmpStar -= 9;

                         if(tmpStar < 1)
                             tmpStar += 9;

                         // liuNiList is a static array overwritten in place, not reallocated.
                         liuNiList[k] = tmpStar;
                     }

                     setNiText(liuNiList);
                 }
                 else
                 {
                     clearNiText();
                 }
             }
        });

       //设置Spinner0的默认值
        ArrayAdapter<String>  adapter0 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,duaUnArray);
        //这个布局是系统自带的样式,所以如果你想使用自己定义的样式,要自己去创建xml布局文件
        adapter0.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner0  = (Spinner)findViewById(R.id.spinner0);
        spinner0. setAdapter(adapter0);
        // Position 7 is the eighth-period entry of duaUnArray, so the chart defaults to period 8.
        spinner0.setSelection(7);

        //设置Spinner1的默认值
        ArrayAdapter<String>  adapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,directArray);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1  = (Spinner)findViewById(R.id.spinner1);
        spinner1. setAdapter(adapter1);

        // The adapter is backed by the static kuaMiaArray itself, so rewriting its entries 1 and 2
        // and calling notifyDataSetChanged updates the lean choices without a new adapter.
        final ArrayAdapter<String>  adapter_mia = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,kuaMiaArray);
        adapter_mia.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2  = (Spinner)findViewById(R.id.spinner2);
        spinner2. setAdapter(adapter_mia);

        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                int mia_idx = 0;
                int kia_idx = 0;

                // Wraps around the 24 mountains. Position 0 takes its previous lean from entry 23,
                // and position 23 takes its next lean from entry 0.
                if(pos - 1 < 0)
                   mia_idx = pos - 1 + 24;  // 前一山的兼向
                else
                    mia_idx = pos - 1;

                if(pos + 1 > 23)
                    kia_idx = pos + 1 - 24; // 后一山的兼向
                else
                    kia_idx = pos + 1;

                // Entry 0 stays "正向". Entries 1 and 2 become the previous and next leans, matching
                // direct_kiam_flag values 1 and 2.
                kuaMiaArray[1] = KIAM_TEXT[mia_idx];
                kuaMiaArray[2] = KIAM_TEXT[kia_idx];
                adapter_mia.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //  开始飞星排盘
        Button  btn_shou = (Button)findViewById(R.id.btn_start_pai);
        // Same listener as tv_ni; onClick dispatches on R.id.btn_start_pai.
        btn_shou.setOnClickListener(this);
    }

    /*
     *    取出各View
     */
    private void findView() {

        // 运盘
        tv_un0        =  (TextView)findViewById(R.id.tv_un0);
        tv_un1        =  (TextView)findViewById(R.id.tv_un1);
        tv_un2        =  (TextView)findViewById(R.id.tv_un2);
        tv_un3        =  (TextView)findViewById(R.id.tv_un3);
        tv_un4        =  (TextView)findViewById(R.id.tv_un4);
        tv_un5        =  (TextView)findViewById(R.id.tv_un5);
        tv_un6        =  (TextView)findViewById(R.id.tv_un6);
        tv_un7        =  (TextView)findViewById(R.id.tv_un7);
        tv_un8        =  (TextView)findViewById(R.id.tv_un8);

        // 向星盘
        tv_hiang0    =  (TextView)findViewById(R.id.tv_hiang0);
        tv_hiang1    =  (TextView)findViewById(R.id.tv_hiang1);
        tv_hiang2    =  (TextView)findViewById(R.id.tv_hiang2);
        tv_hiang3    =  (TextView)findViewById(R.id.tv_hiang3);
        tv_hiang4    =  (TextView)findViewById(R.id.tv_hiang4);
        tv_hiang5    =  (TextView)findViewById(R.id.tv_hiang5);
        tv_hiang6    =  (TextView)findViewById(R.id.tv_hiang6);
        tv_hiang7    =  (TextView)findViewById(R.id.tv_hiang7);
        tv_hiang8    =  (TextView)findViewById(R.id.tv_hiang8);

        // 坐星盘
        tv_tse0        =  (TextView)findViewById(R.id.tv_tse0);
        tv_tse1        =  (TextView)findViewById(R.id.tv_tse1);
        tv_tse2        =  (TextView)findViewById(R.id.tv_tse2);
        tv_tse3        =  (TextView)findViewById(R.id.tv_tse3);
        tv_tse4        =  (TextView)findViewById(R.id.tv_tse4);
        tv_tse5        =  (TextView)findViewById(R.id.tv_tse5);
        tv_tse6        =  (TextView)findViewById(R.id.tv_tse6);
        tv_tse7        =  (TextView)findViewById(R.id.tv_tse7);
        tv_tse8        =  (TextView)findViewById(R.id.tv_tse8);

        // 坐向的汉字
        tv_zi_th0 =(TextView)findViewById(R.id.tv_zi_th0);
        tv_zi_th1 =(TextView)findViewById(R.id.tv_zi_th1);
        tv_zi_th2 =(TextView)findViewById(R.id.tv_zi_th2);
        tv_zi_th3 =(TextView)findViewById(R.id.tv_zi_th3);
        tv_zi_th5 =(TextView)findViewById(R.id.tv_zi_th5);
        tv_zi_th6 =(TextView)findViewById(R.id.tv_zi_th6);
        tv_zi_th7 =(TextView)findViewById(R.id.tv_zi_th7);
        tv_zi_th8 =(TextView)findViewById(R.id.tv_zi_th8);

        // 流年飞星
        tv_ni0        =  (TextView)findViewById(R.id.tv_ni0);
        tv_ni1        =  (TextView)findViewById(R.id.tv_ni1);
        tv_ni2        =  (TextView)findViewById(R.id.tv_ni2);
        tv_ni3        =  (TextView)findViewById(R.id.tv_ni3);
        tv_ni4        =  (TextView)findViewById(R.id.tv_ni4);
        tv_ni5        =  (TextView)findViewById(R.id.tv_ni5);
        tv_ni6        =  (TextView)findViewById(R.id.tv_ni6);
        tv_ni7        =  (TextView)findViewById(R.id.tv_ni7);
        tv_ni8        =  (TextView)findViewById(R.id.tv_ni8);

        // The year label and checkbox found here get their listeners in onCreate right after
        // findView returns.
        tv_ni        =  (TextView)findViewById(R.id.tv_ni);
        cb_ni        =  (CheckBox)findViewById(R.id.cb_ni);

        // 飞星盘分析
        tv_analyze =(TextView)findViewById(R.id.tv_analyze);

    }

    /**
     * Blanks all nine annual-star cells; used when the checkbox is unchecked.
     */
    private void clearNiText() {
        tv_ni0.setText("");
        tv_ni1.setText("");
        tv_ni2.setText("");
        tv_ni3.setText("");
        tv_ni4.setText("");

        tv_ni5.setText("");
        tv_ni6.setText("");
        tv_ni7.setText("");
        tv_ni8.setText("");
    }
    /**
     * Chart arrays use index 0 to 7 for the outer palaces and 8 for the center. Here they are
     * placed into views 7, 6, 3, 0, 1, 2, 5, 8 and 4. The period, sitting and facing chart writers
     * and setTHText use the same mapping.
     */
    private void setNiText(int[]  yearStar)
    {
        tv_ni7.setText(yearStar[0] + "");
        tv_ni6.setText(yearStar[1] + "");
        tv_ni3.setText(yearStar[2] + "");

        tv_ni0.setText(yearStar[3] + "");
        tv_ni1.setText(yearStar[4] + "");
        tv_ni2.setText(yearStar[5] + "");

        tv_ni5.setText(yearStar[6] + "");
        tv_ni8.setText(yearStar[7] + "");
        tv_ni4.setText(yearStar[8] + "");
    }

    /**
     * 判断是否用替卦
     * @param idx 山向索引 0-23
     *
     * @param tmpKiam
     *        1: 与前一山比较
     *        2: 与后一山比较
     * @return 是否用替卦
     */
    private boolean isReplace(int idx, int	tmpKiam){
		 // idx % 3 gives the mountain's place within its palace. Leaning out of a palace's first
		 // mountain toward the previous one, or out of its last toward the next one, always
		 // crosses into another palace and counts as a replacement.
		 int nextIdx =0;
		 boolean ret = false;

		 if(idx % 3 == 0 && tmpKiam == 1)
		  	  ret = true;
		 else if(idx  % 3 == 2 && tmpKiam == 2)
		  	 ret = true;
		 else
		 {
		 	// For a middle lean, compare the mountain with its neighbour, wrapping 0 and 23.
		 	// Example: idx 1 with tmpKiam 1 checks idx 0; yinyang[1] = 0 and yinyang[0] = 1
		 	// differ, so it returns true. With tmpKiam 2 it checks idx 2; both are 0, so it
		 	// returns false.
		 	if(tmpKiam == 1)
		 	  nextIdx = (idx==0)?23:idx -1;
         	else
         	  nextIdx = (idx==23)?0:idx + 1;

         	if(yinyang[idx] != yinyang[nextIdx])
         	  ret = true;
		 }
		 
		 return ret;
	}


    /**
     *   排盘或选择流年
     * @param view
     */
    @Override
    public void onClick(View view) {
      // Only the start button and the year label are dispatched; other ids fall through to
      // default.
      switch (view.getId()){
             case R.id.btn_start_pai:
                 // All three choices are read fresh on each tap, so the spinner listeners only
                 // need to keep the lean labels current.
                 dua_un = spinner0.getSelectedItemPosition();
                 direct_index = spinner1.getSelectedItemPosition();
                 direct_kiam_flag = spinner2.getSelectedItemPosition();
                 // The period number becomes the center of a forward-flown chart. Period 8 gives
                 // {4,2,6,7,3,5,1,9,8}.
                 unNowStarList = getSunFly(dua_un + 1);         // 运盘

                 setUnPuaNText(unNowStarList);

                // 坐星
                tse_star_idx = direct_index / 3;
                // tse_star_idx, the sitting palace, is set just above. These two locals collect
                // the yin-yang lookup index and the star to fly from the center.
                int tsePuaN_index = 0;
                int tseTmpStar = 0;

                // When the period star in the sitting palace is 5, it has no home palace. Both the
                // center star and the direction then come from the selected mountain itself.
                if(unNowStarList[tse_star_idx] == 5)
                {
                    tseTmpStar = 5;
                    tsePuaN_index = direct_index;
                }
                else
                {
                      // Maps the mountain to the same-place mountain in the home palace of the
                      // period star. Period 8 with 子山午向 (index 1) finds star 4 in palace 0; star
                      // 4's base palace is 3, giving index 3 * 3 + 1 = 10.
                      tsePuaN_index = getUanPuaNIndex(unNowStarList, direct_index);
                      // With a lean that isReplace accepts, the center star comes from replaceTshe
                      // at the mapped index, not at direct_index. In the example above, leaning
                      // previous gives replaceTshe[10] = 6 instead of 4.
                      tseTmpStar = unNowStarList[direct_index/3];

                      //查看是否为替卦
                      if(direct_kiam_flag != 0 && isReplace(direct_index,direct_kiam_flag)==true)
                          tseTmpStar = replaceTshe[tsePuaN_index];  // 投替卦
                }

                // The direction is taken from yinyang at the same mapped index. In the example,
                // yinyang[10] = 1, so the sitting chart flies forward from its center.
                tse_sunFlag = isSunFly(tsePuaN_index);
                setTsePuaN(tse_sunFlag, tseTmpStar);          // 坐星排盘呈现


                // 向星
                int hsiang_index = ((direct_index + 12) >= 24 ? (direct_index+12-24):(direct_index+12));

                  // hsiang_index, computed just above, is the opposite mountain, (direct_index +
                  // 12) mod 24; index 1 gives 13. Its palace is hsiang_index / 3, here 4.
                  hiang_star_idx = hsiang_index / 3;
                // The initial 8 is overwritten in both branches below.
                int hsiangPuaN_index = 8, hiangTmpStar= 0;

                // 替卦比较
                if(unNowStarList[hiang_star_idx] == 5)
                {
                    hiangTmpStar = 5;
                    hsiangPuaN_index = hsiang_index;
                }
                else
                {
                      // Continuing the example, palace 4 holds period star 3, whose base palace is
                      // 2. That gives 2 * 3 + 13 % 3 = 7, and yinyang[7] = 0 makes the facing
                      // chart fly backward.
                      hsiangPuaN_index = getUanPuaNIndex(unNowStarList,hsiang_index);

                      hiangTmpStar = unNowStarList[hiang_star_idx];

                      // The lean chosen for the sitting mountain is also tested against the facing
                      // mountain. Leaning previous from 13 compares yinyang[13] = 0 with
                      // yinyang[12] = 1, so replaceTshe[7] = 2 is used.
                      if(direct_kiam_flag != 0 && isReplace(hsiang_index,direct_kiam_flag)==true)
                          hiangTmpStar = replaceTshe[hsiangPuaN_index];
                 }

                hiang_sunFlag = isSunFly(hsiangPuaN_index);
                setHiangPuaN(hiang_sunFlag, hiangTmpStar);          // 向星排盘呈现

                // Runs only after both palace indices are set. setAnalyze, called next, needs both
                // tseNowStarList and hiangNowStarList already rebuilt.
                setTseHiangHanZi(direct_index, tse_star_idx, hiang_star_idx);

                // 分析
                setAnalyze();

                break;

           case R.id.tv_ni:
               // Opens the year picker; the annual chart is only recomputed through the checkbox.
               setDateDialog();
                break;

           default:
                break;
         }
    }

    /**
     *  显示运盘
     * @param starDat
     */
    private void setUnPuaNText(int[]  starDat)
    {
        // Period stars are shown as Chinese numerals via HANNUMBER_STRINGS, while the sitting and
        // facing charts show digits.
        tv_un7.setText(HANNUMBER_STRINGS[starDat[0]] );
        tv_un6.setText(HANNUMBER_STRINGS[starDat[1] ]);
        tv_un3.setText(HANNUMBER_STRINGS[starDat[2] ]);

        tv_un0.setText(HANNUMBER_STRINGS[starDat[3] ] );
        tv_un1.setText(HANNUMBER_STRINGS[starDat[4] ] );
        tv_un2.setText(HANNUMBER_STRINGS[starDat[5] ]);
        tv_un5.setText(HANNUMBER_STRINGS[starDat[6] ] );
        tv_un8.setText(HANNUMBER_STRINGS[starDat[7] ] );
        tv_un4.setText(HANNUMBER_STRINGS[starDat[8] ] );
    }

    /**
     *  显示坐星盘
     * @param starDat
     */
    private void setTsePuaNText(int[]  starDat)
    {
        // Same index-to-view placement as setNiText; index 8 is the center view tv_tse4.
        tv_tse7.setText(starDat[0] + "");
        tv_tse6.setText(starDat[1] + "");
        tv_tse3.setText(starDat[2] + "");

        tv_tse0.setText(starDat[3] + "");
        tv_tse1.setText(starDat[4] + "");
        tv_tse2.setText(starDat[5] + "");

        tv_tse5.setText(starDat[6] + "");
        tv_tse8.setText(starDat[7] + "");
        tv_tse4.setText(starDat[8] + "");
    }

    /**
     *  显示向星盘
     * @param starDat
     */
    private void setHiangPuaNText(int[]  starDat)
    {
        // Same placement as the sitting chart, so the two charts line up palace by palace.
        tv_hiang7.setText(starDat[0] + "");
        tv_hiang6.setText(starDat[1] + "");
        tv_hiang3.setText(starDat[2] + "");

        tv_hiang0.setText(starDat[3] + "");
        tv_hiang1.setText(starDat[4] + "");
        tv_hiang2.setText(starDat[5] + "");

        tv_hiang5.setText(starDat[6] + "");
        tv_hiang8.setText(starDat[7] + "");
        tv_hiang4.setText(starDat[8] + "");
    }

    private void clearTHText(){
        // Clears every palace label so the previous mountain's labels do not stay behind. The
        // center palace has no label view.
        tv_zi_th0.setText("");
        tv_zi_th1.setText("");
        tv_zi_th2.setText("");
        tv_zi_th3.setText("");
        tv_zi_th5.setText("");
        tv_zi_th6.setText("");
        tv_zi_th7.setText("");
        tv_zi_th8.setText("");
    }

    /**
     *   在宫位上显示坐向汉字，中宫除外
     * @param content
     * @param idx 宫位 0-7
     */
    private void setTHText(String content, int idx){
		
        // idx is a palace index 0 to 7 and uses the same view placement as the star charts. Any
        // other value sets nothing.
        switch(idx)
        {
            case 0:
                tv_zi_th7.setText(content);
                break;
            case 1:
                tv_zi_th6.setText(content);
                break;
            case 2:
                tv_zi_th3.setText(content);
                break;
            case 3:
                tv_zi_th0.setText(content);
                break;
            case 4:
                tv_zi_th1.setText(content);
                break;
            case 5:
                tv_zi_th2.setText(content);
                break;
            case 6:
                tv_zi_th5.setText(content);
                break;
            case 7:
                tv_zi_th8.setText(content);
                break;
        }
    }

    private void setTseHiangHanZi(int direct_index, int tse_star_idx, int hiang_star_idx){

        // Each entry of directArray has four characters. The first two go to the sitting palace
        // and the last two to the facing palace; for "子山午向" that is "子山" on palace 0 and "午向" on
        // palace 4.
        clearTHText();
        String tmpStr = directArray[direct_index];

        setTHText(tmpStr.substring(0,2), tse_star_idx);
        setTHText(tmpStr.substring(2,4), hiang_star_idx);

    }

    /**
     *  从中飞起顺飞星盘排盘
     * @param center
     * @return
     */
    private int[] getSunFly(int center)
    {
        int tmpStar;
        // Every base star is shifted by center - 5 and wrapped into 1 to 9, so index 8 always ends
        // up equal to center.
        int offSet = center-5;
        // A new array is built on each call, so the period, sitting and facing charts never share
        // storage.
        int tmpIdxAry[] = {1,8,3,4,9,2,7,6,5};

        for(int i=0; i < tmpIdxAry.length; i++)
        {
            tmpStar= tmpIdxAry[i]+ offSet;
            if(tmpStar > 9)
                tmpStar -= 9;

            if(tmpStar < 1)
                tmpStar += 9;

            tmpIdxAry[i] = tmpStar;
        }

        return tmpIdxAry;
    }

    /**
     * 逆飞
     * @param center
     * @return
     */
    private int[] getAntiFly(int center)
    {
        // Positions are filled in the order the forward flight visits them (8, 7, 6, 1, 4, 0, 5,
        // 2, 3) with descending numbers. Center 8 gives {3,5,1,9,4,2,6,7,8}.
        int tmpIdxAry[] = {1,8,3,4,9,2,7,6,5};

        tmpIdxAry[8] = center;
        tmpIdxAry[7] = center - 1;
        tmpIdxAry[6] = center - 2;
        tmpIdxAry[1] = center - 3;
        tmpIdxAry[4] = center - 4;
        tmpIdxAry[0] = center - 5;
        tmpIdxAry[5] = center - 6;
        tmpIdxAry[2] = center - 7 ;
        tmpIdxAry[3] = center - 8;

        // With center between 1 and 9 the lowest value is center - 8, at least -7, so one addition
        // of 9 brings every cell back to 1 to 9.
        for(int k=0; k < tmpIdxAry.length; k++)
        {
            if(tmpIdxAry[k] < 1)
                tmpIdxAry[k] += 9;
        }
        return tmpIdxAry;
    }

    /**
     * 是否是顺飞星
     * @param position
     * @return   顺飞
     */
    private boolean isSunFly(int position)
    {
        boolean ret = false;

        // position is a mountain index 0 to 23; a 1 in yinyang means forward flight.
        if(yinyang[position] == 1)
            ret = true;

        return ret;
    }


    /**
     *   按运盘上该宫的星，求基准盘中对应的山向索引
     * @param starData  运盘
     * @param direct_index 山向索引
     * @return   对应的山向索引
     */
    private int getUanPuaNIndex(int[] starData, int direct_index)
    {
        // idx is the place (0, 1 or 2) of the mountain within its palace, and it is kept when
        // moving to the star's home palace.
        int idx = direct_index % 3;
        int offset = 0;

        int tmpStar = starData[direct_index/3];

        // Star 5 has no outer home palace in unBaseStarList, so the mountain keeps its own index.
        // onClick handles this case the same way before calling.
        if(tmpStar == 5)
            return direct_index;

        for(int k = 0; k < 9; k++)
        {
            if(unBaseStarList[k] == tmpStar)
            {
                // k is the base palace where the star sits in the period-one layout, so the result
                // is that palace's mountain at the same place.
                offset = k * 3 + idx;
                break;
            }
        }

        return offset;

    }

    /**
     *  坐星的排盘设置
     * @param sunFlag 是否顺飞
     * @param value   中星数
     */
    private void setTsePuaN(boolean sunFlag, int value){

        // In both branches the returned chart's center equals value; getHokim relies on this.
        if(sunFlag == true)
           tseNowStarList = getSunFly(value);
        else
           tseNowStarList = getAntiFly(value);

        setTsePuaNText(tseNowStarList);
    }

    /**
     *  向星的排盘设置
     * @param sunFlag 是否顺飞
     * @param value   中星数
     */

    private void setHiangPuaN(boolean sunFlag, int value){
        if(sunFlag == true)
           hiangNowStarList = getSunFly(value);
        else
           hiangNowStarList = getAntiFly(value);

        setHiangPuaNText(hiangNowStarList);
    }

    /**
     *  坐星、向星是否伏吟或反吟
     * @return
     */
    private   String getHokim(){

        // A center of 5 means the chart was flown from 5. The same direction flag then decides
        // between the forward and reverse naming for the sitting and facing parts.
        String ret = "";

        // 坐星中宫为5
        if(tseNowStarList[8] == 5)
        {
            if(tse_sunFlag == true)
                ret = "坐山伏吟; " ;
            else
                ret = "坐山反吟; ";
        }

        // 向星中宫为5
        if(hiangNowStarList[8] == 5)
        {
            if(hiang_sunFlag == true)
                ret += "向首伏吟;";
            else
                ret += "向首反吟;";
        }

        return ret;
    }

    /**
     *  双星到坐、双星到向、旺山旺向、上山下水
     * @return
     */
    private   String getFourSituation(){

        String ret = "";
        // Period number, compared below with the stars in the sitting and facing palaces.
        int unNum = dua_un+1;

        // Both charts are read at the same two palaces: the sitting palace and the facing palace
        // set by onClick.
        int  tse_vsTse = tseNowStarList[tse_star_idx];
        int  hi_vsTse= hiangNowStarList[tse_star_idx];

        int  tse_vsHi  = tseNowStarList[hiang_star_idx];
        // The checks form one else-if chain, so at most one of the four situations is reported.
        // Double stars at sitting are tested first and win when several could match.
        int  hi_vsHi  = hiangNowStarList[hiang_star_idx];

        // 双星到坐
        if(unNum == tse_vsTse && unNum == hi_vsTse)
            ret = "双星到坐（财难进）;";
        else if(unNum == tse_vsHi && unNum == hi_vsHi)
            ret = "双星到向（最旺财，不利人丁）;";
        else if(unNum == tse_vsTse && unNum == hi_vsHi)
            ret += "旺山旺向;" ;
        else if(unNum == hi_vsTse && unNum == tse_vsHi)
            ret = "上山下水（宜前高后低）;" ;

        return ret;
    }

    /**
     * 坐山、向首的星数组合
     *
     * @return  文字断语
     */
    private String getKoKhiat( ){

        // Unlike getFourSituation, every pair check here is independent and appends, so several
        // remarks can appear together.
        String ret = "";
        int  tse_vsTse = tseNowStarList[tse_star_idx];
        int  hi_vsTse = hiangNowStarList[tse_star_idx];

        int  tse_vsHi  = tseNowStarList[hiang_star_idx];
        // Each pair is matched in either order, such as sitting star 1 with facing star 6 or 6
        // with 1.
        int  hi_vsHi  = hiangNowStarList[hiang_star_idx];
        //一六同宫 ,定出官职
        if((tse_vsHi == 1 && hi_vsHi==6) || (tse_vsHi == 6 && hi_vsHi==1))
            ret = "向首一六同宫，定出官职;  ";


        // The same three pairs are tested again at the sitting palace.
        if((tse_vsTse == 1 && hi_vsTse==6) || (tse_vsTse == 6 && hi_vsTse==1))
            ret += "坐山一六同宫，定出官职;  ";


        //二五交加，伤亡疾病
        if((tse_vsHi == 2 && hi_vsHi==5) || (tse_vsHi == 5 && hi_vsHi==2))
            ret += "向首二五交加，伤亡疾病;  ";


        if((tse_vsTse == 2 && hi_vsTse==5) || (tse_vsTse == 5 && hi_vsTse==2))
            ret += "坐山二五交加，伤亡疾病;  ";


        //三七叠临，遇盗受骗
        if((tse_vsHi == 3 && hi_vsHi==7) || (tse_vsHi == 7 && hi_vsHi==3))
            ret += "向首三七叠临，遇盗受骗;";


        if((tse_vsTse== 3 && hi_vsTse==7) || (tse_vsTse == 7 && hi_vsTse==3))
            ret += "坐山三七叠临，遇盗受骗;";

        return  ret;
    }

    /**
     *  飞星盘的分析：伏吟反吟、山水情况、星数组合
     */
    private void setAnalyze(){

        // Joins the three analyses with spaces; an empty part still leaves its separating space.
        tv_analyze.setText(getHokim() + " "+ getFourSituation() + " " +getKoKhiat());
    }

    private void setTvDate(){
        // Shows the chosen annual year on the label that opens the picker.
        tv_ni.setText(liu_ni +"");
    }

    /**
     * 输入流年
     */
    private void setDateDialog() {

        // Inflates the dialog layout and sets the picker to the stored year before the month and
        // day fields are hidden.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.datedialog, null);
        final Dialog dialog = new Dialog( HianKhongActivity.this, R.style.MyDialogTheme);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        final DatePicker datePicker = (DatePicker)dialogView.findViewById(R.id.datepicker);
        // DatePicker months are zero-based, so 6 is July; only the year is read back.
        datePicker.updateDate(liu_ni, 6, 1);
        // 只显示年，隐藏月和日
        ViewGroup spinner = (ViewGroup) datePicker.getChildAt(0);
        // Reaches the month and day fields by child position inside the picker's first child
        // group. This depends on the picker's view hierarchy having that shape.
        ViewGroup subSpinner = (ViewGroup)spinner.getChildAt(0);
        subSpinner.getChildAt(1). setVisibility(View.GONE);
        subSpinner.getChildAt(2). setVisibility(View.GONE);

        Button button1 = (Button) dialogView.findViewById(R.id.ok);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the year and closes the dialog. Unchecking the box clears any annual chart
                // built for the old year.
                liu_ni = datePicker.getYear();
                dialog.cancel();
                cb_ni.setChecked(false);
                setTvDate();

            }
        });
    }

    /**
     * Creates the ShareTo instance here; menu items only exist after this method runs, so
     * onOptionsItemSelected always finds shareTo set.
     */
    @Override
    public boolean  onCreateOptionsMenu(Menu  menu){

        //初始化分享对象
        shareTo=new ShareTo(mContext,"玄空飞星");

        ActionBar actionBar  =  getSupportActionBar();
        // Shows only the custom view, which replaces the default title bar.
        actionBar.setDisplayOptions(actionBar.DISPLAY_SHOW_CUSTOM);

        //设置导航栏样式
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //使用自定义的Layout，替代ActionBar
        View view = inflater.inflate(R.layout.actionbar, null);
        actionBar.setCustomView(view);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_bg));

        //back监听
        View backTv = view.findViewById(R.id.bntback);
        TextView tView = (TextView) view.findViewById(R.id.tv_title);
        tView.setText("玄空飞星");
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The custom back view closes this activity.
                HianKhongActivity.this.finish();
            }
        });

        // The inflated menu supplies the share item ids checked in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.kua,menu);
        return true;
    }

    //分享
    @Override
    public  boolean  onOptionsItemSelected(MenuItem item){

        // Each share takes a fresh screenshot of the board as now shown. A null Uri ends the share
        // with nothing sent.

        Uri uri = shareTo.takeScreenShot(this,"/玄空");
        if (uri == null) return false;

        // The share calls below take a File, so the screenshot Uri is converted first.
        fileScreenShot = shareTo.uri2File(this, uri);

        // The screenshot is taken before the item id is examined, so it happens for any item,
        // including ones not listed here.
        int id= item.getItemId();

        if(id == R.id.share_time_line)
           shareTo.shareToWechatTimeLine(fileScreenShot);
        else if(id==R.id.share_friend)
            shareTo.shareToWechatFriend(fileScreenShot);
        else if(id == R.id.share_qq)
            shareTo.shareToQQFriend(fileScreenShot);
        else if(id == R.id.shareToWeibo)
            shareTo.shareToWeibo(fileScreenShot);
        else if(id== R.id.shareToAll)
            shareTo.shareToAll(fileScreenShot);
        else if(id== R.id.saveLocal)
        {
            // Only a toast; no share call is made for the local-save item.
            Toast.makeText(mContext, "截图已保存到相册", Toast.LENGTH_LONG).show();
        }

        // Returns the superclass result even for items handled above.
        return  super.onOptionsItemSelected(item);
    }

    /**
     * Assigned only in checkRequestPermissions; onRequestPermissionsResult writes through it.
     */
    SharedPreferences spInfo;
    //------------------------------------------------------------
    // 6.0上版本SD卡读取权限的检查和请求
    //------------------------------------------------------------
    void checkRequestPermissions(){

        // The "storePermission" flag in the private "userInfo" file records that both storage
        // permissions were granted, so later calls skip the check.
        spInfo=mContext.getSharedPreferences("userInfo",mContext.MODE_PRIVATE);

       boolean fPermition = spInfo.getBoolean("storePermission",false);

       // Runtime permission checks apply only from API 23 on, and only while the flag is still
       // false.
       if(fPermition == false && android.os.Build.VERSION.SDK_INT >= 23)
       {
           int permissionCheck= ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
           int  permissionCheck1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ;

           // When both are already granted, only the flag is stored; no request is made.
           if(permissionCheck == PackageManager.PERMISSION_GRANTED &&
                   permissionCheck1 == PackageManager.PERMISSION_GRANTED) {

               //判断是否需要检测，防止不停的弹框
               if(fPermition == false){
                   SharedPreferences.Editor ed=spInfo.edit();
                   ed.putBoolean("storePermission", true);
                   ed.commit();
               }
           }
           else
           {
               // Requests read and write together; their results arrive in that order in
               // grantResults.
               ActivityCompat.requestPermissions(this,
                       new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                       REQUEST_CODE_ADDRESS);
           }
       }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE_ADDRESS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    //判断是否需要 再次打开
                    SharedPreferences.Editor ed=spInfo.edit();
                    // Both results must be granted before the flag is stored, which stops later
                    // checks from asking again.
                    ed.putBoolean("storePermission",true);
                    ed.commit();

                } else {
                    //提示用户
                    Toast.makeText(this.getApplicationContext(), "存储权限被拒绝", Toast.LENGTH_LONG).show();
                }
                // Only REQUEST_CODE_ADDRESS is handled; other request codes go straight to the
                // superclass.
                break;
            }
        }
        // The superclass is called after this activity's handling for every request code.
        super. onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
