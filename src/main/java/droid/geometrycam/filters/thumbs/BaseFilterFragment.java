package droid.geometrycam.filters.thumbs;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;

/**
 * The framework re-creates a fragment after a rotation or a restore through a no-argument
 * constructor, which a subclass's own builds on; the other one supplies both values.
 */
@SuppressLint("NewApi")
public abstract class BaseFilterFragment extends Fragment {

	protected com.seu.magicfilter.a.e magicFilterView;
	protected Context context;
	public BaseFilterFragment(){
	}
	public BaseFilterFragment(Context context,com.seu.magicfilter.a.e magicFilterView){
		this.magicFilterView = magicFilterView;
		this.context = context;
	}

}
