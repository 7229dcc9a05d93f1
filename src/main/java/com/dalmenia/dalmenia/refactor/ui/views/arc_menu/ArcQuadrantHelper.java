/*
 * Positions arc menu items around a touch point. The constructor divides the screen into two rows
 * of five columns, each cell holding a base rotation that turns the fan away from nearby edges.
 * computeChildFrame turns an angle and a drag distance into item bounds, and getTextPosition
 * places the name label.
 */
package com.dalmenia.dalmenia.refactor.ui.views.arc_menu;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.widget.TextView;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.ui.utils.UiUtils;

import java.util.HashMap;
import java.util.Map;

class ArcQuadrantHelper {

    /**
     * Non-overlapping cells keyed to base rotations in radians; RectF.contains excludes the right
     * and bottom edges, so at most one cell matches a point.
     */
    private Map<RectF, Double> degreeMap = new HashMap<>();
    private final int mChildSize;
    private final int mRadius;
    private int screenHeight;
    private int screenWidth;
    private float firstRowHeight;
    private final Context context;

    ArcQuadrantHelper(Context context, int childSize, int radius) {
        this.context = context;
        mChildSize = childSize;
        mRadius = radius;
        createDegreesQuadrant(context);
    }

    Rect computeChildFrame(float centerX, float centerY, int radius, double degrees, int size, double touchDistance) {
        // A drag pushes the item out by a sixth of its length: radius 200 and a 60 px drag put the
        // item center 210 px from the touch center.
        double resistanceFactor = 1.0 / (touchDistance > 0 ? 6.0f : 3.0f);
        double childCenterX = centerX + (radius + touchDistance * resistanceFactor) * Math.sin(degrees);
        double childCenterY = centerY + (radius + touchDistance * resistanceFactor) * Math.cos(degrees);
        if (centerY < firstRowHeight) {
            childCenterY -= context.getResources().getDimension(R.dimen.arc_menu_y_margin_fix);
        } else {
            childCenterY += context.getResources().getDimension(R.dimen.arc_menu_y_margin_fix);
        }
        return new Rect((int) (childCenterX - size / 2), (int) (childCenterY - size / 2), (int) (childCenterX + size / 2), (int) (childCenterY + size / 2));
    }

    void createDegreesQuadrant(Context context) {
        Point screenSize = UiUtils.getScreenSize(context);
        screenHeight = screenSize.y;
        screenWidth = screenSize.x;
        // Widths 70, 40, middle, 40 and 70 dp; the middle is the screen width minus 220 dp, so the
        // five columns fill the width.
        int[] widthMap = new int[]{UiUtils.dp2px(context, 70), UiUtils.dp2px(context, 40), screenSize.x - UiUtils.dp2px(context, 220), UiUtils.dp2px(context, 40), UiUtils.dp2px(context, 70)};
        // Edge columns tilt the fan toward the middle: positive rotations for the left columns
        // swing items toward positive x.
        double[] rotationMap = new double[]{0.8, 0.4, 0, -0.4, -0.8};
        firstRowHeight = mChildSize * 3.0f;
        int start = 0;
        for (int j = 0; j < 5; j++) {
            int cellWidth = widthMap[j];
            RectF rectF = new RectF(start, 0, start + cellWidth, firstRowHeight);
            start += cellWidth;
            degreeMap.put(rectF, rotationMap[j]);
        }
        start = 0;
        for (int j = 0; j < 5; j++) {
            int cellWidth = widthMap[j];
            RectF rectF = new RectF(start, firstRowHeight, start + cellWidth, screenHeight);
            start += cellWidth;
            // Bottom-row cells use PI minus the top-row value, so the fan points upward and still
            // tilts away from the same edge.
            double rotation = Math.PI - rotationMap[j];
            degreeMap.put(rectF, rotation);
        }
    }

    double getDegreeForQuadrant(float centerX, float centerY) {
        for (Map.Entry<RectF, Double> entry : degreeMap.entrySet()) {
            if (entry.getKey().contains(centerX, centerY)) {
                return entry.getValue();
            }
        }
        // NaN when the point lies in no cell, as at negative coordinates or at or past the
        // screen's height.
        return Double.NaN;
    }

    Point getTextPosition(TextView view, float mCenterX, float mCenterY) {
        Point point = new Point();
        int topMargin = context.getResources().getDimensionPixelSize(R.dimen.arc_menu_text_top_margin);
        if (mCenterX < screenWidth / 2) {
            view.setGravity(Gravity.RIGHT);
        } else {
            view.setGravity(Gravity.LEFT);
        }
        point.x = 0;
        // Within 1.5 board bottom margins of the top, the label goes six top margins below the
        // touch; otherwise six above, but no higher than one board bottom margin.
        if (mCenterY < (context.getResources().getDimensionPixelSize(R.dimen.board_margin_bottom) * 1.5f)) {
            view.setGravity(Gravity.LEFT);
            point.y = (int) (mCenterY + topMargin * 6);
        } else {
            point.y = Math.max(context.getResources().getDimensionPixelSize(R.dimen.board_margin_bottom), (int) (mCenterY - topMargin * 6));
        }

        return point;
    }
}
