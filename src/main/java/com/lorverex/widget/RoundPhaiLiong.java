/*
 * Draws twelve text labels at fixed spots around the view, each rotated about its own anchor
 * point, with every position and angle scaled from half the view width. The normal color,
 * highlight color and text size come from styled attributes read at construction. setStartList
 * then supplies the label names and a slot-to-name index array, and schedules a redraw. On each
 * onDraw, slot i shows the name at startIndexList[i], in the highlight color when that name index
 * counts as good and in the normal color otherwise.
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

public class RoundPhaiLiong extends View {
    private int textColor;
    private float textSize;
    private int textGoodColor;

    /**
     * Maps each of the twelve drawing slots to an index into starsList; the default 0–11 puts each
     * name in its own slot. onDraw reads entries 0–11, so any array passed in must have at least
     * twelve entries, each a valid starsList index.
     */
    int[] startIndexList = {0,1,2,3,4,5,6,7,8,9,10,11};
    /**
     * Holds thirteen empty labels until setStartList runs, so a draw before then renders blank
     * text in every slot.
     */
    String[] starsList  = {"","","","","","","","","","","","",""};
    private Paint paint = new Paint();

    public RoundPhaiLiong(Context context)
    {
        this(context, null);
    }
    public RoundPhaiLiong(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    /**
     * Reads attribute indices 0, 1 and 2 of the styleable as normal color, highlight color and
     * text size; both colors fall back to green and the size to 15 pixels.
     */
    public RoundPhaiLiong(Context context, AttributeSet attrs, int defStyle)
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
    /**
     * Replaces the labels with twelve fixed names and stores the caller's array itself, not a
     * copy, so later changes to that array show on the next draw. postInvalidate lets this be
     * called from a non-UI thread.
     */
    public void setStartList(int[] startList){
        starsList = new String[]{"破军↑","右弼","廉贞","破军","武曲","贪狼","破军","左辅","文曲","破军","巨门","禄存"};
        startIndexList = startList;
        postInvalidate();
    }

    /**
     * Treats name indices 1, 4, 5, 7 and 10 as good; it tests the index into starsList, not the
     * slot number, so the highlight follows a name to whatever slot it is placed in.
     */
    private boolean isGoodStar(int starIndex){
        return starIndex == 1 || starIndex == 4 || starIndex == 5 || starIndex == 7 || starIndex == 10;
    }
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Every coordinate below is an integer fraction of center, so the layout scales with the
        // width; for example, width 400 gives center 200.
        int w = getWidth();
        int center = w / 2;

        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        // Slot 0 only has to switch to the highlight color, because the paint was just set to
        // textColor. Later slots set both branches because the previous slot may have left the
        // highlight color on.
        if(isGoodStar(startIndexList[0])){
            paint.setColor(textGoodColor);
        }
        int textIndex = 0;
        int angle = 22;
        // Worked example with center 200: x = 200*30/20 = 300 and y = 200*69/40 = 345, since
        // integer division truncates. The rotation is 22*7+4 = 158 degrees.
        int xPostion = center*30/20;
        int yPostion =  (center*69/40);
        // Rotating about the anchor turns the text around its own start point. The matching
        // negative rotate after drawing restores the canvas, so the next slot starts unrotated.
        canvas.rotate(angle*7+4, xPostion, yPostion);
        canvas.drawText(
                starsList[startIndexList[textIndex]], xPostion,
                yPostion, paint);
        canvas.rotate(-angle*7-4, xPostion, yPostion);

        if(isGoodStar(startIndexList[1])){
            paint.setColor(textGoodColor);
        }else paint.setColor(textColor);
        textIndex = 1;
        // angle is reset to 22 in every block, so each rotation is a fixed constant; here it is
        // 22*8+11 = 187 degrees.
        angle = 22;
        xPostion = center*41/40;
        yPostion =  (center*75/40);
        canvas.rotate(angle*8+11, xPostion, yPostion);
        canvas.drawText(
                starsList[startIndexList[textIndex]], xPostion,
                yPostion, paint);
        canvas.rotate(-angle*8-11, xPostion, yPostion);


        if(isGoodStar(startIndexList[2])){
            paint.setColor(textGoodColor);
        }else paint.setColor(textColor);
        textIndex = 2;
        angle = 22;
        xPostion = center*23/40;
        yPostion =  (center*71/40);
        canvas.rotate(angle*9+19, xPostion, yPostion);
        canvas.drawText(
                starsList[startIndexList[textIndex]], xPostion,
                yPostion, paint);
        canvas.rotate(-angle*9-19, xPostion, yPostion);



        if(isGoodStar(startIndexList[3])){
            paint.setColor(textGoodColor);
        }else paint.setColor(textColor);
        textIndex = 3;
        angle = 22;
        xPostion = (center*10)/40;
        yPostion =  (center*58/40);
        // Slots 2 to 6 run up the left side. With center 200 their anchors are (115,355),
        // (50,290), (25,200), (50,115) and (115,50). Slot 2 turns by 217 degrees, and slots 3 to 6
        // by -113, -81, -55 and -20 degrees.
        canvas.rotate(-angle*5-3, xPostion, yPostion);
        canvas.drawText(
                starsList[startIndexList[textIndex]], xPostion,
                yPostion, paint);
        canvas.rotate(angle*5+3, xPostion, yPostion);

        if(isGoodStar(startIndexList[4])){
            paint.setColor(textGoodColor);
        }else paint.setColor(textColor);
        textIndex = 4;
        angle = 22;
        xPostion = (center*5)/40;
        yPostion =  (center*40/40);
        canvas.rotate(-angle*3-15, xPostion, yPostion);
        canvas.drawText(
                starsList[startIndexList[textIndex]], xPostion,
                yPostion, paint);
        canvas.rotate(angle*3+15, xPostion, yPostion);

        if(isGoodStar(startIndexList[5])){
            paint.setColor(textGoodColor);
        }else paint.setColor(textColor);
        textIndex = 5;
        angle = 22;
        xPostion = (center*10)/40;
        yPostion =  (center*23/40);
        canvas.rotate(-angle*2-11, xPostion, yPostion);
        canvas.drawText(
                starsList[startIndexList[textIndex]], xPostion,
                yPostion, paint);
        canvas.rotate(angle*2+11, xPostion, yPostion);

        if(isGoodStar(startIndexList[6])){
            paint.setColor(textGoodColor);
        }else paint.setColor(textColor);
        textIndex = 6;
        angle = 22;
        xPostion = (center*23/40);
        yPostion =  (center*10/40);
        canvas.rotate(-angle+2, xPostion, yPostion);
        canvas.drawText(
                starsList[startIndexList[textIndex]], xPostion,
                yPostion, paint);
        canvas.rotate(angle-2, xPostion, yPostion);

        if(isGoodStar(startIndexList[7])){
            paint.setColor(textGoodColor);
        }else paint.setColor(textColor);
        textIndex = 7;
        angle = 22;
        xPostion = center;
        // Slot 7 sits at the horizontal center near the top: with center 200, y = 200/7 = 28, and
        // the rotation is 22/2-1 = 10 degrees.
        yPostion =  (center/7);
        canvas.rotate(angle/2-1, xPostion, yPostion);
        canvas.drawText(
                starsList[startIndexList[textIndex]], xPostion,
                yPostion, paint);
        canvas.rotate(-angle/2+1, xPostion, yPostion);

        if(isGoodStar(startIndexList[8])){
            paint.setColor(textGoodColor);
        }else paint.setColor(textColor);
        textIndex = 8;
        angle = 22;
        xPostion = (center*7/5);
        yPostion =  (center/4);
        // Slots 8 to 11 run down the right side. With center 200 their anchors are (280,50),
        // (350,110), (375,200) and (355,280), turned by 35, 72, 102 and 125 degrees.
        canvas.rotate(angle+13, xPostion, yPostion);
        canvas.drawText(
                starsList[startIndexList[textIndex]], xPostion,
                yPostion, paint);
        canvas.rotate(-angle-13, xPostion, yPostion);

        if(isGoodStar(startIndexList[9])){
            paint.setColor(textGoodColor);
        }else paint.setColor(textColor);
        textIndex = 9;
        angle = 22;
        xPostion = (center*35/20);
        yPostion =  (center*11/20);
        canvas.rotate(angle*3+6, xPostion, yPostion);
        canvas.drawText(
                starsList[startIndexList[textIndex]], xPostion,
                yPostion, paint);
        canvas.rotate(-angle*3-6, xPostion, yPostion);

        if(isGoodStar(startIndexList[10])){
            paint.setColor(textGoodColor);
        }else paint.setColor(textColor);
        textIndex = 10;
        angle = 22;
        xPostion = (center*75/40);
        yPostion =  (center*10/10);
        canvas.rotate(angle*4+14, xPostion, yPostion);
        canvas.drawText(
                starsList[startIndexList[textIndex]], xPostion,
                yPostion, paint);
        canvas.rotate(-angle*4-14, xPostion, yPostion);

        if(isGoodStar(startIndexList[11])){
            paint.setColor(textGoodColor);
        }else paint.setColor(textColor);
        textIndex = 11;
        angle = 22;
        xPostion = (center*71/40);
        yPostion =  (center*28/20);
        canvas.rotate(angle*5+15, xPostion, yPostion);
        canvas.drawText(
                starsList[startIndexList[textIndex]], xPostion,
                yPostion, paint);
        canvas.rotate(-angle*5-15, xPostion, yPostion);

    }

}
