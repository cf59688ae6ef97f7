/*
 * A button that draws one of two equally sized bitmaps together with a text label, and swaps both
 * the bitmap and the label colour in onSelected and onUnselected. The constructor fixes the image
 * position and builds the label once from the chosen TextImageAlign, so the layout does not change
 * after construction. doDraw paints the current bitmap and then the label at those fixed places.
 * Subclasses can read both bitmaps and change which one is current through the protected
 * accessors.
 */
package com.zalbevo.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

public class TextImageButton extends BaseButton {

    private final Bitmap mBitmapSelected;
    private final Bitmap mBitmapUnselected;
    private final Text mText;
    private final TextImageAlign mTextImageAlign;
    private final int mTextImageSpacing;
    private int mTextColorSelected;
    private int mTextColorUnselected;
    /**
     * The bitmap that doDraw paints. It starts as the unselected one and is swapped by onSelected,
     * onUnselected or setCurrentBitmap.
     */
    private Bitmap mCurrentBitmap;
    /**
     * Top-left drawing position of the bitmap, computed once in the constructor from the
     * alignment.
     */
    private float mImageX;
    private float mImageY;

    public TextImageButton(final float pX, final float pY,final float pWidth,final float pHeight,
                           final Bitmap pBitmapUnselected, final Bitmap pBitmapSelected,
                           final String text, Typeface typeface,final int pTextColorUnselected,final int pTextColorSelected,
                           final int textSize,final float textScaleX,final int pTextImageSpacing,
                           final TextImageAlign pTextImageAlign,final ButtonClickedListener pButtonClickedListener){
        super(pX,pY,pWidth,pHeight,pButtonClickedListener);

        // The sizes must match because every layout case below measures only mBitmapSelected, yet
        // either bitmap may be drawn at the same spot.
        if(pBitmapSelected.getWidth()!=pBitmapUnselected.getWidth() ||
                pBitmapSelected.getHeight()!=pBitmapUnselected.getHeight()){
            throw new IllegalArgumentException("Selected bitmap must be the same size with Unselected bitmap!");
        }

        mTextImageAlign=pTextImageAlign;
        mBitmapUnselected=pBitmapUnselected;
        mBitmapSelected=pBitmapSelected;
        mTextImageSpacing=pTextImageSpacing;
        mTextColorUnselected=pTextColorUnselected;
        mTextColorSelected=pTextColorSelected;

        mCurrentBitmap=mBitmapUnselected;

        switch (pTextImageAlign){
            case TOLEFT:
                // The image sits with its right side on mX1 and is centred vertically, and the
                // label ends spacing pixels to its left. Example: mX1=200, bitmap width 40 and
                // spacing 8 give mImageX=160 and a label right edge at 152.
                mImageX=mX1-mBitmapSelected.getWidth();
                mImageY=mCenterY-0.5f* mBitmapSelected.getHeight();
                final float leftTextRightX=mImageX-mTextImageSpacing;
                final float leftTextCenterY=mCenterY;
                mText=new Text(text,leftTextRightX,leftTextCenterY,typeface,mTextColorUnselected,textSize, textScaleX, Text.HorizontalAlign.RIGHT, Text.VerticalAlign.CENTER);

                // This only logs when the label reaches past mX0; the button is still built, and
                // the message gives the needed width as label plus spacing plus image.
                if (mText.getX0()<mX0){
                    Logg.e("the width must be at least : "+(mText.getWidth()+mTextImageSpacing+mBitmapSelected.getWidth()));
                }

                break;
            case TORIGHT:
                // Mirror of TOLEFT: the image starts at mX0 and the label begins spacing pixels
                // after the image's right side.
                mImageX=mX0;
                mImageY=mCenterY-0.5f* mBitmapSelected.getHeight();
                final float rightTextLeftX=mImageX+mBitmapSelected.getWidth()+mTextImageSpacing;
                final float rightTextCenterY=mCenterY;
                mText=new Text(text,rightTextLeftX,rightTextCenterY,typeface, mTextColorUnselected,textSize, textScaleX, Text.HorizontalAlign.LEFT, Text.VerticalAlign.CENTER);

                if (mText.getX1()>mX1){
                    Logg.e("the width must be at least : "+(mText.getWidth()+mTextImageSpacing+mBitmapSelected.getWidth()));
                }

                break;
            case TOTOP:
                // The image is centred horizontally with its bottom on mY1, and the label's bottom
                // sits spacing pixels above the image's top.
                mImageX=mCenterX-0.5f* mBitmapSelected.getWidth();
                mImageY=mY1-mBitmapSelected.getHeight();
                final float topTextCenterX=mCenterX;
                final float topTextBottomY=mImageY-mTextImageSpacing;
                mText=new Text(text,topTextCenterX,topTextBottomY,typeface, mTextColorUnselected,textSize, textScaleX, Text.HorizontalAlign.CENTER, Text.VerticalAlign.BOTTOM);

                if (mText.getY0()<mY0){
                    Logg.e("the height must be at least : "+(mText.getHeight()+mTextImageSpacing+mBitmapSelected.getHeight()));
                }

                break;
            case TOBOTTOM:
                mImageX=mCenterX-0.5f* mBitmapSelected.getWidth();
                // The image top is on mY0, and the label's top starts spacing pixels below the
                // image's bottom.
                mImageY=mY0;
                final float bottomTextCenterX=mCenterX;
                final float bottomTextTopY=mImageY+mBitmapSelected.getHeight()+mTextImageSpacing;
                mText=new Text(text,bottomTextCenterX,bottomTextTopY,typeface, mTextColorUnselected,textSize, textScaleX, Text.HorizontalAlign.CENTER, Text.VerticalAlign.TOP);

                if (mText.getY1()>mY1){
                    Logg.e("the height must be st least : "+(mText.getHeight()+mTextImageSpacing+mBitmapSelected.getHeight()));
                }

                break;
            case INLEFT:
                // The IN* cases centre the image in the button and lay the label over it, so they
                // make no overflow check.
                mImageX=mCenterX-0.5f* mBitmapSelected.getWidth();
                mImageY=mCenterY-0.5f* mBitmapSelected.getHeight();
                // The label's left edge is inset by spacing from the image's left side.
                final float inleftTextLeftX=mImageX+mTextImageSpacing;
                final float inleftTextCenterY=mCenterY;
                mText=new Text(text,inleftTextLeftX,inleftTextCenterY,typeface, mTextColorUnselected,textSize, textScaleX, Text.HorizontalAlign.LEFT, Text.VerticalAlign.CENTER);
                break;
            case INCENTER:
                mImageX=mCenterX-0.5f* mBitmapSelected.getWidth();
                mImageY=mCenterY-0.5f* mBitmapSelected.getHeight();
                final float incenterTextCenterX=mCenterX;
                final float incenterTextCenterY=mCenterY;
                mText=new Text(text,incenterTextCenterX,incenterTextCenterY,typeface, mTextColorUnselected,textSize, textScaleX, Text.HorizontalAlign.CENTER, Text.VerticalAlign.CENTER);
                break;
            case INRIGHT:
                mImageX=mCenterX-0.5f* mBitmapSelected.getWidth();
                mImageY=mCenterY-0.5f* mBitmapSelected.getHeight();
                // The label's right edge is inset by spacing from the image's right side. For
                // mImageX=100, width 40 and spacing 8, it ends at 132.
                final float inrightTextRightX=mImageX+mBitmapSelected.getWidth()-mTextImageSpacing;
                final float inrightTextCenterY=mCenterY;
                mText=new Text(text,inrightTextRightX,inrightTextCenterY,typeface, mTextColorUnselected,textSize, textScaleX, Text.HorizontalAlign.RIGHT, Text.VerticalAlign.CENTER);
                break;
            default:
                mText=new Text(text,0,0,typeface, mTextColorUnselected,textSize, textScaleX, Text.HorizontalAlign.LEFT, Text.VerticalAlign.TOP);
                break;
        }

    }

