/*
 * Supplies a ListView with two row kinds, an advertisement row and a recommendation row, picked
 * for each Resume in a caller-supplied list by reading its resume id as a number. getItemViewType
 * parses the id. getView inflates the matching layout when no view is recycled and stores a holder
 * of the looked-up child views as the tag, which it reads back on reuse.
 */
package com.torvovo.cloudresumeenterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovo.cloudresumeenterprise.activity.R;
import com.torvovo.cloudresumeenterprise.entity.Resume;
import com.torvovo.cloudresumeenterprise.view.RoundedImageView;

import java.util.ArrayList;

public class OfficialNewsAdapter extends BaseAdapter {

	public static final int OFFICIAL_NEWS_ADVERTISEMENT = 0;

	public static final int OFFICIAL_NEWS_RECOMMEND = 1;
	
	private LayoutInflater layoutInflater = null;
	/**
	 * Shared with the caller rather than copied; getCount and getItem index it directly.
	 */
	private ArrayList<Resume> mylist;

	public OfficialNewsAdapter(ArrayList<Resume> list, Context context) {
		mylist = list;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mylist.size();
	}

	@Override
	public Object getItem(int position) {
		return mylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getItemViewType(int position) {
		Resume resume = mylist.get(position);

		// resumeId must parse to 0 for an advertisement or 1 for a recommendation; "1" selects
		// item_officialnews_resume_recommend, and a non-numeric id makes parseInt throw
		// NumberFormatException.
		int type = Integer.parseInt(resume.getResumeId());

		return type;
	}

	public int getViewTypeCount() {
		// Matches the two type constants; getItemViewType must return a value below this count for
		// ListView's per-type recycling to work.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// With nothing to recycle, the layout for this type is inflated and its child views are
		// looked up once into a holder kept as the view tag.
		if (convertView == null) {
			switch (type) {
			case OFFICIAL_NEWS_ADVERTISEMENT:
				AdvertisementViewHolder advertisementViewHolder = new AdvertisementViewHolder();
				convertView = layoutInflater.inflate(R.layout.item_officialnews_advertisement, null);
				advertisementViewHolder.iv_advertisement = (RoundedImageView) convertView.findViewById(R.id.iv_advertisement);
				advertisementViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(advertisementViewHolder);
				break;
			case OFFICIAL_NEWS_RECOMMEND:
				RecommendViewHolder recommendViewHolder = new RecommendViewHolder();
				convertView = layoutInflater.inflate(R.layout.item_officialnews_resume_recommend, null);
				recommendViewHolder.tv_new_content = (TextView) convertView.findViewById(R.id.tv_new_content);
				recommendViewHolder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
				recommendViewHolder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
				recommendViewHolder.tv_intent = (TextView) convertView.findViewById(R.id.tv_intent);
				recommendViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(recommendViewHolder);
				break;
			}
		} else {
			// A recycled view always comes from the same type's pool, so casting its tag to that
			// type's holder is consistent.
			switch (type) {
			case OFFICIAL_NEWS_ADVERTISEMENT:
				AdvertisementViewHolder advertisementViewHolder = (AdvertisementViewHolder) convertView.getTag();
				break;
			case OFFICIAL_NEWS_RECOMMEND:
				RecommendViewHolder recommendViewHolder = (RecommendViewHolder) convertView.getTag();
				break;
			}
		}
		return convertView;
	}

	/**
	 * The advertisement image is held as RoundedImageView, matching the cast applied when it is
	 * looked up.
	 */
	class AdvertisementViewHolder {
		private RoundedImageView iv_advertisement;
		private TextView tv_time;
	}

	class RecommendViewHolder {
		private TextView tv_new_content;
		private ImageView iv_photo;
		private TextView tv_info;
		private TextView tv_intent;
		private TextView tv_time;
	}
}
