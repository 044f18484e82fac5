package droid.geometrycam.editor.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import droid.geometrycam.geometrycamera.R;

/**
 * Shows MediaStore image rows from a cursor as a grid. Clicking a cell opens
 * GeometryImage_Activity with that image's file path.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener
{
    // Variable for storing the context
    private Context context;  

    // Variable to hold the cursor
    private Cursor cursor;
    
    int itemCount;

    // Constructor
    public PhotoGridAdapter(Context context) 
    {
        this.context = context;
        itemCount = 0;
    }  

    private String getImageId(Cursor cursor)
    {
        return "" + cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
    }
    
    // Function used to get a String column from the cursor
    private String getStringColumn(Cursor cursor, String column)
    {
    	return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    @Override
    public int getItemCount() 
    {  
        // Reads the cursor directly, so swapCursor must supply a cursor before the RecyclerView
        // asks for a count.
        return this.cursor.getCount();
    }
  
    @Override
    public int getItemViewType(int position) 
    {  
        return 0;// We have only one type of view
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) 
    {
        // Inflating the row layout (layout/item_photo_grid.xml)
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_photo_grid, viewGroup, false);         
        PhotoViewHolder viewHolder = new PhotoViewHolder(view);  

        // Getting items from the loaded layout
        viewHolder.cell = view.findViewById(R.id.flGridCell);

        // Setting the cell height to a third of the screen width
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, droid.geometrycam.utils.DisplayUtils.getScreenWidth() / 3);
        viewHolder.cell.setLayoutParams(params);
        // This one adapter handles clicks for every cell and tells them apart by their tags.
        viewHolder.cell.setOnClickListener(this);
        viewHolder.photo = view.findViewById(R.id.ivPhoto);

        return viewHolder;  
    }
  
    public void swapCursor(Cursor cursor) 
    {
        this.cursor = cursor;
        // itemCount caches the count at swap time, while getItemCount keeps reading the cursor.
        this.itemCount = getItemCount();
        notifyDataSetChanged();
	}

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) 
    {
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
        bindThumbnail(position, photoViewHolder);
    }

    private void bindThumbnail(int position, PhotoViewHolder photoViewHolder)
    {
        // Move cursor to the required position
        cursor.moveToPosition(position);
        Uri imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, getImageId(cursor));
        
        Glide.with(this.context).load(imageUri.toString()).placeholder(0).error(0).into(photoViewHolder.photo);
        // Stores the position as a String tag, and onClick parses it back to find the cursor row.
        photoViewHolder.cell.setTag("" + position);
    }

	@Override
	public void onClick(View v) 
	{
		// A clicked view whose tag is not numeric throws NumberFormatException here.
		int position = Integer.parseInt("" + v.getTag());
		
		switch(v.getId())
		{
		case R.id.flGridCell:
			
			// Moving the cursor to required position to retrieve data from the cursor
			cursor.moveToPosition(position);
			
			// Retrieving the image path from the cursor
			String imgPath = getStringColumn(cursor, MediaStore.Images.Media.DATA);
			
			Intent mainIntent = new Intent(this.context, GeometryImage_Activity.class);
			mainIntent.putExtra("imagepath", imgPath);
			mainIntent.putExtra("from", "main");
			this.context.startActivity(mainIntent);
			
			break;
		}
	}
}
