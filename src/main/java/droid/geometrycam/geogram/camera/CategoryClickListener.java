/*
 * A click handler tied to a ShapeCategoryFragment; its onClick body is empty, so clicks it
 * receives have no effect.
 */
package droid.geometrycam.geogram.camera;

import android.view.View;

class CategoryClickListener implements View.OnClickListener{
	
	final ShapeCategoryFragment owner;
	
	CategoryClickListener(ShapeCategoryFragment f){
		
		owner = f;
	}

	@Override
	public void onClick(View v) {
		
	}
	
	

}
