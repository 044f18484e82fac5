/*
 * Feeds a grid of shape thumbnails. Each position maps to the type code category + position + 1;
 * getView renders that code through one shared PathShape into a stroked ShapeDrawable, and getItem
 * returns the same code. With category 300, position 0 is type 301.
 */
package droid.geometrycam.geometrycamera;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The shape picker's grid: count cells for the types category+1 .. category+count, each drawing
 * that type's outline from PathShape in a square about a third of the screen wide.
 */
public class ShapeAdapter extends BaseAdapter
{
    Context context;
    int category;
    int count;
    int cellSize;
    /**
     * One generator serves every cell, and getShapePath returns a fresh Path each time, so cells
     * already drawn keep theirs.
     */
    PathShape shapes = new PathShape();

    public ShapeAdapter(Context context, int screenWidth, int category, int count, int screenHeight)
    {
        this.context = context;
        this.category = category;
        this.count = count;
        // A third of the width less 1.2%, which leaves room for spacing between three columns.
        // Example: 1080 px gives 360 − 12.96, so 347.
        cellSize = (int) (screenWidth / 3 - screenWidth * 0.012F);
    }

    public int getCount()
    {
        return count;
    }

    public Object getItem(int position)
    {
        // Adding 1 matches PathShape's 1-based indices.
        return category + position + 1;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Recycled cells are reused; anything that is not an ImageView is replaced by a new one.
        ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
        cell.setPadding(cellSize / 10, cellSize / 10, cellSize / 10, cellSize / 10);
        // The drawable scales the 500-unit shape to the cell, stroke width included; ImageView
        // draws nothing without an intrinsic size.
        ShapeDrawable drawable = new ShapeDrawable(new android.graphics.drawable.shapes.PathShape(
                shapes.getShapePath(category + position + 1), 500, 500));
        drawable.getPaint().setAntiAlias(true);
        drawable.getPaint().setStyle(Paint.Style.STROKE);
        // Stroke width is in the shape's 500-unit space and scales with the cell, so dividing by
        // cellSize keeps the drawn line roughly the same width at any cell size.
        drawable.getPaint().setStrokeWidth(2000F / cellSize);
        drawable.getPaint().setColor(Color.WHITE);
        drawable.setIntrinsicWidth(cellSize);
        drawable.setIntrinsicHeight(cellSize);
        cell.setImageDrawable(drawable);
        return cell;
    }
}
