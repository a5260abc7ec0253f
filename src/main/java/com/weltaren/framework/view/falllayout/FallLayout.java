/*
 * Arranges child views in a waterfall using a skyline: one point per pixel column across the
 * width, whose y is how deep that column is filled. onMeasure rebuilds the skyline from depth 0
 * and places each child in order. It first tries the shallowest run of columns wide enough
 * (isCombine), then a run made by lifting neighbouring runs to a common depth (combineLines), and
 * otherwise starts a new row at the left below the deepest column (newLine). Each placement
 * appends the child's bottom-left corner to viewlist, and onLayout reads those corners back by
 * index, so it depends on the last onMeasure. The measured height is the deepest column.
 */
package com.weltaren.framework.view.falllayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Collections;

public class FallLayout extends ViewGroup {

    /**
     * The skyline: after initPoint it holds one point per column in x order, x from 0 to width -
     * 1, with y the filled depth of that column in pixels.
     */
    private ArrayList<Point> pointList = new ArrayList<Point>();
    /**
     * Bottom-left corners of placed children, one per child in measure order; onLayout pairs entry
     * i with view entry i.
     */
    private ArrayList<Point> viewlist = new ArrayList<Point>();
    /**
     * Working skyline built by combineLines; it holds the same Point objects as pointList, so a
     * column lifted in one shows in the other.
     */
    private ArrayList<Point> newPointList;
    /**
     * Children in the order they were measured, so onLayout walks them in step with viewlist.
     */
    private ArrayList<View> view = new ArrayList<View>();
    /**
     * Starts as the display width so a skyline can be built before the first size change;
     * onSizeChanged replaces it with the view's measured width.
     */
    private int width = ((WindowManager) getContext()
            .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
            .getWidth();
    int x = 0;

    public FallLayout(Context context) {
        super(context);
    }

    public FallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FallLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Later measures build one column per pixel of the view's own width rather than the
        // display's.
        width = getMeasuredWidth();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // All three lists are rebuilt on every measure, so no placement carries over between
        // passes.
        view.clear();
        viewlist.clear();
        pointList.clear();
        initPoint();
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = 0;
        for (int i = 0; i < this.getChildCount(); i++) {
            View childView = this.getChildAt(i);
            // A spec of 0 is UNSPECIFIED with size 0, so each child takes its own preferred size
            // and is not limited by the column width.
            childView.measure(0, 0);
            view.add(childView);
            int lineHeight = isCombine(childView);
            if (lineHeight != -1) {
                updateLine(lineHeight, childView, pointList);
            }
            else if (combineLines(getHeightList(pointList), childView)) {

                // combineLines has lifted columns and filled newPointList; the child goes on the
                // shallowest level of that merged skyline.
                ArrayList<Integer> newHeightlist = getHeightList(newPointList);
                sortHeightList(newHeightlist);
                updateLine(newHeightlist.get(0), childView, newPointList);
            }
            else {
                // No run fits, even after merging neighbours, so the child opens a new row.
                newLine(childView);
            }
        }
        parentHeight = getMaxHeight();
        // The width is the spec's size whatever its mode; the height comes from the skyline, not
        // from the spec.
        setMeasuredDimension(parentWidth, parentHeight);
    }

    protected void onLayout(boolean changed, int l, int t, int r,
            int b) {
        for (int i = 0; i < view.size(); i++) {
            View childView = view.get(i);

            // viewlist holds the bottom edge, so the top is the bottom minus the measured height.
            // Example: corner (41, 20) and a 40 by 20 child give left 41, top 0, right 81, bottom
            // 20.
            int left = viewlist.get(i).x;
            int top = viewlist.get(i).y;

            childView.layout(left, top - childView.getMeasuredHeight(), left
                    + childView.getMeasuredWidth(), top);
        }
    }

    private void initPoint() {
        // Runs only after pointList is cleared, so it leaves exactly width points, all at depth 0.
        for (int i = 0; i < width; i++) {
            Point point = new Point();
            point.x = i;
            point.y = 0;
            pointList.add(point);
        }
    }

    /**
     * Places the child at the start of the first run at lineHeight and deepens every column from
     * that start through start + child width by the child's height, both ends included. Example: a
     * run starting at x 41 at depth 0 and a 40 by 20 child raise columns 41 to 81 to depth 20 and
     * record corner (41, 20).
     */
    private void updateLine(int lineHeight, View childView,
            ArrayList<Point> pointList) {
        int i = 0;
        ArrayList<Point> pList = new ArrayList<Point>();

        // The run is looked up in the field pointList even when the parameter is newPointList;
        // both hold the same Point objects, so the start column matches.
        ArrayList<Point> widthList = getWidthList(lineHeight);
        for (Point p : pointList) {
            if ((p.x - widthList.get(0).x) <= childView.getMeasuredWidth()
                    && (p.x - widthList.get(0).x) >= 0) {
                p.y = p.y + childView.getMeasuredHeight();
                // The counter i makes only the first matching column, the run's start, be recorded
                // as the corner.
                if (i == 0) {
                    Point point = new Point();
                    point.x = p.x;
                    point.y = p.y;
                    viewlist.add(point);
                    i++;
                }
                pList.add(p);
            }
            else {
                pList.add(p);
            }
        }
        // Copying pList back is what makes a merged newPointList the new skyline.
        this.pointList.clear();
        this.pointList.addAll(pList);
    }

