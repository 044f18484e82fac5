package droid.geometrycam.filters.thumbs;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;

/**
 * There is no no-argument constructor, so instances come only from this one with both values
 * supplied.
 */
@SuppressLint("NewApi")
public abstract class BaseFilterFragment extends Fragment {

	protected com.seu.magicfilter.a.e magicFilterView;
	protected Context context;
	public BaseFilterFragment(Context context,com.seu.magicfilter.a.e magicFilterView){
		this.magicFilterView = magicFilterView;
		this.context = context;
	}

}
