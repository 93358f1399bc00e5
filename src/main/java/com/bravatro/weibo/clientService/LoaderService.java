/*
 * Loads thumbnails and profile images into ImageViews. drawView resolves a local file for the
 * item, then serves it from a memory cache or queues it for one daemon worker. The worker reads
 * the file, downloads it or grabs a video frame, then posts the result to LoadImgHandler. The
 * handler side calls drawView(LoaderObject), which applies the image only if the view still shows
 * the same item.
 */
package com.bravatro.weibo.clientService;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Message;
import android.util.LruCache;
import android.widget.ImageView;

import com.bravatro.weibo.common.Helper;
import com.bravatro.weibo.common.HttpClientManager;
import com.bravatro.weibo.config.MyEnvironment;
import com.bravatro.weibo.model.AdItem;
import com.bravatro.weibo.model.Base;
import com.bravatro.weibo.model.ModelVideo;
import com.bravatro.weibo.model.VBlog;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

public class LoaderService {
	private final static int IMG_COMPLETE = 200;
	private static LoaderService mService;
	LoadImgHandler mHandler;
	LinkedList<LoaderObject> mQueue = new LinkedList<LoaderObject>();
	Thread mWorker;
	/**
	 * Sized in bytes at one eighth of the max heap, e.g. a 256 MB heap gives a 32 MB cache.
	 */
	LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public static synchronized LoaderService getService() {
		if (mService == null)
			mService = new LoaderService();
		return mService;
	}

	public void setHandler(LoadImgHandler handler) {
		mHandler = handler;
	}

	public void drawView(ImageView view, Object item) {
		// The tag marks the item this view now shows; later results are checked against it.
		view.setTag(item);
		LoaderObject obj = new LoaderObject();
		obj.view = view;
		obj.item = item;
		if (item instanceof ModelVideo) {
			obj.path = ((ModelVideo) item).storePath;
		} else {
			String dir = MyEnvironment.PATH_VIDEO;
			// AdItem and VBlog are tested before Base, so they keep their own URL field and the
			// video directory.
			if (item instanceof AdItem) obj.url = ((AdItem) item).logoMini;
			else if (item instanceof VBlog) obj.url = ((VBlog) item).logoUrl;
			else if (item instanceof Base) {
				obj.url = ((Base) item).profile;
				dir = MyEnvironment.PATH_PROFILE;
			}
			// With no URL nothing is loaded, and the view keeps whatever image it had.
			if (Helper.isNullEmpty(obj.url)) return;
			obj.path = localPath(dir, obj.url);
		}
		if (obj.path == null) return;
		Bitmap bmp = mCache.get(obj.path);
		if (bmp != null) {
			view.setImageDrawable(new BitmapDrawable(view.getResources(), bmp));
			return;
		}
		if (mHandler == null) mHandler = LoadImgHandler.get();
		synchronized (mQueue) {
			// A recycled view wants only its newest item.
			for (Iterator<LoaderObject> it = mQueue.iterator(); it.hasNext();) {
				if (it.next().view == view) it.remove();
			}
			mQueue.add(obj);
			mQueue.notify();
		}
		// The worker starts with the first queued request and then waits on the queue for the rest
		// of the process.
		if (mWorker == null) {
			mWorker = new LoaderThread();
			mWorker.start();
		}
	}

	public void drawView(LoaderObject obj) {
		// The identity check drops a result whose row has since been rebound to another item.
		if (obj.drawable != null && obj.view.getTag() == obj.item) obj.view.setImageDrawable(obj.drawable);
	}

	public Drawable getDrawable(String key, String path) {
		Bitmap bmp = mCache.get(key);
		if (bmp == null && path != null && new File(path).isFile()) {
			bmp = BitmapFactory.decodeFile(path);
			if (bmp != null) mCache.put(key, bmp);
		}
		return bmp == null ? null : new BitmapDrawable(MyEnvironment.context.getResources(), bmp);
	}

	public Drawable getDrawable(String path) {
		return getDrawable(path, path);
	}

	public Drawable getDrawable(int type, VBlog blog) {
		if (blog == null || Helper.isNullEmpty(blog.logoUrl)) return null;
		return getDrawable(localPath(MyEnvironment.PATH_VIDEO, blog.logoUrl));
	}

	/**
	 * e.g. a URL whose hashCode is 255 maps to dir + "ff"; negative hashes give eight hex digits.
	 */
	static String localPath(String dir, String url) {
		return dir + Integer.toHexString(url.hashCode());
	}

	private Bitmap load(LoaderObject obj) {
		// Checked again on the worker, since an earlier queued request for the same path may have
		// filled it.
		Bitmap bmp = mCache.get(obj.path);
		if (bmp != null) return bmp;
		if (obj.item instanceof ModelVideo) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(obj.path);
				bmp = retriever.getFrameAtTime();
			} catch (Exception e) {
				bmp = null;
			} finally {
				try {
					retriever.release();
				} catch (Exception e) {
				}
			}
		} else if (new File(obj.path).isFile() || new HttpClientManager().downloadUrl(obj.url, obj.path, false)) {
			// Reached when the file already existed or the download to obj.path succeeded.
			bmp = BitmapFactory.decodeFile(obj.path);
		}
		if (bmp != null) mCache.put(obj.path, bmp);
		return bmp;
	}

	private class LoaderThread extends Thread {
		LoaderThread() {
			setDaemon(true);
		}

		@Override
		public void run() {
			while (true) {
				LoaderObject obj;
				synchronized (mQueue) {
					while (mQueue.isEmpty()) {
						try {
							mQueue.wait();
						} catch (InterruptedException e) {
							// An interrupt ends the worker.
							return;
						}
					}
					obj = mQueue.removeFirst();
				}
				Bitmap bmp = load(obj);
				if (bmp != null) {
					obj.drawable = new BitmapDrawable(MyEnvironment.context.getResources(), bmp);
					// Failed loads post nothing, so the view keeps its placeholder.
					Message.obtain(mHandler, IMG_COMPLETE, obj).sendToTarget();
				}
			}
		}
	}
}
