/*
 * Stateless UI and media helpers used across activities: unit conversion, measuring views before
 * layout, guest gating, navigation to blog and ad screens, reading a video's duration and showing
 * a rotated drawable. dip2px depends on MyEnvironment.Density having been set beforehand.
 */
package com.bravatro.weibo.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravatro.weibo.PublicVideosAct;
import com.bravatro.weibo.WebviewAct;
import com.bravatro.weibo.config.MyEnvironment;
import com.bravatro.weibo.config.Prefers;
import com.bravatro.weibo.model.AdItem;
import com.bravatro.weibo.model.VBlog;
import com.bravatro.weibo.player.PlayerFullAct;
import com.bravatro.weibo.user.RegistSmsAct;
import com.bravatro.weibo.widget.ListBaseAdapter;

public class AppHelper {

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating. With density 1.5, 3 dip gives
	 * 4.5 + 0.5 = 5 px.
	 */
	public static int dip2px(int dip) {
		return (int) (dip * MyEnvironment.Density + 0.5f);
	}

	public static void closeOverScrollMode(View view) {
		view.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	/**
	 * Measures a view that has not been laid out, so its measured size can be read. A view with no
	 * layout params is treated as match-parent wide and wrap-content high.
	 */
	public static void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The parent spec and padding are both 0. A fixed width is therefore measured exactly, and
		// a match or wrap width is left unconstrained.
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		// A positive height is measured exactly. Any other height, including wrap-content, is left
		// unspecified so the view takes its natural height.
		int heightSpec = p.height > 0 ? View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);
	}

	/**
	 * Guests are sent to SMS registration and get false, so the caller should drop the guarded
	 * action. Logged-in users get true.
	 */
	public static boolean checkGuestPermission(Activity act) {
		if (Prefers.getPrefers().isGuestLogin()) {
			act.startActivity(new Intent(act, RegistSmsAct.class));
			return false;
		}
		return true;
	}

	public static void detailBlog(VBlog blog, ListBaseAdapter<VBlog> adapter, Activity act) {
		if (blog == null) return;
		// Passes the blog as a Serializable extra under the key VBlog, which PlayerFullAct reads
		// back.
		act.startActivity(new Intent(act, PlayerFullAct.class).putExtra("VBlog", blog));
	}

	public static void detailAd(AdItem ad, Activity act) {
		if (ad == null) return;
		// A topic ID wins over a URL. With a topic ID, the public videos list opens, titled with
		// the topic between # marks. Otherwise a URL opens in the web view. An ad with neither
		// does nothing.
		if (!Helper.isNullEmpty(ad.topicID)) {
			act.startActivity(new Intent(act, PublicVideosAct.class).putExtra("VideoType", 2)
					.putExtra("Title", "#" + ad.topic + "#").putExtra("TopicKey", ad.topic));
		} else if (!Helper.isNullEmpty(ad.url)) {
			act.startActivity(new Intent(act, WebviewAct.class).putExtra("Url", ad.url).putExtra("Title", ad.title));
		}
	}

	public static int getDuration(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// The duration is in milliseconds. A missing key, an unreadable file or a non-numeric
			// value all give 0.
			return d == null ? 0 : Helper.parseInteger(d);
		} catch (Exception e) {
			return 0;
		} finally {
			// Release runs on every path, and any error it throws is swallowed so it cannot
			// replace the returned value.
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Decodes the resource, rotates it by the given degrees with filtering and shows the new
	 * bitmap. A resource that cannot be decoded leaves the view unchanged.
	 */
	public static void RoateImage(int resId, int degrees, ImageView view) {
		Bitmap bmp = BitmapFactory.decodeResource(view.getResources(), resId);
		if (bmp == null) return;
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		view.setImageBitmap(Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true));
	}
}
