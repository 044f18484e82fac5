/*
 * Shows filter thumbnails in a horizontal RecyclerView inside the inflated layout and fills it
 * with the names from FilterIndexMap. Setup happens in onViewCreated, after onCreateView has
 * inflated the layout, so getView returns the root that holds the recycler. The static
 * filterChanged flag is set by ThumbAdapter when a row is tapped and is shared by every instance.
 */
package droid.geometrycam.filters.thumbs;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import droid.geometrycam.geometrycamera.R;

public class FilterFragment extends BaseFilterFragment{
	/**
	 * Shadows the base class's context field; only this one is read here.
	 */
	Context context;
	public static boolean filterChanged = false;
	public FilterFragment(Context context,com.seu.magicfilter.a.e magicFilterView) {
		super(context,magicFilterView);
		this.context = context;

	}
	public FilterFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_image_edit_filter, container, false);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupRecycler(getView());

	}
	private void setupRecycler(View rootView){
		RecyclerView rv  = rootView.findViewById(R.id.recyclerview);
		// A fragment that the framework re-created has no context of its own yet.
		if (context == null)
			context = getActivity();
		// horizontal list layout
		LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		rv.setLayoutManager(llm);
		ThumbAdapter adapter =new ThumbAdapter(context);
		rv.setAdapter(adapter);
		if(FilterIndexMap.names!= null)
			adapter.setFilters(FilterIndexMap.names);
	}
}
