/*
 * Custom view that draws 24 rotated one-character labels around a ring, like the plain ring view
 * but with a two-step lookup. BASE_KUA gives each slot a base value from 0 to 7. setStartList
 * passes each base value through one of eight 8-entry tables to get the slot's name index, swaps
 * in the eight names, and schedules a redraw. onDraw then places each label by fixed fractions of
 * half the width and an angle, and colours it by its value.
 */
package com.lorverex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.lorverex.lakgau.R;

public class RoundNineStarsMountain extends View {

    private Paint paint;
    private int textColor;
    private int textGoodColor;
    private float textSize;
    /**
     * Stays fixed, so each setStartList call maps from the same base and the result depends only
     * on the latest index.
     */
    int[] BASE_KUA = {2,7,4,4,1,6,7,0, 2,3,4,5,1,6,7,1, 2,3,4,2,1,5,7,0};
    /**
     * Starts as a copy of BASE_KUA and is overwritten in place by setStartList.
     */
    int[] starIndexList = {2,7,4,4,1,6,7,0, 2,3,4,5,1,6,7,1, 2,3,4,2,1,5,7,0};
    String[] starsList = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
    String[] STARS_NAMES = {"\u8f85", "\u8d2a", "\u5de8", "\u7984", "\u6587", "\u5ec9", "\u6b66", "\u7834"};
    /**
     * KIAN is the identity, so choosing index 0 leaves starIndexList equal to BASE_KUA.
     */
    int[] KIAN_INDEX = {0,1,2,3,4,5,6,7};
    int[] TUI_INDEX = {1,0,7,6,5,4,3,2};
    int[] KING_INDEX = {6,3,4,1,2,7,0,5};
    int[] LI_INDEX = {7,2,1,4,3,6,5,0};
    int[] KHAM_INDEX = {4,5,6,7,0,1,2,3};
    int[] KHUN_INDEX = {3,6,5,0,7,2,1,4};
    int[] TSIN_INDEX = {2,7,0,5,6,3,4,1};
    int[] SUN_INDEX = {5,4,3,2,1,0,7,6};
    /**
     * Position in this array is the value setStartList expects: 0 KIAN through 7 TUI. Any other
     * value throws.
     */
    int[][] KUA_INDEX_ARRARR = {KIAN_INDEX,KHUN_INDEX,TSIN_INDEX,SUN_INDEX,KHAM_INDEX,LI_INDEX,KING_INDEX,TUI_INDEX};

    public RoundNineStarsMountain(Context context) {
        this(context, null);
    }

    public RoundNineStarsMountain(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundNineStarsMountain(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundPhaiLiong);

        //外层文本
        textColor = a.getColor(0, Color.GREEN);
        textGoodColor = a.getColor(1, Color.GREEN);
        textSize = a.getDimension(2, 15);

        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        int width = getWidth();
        // For a width of 400, center is 200 and slot 0 is at (300, 345), turned 150 degrees.
        int center = width / 2;

        paint.setStrokeWidth(0);

        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        // Same clockwise order as the other ring, with slightly different anchors and angles; slot
        // 14 is near the top at 1 degree.
        mDrawText(canvas, starIndexList[0],center * 60 / 40, center * 69 / 40, 150);
        mDrawText(canvas, starIndexList[1],center * 52 / 40, center * 73 / 40, 163);
        mDrawText(canvas, starIndexList[2],center * 43 / 40, center * 75 / 40, 182);
        mDrawText(canvas, starIndexList[3],center * 33 / 40, center * 74 / 40, 195);

        mDrawText(canvas, starIndexList[4],center * 24 / 40, center * 71 / 40, 215);
        mDrawText(canvas, starIndexList[5],center * 16 / 40, center * 66 / 40, 230);
        mDrawText(canvas, starIndexList[6],center * 10 / 40, center * 59 / 40, 245);
        mDrawText(canvas, starIndexList[7],center * 6 / 40, center * 50 / 40, 261);

        mDrawText(canvas, starIndexList[8],center * 5 / 40, center * 41 / 40, 275);
        mDrawText(canvas, starIndexList[9],center * 6 / 40, center * 32 / 40, 290);
        mDrawText(canvas, starIndexList[10],center * 9 / 40, center * 24 / 40, 305);
        mDrawText(canvas, starIndexList[11],center * 15 / 40, center * 16 / 40, 321);

        mDrawText(canvas, starIndexList[12],center * 22 / 40, center * 10 / 40, 337);
        mDrawText(canvas, starIndexList[13],center * 30 / 40, center * 6 / 40, 350);
        mDrawText(canvas, starIndexList[14],center * 38 / 40, center * 5 / 40, 1);
        mDrawText(canvas, starIndexList[15],center * 47 / 40, center * 6 / 40, 19);

        mDrawText(canvas, starIndexList[16],center * 56 / 40, center * 9 / 40, 37);
        mDrawText(canvas, starIndexList[17],center * 64 / 40, center * 15 / 40, 50);
        mDrawText(canvas, starIndexList[18],center * 69 / 40, center * 21 / 40, 64);
        mDrawText(canvas, starIndexList[19],center * 73 / 40, center * 29 / 40, 81);

        mDrawText(canvas, starIndexList[20],center * 75 / 40, center * 38 / 40, 91);
        mDrawText(canvas, starIndexList[21],center * 74 / 40, center * 48 / 40, 110);
        mDrawText(canvas, starIndexList[22],center * 71 / 40, center * 56 / 40, 124);
        mDrawText(canvas, starIndexList[23],center * 67 / 40, center * 63 / 40, 139);
    }

    private void mDrawText(Canvas canvas, int index, float startx, float starty, float rotate) {
        if(isGoodStar(index)) {
            paint.setColor(textGoodColor);
        }else {
            paint.setColor(textColor);
        }
        // The opposite rotation about the same pivot restores the canvas before the next label.
        canvas.rotate(rotate,startx,starty);
        canvas.drawText(starsList[index],startx,starty,paint);
        canvas.rotate(-rotate,startx,starty);
    }

    public void setStartList(int index) {

        // Example: index 4 picks KHAM; slot 0 has base 2, and KHAM[2] is 6, so slot 0 shows name 6
        // drawn in the good colour.
        int[] kuaIndex = KUA_INDEX_ARRARR[index];
        for(int i=0;i < BASE_KUA.length;i++) {
            starIndexList[i] = kuaIndex[BASE_KUA[i]];
        }
        starsList = STARS_NAMES;
        postInvalidate();
    }

    private boolean isGoodStar(int index) {
        // Values 0, 1, 2 and 6 get textGoodColor; all others get textColor.
        return (index == 0 || index == 1 || index == 2 || index == 6);
    }
}
