/*
 * Binds each ModelVideo to a recycled list row showing name, date, size, publish status and
 * duration, with a thumbnail drawn by LoaderService. Row widgets are looked up once and kept in a
 * ViewHolderVideo stored as the row's tag. When a stored duration is zero or negative, it is
 * measured from the stored file path at display time. If that measurement is positive, it is
 * written back through ModelVideoDB so later bindings skip it.
 */
package com.bravatro.weibo.video;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravatro.weibo.R;
import com.bravatro.weibo.clientService.LoaderService;
import com.bravatro.weibo.common.AppHelper;
import com.bravatro.weibo.common.Helper;
import com.bravatro.weibo.model.ModelVideo;
import com.bravatro.weibo.store.ModelVideoDB;
import com.bravatro.weibo.widget.ListBaseAdapter;

public class VideoAdapter extends ListBaseAdapter<ModelVideo> {
	LayoutInflater mInflater;
	Activity mActivity;
	LoaderService mLoaderService = LoaderService.getService();

	public VideoAdapter(Activity activity, LayoutInflater layoutInflater) {
		mActivity = activity;
		mInflater = layoutInflater;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderVideo viewHolder;
		// Only fresh rows are inflated and searched with findViewById; recycled rows carry their
		// holder in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.local_video_item, null);
			viewHolder = new ViewHolderVideo();
			viewHolder.videoProfile = (ImageView) convertView.findViewById(R.id.video_profile);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.des = (TextView) convertView.findViewById(R.id.des);
			viewHolder.duration = (TextView) convertView.findViewById(R.id.duration);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderVideo) convertView.getTag();
		}

		ModelVideo localVideo = getItem(position);
		// This runs inside getView, so a video whose duration stays non-positive is measured again
		// every time its row is bound.
		if (localVideo.duration <= 0) {
			localVideo.duration = AppHelper.getDuration(localVideo.storePath);
			if (localVideo.duration > 0) {
				new ModelVideoDB().update(localVideo);
			}
		}

		viewHolder.title.setText(localVideo.name);

		StringBuilder sBuilder = new StringBuilder();
		// The description is built as HTML lines joined by br tags and turned into styled text by
		// Html.fromHtml.
		sBuilder.append(Helper.getDate(localVideo.timeAt)).append("<br>").append("大小：").append(Helper.getSize(localVideo.length))
				.append("<br>");
		// releaseStatus values 0 to 3 each pick a colored label; any other value adds no status
		// line.
		if (localVideo.releaseStatus == 0) {
			sBuilder.append("<font color=#1E90FF>(未发布)</font>");
		} else if (localVideo.releaseStatus == 1) {
			sBuilder.append("<font color=green>(发布中)</font>");
		} else if (localVideo.releaseStatus == 2) {
			sBuilder.append("<font color=#DAA520>(已发布)</font>");
		} else if (localVideo.releaseStatus == 3) {
			// For status 3, the label depends on whether the measurement above produced a positive
			// duration.
			if (localVideo.duration > 0) {
				sBuilder.append("<font color=red>(发布出错)</font>");
			} else {
				sBuilder.append("<font color=red>(视频格式有误,请重新录制)</font>");
			}
		}
		viewHolder.des.setText(Html.fromHtml(sBuilder.toString()));
		// Duration is treated as milliseconds, for example 65400 becomes 65 seconds for
		// getDurationFormat; anything under 1000 shows 00:00.
		viewHolder.duration.setText(localVideo.duration >= 1000 ? Helper.getDurationFormat(localVideo.duration / 1000)
				: "00:00");

		viewHolder.videoProfile.setTag(localVideo);
		mLoaderService.drawView(viewHolder.videoProfile, localVideo);
		return convertView;
	}

	private class ViewHolderVideo {
		ImageView videoProfile;
		TextView title;
		TextView des;
		TextView duration;
	}
}
