/*
 * Binds filter names to thumbnail rows. Each row shows an asset image and the lowercased name, and
 * shows a selection marker only on the row last tapped. The adapter listens for row clicks, turns
 * the row's tag back into a name, passes that name to the hosting activity and redraws.
 */
package droid.geometrycam.filters.thumbs;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import droid.geometrycam.editor.activity.GeometryMainActivity;
import droid.geometrycam.geometrycamera.R;

import java.util.ArrayList;

public class ThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

	int itemCount = 0;
	/**
	 * -1 means no row is selected, so every marker starts hidden.
	 */
	int selectedIndex = -1;
	Context context;
	private ArrayList<String> filterNames = new ArrayList<String>();

	public ThumbAdapter(Context context){
		this.context = context;
	}

	private void bindItem(int position, ThumbHolder holder) {
		if(selectedIndex == position){
			String imageFilePath =  "file:///android_asset/filter_thumb/"+"filter_thumb_"+filterNames.get(position).toLowerCase()+".png";
			holder.selectionView.setVisibility(View.VISIBLE);
			Glide.with(context)
			.load(imageFilePath)
			.placeholder(Color.parseColor("#00000000"))
			.error(Color.parseColor("#00000000"))
			.diskCacheStrategy(DiskCacheStrategy.NONE)
			.skipMemoryCache(true)
			.into(holder.photoView);
			holder.nameView.setText(""+filterNames.get(position).toLowerCase());
		}
		else{
			String imageFilePath =  "file:///android_asset/filter_thumb/"+"filter_thumb_"+filterNames.get(position).toLowerCase()+".png";
			holder.selectionView.setVisibility(View.GONE);
			Glide.with(context)
			.load(imageFilePath)
			.placeholder(Color.parseColor("#00000000"))
			.error(Color.parseColor("#00000000"))
			.diskCacheStrategy(DiskCacheStrategy.NONE)
			.skipMemoryCache(true)
			.into(holder.photoView);
			holder.nameView.setText(""+filterNames.get(position).toLowerCase());
		}
		// Stored as a string because onClick parses it back with Integer.parseInt.
		holder.rowLayout.setTag(""+position);

	}

	@Override
	public int getItemCount() {
		return filterNames.size();
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_photo_filter_edit, parent, false);
		ThumbHolder holder = new ThumbHolder(view);
		holder.rowLayout = view.findViewById(R.id.ll_row);
		holder.photoView = view.findViewById(R.id.ivPhoto);
		// One listener serves every row, which is why onClick reads the position from the tag.
		holder.rowLayout.setOnClickListener(this);
		holder.selectionView = view.findViewById(R.id.ivSelection);
		holder.nameView = view.findViewById(R.id.filtename);

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem(position, (ThumbHolder) holder);
	}

	public void setFilters(ArrayList<String> items){
		// Copies the given names, so later changes to the caller's list do not reach the adapter
		// until setFilters is called again.
		filterNames.clear();
		filterNames.addAll(items);
		itemCount = items.size();
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		if(view.getId() ==R.id.ll_row){
			FilterFragment.filterChanged = true;
			// the row's tag holds its position
			int position = Integer.parseInt(""+view.getTag());
			// The context must be a GeometryMainActivity, or the cast that follows throws
			// ClassCastException.
			selectedIndex = position;
			((GeometryMainActivity)context).applyFilter(filterNames.get(position));
			// Redraws every row so the old marker hides and the new one shows.
			notifyDataSetChanged();
		}
	}
}