    /**
     * Starts a row at x 0 below the deepest column: columns 0 through child width get depth
     * maxHeight + child height, whatever they held before. Example: max depth 30 and a 40 by 25
     * child set columns 0 to 40 to depth 55 and record corner (0, 55).
     */
    private void newLine(View childView) {
        int i = 0;
        ArrayList<Point> pList = new ArrayList<Point>();
        int maxHeight = getMaxHeight();
        for (Point p : pointList) {
            if (p.x <= childView.getMeasuredWidth()) {
                p.y = maxHeight + childView.getMeasuredHeight();
                if (i == 0) {
                    Point point = new Point();
                    point.x = 0;
                    point.y = p.y;
                    viewlist.add(point);
                    i++;
                }
                pList.add(p);
            }
            else {
                pList.add(p);
            }
        }
        this.pointList.clear();
        this.pointList.addAll(pList);
    }


    /**
     * Tries levels from shallowest to deepest and returns the first whose first run is strictly
     * wider than the child, skipping the deepest level; -1 means none fits. On an empty skyline
     * the only level is also the deepest, so the first child always ends in newLine. Example:
     * width 100, columns 0 to 40 at 30 and the rest at 0: level 0 has a 59-column run, 59 > 40, so
     * 0 is returned for a 40 wide child.
     */
    private int isCombine(View childView) {

        ArrayList<Integer> heightList = getHeightList(pointList);
        sortHeightList(heightList);
        for (Integer i : heightList) {
            ArrayList<Point> widthList = getWidthList(i);
            if (widthList.size() > childView.getMeasuredWidth()
                    && i != getMaxHeight()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * temp keeps the levels in column order for the adjacency test, while heightList is sorted.
     * For the first sorted pair i < j of levels that sit side by side, every column at depth i is
     * raised to depth j in place; false means no neighbouring pair was found. The lift is made on
     * the shared Point objects, so pointList keeps it whatever is returned.
     */
    private boolean combineLines(ArrayList<Integer> heightList, View childView) {
        newPointList = new ArrayList<Point>();
        ArrayList<Integer> temp = new ArrayList<Integer>();
        temp.clear();
        temp.addAll(heightList);
        sortHeightList(heightList);
        for (int i = 0; i < heightList.size() - 1; i++) {
            for (int j = i + 1; j < heightList.size() - 1; j++) {
                if (i != j) {
                    if (isInterface(temp, heightList.get(i), heightList.get(j))) {
                        // The width of the shallower run is taken before its columns are lifted.
                        ArrayList<Point> widthList = getWidthList(heightList
                                .get(i));
                        for (Point p : pointList) {
                            // Only columns exactly at the shallower depth are lifted; every point
                            // still goes into newPointList so it stays a full skyline.
                            if (p.y == heightList.get(i)) {
                                p.y = heightList.get(j);
                                newPointList.add(p);
                            }
                            else {
                                newPointList.add(p);
                            }
                        }
                        int size = widthList.size();
                        // Returns true once the merged run is wider than the child; otherwise it
                        // recurses on the merged heights and returns what that finds.
                        if (getWidthList(heightList.get(j)).size() + size > childView
                                .getMeasuredWidth()) {
                            return true;
                        }
                        else {
                            return combineLines(getHeightList(newPointList), childView);
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Two depths border each other when they appear next to each other, in either order, in the
     * column-ordered run list. Example: runs [30, 0, 50] make 30 and 0 neighbours, but not 30 and
     * 50.
     */
    private boolean isInterface(ArrayList<Integer> heightList, int height1,
            int height2) {
        for (int i = 0; i < heightList.size() - 1; i++) {
            if ((heightList.get(i) == height1 && heightList.get(i + 1) == height2)
                    || (heightList.get(i) == height2 && heightList.get(i + 1) == height1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collapses the skyline into one depth per run of equal columns, in column order, so a depth
     * repeats if its runs are apart. Example: depths 30, 30, 0, 0 give [30, 0]. It needs at least
     * one point.
     */
    private ArrayList<Integer> getHeightList(ArrayList<Point> pointList) {
        ArrayList<Integer> heightList = new ArrayList<Integer>();
        int position = pointList.get(0).y;
        heightList.add(position);
        for (int i = 0, num = pointList.size(); i < num - 1; i++) {
            if (position != pointList.get(i).y) {
                heightList.add(pointList.get(i).y);
                position = pointList.get(i).y;
            }
        }
        return heightList;
    }

    /**
     * Returns the first contiguous run of columns at that depth, stopping at the first mismatch
     * after a match; its size is the run's width in pixels, and an absent depth gives an empty
     * list.
     */
    private ArrayList<Point> getWidthList(int height) {
        ArrayList<Point> widthList = new ArrayList<Point>();
        int temp = 0;
        for (int i = 0, num = pointList.size(); i < num; i++) {
            if (pointList.get(i).y == height) {
                widthList.add(pointList.get(i));
                temp++;
            }
            else if (temp != 0) {
                break;
            }
        }
        return widthList;
    }

    private void sortHeightList(ArrayList<Integer> heightList) {
        Collections.sort(heightList);
    }

    /**
     * Returns the deepest column, or 0 when no column is deeper than 0.
     */
    private int getMaxHeight() {
        int maxHeight = 0;
        ArrayList<Integer> heightList = getHeightList(pointList);
        sortHeightList(heightList);
        for (Integer i : heightList) {
            if (maxHeight < i) {
                maxHeight = i;
            }
        }
        return maxHeight;
    }

    /**
     * Mutable pair used both for a skyline column (x the column, y its depth) and for a child's
     * bottom-left corner.
     */
    class Point {
        public int x;
        public int y;
    }
}
