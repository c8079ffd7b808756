/*
 * Loads thumbnails no larger than 480 by 480 pixels for image files into ImageViews. display
 * serves a cached bitmap when its stored modification time still matches the file; otherwise it
 * queues a LoadRequest and starts a low-priority worker thread. The worker calls makeThumbnail to
 * write a JPEG under thumbDir and decodeFile to read it back, then hands the result to the
 * handler, whose ResultHandler fills the in-memory LRU cache. Queue pushes and pops happen under
 * lock, and cache writes and clears hold the class monitor. cancel stops the worker and drops
 * undelivered results and cached bitmaps.
 */
package com.alvotra.photowidget.picker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import com.alvotra.photowidget.widgets.PhotoFrameController;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

public class ThumbnailLoader {

	/**
	 * Current worker thread, or null; startWorker creates one only while this is null, and
	 * IconWorker resets it to null before exiting on an empty queue.
	 */
	Thread worker = null;
	final Object lock = new Object();
	/**
	 * Set by cancel and checked by the worker before each request.
	 */
	boolean stopped = false;
	private ItemStack queue = null;
	ContentResolver contentResolver;
	Handler handler = new Handler(new ResultHandler(this));
	String thumbDir;
	/**
	 * Maps absolute file path to BitmapEntry, capped at 256 entries by LruCacheMap.
	 */
	LinkedHashMap cache;
	/**
	 * Bounding box for thumbnails; makeThumbnail halves the image size until it fits.
	 */
	final static Integer thumbWidth = new Integer(480);
	final static Integer thumbHeight = new Integer(480);
	/**
	 * Its picker records the time each file's thumbnail was last generated.
	 */
	PhotoFrameController diskCache;
	private Context context;

	public ThumbnailLoader(Context context) {
		this.context = context;
		queue = new ItemStack(ThumbnailLoader.this);
		contentResolver = context.getContentResolver();
		cache = new LruCacheMap(ThumbnailLoader.this, 64, 0.75f, true);
		// Thumbnails are stored in a hidden folder on external storage; mkdirs also creates any
		// missing parent folders.
		thumbDir = Environment.getExternalStorageDirectory() + "/.PhotoFrameWidget/.thumbnail/";
		File d = new File(thumbDir);
		if (!d.exists())
			d.mkdirs();
		diskCache = PhotoFrameController.getInstance(this.context.getApplicationContext());
	}

