package droid.geometrycam.editor.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

// View holder stores the references to the grid cell and its image view
public class PhotoViewHolder extends RecyclerView.ViewHolder {
	  /**
	   * Both fields stay null until onCreateViewHolder assigns them from the inflated layout.
	   */
	  ImageView photo;
	  FrameLayout cell;
	  public PhotoViewHolder(View itemView) {
	   super(itemView);
	}
}
