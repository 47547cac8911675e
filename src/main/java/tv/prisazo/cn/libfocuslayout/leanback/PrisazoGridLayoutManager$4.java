/*
 * Gives a smooth scroll the unit direction to move toward an adapter position, by comparing that
 * position with the position of the grid's first attached child. The grid's layout-direction flag
 * and orientation decide the sign and the axis.
 */
package tv.prisazo.cn.libfocuslayout.leanback;

import android.graphics.PointF;

class PrisazoGridLayoutManager$4 extends PrisazoGridLayoutManager.SmoothScroller {
    final PrisazoGridLayoutManager gridLayoutManager;

    PrisazoGridLayoutManager$4(PrisazoGridLayoutManager manager) {
        manager.super();
        gridLayoutManager = manager;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        // With no attached children there is no reference position, so null is returned.
        if (this.getChildCount() == 0) {
            return null;
        } else {
            int firstChildPosition = gridLayoutManager.getPosition(gridLayoutManager.getChildAt(0));
            boolean forward = true;
            boolean towardStart;
            // 0x40000 flag reverses the layout direction
            if ((gridLayoutManager.flags & 262144) != 0) {
                towardStart = targetPosition > firstChildPosition;
            } else {
                towardStart = targetPosition < firstChildPosition;
            }

            if (towardStart) {
                forward = false;
            }

            // Orientation 0 uses the x axis, any other value the y axis. For example, a horizontal
            // grid without the flag, target 3 and first child 10, gives towardStart true, so the
            // result is (-1, 0). With the flag set, target 12 gives (-1, 0) as well.
            return gridLayoutManager.orientation == 0 ? new PointF((float)(forward ? 1 : -1), 0.0F) : new PointF(0.0F, (float)(forward ? 1 : -1));
        }
    }
}
