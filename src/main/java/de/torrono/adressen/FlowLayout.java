/*
 * Places children left to right like words in text. A new line starts when the next child, with
 * its margins and the right padding, would pass the width. Wrapped lines are indented by
 * NewLinePaddingLeft and moved down by NewLinePaddingTop. onMeasure repeats the placement pass of
 * onLayout to find the height it needs. Both passes read child sizes measured by RelativeLayout's
 * onMeasure, so their wrap rules must stay the same.
 */
package de.torrono.adressen;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class FlowLayout extends RelativeLayout {

    private float NewLinePaddingLeft=0;
    /**
     * Added to the y position at each wrap. Lines move down by this fixed step, not by the height
     * of the line above.
     */
    private float NewLinePaddingTop=0;


    public FlowLayout(Context context) {
        super(context);

    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context,attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.FlowLayout, 0, 0);
        try {
            // Indices 0 and 1 are positions in the R.styleable.FlowLayout array. An attribute that
            // is not set falls back to 100 pixels.
            NewLinePaddingLeft = attributes.getDimension(0, 100.0f);
            NewLinePaddingTop = attributes.getDimension(1, 100.0f);
        } finally {
            attributes.recycle();
        }

    }

    public FlowLayout(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context,attrs,defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass call measures every child, so the measured widths and heights read below
        // are current.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int lineHeight = 0;
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();
        for (int i = 0; i < getChildCount(); ++i) {
            View view = getChildAt(i);
            if (view.getVisibility() == View.GONE) {
                continue;
            }
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            int childLeftMargin=0;
            int childRightMargin=0;
            int childTopMargin=0;
            int childBottomMargin=0;

            // children without margin params are placed without margins
            if ((view.getLayoutParams() != null) && (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                childLeftMargin = lp.leftMargin;
                childRightMargin = lp.rightMargin;
                childTopMargin = lp.topMargin;
                childBottomMargin = lp.bottomMargin;
            }

            // Example: width 300, no padding or margins, NewLinePaddingLeft 20, NewLinePaddingTop
            // 50, and three children each 120 wide. The first child goes at x 0 and the second at
            // 120. The third would end at 360, so it wraps to x 20, y 50.
            if (xpos + childLeftMargin + w + childRightMargin + getPaddingRight() > width) {
                // Matches onLayout: wrapped lines are indented and moved down by the new-line paddings.
                xpos = getPaddingLeft() + Math.round(NewLinePaddingLeft);
                ypos = ypos + Math.round(NewLinePaddingTop);
                // lineHeight restarts with the first child of a new line and otherwise keeps the
                // tallest child, margins included. Only the last line's height is added to ypos at
                // the end.
                lineHeight = childTopMargin + h + childBottomMargin;
            } else {
                lineHeight = Math.max(lineHeight, childTopMargin + h + childBottomMargin);
            }
            xpos = xpos + childLeftMargin + w + childRightMargin;
        }
        ypos += lineHeight + getPaddingBottom();
        // Mode 0 is UNSPECIFIED, so ypos is used. EXACTLY keeps the given height. AT_MOST
        // (-2147483648) gives the smaller of ypos and height.
        setMeasuredDimension(width,View.MeasureSpec.getMode(heightMeasureSpec) == 0 ? ypos
                : ((View.MeasureSpec.getMode(heightMeasureSpec) != -2147483648) || (ypos >= height) ) ? height  : ypos);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t,
                            int r, int b) {

        int height=0;
        int width = r - l;
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();
        for (int i = 0; i < getChildCount(); ++i) {
            View view = getChildAt(i);
            if (view.getVisibility() == View.GONE) {
                continue;
            }
            final int w = view.getMeasuredWidth();
            final int h = view.getMeasuredHeight();
            int childLeftMargin=0;
            int childRightMargin=0;
            int childTopMargin=0;
            int childBottomMargin=0;


            if ((view.getLayoutParams() != null) && (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                childLeftMargin = lp.leftMargin;
                childRightMargin = lp.rightMargin;
                childTopMargin = lp.topMargin;
                childBottomMargin = lp.bottomMargin;
            }



            if (xpos + childLeftMargin + w + childRightMargin + getPaddingRight()>width) {
                xpos = getPaddingLeft()+ Math.round(NewLinePaddingLeft);
                ypos = ypos + Math.round(NewLinePaddingTop);
                height = h +
                        childTopMargin +
                        childBottomMargin;
            } else {
                height = Math.max(height,
                        h +
                                childTopMargin +
                                childBottomMargin
                );
            }
            xpos = xpos + childLeftMargin;
            // The left margin is added before the child is placed and the right margin after, so
            // each child sits at its measured size, offset by its left and top margins.
            view.layout(xpos, ypos + childTopMargin,xpos + w, ypos + childTopMargin  + h);
            xpos = xpos +
                    w +
                    childRightMargin;



        }
    }
}