	/**
	 * Maps the three pure EXIF rotations to degrees; any other orientation value, including
	 * mirrored ones, gives 0.
	 */
	private static int orientationToDegrees(int orientation) {
		int degree = 0;
		if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
			degree = 90;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
			degree = 180;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
			degree = 270;
		}
		return degree;
	}

	/**
	 * Returns the rotation from the EXIF orientation tag, or 0 when the tag is absent or reading
	 * it throws.
	 */
	public static int getExifRotation(String imgPath) {
		try {
			ExifInterface exif = new ExifInterface(imgPath);
			return orientationToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL));
		} catch (Exception e) {
			Log.e("ItemIcon", "Error checking exif", e);
			return 0;
		}
	}

	/**
	 * Decodes the whole file at path and returns null if decoding fails or runs out of memory; an
	 * IOException from opening the file reaches the caller.
	 */
	final Bitmap decodeFile(String path) throws IOException {
		Bitmap b = null;
		File f = new File(path);
		FileInputStream fis = new FileInputStream(f);
		try {
			b = BitmapFactory.decodeFileDescriptor(fis.getFD());
		} catch (OutOfMemoryError e) {

		}
		fis.close();
		return b;
	}

	/**
	 * Deletes the MediaStore row whose DATA equals path by appending the first match's _ID (column
	 * 1 of the projection) to the image URI. Returns true only when a row was found.
	 */
	private boolean deleteMediaEntry(String path) {
		Cursor c = null;
		try {
			String[] proj = new String[]{MediaStore.Images.ImageColumns.DATA,
					MediaStore.Images.ImageColumns._ID};
			c = context.getContentResolver().query(AlbumBucketLoader.getImageUri(), proj, MediaStore.Images.ImageColumns.DATA + ("=?"),
					new String[]{path}, MediaStore.Images.ImageColumns.DATE_TAKEN + " desc");
			if (c == null) {
				return false;
			}
			if (c != null && c.getCount() > 0) {
				c.moveToNext();
				Uri deleteUri = AlbumBucketLoader.getImageUri().buildUpon().appendPath(c.getString(1)).build();

				context.getContentResolver().delete(deleteUri, null, null);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				try {
					c.close();
				} catch (Exception e) {
				}
		}
		return false;
	}

	/**
	 * Callers hold lock, so this null check cannot interleave with IconWorker clearing worker.
	 */
	final void startWorker() {
		if (worker == null) {
			IconWorker iconWorker = new IconWorker(ThumbnailLoader.this, queue);
			worker = new Thread(iconWorker);
			worker.setName("Icon-Thread");
			worker.setPriority(Thread.MIN_PRIORITY);
			worker.start();
		}
	}

	/**
	 * stopped is set only when a live worker exists, and the loop exits at its next check of it.
	 * Removing all handler messages drops any results still waiting to be delivered.
	 */
	public void cancel() {
		if (worker != null && worker.isAlive()) {
			worker.interrupt();
			stopped = true;
		}
		if (diskCache != null)
			diskCache.cancelPending();
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		clearCache();
	}

	public void display(File item, ImageView imageView) {
		BitmapEntry entry = (BitmapEntry) cache.get(item.getAbsolutePath());
		// Cache hit only when the recorded lastModified equals the file's current value; an edited
		// photo misses and is reloaded.
		if (entry != null && entry.bitmap != null && entry.lastModified == item.lastModified()) {
			imageView.setImageBitmap(entry.bitmap);
		} else {
			LoadRequest pendingItem = new LoadRequest(ThumbnailLoader.this);
			pendingItem.file = item;
			pendingItem.view = imageView;
			synchronized (lock) {
				queue.push(pendingItem);
				startWorker();
			}
		}

	}

	/**
	 * Writes a JPEG thumbnail of path to thumbDir plus fileName and returns whether one is ready
	 * there. A non-empty existing file is reused unless forceRefresh is set, in which case it is
	 * deleted and rebuilt.
	 */
	public boolean makeThumbnail(String path, String fileName, int thumbHeight, int thumbWidth, boolean forceRefresh) {
		try {
			if (!fileName.equals("")) {
				File newFile = new File(thumbDir + fileName);
				if (newFile.length() > 0) {
					if (forceRefresh) {
						newFile.delete();
					} else
						return true;
				}
			}
		} catch (java.lang.NullPointerException e) {
			Log.d("ItemIcon", "makeThumbnail exception ! ");
			return false;
		}
		File f = new File(path);
		int height = 0;
		int width = 0;
		Bitmap b = null;
		FileInputStream fis = null;
		BitmapFactory.Options opt = null;
		FileDescriptor fd = null;
		try {
			fis = new FileInputStream(f);
			fd = fis.getFD();

		} catch (FileNotFoundException e1) {
			// A missing file whose folder still exists is treated as deleted, so its MediaStore
			// row is removed.
			if (f.getParentFile().exists())
				deleteMediaEntry(f.getAbsolutePath());
			e1.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Recorded before generation; IconWorker compares this value with the file's modification
		// time on later requests.
		diskCache.getPicker().setThumbnailModifyTime(f.getAbsolutePath(),f.lastModified());
		try {
			opt = new BitmapFactory.Options();
			// The first pass reads only the dimensions and allocates no pixels, so b stays null.
			opt.inJustDecodeBounds = true;
			opt.inDither = false; /* Disable Dithering mode */
			opt.inPreferredConfig = Bitmap.Config.RGB_565; /* Set bitmap format */
			opt.inSampleSize = 1;
			b = BitmapFactory.decodeFileDescriptor(fd, null, opt);
			// Example: 4000x3000 becomes 2000x1500, 1000x750, 500x375 and then 250x187, ending
			// with inSampleSize 16.
			while (opt.outHeight > thumbHeight || opt.outWidth > thumbWidth) {
				opt.outHeight /= 2;
				opt.outWidth /= 2;
				opt.inSampleSize *= 2;
			}
			height = opt.outHeight;
			width = opt.outWidth;
			boolean scale = false;
			int rotate = getExifRotation(path);
			// Only images that need downscaling are decoded here; images already within bounds
			// keep b null until a later branch.
			if (opt.inSampleSize != 1) {
				opt.inJustDecodeBounds = false;
				scale = true;
				try {
					b = BitmapFactory.decodeFileDescriptor(fd, null, opt);
				} catch (OutOfMemoryError e) {
					return false;
				}
			}
			if (scale && rotate != 0 && b == null) {
				Log.e("ItemIcon", "Fail to create bitmap:" + path);
				return false;
			}
			FileOutputStream fos = new FileOutputStream(thumbDir + fileName);
			// Scaled or rotated images are written at quality 80. For rotation, createBitmap
			// applies the matrix, and the source bitmap is recycled only when a distinct bitmap
			// came back.
			if (scale || rotate != 0) {
				Matrix matrix = null;
				if (rotate != 0) {
					matrix = new Matrix();
					matrix.postRotate(rotate);
					if (b == null) {
						opt.inJustDecodeBounds = false;
						b = BitmapFactory.decodeFileDescriptor(fd, null, opt);
					}
					if (width > 0 && height > 0) {
						WeakReference<Bitmap> _out = new WeakReference<Bitmap>(
								Bitmap.createBitmap(b, 0, 0, width, height, matrix, true));
						if (_out.get() != null && _out.get() != b) {
							b.recycle();
							b = _out.get();
						}
					}
				}
				if (b != null) {
					// scale now holds whether compression succeeded, and that becomes the return
					// value.
					scale = b.compress(CompressFormat.JPEG, 80, fos);
				} else
					scale = false;
				fos.flush();
				fos.close();
			} else {
				// Unscaled, unrotated images: the file is decoded in full from the descriptor, and
				// by path if that throws a NullPointerException, then saved at quality 85.
				try {
					if (b != null) {
						b.compress(CompressFormat.JPEG, 85, fos);
					} else {
						boolean decoded = false;
						try {
							b = BitmapFactory.decodeFileDescriptor(fd);
							if (b == null) {
								fos.close();
								return false;
							}
							b.compress(CompressFormat.JPEG, 85, fos);
							decoded = true;
						} catch (NullPointerException e) {
						}
						if (!decoded) {
							// fall back to decoding by path
							b = BitmapFactory.decodeFile(path);
							if (b != null) {
								b.compress(CompressFormat.JPEG, 85, fos);
							}
							else
							{
								fos.close();
								return false;
							}
						}
					}
				} catch (OutOfMemoryError e) {
					return false;
				}
				// Reaching here means a thumbnail was written, so true is returned.
				scale = true;
				fos.flush();
				fos.close();
			}
			return scale;
		} catch (IOException e) {
			Log.e("ItemIcon", e.toString());
			return false;
		} finally {
			// The bitmap is recycled because only the file on disk is kept; IconWorker decodes it
			// again afterwards.
			try {
				if (b != null) {
					b.recycle();
				}
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void clearCache() {
		// Uses the same class-level monitor as ResultHandler's cache writes.
		synchronized (ThumbnailLoader.class) {
			if(cache!=null)
			cache.clear();
		}

	}

}
