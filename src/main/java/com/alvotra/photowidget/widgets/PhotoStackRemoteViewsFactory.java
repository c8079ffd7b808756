/*
 * Serves the photos of one home-screen collection widget to the framework's RemoteViewsFactory
 * callbacks. onDataSetChanged runs queryPhotoData, which builds an ordered PhotoInfo list from
 * MediaStore (chosen file paths, one album bucket or several buckets), optionally shuffles it with
 * a stored seed, and swaps it into photos under a static lock. getViewAt picks a photo by
 * position, runs a background task and waits for its result, then points the image view at a
 * content URI for the cached copy and attaches a click fill-in intent. makeThumbnail writes a
 * downscaled or rotated copy into a hidden cache folder and records the source file's modification
 * time so unchanged photos are not rebuilt. onCreate must run first because it sets the static
 * decode size and quality limits used by every later thumbnail.
 */
package com.alvotra.photowidget.widgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.dialog.ChooseIntentDialog;
import com.alvotra.photowidget.picker.AlbumBucketLoader;
import com.alvotra.photowidget.picker.ImageProvider;
import com.alvotra.photowidget.picker.PhotoWidgetDbHelper;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

  /**
   * One factory serves the single widgetId parsed from its launching intent; the framework calls
   * onCreate once, then onDataSetChanged before it asks getCount and getViewAt for items.
   */
  class PhotoStackRemoteViewsFactory
  implements RemoteViewsService.RemoteViewsFactory
{
  /**
   * Compile-time false, so every Log call and printStackTrace guarded by it is skipped and
   * failures in those branches pass silently.
   */
  public static final boolean enableLogging = false;
  /**
   * Ordered photo list for this widget; getViewAt positions index into it. Starts empty and is
   * replaced as a whole by queryPhotoData under lock, never merged.
   */
  public List<PhotoInfo> photos;
  /**
   * Set once the cached copy for position 0 has been written while more than one photo exists;
   * makeThumbnail then returns true for position 0 at once. Each query resets it.
   */
  private boolean firstReady = false;
  /**
   * True only when photos held more than one entry after the last query; it decides whether a
   * loading view is offered and whether firstReady may be set.
   */
  private boolean hasMultiplePhotos = false;
  /**
   * Chosen in onDataSetChanged from the widget's animation setting: values up to 7 select
   * photoframe_widget_item, larger values select no_photoframe_widget_item.
   */
  private boolean useDefaultLayout = true;
  Context context;
  /**
   * Snapshot of photos.size() taken at the end of onDataSetChanged; getCount reports it, so a list
   * swapped later is not reflected until the next onDataSetChanged.
   */
  int itemCount;
  /**
   * Static, so every factory in the process shares one loading view; getLoadingView creates it
   * lazily or sets it back to null.
   */
  private static RemoteViews loadingView;
  /**
   * Static and reassigned from initDataUtils in many methods, so every instance works with
   * whichever provider was fetched last.
   */
  static PhotoFrameCommander settingsProvider;
  int widgetId;
  private boolean refreshPending = false;
  /**
   * The click intents below are reused for every item; bindClickIntent changes their data, type,
   * flags or extras before each one is attached.
   */
  private Intent reviewIntent = new Intent("com.android.camera.action.REVIEW");
  private Intent viewIntent = new Intent("android.intent.action.VIEW");
  private Intent dialogIntent = new Intent();
  private Intent nextPhotoIntent = new Intent("com.alvotra.photowidget.widgets.NEXTPHOTO_ACTION_BYHAND");
  private static String label;
  /**
   * Static, so list swaps are serialized across all factory instances, not only within this one.
   */
  private static final Object lock = new Object();
  /**
   * Longest side, in pixels, allowed before the decoder halves the image; onCreate sets it to 1600
   * or 1920 depending on screen size.
   */
  private static int maxDecodeSize = 1920;
  /**
   * Quality passed to Bitmap.compress for cached copies; it is also passed for PNG output, where
   * the format is lossless and the value has no effect.
   */
  private static int jpegQuality = 80;
  /**
   * Budget of refreshWidgetServices calls made after failed queries; each failure spends one, and
   * a successful query, onCreate or the constructor puts it back to 3.
   */
  private static int retryCount = 3;
  /**
   * Hidden folder under the external storage root; it ends with a slash, so cache paths are built
   * as cacheDir + thumbnail.name with no separator added.
   */
  private static String cacheDir = Environment.getExternalStorageDirectory() + "/.PhotoFrameWidget/";
  
  /**
   * The widget ID comes from the scheme-specific part of the intent data, so data whose part after
   * the scheme is 17 gives widgetId 17. Missing data or a non-numeric part is swallowed, leaving
   * widgetId at 0 and skipping checkWidgetServices. photos is assigned after the try, so it is
   * non-null whatever happens inside it.
   */
  public PhotoStackRemoteViewsFactory(Context context, Intent intent)
  {
    if (enableLogging) {
      Log.d("StackRemoteViewsFactory", "StackRemoteViewsFactory constructor ");
    }
    this.retryCount = 3;
    this.context = context;
    // Loads and initializes the AsyncTask class now, so its static setup has already run when
    // getViewAt later creates tasks.
    initAsyncTaskClass();
    settingsProvider = PhotoFrameWidgetProvider.initDataUtils(this.context);
    try
    {
      this. widgetId = Integer.valueOf(intent.getData().getSchemeSpecificPart()).intValue();
      PhotoFrameWidgetProvider.checkWidgetServices(this.context, new int[] { this. widgetId}, false, false);
    }
    catch (Exception e) {}
    this.photos = new ArrayList();
  }
  
  /**
   * Finds the MediaStore row whose _data column equals filePath and returns the collection URI
   * with that row's _id appended, for example id 123 gives the collection URI ending in /123. A
   * null cursor or no matching row yields null; the cursor is closed on every path that opened it.
   */
  private Uri findImageUri(Context context, String filePath)
  {
    String[] columns = new String[1];
    columns[0] = "_id";
    String[] selectionArgs = new String[1];
    selectionArgs[0] = filePath;
    String selection = "_data=?";
    ContentResolver cr = context.getContentResolver();
    Uri uri = null;

    Cursor cursor = cr.query(AlbumBucketLoader.getImageUri(), columns, selection, selectionArgs, null);
    if (cursor == null) {
      return uri;
    }
    try{
      if ((cursor.getCount() == 0) || (!cursor.moveToFirst())) {
        return uri;
      }
      String id = cursor.getString(0);
      return AlbumBucketLoader.getImageUri().buildUpon().appendPath(id).build();
    }finally{
      if (cursor != null) {
        cursor.close();
      }
    }
  }
  
  /**
   * Returns the text after the last dot, with its case kept: "a.b.JPG" gives "JPG". A name with no
   * dot has lastIndexOf -1, so the whole name comes back.
   */
  public static String getFileExtension(String fileName)
  {
    return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
  }
  
  /**
   * Reads the widget's stored click action and attaches one fill-in intent to photo_canvas, which
   * the framework merges with the collection's pending intent template when the photo is tapped.
   */
  private void bindClickIntent(RemoteViews views, int widgetId,String filePath, Uri uri)
  {
    settingsProvider = PhotoFrameWidgetProvider.initDataUtils(this.context);
    int clickAction = this.settingsProvider.getPicker().getClickAction(widgetId);
    Bundle extras = new Bundle();
    extras.putInt("appWidgetId", widgetId);
    switch(clickAction)
    {
    // Open the photo in a viewer
    case 0:      
        // The MediaStore URI carried by the photo is used first; photos built from plain paths in
        // "All photos" mode have none and take the fallback.
        if(uri !=null && uri.getScheme() != null)
        {
            this.viewIntent.setDataAndType(uri, "image/*");
        }
        else
        {
            if (Build.VERSION.SDK_INT <=  Build.VERSION_CODES.M)
            {
                this.viewIntent.setDataAndType( Uri.parse("file://" + filePath), "image/*");
            }                
            else
            {
                Uri imageUri = findImageUri(this.context,filePath);
                this.viewIntent.setDataAndType( imageUri, "image/*");
            }
        }
      this.viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      views.setOnClickFillInIntent(R.id.photo_canvas, this.viewIntent);
      break;
    // Show the next photo
    case 1:
      // appWidgetId in the extras tells the receiver which widget was tapped.
      this.nextPhotoIntent.putExtras(extras);
      this.nextPhotoIntent.setClass(this.context, PhotoFrameWidgetProvider.class);
      views.setOnClickFillInIntent(R.id.photo_canvas, this.nextPhotoIntent);
      break;
    // Let the user choose what to do
    default:
      this.dialogIntent.putExtras(extras);
      this.dialogIntent.setClass(this.context, ChooseIntentDialog.class);
      this.dialogIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      views.setOnClickFillInIntent(R.id.photo_canvas, this.dialogIntent);
    }
  }
  
  /**
   * RGB_565 stores two bytes per pixel with no alpha, halving memory against ARGB_8888 for this
   * fallback icon. A failed close is ignored, and a failed decode returns null.
   */
  private static Bitmap decodeRawResource(Context context, int resId)
  {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    options.inPurgeable = true;
    options.inInputShareable = true;
    InputStream inputStream = context.getResources().openRawResource(resId);
    Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
    try {
      inputStream.close();
    } catch (IOException e) {
    }
    return bitmap;
  }
  
  /**
   * Deletes only the first row matching filePath (newest datetaken first) and returns true once
   * delete has been called, whatever count it reports. No row, a null cursor or any exception
   * gives false.
   */
  private boolean deleteFromMediaStore(String filePath)
  {
    Cursor cursor = null;
    try
    {
      String[] columns = new String[2];
      columns[0] = "_data";
      columns[1] = "_id";
      ContentResolver resolver = this.context.getContentResolver();
      Uri imagesUri = AlbumBucketLoader.getImageUri();
      String selection = "_data=?";
      String[] selectionArgs = new String[1];
      selectionArgs[0] = filePath;
      String orderBy = "datetaken desc";
      cursor = resolver.query(imagesUri, columns, selection, selectionArgs, orderBy);
      if ((cursor != null) && (cursor.getCount() > 0))
      {
        cursor.moveToNext();
        Uri imageUri =  AlbumBucketLoader.getImageUri().buildUpon().appendPath(cursor.getString(1)).build();
        this. context.getContentResolver().delete(imageUri, null, null);
        return true;
      }
      return false;
    }catch(Exception ex){
          ex.printStackTrace();
      return false;
    }finally{
      if (cursor != null) {
        try
        {
          cursor.close();
        }
        catch (Exception e) {}
      }
    }
  }
  
  private void initAsyncTaskClass()
  {
    try
    {
      Class.forName(AsyncTask.class.getName());
      return;
    }
    catch (ClassNotFoundException e) {}
  }
  
  /**
   * Runs a full query first when the list is empty, so the first call on a new factory can block
   * on MediaStore. A position outside the list returns null instead of throwing, for example
   * position 7 in a list of 5.
   */
  public PhotoInfo getPhoto(int position)
  {
    if (enableLogging) {
      Log.d("StackRemoteViewsFactory", "widget id = " + this.widgetId + ", getPhoto = " + position);
    }
    PhotoInfo photoData;
    if ((this.photos == null) || (this.photos.isEmpty()))
    {
      if (enableLogging) {
        Log.d("StackRemoteViewsFactory", "mPhotoData is null or empty");
      }
      if (this.context != null) {
        queryPhotoData(this.context, this. widgetId);
      }
    }
    try
    {
      photoData = (PhotoInfo)this.photos.get(position);
      if (photoData == null) {
        return null;
      }
    }catch (IndexOutOfBoundsException ioobe ){
        return null;
    }

    return photoData;
  }
  
  /**
   * mkdir creates only the last folder, so the external storage root must already exist. The
   * .nomedia file keeps media scanners out of the folder; a failure to create either is ignored.
   */
  public void ensureCacheDir()
  {
    File cacheFolder = new File(this.cacheDir);
    File noMediaFile = new File(this.cacheDir, ".nomedia");
    if (!cacheFolder.exists()) {
      cacheFolder.mkdir();
    }
    if (!noMediaFile.exists()) {
      try
      {
        noMediaFile.createNewFile();
      }
      catch (IOException e)
      {
        if (enableLogging) {
          e.printStackTrace();
        }
      }
    }
  }
  
  /**
   * Rebuilds the list from the widget's stored album mode and swaps it into photos. The querying
   * flag is raised at the start and cleared at the end, but several early returns leave it raised,
   * which onDataSetChanged then clears without querying.
   */
  public void queryPhotoData(Context context, int appWidgetId)
  {
    if (enableLogging) {
      Log.d("StackRemoteViewsFactory", "queryPhotoData is called, widgetId = " + appWidgetId);
    }
    settingsProvider = PhotoFrameWidgetProvider.initDataUtils(this.context);
    PhotoWidgetDbHelper dbHelper = this.settingsProvider.getPicker();
    dbHelper.setIsPhotoQuery(appWidgetId, 1);
    int albumMode = 0;
    if (dbHelper != null) {
      albumMode = dbHelper.getIsAlbum(appWidgetId);
    } else {
      settingsProvider = PhotoFrameWidgetProvider.initDataUtils(this.context);
      dbHelper = settingsProvider.getPicker();
      albumMode = this.settingsProvider.getPicker().getIsAlbum(appWidgetId);
    }
    if (enableLogging) {
      Log.d("StackRemoteViewsFactory", "queryPhotoData is called Album mode = " + albumMode);
    }
    // Holds file paths in mode 0 and bucket IDs in mode 2; it starts empty, so a failed read
    // leaves nothing to iterate.
    ArrayList subFiles = new ArrayList();
    Uri imageUri = AlbumBucketLoader.getImageUri();
    String[] projection = { "_data", "datetaken", "orientation", "_id" };
    Cursor cursor = null;
    List photoList = null;
    int pathIndex = 0;
    // Mode 0 is chosen paths, 1 is one bucket, 2 is several buckets; any other value leaves
    // photoList null and takes the no-photos branch below.
    switch (albumMode)
    {
    // Individually selected photos
    case 0: 
      boolean allPhotos;
      try
      {
        if (dbHelper != null)
        {
          subFiles = dbHelper.getUniqueArrays(appWidgetId);
          // Title "All photos" means the stored paths are used as they are, skipping the per-path
          // MediaStore lookup below.
          allPhotos = dbHelper.getAlbumTitle(appWidgetId).equals("All photos");
        }else {
          settingsProvider = PhotoFrameWidgetProvider.initDataUtils(this.context);
          dbHelper = settingsProvider.getPicker();
          subFiles = dbHelper.getUniqueArrays(appWidgetId);
          allPhotos = dbHelper.getAlbumTitle(appWidgetId).equals("All photos");
        }
      }catch (JSONException e)
      {
        if (enableLogging) {
          e.printStackTrace();
        }
        if (this.retryCount > 0)
        {
          this.retryCount -= 1;
          PhotoFrameWidgetProvider.refreshWidgetServices(context, new int[] { appWidgetId });
        }
        allPhotos = false;
      }
      // Seeding Random with the stored seed gives the same order on every query, so positions stay
      // stable until the seed changes.
      if ((dbHelper != null) && (dbHelper.isShuffleMode(this. widgetId)))
      {
        long ll = dbHelper.getRandomSeed(this. widgetId);
        if ((subFiles != null) && (subFiles.size() > 0)) {
          Collections.shuffle(subFiles, new Random(ll));
        }
      }
      photoList = new ArrayList();
      if (enableLogging) {
        Log.w("StackRemoteViewsFactory", "query selected photos");
      }
      Iterator mobj = subFiles.iterator();
      while (mobj.hasNext())
      {
        String path = (String)mobj.next();
        PhotoInfo photoData = null;
        // Each path is looked up by _data; a path MediaStore does not index gives no row and is
        // skipped. A null cursor or any exception returns from the whole method, leaving photos as
        // it was.
        if ((!allPhotos) ){
            try{
               String[] pathArgs = { path };
               cursor = this.context.getContentResolver().query(imageUri, projection, "_data=?", pathArgs, "datetaken desc");
               if (cursor == null)
               {
                  Log.e("StackRemoteViewsFactory", "Cursor = null");
                  return;
               }
               if (cursor.getCount() > 0 )
               {
                  cursor.moveToNext();
                  // Appending _id as text gives the same URI as appendPath for a numeric id.
                  Uri mImageUri = Uri.parse(imageUri.toString() + "/" + cursor.getString(3));
                  String cursorPath = cursor.getString(0);
                  String paths = cursor.getString(1);
                  int orientation = cursor.getInt(2);
                  // Arguments are the _data path, the datetaken text and the orientation in
                  // degrees from MediaStore.
                  photoData =  new PhotoInfo(this,cursorPath,paths,orientation,mImageUri);
               }
            }catch (Exception e){
              if (enableLogging) {
                 e.printStackTrace();
              }
              return;
            }finally{
                if (cursor != null) {
                    cursor.close();
                }                
            }
        }
        else{
            // Paths taken as they are get an empty date, orientation 0 and a null URI, so a view
            // click falls back to the file path.
            photoData =  new PhotoInfo(this,path,"",0,null);
        }          
        if (photoData != null) {
          photoList.add(photoData);
        }
      }
      break;
    // A single album
    case 1: 
      String albumId = null;
      if (dbHelper != null) {
        albumId = dbHelper.getAlbumId(appWidgetId);
      } else {
        settingsProvider = PhotoFrameWidgetProvider.initDataUtils(this.context);
        dbHelper = settingsProvider.getPicker();
        albumId = dbHelper.getAlbumId(appWidgetId);
      }
      if (enableLogging) {
        Log.w("StackRemoteViewsFactory", "query album photos, mAlbumBucketId=" + albumId);
      }
      // No stored bucket means nothing to show; the flag is cleared and photos is left unchanged.
      if (albumId == null)
      {
        dbHelper.setIsPhotoQuery(appWidgetId, 0);
        return;
      }
      try
      {
        String[] albumArgs = { albumId };
        // Every image in the bucket is read, newest datetaken first, unless shuffle mode reorders
        // them afterward.
        cursor = context.getContentResolver().query(imageUri, projection, "bucket_id=?", albumArgs, "datetaken desc");
        if (cursor == null)
        {
          Log.d("StackRemoteViewsFactory", "queryPhotoData, fail to query DB");
          if (this.retryCount > 0)
          {
            this.retryCount -= 1;
            PhotoFrameWidgetProvider.refreshWidgetServices(context, new int[] { appWidgetId });
          }
          return;
        }
        if (enableLogging) {
          Log.d("StackRemoteViewsFactory", "queryPhotoData widget id = " + this. widgetId + ",count : " + photoList.size());
        }
        // Created only after the cursor check; if a row fails mid-loop, the rows read so far are
        // still swapped in below.
        photoList = new ArrayList();
        while (cursor.moveToNext())
        {
          Uri mImageUri = Uri.parse(imageUri.toString() + "/" + cursor.getString(3));
          String cursorPath = cursor.getString(0);
          String paths = cursor.getString(1);
          int orientation = cursor.getInt(2);         
          photoList.add(new PhotoInfo(this,cursorPath,paths,orientation,mImageUri));
        }
        if (dbHelper != null) {
          if (dbHelper.isShuffleMode(this. widgetId)) {
            long ll = dbHelper.getRandomSeed(this. widgetId);
            Collections.shuffle(photoList, new Random(ll));
          }
        }
      }
      catch (Exception e)
      {
        if (enableLogging) {
          e.printStackTrace();
        }
        dbHelper.setIsPhotoQuery(appWidgetId, 0);
      }
      finally
      {
            if (cursor != null) {
                cursor.close();
            }
      }
      break;
    // Several albums
    case 2: 
      try
      {
        if (dbHelper != null)
        {
          subFiles = dbHelper.getUniqueArrays(appWidgetId);
        }
        else
        {
          settingsProvider = PhotoFrameWidgetProvider.initDataUtils(this.context);
          dbHelper = settingsProvider.getPicker();
          subFiles = dbHelper.getUniqueArrays(appWidgetId);
        }
      }catch (JSONException e)
      {
        if (enableLogging) {
            e.printStackTrace();
        }
        if (this.retryCount > 0)
        {
          this.retryCount -= 1;
          PhotoFrameWidgetProvider.refreshWidgetServices(context, new int[] { appWidgetId });
        }
      }      
      photoList = new ArrayList();
      if (subFiles != null)
      {
        try
        {
          // Buckets are queried in stored order and their rows concatenated, each bucket newest
          // first; a null cursor returns at once and drops everything collected so far.
          for (pathIndex = 0; pathIndex < subFiles.size(); pathIndex++)
          {
            String[] albumArgs = { (String)subFiles.get(pathIndex) };
            cursor = context.getContentResolver().query(imageUri, projection, "bucket_id=?", albumArgs, "datetaken desc");
            if (cursor == null)
            {
              if (enableLogging) {
                Log.d("StackRemoteViewsFactory", "queryPhotoData, fail to query DB");
              }
              return;
            }
            while (cursor.moveToNext())
            {

              Uri mImageUri = Uri.parse(imageUri.toString() + "/" + cursor.getString(3));
              String cursorPath = cursor.getString(0);
              String paths = cursor.getString(1);
              int orientation = cursor.getInt(2);         
              photoList.add(new PhotoInfo(this,cursorPath,paths,orientation,mImageUri));
            }
            cursor.close();
          }
          // The combined list is also shuffled when the title is "All photos", even with shuffle
          // mode off.
          if ((dbHelper != null) && (
            (dbHelper.isShuffleMode(this. widgetId)) || (dbHelper.getAlbumTitle(this. widgetId).equals("All photos"))))
          {
            long ll = dbHelper.getRandomSeed(this. widgetId);
            Collections.shuffle(photoList, new Random(ll));
          }
        }catch (Exception e){
          Log.e("StackRemoteViewsFactory", "queryPhotoData, fail to query DB, lack of permissions");
          if (cursor != null) {
            cursor.close();
          }
        }
      }
      break;
    default: 
      photoList = null;
    }
    synchronized (lock)
    {
      if (this.photos != null)
      {
        // Forces position 0 to be rebuilt after every query, since the list or its order may have
        // changed.
        this.firstReady = false;
        if ((photoList != null) && (photoList.size() > 0))
        {
          this.retryCount = 3;
          // Clearing empties the old list object itself, so any code still holding it sees no
          // items.
          this.photos.clear();
          this.photos = photoList;
          if (enableLogging) {
            Log.d("StackRemoteViewsFactory", "widget = " + this. widgetId + ", queryPhotoData size = " + photoList.size());
          }
          if (this.settingsProvider != null) {
            this.settingsProvider.getPicker().setCount(appWidgetId, this.photos.size());
          } else {
            (settingsProvider = PhotoFrameWidgetProvider.initDataUtils(this.context)).getPicker().setCount(appWidgetId, this.photos.size());
          }
          // The previous count is written only while it is 0, so it keeps the size from the first
          // successful query.
          if (this.settingsProvider.getPicker().getPreCount(appWidgetId) == 0) {
            this.settingsProvider.getPicker().setPreCount(appWidgetId, this.photos.size());
          }
          PhotoFrameWidgetProvider.initDataUtils(this.context).getPicker().setNoPhotos( this. widgetId, 0);
          // Asks the service for a widget update, passing 300 as the delay.
          PhotoFrameWidgetService.postDelayedUpdate(context,  this. widgetId, 300);
        }else {
          if (enableLogging) {
            Log.d("StackRemoteViewsFactory", "snapshots null or size = 0");
          }
          // photos is not cleared on this path, so the previous list, and the count taken from it,
          // remain.
          PhotoFrameWidgetProvider.initDataUtils(this.context).getPicker().setNoPhotos( this. widgetId, 1);   
          PhotoFrameWidgetProvider.sendWidgetAction(this.context,"com.alvotra.photowidget.widgets.SET_EMPTYVIEW", widgetId);             
        }
        // Checked against photos after the swap, so an empty query keeps the previous list's
        // answer.
        if ((this.photos != null) && (this.photos.size() > 1)){
          this.hasMultiplePhotos = true;
        }else {
          this.hasMultiplePhotos = false;
        }
      }
    }
    // Normal completion clears the querying flag; the early returns above skip this.
    dbHelper.setIsPhotoQuery(appWidgetId, 0);
    if (enableLogging) {
      Log.d("StackRemoteViewsFactory", "queryPhotoData widget id = " + appWidgetId + " ---");
    }
  }
  
  /**
   * Returns true when a usable cached copy of the photo exists or has just been written. Files up
   * to the size limit are read into memory so they can be copied verbatim; larger ones are decoded
   * from a file descriptor and always re-encoded. Every read, decode or write failure returns
   * false rather than throwing.
   */
  public boolean makeThumbnail( PhotoInfo thumbnail, int pos) throws FileNotFoundException
  {
    if ((this.firstReady) && (pos == 0)) {
      return true;
    }
    // A cached copy counts as current only while the photo's lastModified equals the time stored
    // when it was written; editing the photo changes that time and forces a rebuild.
    File snapshotFile = new File(this.cacheDir + thumbnail.name);
    File photoFile = new File(thumbnail.originName);
    try
    {
            if ((thumbnail.name != null) && (!thumbnail.name.equals("")) && (snapshotFile.exists()))
            {
              long savedModifyTime = PhotoFrameWidgetProvider.initDataUtils(this.context).getPicker().getSnapshotModifyTime(photoFile.getAbsolutePath());
              if (photoFile.lastModified() == savedModifyTime)
              {
                if (enableLogging)  Log.d("StackRemoteViewsFactory", "snapshotFile exist position = " + pos); 
                return true;
              }
            }
    }
    catch (Exception ex) { if (enableLogging) Log.d("StackRemoteViewsFactory", "makeThumbnail exception ! "); return false;}
    // Only "png" and "PNG" count; a mixed-case extension such as "Png" is encoded as JPEG.
    boolean isPNG = (getFileExtension(photoFile.getName()).equals("png")) || (getFileExtension(photoFile.getName()).equals("PNG"));
        
    // Small files (up to about 3.5 MB) are read fully into memory
    if (photoFile.length() <= 3495253)
    {
        byte[] photoBytes = null;        
        // Store all file in a byte array for later use
        FileInputStream fis = null;
        try
        {
            photoBytes = new byte[(int) photoFile.length()];
            fis = new FileInputStream(photoFile);
            fis.read(photoBytes);
        }
        catch (Exception e)
        {
            // If the photo's folder still exists, the file is treated as unreadable: its
            // MediaStore row is removed, the list is rebuilt and the widget refreshed before false
            // is returned.
            if (enableLogging)    {      Log.e("StackRemoteViewsFactory", "Fail to read file:" + thumbnail.originName);    }
            if (photoFile.getParentFile().exists())
            {
                deleteFromMediaStore(photoFile.getAbsolutePath());
                queryPhotoData(context, widgetId);
                PhotoFrameWidgetProvider.refreshWidgetServices(context, new int[] { widgetId });
            }
            return false;
        }
        finally
        {
            try{
                if (fis != null) {
                    fis.close();
                }
            }catch (IOException e){
                e.printStackTrace();
            }
        }
        
        Bitmap resizedBmp = null;
        try
        {
            BitmapFactory.Options bounds = new BitmapFactory.Options();

            bounds.inPurgeable = true;
            bounds.inInputShareable = true;
            // The first pass reads only the dimensions. The loop halves them until both fit, for
            // example 4000x3000 with a limit of 1920 goes to 2000x1500 and then to 1000x750, with
            // a sample size of 4.
            bounds.inJustDecodeBounds = true;
            bounds.inDither = true;
            
            bounds.inPreferQualityOverSpeed = true;
            bounds.inPreferredConfig = Bitmap.Config.RGB_565;
            bounds.inSampleSize = 1;

            BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length, bounds);
            while ((bounds.outHeight > maxDecodeSize) || (bounds.outWidth > maxDecodeSize)) {
              bounds.outHeight /= 2;
              bounds.outWidth /= 2;
              bounds.inSampleSize *= 2;
            }
            thumbnail.width = bounds.outWidth;
            thumbnail.height =bounds.outHeight;
            // True when no halving was needed; the original bytes can then be reused unless the
            // photo also needs rotating.
            boolean useHalfSize = bounds.inSampleSize == 1;
            if (useHalfSize)
            {
              thumbnail.recompress = false;
            }
            else
            {
              bounds.inJustDecodeBounds = false;
              resizedBmp = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length, bounds);
            }
            // recompress keeps the value it had on entry unless set false above, so a rotated
            // photo that needed rebuilding but failed to decode is rejected here.
            if ((thumbnail.recompress) && (thumbnail.orientation != 0) && (resizedBmp == null))
            {
              if (enableLogging) Log.e("StackRemoteViewsFactory", "Fail to create bitmap:" + thumbnail);
              return false;
            }
            boolean  result = false;
            FileOutputStream bfos = new FileOutputStream(this.cacheDir + thumbnail.name);
            // With no scaling and no rotation the file's bytes are written unchanged, keeping its
            // original format and metadata.
            if ((!thumbnail.recompress) && (thumbnail.orientation == 0))
            {
              bfos.write(photoBytes);
              result = true;
            }
            else
            {
              // Rotation needs pixels, so an image that fit without halving is decoded now at full
              // size; createBitmap may return the same bitmap, and the identity check stops the
              // source being recycled in that case.
              if (thumbnail.orientation != 0)
              {
                Matrix matrix = new Matrix();
                matrix.postRotate(thumbnail.orientation);
                if (resizedBmp == null)
                {         
                  bounds.inJustDecodeBounds = false;
                  resizedBmp = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length, bounds);
                }
                WeakReference<Bitmap> result_bitmap = new WeakReference(Bitmap.createBitmap(resizedBmp, 0, 0, thumbnail.width, thumbnail.height, matrix, true));
                if ((result_bitmap.get() != null) && (result_bitmap.get() != resizedBmp))
                {
                  resizedBmp.recycle();
                  resizedBmp = (Bitmap)result_bitmap.get();
                }
              }
              result = isPNG ? resizedBmp.compress(Bitmap.CompressFormat.PNG, jpegQuality, bfos) : resizedBmp.compress(Bitmap.CompressFormat.JPEG, jpegQuality, bfos);
            }
            // firstReady is set only for position 0 in a multi-photo list, enabling the shortcut
            // at the top on later calls.
            if ((result) && (pos == 0) && (hasMultiplePhotos)) { firstReady = true;   }
            bfos.flush();
            bfos.close();         
            if (result)
            {
              if (enableLogging) Log.d("StackRemoteViewsFactory", "set last modified time = " + photoFile.getAbsolutePath());
              // Stores the photo's modification time keyed by its path, as the cache check at the
              // top expects.
              PhotoFrameWidgetProvider.initDataUtils(this.context).getPicker().setSnapshotModifyTime(photoFile.getAbsolutePath(), photoFile.lastModified());
            }
            return  result; 
        }
        catch (Exception e)
        {
            if ( enableLogging)
            {
              e.printStackTrace();
              if (enableLogging) Log.e("StackRemoteViewsFactory", "Decode small file error.");
            }
            return false;
        }
        finally
        {
            // Recycled on every exit, including after a successful compress, since the bitmap is
            // never handed out.
            if (resizedBmp != null) {
                resizedBmp.recycle(); 
            }
        }
    }
    // Larger files are decoded straight from the file descriptor
    if (enableLogging) Log.e("StackRemoteViewsFactory", "File too large, try different way.");
    FileDescriptor fd = null;
    FileInputStream stream = null;
    try
    {
      stream = new FileInputStream(photoFile);
      fd = stream.getFD();
    }
    catch (FileNotFoundException e)
    {
      if (enableLogging) Log.e("StackRemoteViewsFactory", "FileNotFoundException !!!"); 
      if (enableLogging) e.printStackTrace(); 
      return false;
    }
    catch (IOException e)
    {
      if (enableLogging) e.printStackTrace();
    }
    Bitmap resizedBmp = null;
    try
    {
      BitmapFactory.Options bounds = new BitmapFactory.Options();
      bounds.inPurgeable = true;
      bounds.inInputShareable = true;    
      bounds.inJustDecodeBounds = true;
      bounds.inDither = true;           
      bounds.inPreferQualityOverSpeed = true;
      bounds.inPreferredConfig = Bitmap.Config.RGB_565;
      bounds.inSampleSize = 1;

      // With inJustDecodeBounds set this returns null, so resizedBmp stays null and only the sizes
      // are filled in.
      resizedBmp = BitmapFactory.decodeFileDescriptor(fd, null, bounds);
      while ((bounds.outHeight > maxDecodeSize) || (bounds.outWidth > maxDecodeSize)) {
        bounds.outHeight /= 2;
        bounds.outWidth /= 2;
        bounds.inSampleSize *= 2;
      }
      thumbnail.width = bounds.outWidth;
          thumbnail.height =bounds.outHeight;
      if (enableLogging) Log.e("StackRemoteViewsFactory", "options.inSampleSize = " + bounds.inSampleSize); 
      boolean useHalfSize = bounds.inSampleSize == 1;
      if (useHalfSize)
      {
        thumbnail.recompress = false;
      }
      else
      {
        bounds.inJustDecodeBounds = false;
        try
        {
          // An OutOfMemoryError here closes the stream and returns false; the finally below also
          // runs and closes it again.
          resizedBmp = BitmapFactory.decodeFileDescriptor(fd, null, bounds);
        }
        catch (OutOfMemoryError e)
        {
          if (resizedBmp != null) {
            resizedBmp.recycle(); 
          }
          if (stream != null) {
            try
            {
              stream.close();
            }
            catch (IOException closeError)
            {
              if (enableLogging)
              {
                closeError.printStackTrace();
                Log.e("StackRemoteViewsFactory", "stream close error.");
              }
            }
          }
          return false;
        }
      }
      if ((thumbnail.recompress) && (thumbnail.orientation != 0) && (resizedBmp == null))
      {
        if (enableLogging) Log.e("StackRemoteViewsFactory", "Fail to create bitmap:" + thumbnail);
        return false;
      }
      boolean  result = false;
      FileOutputStream bfos = new FileOutputStream(this.cacheDir + thumbnail.name);
      // Unlike the small-file path there are no bytes in memory to copy, so an image that fits is
      // decoded at full size and re-encoded; result is set true whatever compress returns.
      if ((!thumbnail.recompress) && (thumbnail.orientation == 0))
      {
        // Re-encode the full image without scaling or rotation
        try
        {
          if (resizedBmp == null)
          {
            try
            {
              resizedBmp = BitmapFactory.decodeFileDescriptor(fd);
            }
            catch (NullPointerException e)
            {
              // A NullPointerException from the descriptor decode falls back to decoding the file
              // by its path.
              resizedBmp = BitmapFactory.decodeFile(thumbnail.originName);
            }
            if (resizedBmp == null) {
              bfos.close();
              return false;
            }
          }
          if (isPNG) {
            resizedBmp.compress(Bitmap.CompressFormat.PNG, jpegQuality, bfos);
          } else {
            resizedBmp.compress(Bitmap.CompressFormat.JPEG, jpegQuality, bfos);
          }
        }
        catch (OutOfMemoryError e)
        {
          return false;
        }
        result = true;
      }
      else
      {
        if (thumbnail.orientation != 0)
        {
          Matrix matrix = new Matrix();
          matrix.postRotate(thumbnail.orientation);
          if (resizedBmp == null)
          {
            bounds.inJustDecodeBounds = false;
            resizedBmp = BitmapFactory.decodeFileDescriptor(fd, null, bounds);
          }
          WeakReference<Bitmap> result_bitmap = new WeakReference(Bitmap.createBitmap(resizedBmp, 0, 0, thumbnail.width, thumbnail.height, matrix, true));
          if ((result_bitmap.get() != null) && (result_bitmap.get() != resizedBmp))
          {
            resizedBmp.recycle();
            resizedBmp = (Bitmap)result_bitmap.get();
          }
        }
        result = isPNG ? resizedBmp.compress(Bitmap.CompressFormat.PNG, jpegQuality, bfos) : resizedBmp.compress(Bitmap.CompressFormat.JPEG, jpegQuality, bfos);
      }
      // Same rules as the small-file path: firstReady only for position 0 with several photos, and
      // the modification time is stored only on success.
      if ((result) && (pos == 0) && (hasMultiplePhotos)) { this.firstReady = true; }
      bfos.flush();
      bfos.close();      
      if (result)
      {     
        if (enableLogging) Log.d("StackRemoteViewsFactory", "set last modified time = " + photoFile.getAbsolutePath());
        PhotoFrameWidgetProvider.initDataUtils(context).getPicker().setSnapshotModifyTime(photoFile.getAbsolutePath(), photoFile.lastModified());
      }      
      return result;
    }
    catch (Exception e)
    {
      if (enableLogging)
      {
        e.printStackTrace();
        Log.e("StackRemoteViewsFactory", "Decode big file error.");
      }
      return false;
    }
    finally
    {
      // Runs on every exit, recycling any bitmap and closing the stream opened for the descriptor.
      if (resizedBmp != null) {
        resizedBmp.recycle();
      }
      if (stream != null) {
        try
        {
          stream.close();
        }
        catch (IOException e)
        {
          if (enableLogging)
          {
            e.printStackTrace();
            Log.e("StackRemoteViewsFactory", "stream close error.");
          }
        }
      }
    }    
  }
  
  public int getCount()
  {
    return this.itemCount;
  }
  
  /**
   * Positions double as IDs, and hasStableIds reports them as stable, so an item's ID changes
   * whenever the list order does.
   */
  public long getItemId(int position)
  {
    return position;
  }
  
  /**
   * A single photo gets null, which lets the framework use its default loading view; the shared
   * static view is dropped so another instance recreates it.
   */
  public RemoteViews getLoadingView()
  {
    if(this.hasMultiplePhotos)
    {
      if (this.loadingView == null) {
        this.loadingView = new RemoteViews(this.context.getPackageName(), R.layout.photo_widget_loadingview);
      }
    }
    else{
        this.loadingView = null;
    }
    return this.loadingView;
  }
  
  /**
   * Builds one item: the layout follows useDefaultLayout, then the photo task runs on the thread
   * pool and get() blocks this call until it finishes. On success the image points at the cached
   * copy through the provider URI, or at the raw cache path if that call throws; otherwise a
   * warning icon is shown. If the task is interrupted or throws, the view is returned with no
   * image set.
   */
  public RemoteViews getViewAt(int position)
  {
    RemoteViews rv = new RemoteViews(this.context.getPackageName(), this.useDefaultLayout ? R.layout.photoframe_widget_item : R.layout.no_photoframe_widget_item);
    LoadPhotoTask getPhotoTask = new LoadPhotoTask(this);
    try
    {
        PhotoInfo getPhoto = getPhoto(position);
        if(getPhoto != null && ((Boolean) getPhotoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Object[] { getPhoto, Integer.valueOf(position) }).get()).booleanValue()){
            Uri photoUri = Uri.parse(ImageProvider.CONTENT_URI_PREFIX + getPhoto.name);
            try{
                 rv.setImageViewUri(R.id.photo_canvas, photoUri);
            }catch(Exception e){
                 if(this.enableLogging) e.printStackTrace();
                 rv.setImageViewUri(R.id.photo_canvas, Uri.parse(this.cacheDir + getPhoto.name));
            }          
          bindClickIntent(rv,this. widgetId, getPhoto.originName, getPhoto.uri);
        }else {
              if(this.enableLogging) Log.d("StackRemoteViewsFactory", "Fail to get photo or makeThumbnail is false");
              rv.setImageViewBitmap(R.id.photo_canvas, decodeRawResource(this.context, R.drawable.document_warning));      
        }          
    }catch (InterruptedException e)
    {
      if(this.enableLogging) e.printStackTrace();
    }catch (ExecutionException e)
    {
      if(this.enableLogging) e.printStackTrace();
    }
    return rv;
  }
  
  /**
   * Must cover every distinct layout returned; getViewAt uses two item layouts and the loading
   * view adds one more.
   */
  public int getViewTypeCount()
  {
    return 3;
  }
  
  public boolean hasStableIds()
  {
    return true;
  }
  
  /**
   * Sizes decoding to the screen: if both sides are at most 2300 pixels, limit 1600 and quality
   * 90; otherwise 1920 and 75. For example 1080x2400 gives 1920 and 75, and any failure falls back
   * to 1600 and 90. It then clears the querying flag and starts two one-shot timers, each on its
   * own thread, delayed 20000 and 3000 milliseconds.
   */
  public void onCreate()
  {
    if(this.enableLogging) Log.d("StackRemoteViewsFactory", "StackRemoteViewsFactory onCreate() " + this. widgetId);
    this.retryCount = 3;
    try{
        WindowManager wm = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        if ((width <= 2300) && (height <= 2300) )
        {
            this.maxDecodeSize = 1600;
            this.jpegQuality = 90;    
        }
        else
        {
            this.maxDecodeSize =1920;
            this.jpegQuality = 75;
        }
    }catch(Exception e){
        this.maxDecodeSize = 1600;
        this.jpegQuality = 90;
    }
    
    ComponentName thisWidget = new ComponentName(this.context, PhotoFrameWidgetProvider.class);
    int[] widgetIds = AppWidgetManager.getInstance(this.context).getAppWidgetIds(thisWidget);
    if(this.enableLogging) Log.d("StackRemoteViewsFactory", "StackRemoteViewsFactory onCreate() widgetIds.length = " + widgetIds.length);
    PhotoFrameWidgetProvider.registerScreenReceiver(this.context);
    settingsProvider.getPicker().setIsPhotoQuery(this. widgetId, 0);
    new java.util.Timer().schedule(new QueryPhotoListTask(this), 20000L);
    new java.util.Timer().schedule(new PhotoCountCheckTask(this), 3000L);
  }
  
  /**
   * Queries only when the widget is not marked as querying; a raised flag is just cleared, so the
   * next call queries again. The item count is taken after the query and the cache folder is
   * created last, before any item is requested.
   */
  public void onDataSetChanged()
  {
    if(this.enableLogging) Log.d("StackRemoteViewsFactory", "widget id = " + this. widgetId + " onDataSetChanged() +++");
    if (this.context != null) {
      if (!PhotoFrameWidgetProvider.initDataUtils(this.context).getPicker().isPhotoQuery(this. widgetId))
      {
        queryPhotoData(this.context, this. widgetId);
      }
      else
      {
        if (enableLogging) Log.e("StackRemoteViewsFactory", "Widget " + this. widgetId + " is Querying photo data ...");
        PhotoFrameWidgetProvider.initDataUtils(this.context).getPicker().setIsPhotoQuery(this. widgetId, 0);
      }
    }
    if ((settingsProvider = PhotoFrameWidgetProvider.initDataUtils(this.context)).getPicker().getAnimation(this. widgetId) <= 7) { 
        this.useDefaultLayout = true;
    } else{
        this.useDefaultLayout = false;
    }
    if (this.photos != null) {
        this.itemCount = this.photos.size();
    }
    try
    {
      ensureCacheDir();
    }
    catch (Exception e)
    {

    }
    if (this.enableLogging) Log.d("StackRemoteViewsFactory", "widget id = " + this. widgetId + " onDataSetChanged() ---");
  }
  
  /**
   * The screen receiver is unregistered only when the provider has no widget instances left.
   */
  public void onDestroy()
  {
    if (this.enableLogging) Log.d("StackRemoteViewsFactory", "StackRemoteViewsFactory onDestroy() " + this. widgetId);
    ComponentName thisWidget = new ComponentName(this.context, PhotoFrameWidgetProvider.class);
    int[] widgetIds = AppWidgetManager.getInstance(this.context).getAppWidgetIds(thisWidget);
    if (this.enableLogging) Log.d("StackRemoteViewsFactory", "StackRemoteViewsFactory onDestroy() widgetIds.length " + widgetIds.length);
    if (widgetIds.length <= 0) {
      PhotoFrameWidgetProvider.unregisterScreenReceiver(this.context);
    }
  }

}
