/*
 * Copies an asset folder tree into a storage directory. copyAssets lists a folder, creates the
 * target directory and recurses into subfolders; copyAsset copies one entry, and copyStream moves
 * the bytes. The results are combined, so a single failure makes the top-level call return false
 * while the other entries are still copied.
 */
package droid.geometrycam.assets;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetCopier {  /* to copy assets to storage dir */

	Context context;
	
	public AssetCopier(Context context){
		this.context = context;
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1, then closes both streams, so callers must
	 * not use them afterwards.
	 */
	public void copyStream(InputStream in, OutputStream out) throws IOException {
	  
	  byte[] buffer = new byte[1024];
	  int read;
	  
	  while((read = in.read(buffer)) != -1){
	    out.write(buffer, 0, read);
	  }
	  
	  in.close();
	  out.flush();
	  out.close();
	  
	}
	
	public boolean copyAssets(AssetManager assetManager, String path, String destinationPath) {
		
		boolean status = false;
		
	    try {
	        String[] files = assetManager.list(path);
	        
	        new File(destinationPath).mkdirs();    	       
	        status = true;
	      
	        // entries with a dot are treated as files, the rest as folders
	        for(String filename : files){	
	            
	        	if(filename.contains(".")){
	        		// The &= keeps the status true only while every entry succeeds, and it never
	        		// stops the loop early.
	        		status &= copyAsset(assetManager, path + "/" + filename, destinationPath + "/" + filename);
	        	}else{
	        		status &= copyAssets(assetManager, path + "/" + filename, destinationPath + "/" + filename);
	        	}
	        	
	        } 
	        
	        return status;
	        
	    } catch (Exception e) {
	        e.printStackTrace();
	    	return false;
	    }
	    
	}
	
	
	/**
	 * Opens the asset, creates the destination file and streams the asset into it. Returns true
	 * only when the copy completes, and false if the asset cannot be opened or the write fails.
	 */
	public boolean copyAsset(AssetManager assetManager, String inputFile, String destinationFile) { 
		
		boolean status = false;
		
		try (InputStream in = assetManager.open(inputFile)) {

		    new File(destinationFile).createNewFile();

	    	try (OutputStream out = new FileOutputStream(destinationFile)) {
	    		
	    		copyStream(in, out);
	    		in.close();
	    		out.flush();
	    		out.close();
	    		
	    		status = true;
	    		
	    	}catch(Exception e){
	    		e.printStackTrace();
	    		status = false;
	    	}
	    	
	    	
		} catch (Exception e) {
		    e.printStackTrace();
		}
		
		return status;
		
	}
	
}
