/*
 * Lays out text in a grid: a left column of up to five star names, a right column of up to eight,
 * one entry at the top centre, and several bottom labels, each group in its own color. The setters
 * only replace the stored strings; nothing is redrawn until mInvalidate posts an invalidate.
 * onDraw measures every position from the current width, so the same strings scale with the view.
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

import java.util.ArrayList;

public class TsuBiKong extends View {
    private int textColor;
    private float textSize;
    private int mainStarColor;
    private int goodBadStarColor;
    private int otherStarColor;
    private int stemBranColor;
    private int generalColor;
    private int kongColor;


    private String tuaHanString = "";
    private String miaKongString = "";
    /**
     * Holds five rows for the left column; onDraw reads all five, so a replacement must keep that
     * length, which setMainStars does.
     */
    private String[] leftStarStrings = new String[]{"", "", "", "", ""};
    /**
     * Holds eight rows for the right column; onDraw reads all eight.
     */
    private String[] righStarStrings = new String[]{"", "", "", "", " ", " ", " ", " "};
    private String stemBranString = "";

    private String suhuaString = "";
    private String tsiangString = "";
    private String generalString = "";
    /**
     * Stores the number of main names last given to setMainStars. onDraw colors left rows 0 and 1
     * with the main color only when this count exceeds the row index.
     */
    private int mainCount = 1;
    private Paint paint = new Paint();

    /**
     * Only the text color (attribute 0, default dark gray) and the size (attribute 1, default 23
     * pixels) come from attributes; the other colors are fixed.
     */
    public TsuBiKong(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.TsuBiKong);

        textColor = ta.getColor(0,
                Color.DKGRAY);
        mainStarColor = Color.RED;
        goodBadStarColor = Color.BLUE;

        otherStarColor = Color.BLACK;
        stemBranColor = 0xff338233;
        generalColor = 0xffa48531;
        kongColor = Color.GRAY;
        textSize = ta.getDimension(1,
                23f);
        ta.recycle();
    }

    public TsuBiKong(Context context) {
        this(context, null);
    }

    public TsuBiKong(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int totalWidth = getWidth();
        // Positions are offsets plus sepWidth steps. For example, width 720 gives sepWidth 630,
        // offW 80 and offH 90, so rows fall every 70 pixels from y 90 and the right column sits at
        // x 80+420 = 500.
        int sepWidth = totalWidth * 7 / 8;
        int offW = totalWidth / 9;
        int offH = totalWidth / 8;

        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        // The first bottom label uses textColor as set just above; every later group sets its own
        // color first.
        canvas.drawText(
                tuaHanString, offW + sepWidth * 2 / 6,
                offH + sepWidth * 6 / 9, paint);
        paint.setColor(kongColor);
        canvas.drawText(
                miaKongString, offW + sepWidth * 2 / 6,
                offH + sepWidth * 7 / 9, paint);

        paint.setColor(mainStarColor);
        // The suhua text shares the top row with the first left and right entries, at x offW +
        // sepWidth/2.
        canvas.drawText(
                suhuaString, offW + sepWidth * 3 / 6,
                offH + sepWidth * 0 / 9, paint);

        // With mainCount 1, only row 0 is red; with 2 or more, rows 0 and 1 are red. Rows 2 to 4
        // are always drawn blue, even when setMainStars put main names there.
        if (0 < mainCount) paint.setColor(mainStarColor);
        else paint.setColor(goodBadStarColor);
        canvas.drawText(
                leftStarStrings[0], offW + sepWidth * 0 / 9,
                offH + sepWidth * 0 / 9, paint);
        if (1 < mainCount) paint.setColor(mainStarColor);
        else paint.setColor(goodBadStarColor);
        canvas.drawText(
                leftStarStrings[1], offW + sepWidth * 0 / 9,
                offH + sepWidth * 1 / 9, paint);
        paint.setColor(goodBadStarColor);
        canvas.drawText(
                leftStarStrings[2], offW + sepWidth * 0 / 9,
                offH + sepWidth * 2 / 9, paint);

        canvas.drawText(
                leftStarStrings[3], offW + sepWidth * 0 / 9,
                offH + sepWidth * 3 / 9, paint);
        canvas.drawText(
                leftStarStrings[4], offW + sepWidth * 0 / 9,
                offH + sepWidth * 4 / 9, paint);

        // The two general labels take rows 6 and 8 of the left column, leaving rows 5 and 7 empty
        // there.
        paint.setColor(generalColor);
        canvas.drawText(
                tsiangString, offW + sepWidth * 0 / 9,
                offH + sepWidth * 6 / 9, paint);
        canvas.drawText(
                generalString, offW + sepWidth * 0 / 9,
                offH + sepWidth * 8 / 9, paint);

        paint.setColor(otherStarColor);
        canvas.drawText(
                righStarStrings[0], offW + sepWidth * 4 / 6,
                offH + sepWidth * 0 / 9, paint);
        canvas.drawText(
                righStarStrings[1], offW + sepWidth * 4 / 6,
                offH + sepWidth * 1 / 9, paint);
        canvas.drawText(
                righStarStrings[2], offW + sepWidth * 4 / 6,
                offH + sepWidth * 2 / 9, paint);
        canvas.drawText(
                righStarStrings[3], offW + sepWidth * 4 / 6,
                offH + sepWidth * 3 / 9, paint);
        canvas.drawText(
                righStarStrings[4], offW + sepWidth * 4 / 6,
                offH + sepWidth * 4 / 9, paint);

        canvas.drawText(
                righStarStrings[5], offW + sepWidth * 4 / 6,
                offH + sepWidth * 5 / 9, paint);
        canvas.drawText(
                righStarStrings[6], offW + sepWidth * 4 / 6,
                offH + sepWidth * 6 / 9, paint);
        canvas.drawText(
                righStarStrings[7], offW + sepWidth * 4 / 6,
                offH + sepWidth * 7 / 9, paint);

        // The stem-branch label takes row 8, below the eight right-column rows.
        paint.setColor(stemBranColor);
        canvas.drawText(
                stemBranString, offW + sepWidth * 4 / 6,
                offH + sepWidth * 8 / 9, paint);
    }

    /**
     * data needs at least five entries, read in the order shown. A shorter array throws partway
     * through, leaving the fields already assigned changed.
     */
    public void setBottomInfo(String[] data) {
        miaKongString = data[0];
        stemBranString = data[1];
        tuaHanString = data[2];
        tsiangString = data[3];
        generalString = data[4];
    }

    /**
     * Fills the five left rows with main names first, then other names in the remaining rows,
     * dropping any beyond five. Example: 3 main and 4 other names give otherLimit 5-3 = 2, so the
     * rows hold m0, m1, m2, o0, o1. mainCount keeps the full main size even past five.
     */
    public void setMainStars(ArrayList<String> main, ArrayList<String> other) {
        String[] stars = new String[]{"", "", "", "", ""};
        mainCount = main.size();
        int maxRow = 5;
        int mainLimit = main.size() <= maxRow ? main.size() : maxRow;
        int mainIndex = 0;
        for (int i = 0; i < mainLimit; i++) {
            stars[mainIndex++] = main.get(i);
        }
        int otherLimit = other.size() + mainIndex <= maxRow ? other.size() : maxRow - mainIndex;
        for (int i = 0; i < otherLimit; i++) {
            stars[mainIndex + i] = other.get(i);
        }
        leftStarStrings = stars;
    }

    public void setOtherStars(ArrayList<String> other) {
        // Unfilled rows 4–7 keep a single space, as in the default array, and names beyond eight
        // are dropped.
        String[] stars = new String[]{"", "", "", "", " ", " ", " ", " "};
        int maxCol = 8;
        int limit = other.size() <= maxCol ? other.size() : maxCol;
        for (int i = 0; i < limit; i++) {
            stars[i] = other.get(i);
        }
        righStarStrings = stars;
    }

    public void setSuhua(String suhua) {
        this.suhuaString = suhua;
    }

    /**
     * Posts one redraw for a batch of setter changes, and can be called from a non-UI thread.
     */
    public void mInvalidate() {
        postInvalidate();
    }
}