    public void setShadowLayer(final float width,final float dx,final float dy,final int color){
        mText.setShadowLayer(width,dx,dy,color);
    }

    public void setUnderline(final boolean underlineText) {
        mText.setUnderline(underlineText);
    }

    @Override
    public void onSelected() {
        // The bitmap and text colour change together, while the layout stays fixed because both
        // bitmaps have the same size.
        mCurrentBitmap =mBitmapSelected;
        mText.setColor(mTextColorSelected);
    }

    @Override
    public void onUnselected() {
        mCurrentBitmap =mBitmapUnselected;
        mText.setColor(mTextColorUnselected);
    }

    @Override
    public void update(float secondsElapsed) {

    }

    @Override
    public void doDraw(Canvas canvas) {
        // The bitmap is painted first so the label, which overlaps it in the IN* modes, appears on
        // top.
        canvas.drawBitmap(mCurrentBitmap,mImageX,mImageY,null);
        mText.draw(canvas);
    }

    protected Bitmap getBitmapUnselected(){
        return mBitmapUnselected;
    }

    protected Bitmap getBitmapSelected(){
        return mBitmapSelected;
    }
    /**
     * Lets a subclass show any bitmap at mImageX, mImageY; the next onSelected or onUnselected
     * call overwrites it.
     */
    protected void setCurrentBitmap(final Bitmap bitmap){
        mCurrentBitmap=bitmap;
    }



    /**
     * TO* values place the label outside the image on the named side. IN* values centre the image
     * and align the label inside it.
     */
    public enum TextImageAlign{

        TOTOP, TORIGHT, TOBOTTOM, TOLEFT, INLEFT, INCENTER, INRIGHT

    }
}
