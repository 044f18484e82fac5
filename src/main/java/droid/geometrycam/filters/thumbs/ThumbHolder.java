/*
 * Plain holder for one thumbnail row's views; ThumbAdapter fills its four fields in
 * onCreateViewHolder right after construction.
 */
package droid.geometrycam.filters.thumbs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ThumbHolder extends RecyclerView.ViewHolder {

	ImageView photoView;
	ImageView selectionView;
	LinearLayout rowLayout;
	TextView nameView;
	public ThumbHolder(View itemView) {
		super(itemView);
	}

}
