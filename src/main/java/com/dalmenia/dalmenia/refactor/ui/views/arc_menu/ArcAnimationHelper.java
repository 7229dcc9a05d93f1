/*
 * Picks the arc item a drag points toward by comparing each item's direction from the menu center
 * with the drag vector.
 */
package com.dalmenia.dalmenia.refactor.ui.views.arc_menu;

import android.graphics.PointF;
import android.view.View;

import com.dalmenia.dalmenia.refactor.ui.utils.UiUtils;

import java.util.List;

class ArcAnimationHelper {

    View getItemForTouchPoint(PointF touchCenter, PointF touch, List<View> mChildViews) {
        View resultItemView = null;
        double maxCosAngle = -2;
        for (View itemView : mChildViews) {
            PointF itemCenter = UiUtils.getCenter(itemView);
            PointF itemVector = new PointF(itemCenter.x - touchCenter.x, itemCenter.y - touchCenter.y);
            // Dot product over the item's length only: the cosine times the drag length, which is
            // equal for all items, so the largest value still marks the best-aligned item.
            double cosAngle = itemVector.x * touch.x + itemVector.y * touch.y;
            cosAngle /= distance(itemVector);
            if (cosAngle > maxCosAngle) {
                maxCosAngle = cosAngle;
                resultItemView = itemView;
            }
        }
        return resultItemView;
    }

    double distance(PointF selectedVector) {
        return Math.sqrt(Math.pow(selectedVector.x, 2) + Math.pow(selectedVector.y, 2));
    }

}
