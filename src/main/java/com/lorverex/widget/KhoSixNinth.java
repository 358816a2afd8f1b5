/*
 * Custom view that draws twelve pairs of text labels on a square frame, placed clockwise from the
 * bottom edge. Each pair is a character from branchArray and a character from thiSinArray,
 * selected by the matching slot of branchIndexes and stemIndexes. setStartList swaps in both index
 * arrays and asks for a redraw, and onDraw reads them to place each pair. The width is split into
 * a one-eighth margin and a seven-eighths drawing area cut into sixths, so the layout scales with
 * the view width.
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

public class KhoSixNinth extends View {

    private Paint paint;
    private int textColor;
    private float textSize;
    /**
     * Both lookup tables have 13 entries, and index 12 is an empty string that acts as a blank
     * slot.
     */
    public static final String[] branchArray = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥", ""};
    public static final String[] thiSinArray =  {"贵","蛇","朱","六","勾","龙", "空","虎","常","玄","阴","后",""};
    /**
     * Every slot defaults to 12, so until setStartList is called the view draws only empty
     * strings. Any array passed in must have at least 12 entries with values from 0 to 12, or
     * onDraw throws an index error.
     */
    int[] branchIndexes = {12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12};
    int[] stemIndexes = {12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12};

    public KhoSixNinth(Context context) {
        this(context, null);
    }

    public KhoSixNinth(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KhoSixNinth(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint();

        // Reads the RoundPhaiLiong attribute set that the ring views also use; only positions 0
        // (colour) and 2 (size) are read here.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundPhaiLiong);

        textColor = a.getColor(0, Color.GREEN);
        textSize = a.getDimension(2, 15);

        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        // Integer arithmetic throughout. For a width of 800: eightWidth 700, eighthWidth 100,
        // sixeightWidth 116 (700/6 truncated), so slot 0 sits at x 466, y 566.
        int eightWidth = width * 7 / 8;
        int eighthWidth = width * 1 / 8;
        int sixeightWidth = eightWidth / 6;

        paint.setStrokeWidth(0);

        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        
        // Slots 0–2 run right to left along the bottom row, 3–5 go up the left column, 6–8 run
        // left to right along the top, and 9–11 go down the right column. The thiSin label for a
        // bottom slot sits one sixth below its branch.
        canvas.drawText(branchArray[branchIndexes[0]], eightWidth * 4 / 6, eighthWidth + eightWidth*4/6, paint);
        canvas.drawText(thiSinArray[stemIndexes[0]], eightWidth * 4 / 6, eighthWidth + eightWidth*4/6 + sixeightWidth, paint);

        canvas.drawText(branchArray[branchIndexes[1]], eightWidth * 3 / 6, eighthWidth + eightWidth*4/6, paint);
        canvas.drawText(thiSinArray[stemIndexes[1]], eightWidth * 3 / 6, eighthWidth + eightWidth*4/6 + sixeightWidth, paint);

        canvas.drawText(branchArray[branchIndexes[2]], eightWidth * 2 / 6, eighthWidth + eightWidth*4/6, paint);
        canvas.drawText(thiSinArray[stemIndexes[2]], eightWidth * 2 / 6, eighthWidth + eightWidth*4/6 + sixeightWidth, paint);

        canvas.drawText(branchArray[branchIndexes[3]],eightWidth * 2 / 6, eighthWidth + eightWidth*3/6, paint);
        // For the left column the second label is shifted one sixth to the left instead.
        canvas.drawText(thiSinArray[stemIndexes[3]], eightWidth * 2 / 6 - sixeightWidth, eighthWidth + eightWidth*3/6, paint);

        canvas.drawText(branchArray[branchIndexes[4]],eightWidth * 2 / 6, eighthWidth + eightWidth*2/6, paint);
        canvas.drawText(thiSinArray[stemIndexes[4]], eightWidth * 2 / 6 - sixeightWidth, eighthWidth + eightWidth*2/6, paint);

        canvas.drawText(branchArray[branchIndexes[5]],eightWidth * 2 / 6, eighthWidth + eightWidth*1/6, paint);
        // For the top row the second label sits at the bare margin, one sixth above its branch.
        canvas.drawText(thiSinArray[stemIndexes[5]], eightWidth * 2 / 6, eighthWidth, paint);

        canvas.drawText(branchArray[branchIndexes[6]],eightWidth * 3 / 6, eighthWidth + eightWidth*1/6, paint);
        canvas.drawText(thiSinArray[stemIndexes[6]], eightWidth * 3 / 6, eighthWidth, paint);

        canvas.drawText(branchArray[branchIndexes[7]],eightWidth * 4 / 6, eighthWidth + eightWidth*1/6, paint);
        canvas.drawText(thiSinArray[stemIndexes[7]], eightWidth * 4 / 6, eighthWidth, paint);

        canvas.drawText(branchArray[branchIndexes[8]],eightWidth * 5 / 6, eighthWidth + eightWidth*1/6, paint);
        canvas.drawText(thiSinArray[stemIndexes[8]], eightWidth * 5 / 6, eighthWidth, paint);

        canvas.drawText(branchArray[branchIndexes[9]],eightWidth * 5 / 6, eighthWidth + eightWidth*2/6, paint);
        // For the right column the second label is shifted one sixth to the right.
        canvas.drawText(thiSinArray[stemIndexes[9]], eightWidth * 5 / 6 + sixeightWidth, eighthWidth + eightWidth*2/6, paint);

        canvas.drawText(branchArray[branchIndexes[10]],eightWidth * 5 / 6, eighthWidth + eightWidth*3/6, paint);
        canvas.drawText(thiSinArray[stemIndexes[10]], eightWidth * 5 / 6 + sixeightWidth, eighthWidth + eightWidth*3/6, paint);

        canvas.drawText(branchArray[branchIndexes[11]],eightWidth * 5 / 6, eighthWidth + eightWidth*4/6, paint);
        canvas.drawText(thiSinArray[stemIndexes[11]], eightWidth * 5 / 6, eighthWidth + eightWidth*4/6 + sixeightWidth, paint);
    }

    /**
     * Keeps references to the caller's arrays, so later changes to them show up on the next
     * redraw. postInvalidate lets this be called from a non-UI thread.
     */
    public void setStartList(int[] branchIndexes,int[] stemIndexes) {
        this.branchIndexes = branchIndexes;
        this.stemIndexes = stemIndexes;
        postInvalidate();
    }
}
