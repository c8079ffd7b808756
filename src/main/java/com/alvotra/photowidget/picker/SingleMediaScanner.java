/*
 * Walks external storage and the first path from StorageUtils, asking the system media scanner to
 * index image files it does not yet list. Construction connects to the scanner at most once per 24
 * hours, and the connection callback runs the recursive walk. The walk skips folders that hold a
 * .nomedia file and several listed names. When the walk ends, the scanner broadcasts a custom
 * scan-finished action, and the connection closes once the walk and every submitted file are done.
 */
package com.alvotra.photowidget.picker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.alvotra.photowidget.widgets.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
	private MediaScannerConnection connection;
	private Context context;
	private static String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	private ArrayList nomediaDirs;
	/**
	 * Static, so a value loaded by one instance stays for later ones; loadCustomPath overwrites it
	 * only with a non-null first path.
	 */
	private static String customPath = null;
	// The walk itself plus each submitted file not yet completed; the last one to end disconnects.
	private final AtomicInteger pendingScans = new AtomicInteger(1);

    public SingleMediaScanner(Context context) {
    	this.context = context;
    	
    	SharedPreferences sp = context.getSharedPreferences("PhotoWidget", Context.MODE_PRIVATE);
    	long last_save = sp.getLong("last_save", 0);
    	long now = System.currentTimeMillis();
    	
    	// Runs only when more than 86,400,000 ms have passed since the stored time; otherwise no
    	// connection is made and the instance does nothing. A missing key reads as 0, so the first
    	// run scans.
    	if(now - last_save > 24 * 60 * 60 * 1000) { //24h
    		
    		this.connection =  new MediaScannerConnection(context, this);
    		loadCustomPath(context);        

    		this.nomediaDirs = this.listNoMediaFolders(context);
    		if(nomediaDirs!=null) {
    			for(int i=0;i<nomediaDirs.size();i++) {
    			}
    		}
    	
    		// The timestamp is saved before connecting, so a run that fails later still blocks the
    		// next one for a day.
    		SharedPreferences.Editor editor = sp.edit();
    		editor.putLong("last_save", now);
    		editor.apply();
    		
    		this.connection.connect();
    	}
    }
    
    /**
     * Returns true when the image provider already has a row whose data column equals the path.
     * Any query error counts as not indexed, so the file gets submitted.
     */
    private boolean isIndexed(String path) {
        boolean res = false;

        String[] thumbCols = new String[] {MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails._ID};
        String selectionThumbs = MediaStore.Images.Thumbnails.DATA + "=?";
        
        Cursor findingCursor = null;
        try {
                findingCursor = context.getContentResolver()
                		.query(AlbumBucketLoader.getImageUri(), thumbCols, selectionThumbs,
                				new String[]{path}, MediaStore.Images.Media.DATE_TAKEN + " desc");
        	
            if (findingCursor != null && findingCursor.getCount() > 0) {
                res = true;
            }
        } catch (Exception e) {
        } finally {
            if (findingCursor != null) {
                try{
                    findingCursor.close();
                }catch (Exception e) {

                }
            }
        }

        return res;
    	}
    
    
    /**
     * Returns the parent folder of each .nomedia entry, for example /sdcard/Foo for
     * /sdcard/Foo/.nomedia. Zero rows give null, which the walk treats as no exclusions, and a
     * null cursor gives an empty list.
     */
    private ArrayList listNoMediaFolders(Context context) {
    	ArrayList listReturn = new ArrayList();
        Uri uri = null;
            uri = MediaStore.Files.getContentUri("external");
        
        String dataColumn = MediaStore.Files.FileColumns.DATA;


        String[] projection = new String[]{
            dataColumn
        };
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_NONE
        		+ " AND " + MediaStore.Files.FileColumns.TITLE + " LIKE ?";
        String[] selectionArgs = new String[] {
        	"%.nomedia%"	
        };
        
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                null);
        

        if (cursor != null && cursor.getCount() == 0) {
        	cursor.close();
        	return null;
        }
        
        while (cursor != null && cursor.moveToNext()) {
            int columnIndexOrThrow_DATA = cursor
            		.getColumnIndex(dataColumn);
            final String path = cursor.getString(columnIndexOrThrow_DATA);

    	if(path != null) {
                File toScan = new File(path);
                String parent = toScan.getParent();
                listReturn.add(parent);
    	}
        }
	    if(cursor != null) {
	        cursor.close();
	    }
        

        return listReturn;
    }
    
	public void loadCustomPath(Context context) {

		String[] strgPaths = StorageUtils.getStoragePaths(context);
		if (null != strgPaths && strgPaths.length > 0) {
			if (null != strgPaths[0]) {
				customPath = strgPaths[0];
			}
		}
	}


    
    /**
     * Recurses depth first. A folder is skipped when its path contains any listed name
     * (case-sensitive) or matches a .nomedia parent. A file is lowercased, skipped on wechat or
     * cache, and submitted only for the four extensions when not yet indexed. An exception in a
     * folder's loop is printed and ends that folder's remaining entries.
     */
    public void scanDirectory(File dir) {
    	if(!dir.exists()) return;
        File[] children = dir.listFiles(new VisibleFileFilter(this));
        
        try {
            for (File child : children) {
                if (child.isDirectory()) {
                	String path = child.getAbsolutePath();
					if (path.contains("android")
							|| path.contains("Android/media/")
							|| path.contains("PhotoFrameWidget")
							|| path.contains("screenshots")
							|| path.contains("thumbnail")
							|| path.contains("Screenshots")
							|| path.contains("Thumbnail")
							|| path.contains("Tencent")
							|| path.contains("tencent")
							|| path.contains("Android/data/")
							|| path.contains("Android/obb/")
							) {
						continue;
					}
                	if (nomediaDirs!=null) { //排除.nomedia文件里面的媒体文件夹
                        if(!nomediaDirs.contains(path)) {
                    	    scanDirectory(child);
                        }
                	} else {
                		scanDirectory(child);
                	}
                } else {
                	String path = child.getAbsolutePath();
                	
                	boolean isMediaFile = false;
                	path = path.toLowerCase();
					if (path.contains("wechat") || path.contains("cache")) {
						continue;
					}
                	
                	if(path.endsWith(".jpg")
                			|| path.endsWith(".png")
                			|| path.endsWith(".dng")
                			|| path.endsWith(".raw")) isMediaFile = true;
                
                	if(isMediaFile && !isIndexed(child.getAbsolutePath())) {
                		// Counted before scanFile, so an early completion callback cannot drop the
                		// count to zero while the walk is still running.
                		pendingScans.incrementAndGet();
                		this.connection.scanFile(child.getAbsolutePath(), "image/jpeg");
                		 }

                }
    			
            }
        } catch(Exception e) {
        	e.printStackTrace();
        }
    }

    @Override
    public void onMediaScannerConnected() {
		try{
	    scanDirectory(new File(externalRoot));
	    if (customPath!=null && customPath.length() > 0) {
		scanDirectory(new File(customPath));
	    }
        } catch (Exception e) {
        }
		// Sent when the walk returns, without waiting for the submitted files; the picker's
		// receiver rescans on this action.
		Intent i = new Intent();
		i.setAction("android.photoframe.action.MEDIA_SCANNER_FINISHED");
		context.sendBroadcast(i);
		// Releases the walk's own count. If every file has already finished, this is the last
		// count and it disconnects.
		if (pendingScans.decrementAndGet() == 0)
			this.connection.disconnect();
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (pendingScans.decrementAndGet() == 0)
            this.connection.disconnect();
    }
}
