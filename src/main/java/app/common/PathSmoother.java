/*
 * Turns a list of points into a smooth Android Path that passes through every point. Midpoints of
 * neighbouring points, then midpoints of those midpoints, yield two Bezier control points per
 * inner point. The path uses quadratic curves for the two end segments and cubic curves between
 * them. The three lists are working buffers filled during one buildSmoothPath call and cleared at
 * its end, so concurrent calls on one instance would share them.
 */
package app.common;

import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class PathSmoother {

    public List<Point> midPoints = new ArrayList<>();
    public List<Point> midPointsOfMids = new ArrayList<>();
    public List<Point> controlPoints = new ArrayList<>();

    public final void clear() {
        midPoints.clear();
        midPointsOfMids.clear();
        controlPoints.clear();
    }

    public void buildSmoothPath(Path path, List<Point> mPoints) {

        path.reset();
        // Null or empty input leaves the path reset and empty. One point gives only a moveTo, and
        // two points give a straight line.
        if (mPoints == null || mPoints.size() == 0) return;
        if (mPoints.size() < 3) {
            path.moveTo(mPoints.get(0).x, mPoints.get(0).y);
            if (mPoints.size() == 2) path.lineTo(mPoints.get(1).x, mPoints.get(1).y);
            return;
        }

        for (int i = 0; i < mPoints.size(); i++) {
            if (i != mPoints.size() - 1) {
                // Integer division truncates: points (0,0) and (3,5) give midpoint (1,2).
                Point mPoint = new Point((mPoints.get(i).x + mPoints.get(i + 1).x) / 2,
                        (mPoints.get(i).y + mPoints.get(i + 1).y) / 2
                );
                midPoints.add(mPoint);
            }
        }

        for (int i = 0; i < midPoints.size(); i++) {
            // The last entry stays null because it has no following midpoint. Control points only
            // read indices up to size-3, so that null is never used.
            Point lastMidPoint = null;
            if (i != midPoints.size() - 1) {
                lastMidPoint = new Point((midPoints.get(i).x + midPoints.get(i + 1).x) / 2,
                        (midPoints.get(i).y + midPoints.get(i + 1).y) / 2
                );
            }

            midPointsOfMids.add(lastMidPoint);
        }

        for (int i = 0; i < mPoints.size(); i++) {
            if (i != 0 && i != mPoints.size() - 1) {
                Point controlPoint1 = new Point();
                Point controlPoint2 = new Point();

                //控制点1.
                controlPoint1.x = mPoints.get(i).x - midPointsOfMids.get(i - 1).x + midPoints.get(i - 1).x;
                controlPoint1.y = mPoints.get(i).y - midPointsOfMids.get(i - 1).y + midPoints.get(i - 1).y;

                //控制点2.
                controlPoint2.x = mPoints.get(i).x - midPointsOfMids.get(i - 1).x + midPoints.get(i).x;
                controlPoint2.y = mPoints.get(i).y - midPointsOfMids.get(i - 1).y + midPoints.get(i).y;
                controlPoints.add(controlPoint1);
                controlPoints.add(controlPoint2);

            }
        }

            // Inner point j stores its controls at indices 2(j-1) and 2(j-1)+1. The first segment
            // uses control 0. Segment i, for 1 ≤ i < n-2, uses 2i-1 and 2i: the second control of
            // point i and the first of point i+1. The last segment uses the final control.
            for (int i = 0; i < mPoints.size(); i++) {
                //两端
                if (i == 0) {
                    path.moveTo(mPoints.get(i).x, mPoints.get(i).y);
                    path.quadTo(controlPoints.get(i).x, controlPoints.get(i).y, mPoints.get(i + 1).x, mPoints.get(i + 1).y);
                } else if (i < mPoints.size() - 2) {
                    path.cubicTo(controlPoints.get((i * 2) - 1).x, controlPoints.get((i * 2) - 1).y, controlPoints.get(i * 2).x, controlPoints.get(i * 2).y, mPoints.get(i + 1).x, mPoints.get(i + 1).y);
                } else if (i == mPoints.size() - 2) {
                    // Starts a new contour at point i before the closing quadratic curve.
                    path.moveTo(mPoints.get(i).x, mPoints.get(i).y);
                    path.quadTo(controlPoints.get(controlPoints.size() - 1).x, controlPoints.get(controlPoints.size() - 1).y, mPoints.get(i + 1).x, mPoints.get(i + 1).y);
                }
            }

        // Empties the buffers so the next call starts from nothing; stale entries would shift
        // every index used above.
        clear();
    }
}
