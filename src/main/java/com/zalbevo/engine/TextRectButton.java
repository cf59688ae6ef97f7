/*
 * A rounded-rectangle button with a centred text label, whose fill colour follows selection and
 * which can be disabled. While it is disabled, the fill shows the selected colour, selection
 * changes are ignored, and clicks are not passed on to the base class.
 */
package com.zalbevo.engine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

public class TextRectButton extends BaseButton {

    private final int mSelectedColor;
    private final int mUnselectedColor;
    private final Text mText;
    private final Paint mBorderPaint;
    private final Paint mRectPaint;
    private final float mInnerX0;
    private final float mInnerY0;
    private final float mInnerX1;
    private final float mInnerY1;
    private final RectF mBorderRect;
    private final RectF mInnerRect;
    private boolean mEnable;

    public TextRectButton(final String text, final float pX, final float pY, final float pWidth, final float pHeight,
                          final Typeface typeface, final int textSize, final float textScaleX, final int pTextColor,
                          final int pBorderColor, final int pUnselectedColor, final int pSelectedColor,
                          final ButtonClickedListener clickedListener){
        super(pX,pY,pWidth,pHeight,clickedListener);
        mSelectedColor=pSelectedColor;
        mUnselectedColor=pUnselectedColor;
        mBorderPaint =new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(pBorderColor);
        mBorderPaint.setStrokeWidth(2.0f);
        mBorderPaint.setAntiAlias(true);

        mRectPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        mRectPaint.setStyle(Paint.Style.FILL);
        mRectPaint.setAntiAlias(true);

        mText=new Text(text,mCenterX, mCenterY,typeface,pTextColor,textSize,textScaleX, Text.HorizontalAlign.CENTER, Text.VerticalAlign.CENTER);

        // The fill rectangle is inset half a pixel on each side so that the 2-pixel border stroke,
        // centred on mBorderRect's edges, covers the fill's rim.
        mInnerX0=mX0+0.5f;
        mInnerY0=mY0+0.5f;
        mInnerX1=mX1-0.5f;
        mInnerY1=mY1-0.5f;

        mBorderRect = new RectF(mX0,mY0,mX1,mY1);
        mInnerRect = new RectF(mInnerX0,mInnerY0,mInnerX1,mInnerY1);

        // Sets the initial fill colour; without this call the fill paint would keep its default
        // colour.
        setEnable(true);

    }

    public boolean getEnable() {
        return mEnable;
    }

    public void setEnable(final boolean enable) {
        mEnable = enable;
        // A disabled button shows the selected colour as a fixed look, because onSelected and
        // onUnselected leave the colour alone while disabled.
        mRectPaint.setColor(mEnable ? mUnselectedColor : mSelectedColor);
    }

    @Override
    public void onSelected() {
        if(mEnable){
            mRectPaint.setColor(mSelectedColor);
        }
    }

    @Override
    public void onUnselected() {
        if(mEnable){
            mRectPaint.setColor(mUnselectedColor);
        }
    }

    @Override
    public void onClick() {
        // A disabled button drops clicks instead of forwarding them to BaseButton.
        if(mEnable){
            super.onClick();
        }
    }

    @Override
    public void update(float secondsElapsed) {
        //nothing to do
    }

    @Override
    public void doDraw(Canvas canvas) {
        // The fill is drawn first, then the border over it, then the text last so it stays
        // visible. The border's slightly larger corner radius matches its larger rectangle.
        canvas.drawRoundRect(mInnerRect,5,5,mRectPaint);
        canvas.drawRoundRect(mBorderRect,6,6,mBorderPaint);
        mText.draw(canvas);
    }
}
