/*
 * Custom view that draws 24 rotated one-character labels around a ring. Each slot's value in
 * starIndexList picks a name from starsList. setStartList(index) selects one of eight 24-entry
 * tables, swaps starsList from blanks to the eight names, and schedules a redraw. Before that
 * first call every label is an empty string. mDrawText rotates the canvas about each label's
 * anchor, draws it in the good or normal colour by value, then rotates back.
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

public class RoundNineStars extends View {

    private Paint paint;
    private int textColor;
    private int textGoodColor;
    private float textSize;
    /**
     * The default equals KIAN_INDEX, but with starsList blank nothing visible is drawn.
     */
    int[] starIndexList = {6,1,4,4,7,2,1,0,6,5,4,3,7,2,1,7,6,5,4,6,7,3,1,0};
    /**
     * Placeholder of empty strings, so any value from 0 to 7 draws nothing until setStartList
     * runs.
     */
    String[] starsList = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
    String[] STARS_NAMES = {"\u8f85", "\u6b66", "\u7834", "\u5ec9", "\u8d2a", "\u5de8", "\u7984", "\u6587"};
    int[] KIAN_INDEX = {6,1,4,4,7,2,1,0,6,5,4,3,7,2,1,7,6,5,4,6,7,3,1,0};
    int[] TUI_INDEX = {1,6,3,3,0,5,6,7,1,2,3,4,0,5,6,0,1,2,3,1,0,4,6,7};
    int[] KING_INDEX = {4,3,6,6,5,0,3,2,4,7,6,1,5,0,3,5,4,7,6,4,5,1,3,2};
    int[] LI_INDEX = {7,0,5,5,6,3,0,1,7,4,5,2,6,3,0,6,7,4,5,7,6,2,0,1};
    int[] KHAM_INDEX = {2,5,0,0,3,6,5,4,2,1,0,7,3,6,5,3,2,1,0,2,3,7,5,4};
    int[] KHUN_INDEX = {3,4,1,1,2,7,4,5,3,0,1,6,2,7,4,2,3,0,1,3,2,6,4,5};
    int[] TSIN_INDEX = {0,7,2,2,1,4,7,6,0,3,2,5,1,4,7,1,0,3,2,0,1,5,7,6};
    int[] SUN_INDEX = {5,2,7,7,4,1,2,3,5,6,7,0,4,1,2,4,5,6,7,5,4,0,2,3};
    /**
     * Row order sets the meaning of setStartList's argument: 0 is KIAN, 1 KHUN, 2 TSIN, 3 SUN, 4
     * KHAM, 5 LI, 6 KING, 7 TUI. Any other value throws.
     */
    int[][] KUA_INDEX_ARRARR = {KIAN_INDEX,KHUN_INDEX,TSIN_INDEX,SUN_INDEX,KHAM_INDEX,LI_INDEX,KING_INDEX,TUI_INDEX};

    public RoundNineStars(Context context) {
        this(context, null);
    }

    public RoundNineStars(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundNineStars(Context context, AttributeSet attrs, int defStyle) {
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
        // Anchors are center*k/40 with k between 5 and 75, so they stay inside the width. For a
        // width of 400, center is 200 and slot 0 is at (280, 355), turned 158 degrees.
        int center = width / 2;

        paint.setStrokeWidth(0);

        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        // Slots go clockwise from the lower right: left along the bottom, up the left side (slot
        // 7), across the top (slot 14), and down the right (slot 20). Angles grow with position
        // and wrap past 360 at slot 14.
        mDrawText(canvas, starIndexList[0],center * 56 / 40, center * 71 / 40, 158);
        mDrawText(canvas, starIndexList[1],center * 48 / 40, center * 73 / 40, 170);
        mDrawText(canvas, starIndexList[2],center * 39 / 40, center * 74 / 40, 182);
        mDrawText(canvas, starIndexList[3],center * 29 / 40, center * 72 / 40, 200);

        mDrawText(canvas, starIndexList[4],center * 20 / 40, center * 68 / 40, 215);
        mDrawText(canvas, starIndexList[5],center * 13 / 40, center * 62 / 40, 230);
        mDrawText(canvas, starIndexList[6],center * 9 / 40, center * 55 / 40, 245);
        mDrawText(canvas, starIndexList[7],center * 6 / 40, center * 46 / 40, 265);

        mDrawText(canvas, starIndexList[8],center * 6 / 40, center * 37 / 40, 275);
        mDrawText(canvas, starIndexList[9],center * 8 / 40, center * 29 / 40, 290);
        mDrawText(canvas, starIndexList[10],center * 12 / 40, center * 20 / 40, 305);
        mDrawText(canvas, starIndexList[11],center * 18 / 40, center * 13 / 40, 323);

        mDrawText(canvas, starIndexList[12],center * 26 / 40, center * 8 / 40, 338);
        mDrawText(canvas, starIndexList[13],center * 34 / 40, center * 6 / 40, 355);
        mDrawText(canvas, starIndexList[14],center * 43 / 40, center * 5 / 40, 10);
        mDrawText(canvas, starIndexList[15],center * 52 / 40, center * 7 / 40, 25);

        mDrawText(canvas, starIndexList[16],center * 60 / 40, center * 11 / 40, 40);
        mDrawText(canvas, starIndexList[17],center * 67 / 40, center * 17 / 40, 55);
        mDrawText(canvas, starIndexList[18],center * 72 / 40, center * 25 / 40, 70);
        mDrawText(canvas, starIndexList[19],center * 74 / 40, center * 33 / 40, 85);

        mDrawText(canvas, starIndexList[20],center * 75 / 40, center * 42 / 40, 102);
        mDrawText(canvas, starIndexList[21],center * 73 / 40, center * 52 / 40, 115);
        mDrawText(canvas, starIndexList[22],center * 69 / 40, center * 60 / 40, 128);
        mDrawText(canvas, starIndexList[23],center * 64 / 40, center * 66 / 40, 142);
    }

    /**
     * The reverse rotation about the same pivot undoes the turn, so later labels are not rotated
     * by earlier ones. The colour test uses the star value, not the slot.
     */
    private void mDrawText(Canvas canvas, int index,float startx, float starty, float rotate) {
        if(isGoodStar(index)) {
            paint.setColor(textGoodColor);
        }else {
            paint.setColor(textColor);
        }
        canvas.rotate(rotate,startx,starty);
        canvas.drawText(starsList[index],startx,starty,paint);
        canvas.rotate(-rotate,startx,starty);
    }

    public void setStartList(int index) {
        // Uses the table itself rather than a copy; every table holds 24 values from 0 to 7, which
        // matches STARS_NAMES.
        starIndexList = KUA_INDEX_ARRARR[index];
        starsList = STARS_NAMES;
        postInvalidate();
    }

    private boolean isGoodStar(int index) {
        // Values 0, 1, 4 and 5 get textGoodColor; all others get textColor.
        return (index == 0 || index == 1 || index == 4 || index == 5);
    }
}
