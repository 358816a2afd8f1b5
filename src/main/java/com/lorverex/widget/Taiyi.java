/*
 * Draws a list of named entries around a ring of seventeen fixed slots, each rotated about its
 * anchor point. setList stores the list and schedules a redraw. onDraw clears the per-slot
 * counters, then hands each entry's slot index and name to mDrawSwitch. mDrawSwitch picks the
 * slot's base position and angle, shifts it by how many entries that slot already holds, draws the
 * text and bumps the counter. The text color and size come from styled attributes read at
 * construction.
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

import java.util.List;

public class Taiyi extends View
{
    List<TaiyiData> dataList;
    private int textColor;
    private float textSize;
    private int textGoodColor;
    /**
     * Holds one counter for each slot 0–16; these must be zeroed before each draw so the stacking
     * offsets start fresh.
     */
    int[] hasMenber = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    private Paint paint = new Paint();

    public Taiyi(Context context)
    {
        this(context, null);
    }
    public Taiyi(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    /**
     * Reads the same styleable and attribute indices 0–2 as RoundPhaiLiong: normal color,
     * highlight color and size, with defaults of green and 15 pixels.
     */
    public Taiyi(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        //获得自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.RoundPhaiLiong);

        textColor = ta.getColor(0,
                Color.GREEN);
        textGoodColor = ta.getColor(1,
                Color.GREEN);
        textSize = ta.getDimension(2,
                15f);
        //工作完成，释放资源
        ta.recycle();
    }

    private boolean isGoodStar(int starIndex){
        return starIndex == 0 || starIndex == 1 || starIndex == 4 || starIndex == 5 ;
    }
    /**
     * Turns the canvas by angleRo degrees about (x, y), draws, then turns back, leaving the canvas
     * matrix as it was for the next entry.
     */
    private void mDrawText(Canvas canvas,String text,float x,float y,float angleRo){
        canvas.rotate(angleRo, x, y);
        canvas.drawText(text, x, y, paint);
        canvas.rotate(-angleRo, x, y);
    }
    // hasMenber counts the texts already placed in each slot, so later ones are shifted along it
    private void mDrawSwitch(Canvas canvas,int w,int index,String text){
        // Here w is the value onDraw passes, half the view width, so w*k/40 places a point at k/20
        // of the full width. For slot 0 with w 200, the first entry lands at (160, 320) and the
        // second, with a counter of 1, at (155, 335). Cases with fractional steps cast to float;
        // the rest use integer division. index must be 0–16: any other value matches no case, and
        // the increment below then throws ArrayIndexOutOfBoundsException.
        switch (index){
            case 0:
                mDrawText(canvas,text,w*(32-hasMenber[index])/40,w*(64+hasMenber[index]*3)/40, 12);
                break;
            case 1:
                mDrawText(canvas,text,(float) (w*(23-hasMenber[index]*2.1)/40),w*(60+hasMenber[index]*3)/40, 30);
                break;
            case 2:
                mDrawText(canvas,text,(float) (w*(17-hasMenber[index]*2.9)/40),w*(53+hasMenber[index]*2)/40, 51);
                break;
            case 3:
                mDrawText(canvas,text,(float) (w*(14-hasMenber[index]*3.5)/40),w*(43+hasMenber[index]*1)/40, 77);
                break;
            case 4:
                mDrawText(canvas,text,(float) (w*(15-hasMenber[index]*3.5)/40),(float) (w*(32-hasMenber[index]*0.5)/40), 101);
                break;
            case 5:
                mDrawText(canvas,text,w*(21-hasMenber[index]*3)/40,w*(23-hasMenber[index]*2)/40, 122);
                break;
            case 6:
                mDrawText(canvas,text,(float)(w*(28-hasMenber[index]*2.5)/40),(float)(w*(17-hasMenber[index]*2.5)/40), 142);
                break;
            case 7:
                mDrawText(canvas,text,(float) (w*(38-hasMenber[index]*0.9)/40),w*(14-hasMenber[index]*3)/40, 168);
                break;
            case 8:
                mDrawText(canvas,text,w*(48+hasMenber[index]*1)/40,w*(15-hasMenber[index]*3)/40, 195);
                break;
            case 9:
                mDrawText(canvas,text,(float)(w*(58+hasMenber[index]*2.0)/40),w*(21-hasMenber[index]*3)/40, 220);
                break;
            case 10:
                mDrawText(canvas,text,w*(63+hasMenber[index]*3)/40,w*(27-hasMenber[index]*2)/40, 232);
                break;
            case 11:
                mDrawText(canvas,text,w*(66+hasMenber[index]*3)/40,w*(36-hasMenber[index]*1)/40, 252);
                break;
            case 12:
                mDrawText(canvas,text,(float) (w*(65+hasMenber[index]*3.5)/40),(float) (w*(48+hasMenber[index]*0.4)/40), 276);
                break;
            case 13:
                mDrawText(canvas,text,(float) (w*(60+hasMenber[index]*3.2)/40),w*(57+hasMenber[index]*2)/40, 300);
                break;
            case 14:
                mDrawText(canvas,text,w*(52+hasMenber[index]*2)/40,w*(63+hasMenber[index]*3)/40, 323);
                break;
            case 15:
                mDrawText(canvas,text,w*(42+hasMenber[index]*1)/40,w*(66+hasMenber[index]*3)/40, 348);
                break;
            case 16:
                // Slot 16 keeps a fixed x and no rotation, stacking its entries straight down in
                // steps of 3/40 of w.
                mDrawText(canvas,text,w*(37)/40,w*(38+hasMenber[index]*3)/40, 0);
                break;
        }
        // Counting after drawing means the first entry in a slot gets an offset of zero.
        hasMenber[index] += 1 ;
    }
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int w = getWidth();
        int center = w / 2;

        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);


        // Clearing before drawing means a redraw never inherits counts from the previous pass.
        for (int i = 0; i < hasMenber.length; i++) {
            hasMenber[i] = 0;
        }
        // A null list, which is the state before setList, draws nothing. Entries are placed in
        // list order, so earlier entries take the base positions.
        if(dataList!=null){
            for (int i = 0; i < dataList.size(); i++) {
                TaiyiData data = dataList.get(i);
                mDrawSwitch(canvas,center,data.index,data.name);
            }
        }

    }

    /**
     * Stores the caller's list itself, so its current contents are read again on every redraw.
     */
    public void setList(List<TaiyiData> list){
        dataList = list;
        postInvalidate();
    }
}
