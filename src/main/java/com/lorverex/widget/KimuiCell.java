/*
 * Custom view that draws one cell of text in four places: sinString near the top left, fsinString
 * near the bottom left, and two centred lines that join star and mui text with their stems.
 * Setters only store strings, so the caller must call mInvalidate afterwards to see the change.
 * The positions are a one-sixth top offset plus eighths of seven-eighths of the width.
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

public class KimuiCell extends View {

    //文本
    private int textColor;
    private float textSize;
    private String muiString = "";

    private String muiStem = "";

    private Paint paint;

    private String sinString = "";

    private String fsinString = "";

    private String starString = "";

    private String starStem = "";

    public KimuiCell(Context context) {
        this(context, null);
    }

    public KimuiCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KimuiCell(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint();

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.KimuiCell);



        //文本
        textColor = a.getColor(0, Color.DKGRAY);
        // Falls back to 40 pixels when the attribute is absent.
        textSize = a.getDimension(1, 40);

        a.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        // For a width of 480: eightWidth 420, sixWidth 80, eighthWidth 60. So sin sits at y 132,
        // star at x 200 and y 237, mui at y 342, and fsin at y 447, all with integer truncation.
        int eightWidth = width * 7 / 8;
        int sixWidth = width * 1 / 6;
        int eighthWidth = width * 1 / 8;

        paint.setStrokeWidth(0);

        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        canvas.drawText(sinString, eighthWidth , sixWidth + eightWidth*1/8, paint);
        canvas.drawText(fsinString, eighthWidth , sixWidth + eightWidth*7/8, paint);
        // Joined with a single space, so an empty stem still leaves a trailing space.
        canvas.drawText(muiString+ " "+muiStem, eighthWidth + eightWidth/3, sixWidth + eightWidth*5/8, paint);
        // The star line switches the paint to starColor. The next onDraw resets it to textColor
        // first, so the other lines keep their colour.
        paint.setColor(starColor);
        canvas.drawText(starString+ " "+starStem, eighthWidth + eightWidth/3, sixWidth + eightWidth*3/8, paint);
    }

    /**
     * Neither stem setter triggers a redraw.
     */
    public void setMuiStem(String stem) { this.muiStem = stem;}
    public void setStarStem(String stem) { this.starStem = stem;}

    private int starColor = Color.RED;
    private int muiColor;
    private int sinColor;

    public void setStar(String starText) {
        this.starString = starText;
    }
    public void setMui(String muiText) {
        this.muiString = muiText;
    }
    public void setSin(String sinText) {
        this.sinString = sinText;
    }
    public void setFsin(String fsinText) {
        this.fsinString = fsinText;
    }
    /**
     * Posts a redraw, which is safe to call off the UI thread; call it after the setters.
     */
    public void mInvalidate() {
        postInvalidate();
    }

}
