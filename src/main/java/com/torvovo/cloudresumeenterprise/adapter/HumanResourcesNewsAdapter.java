/*
 * Supplies a ListView with rows in three layouts, choosing the layout for each Resume in a
 * caller-supplied list by reading that resume's id as a number. getItemViewType parses the id.
 * getView uses the result to inflate the matching layout when no view is recycled, and attaches a
 * holder of that row's child views as the view tag. On reuse, getView reads the holder back from
 * the tag. The list reference is shared with the caller, so getCount and getItem reflect any later
 * change made to it.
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

import java.util.ArrayList;

public class HumanResourcesNewsAdapter extends BaseAdapter {

	// 职探包资料包
	public static final int HUMAN_RESOURECES_NEWS_INFOPACKAGE = 0;
	// 获得简历
	public static final int HUMAN_RESOURECES_NEWS_GOT = 1;	
	// 购买简历
	public static final int HUMAN_RESOURECES_NEWS_PURCHASED = 2;

	private LayoutInflater layoutInflater = null;
	/**
	 * Held by reference, not copied, and every lookup indexes it directly, so a position at or
	 * past its size throws IndexOutOfBoundsException.
	 */
	private ArrayList<Resume> mylist;

	public HumanResourcesNewsAdapter(ArrayList<Resume> list, Context context) {
		mylist = list;
		// The inflater is taken once here from the context, so getView can inflate rows without
		// holding on to the context itself.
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
		// The id is just the position, so an id is not tied to a particular resume once items are
		// moved or removed.
		return position;
	}

	public int getItemViewType(int position) {
		Resume resume = mylist.get(position);

		// resumeId must hold a decimal integer, or parseInt throws NumberFormatException; for
		// example "2" gives type 2, the purchased row, and the value must stay within 0 to 2, the
		// range getViewTypeCount allows.
		int type = Integer.parseInt(resume.getResumeId());// 用resumeId表示item的类型：职探包0 获得简历1 购买简历2

		return type;
	}

	public int getViewTypeCount() {
		// One count per type constant; ListView keeps a separate recycle pool for each type, so
		// this number must grow if a fourth row kind is added.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// A null convertView means no recycled row of this type is available, so a new one is
		// inflated, its child views are looked up once, and the holder is stored as the tag.
		if (convertView == null) {
			switch (type) {
			case HUMAN_RESOURECES_NEWS_INFOPACKAGE:
				InfoPackageViewHolder infoPackageViewHolder = new InfoPackageViewHolder();
				convertView = layoutInflater.inflate(R.layout.item_recruitment_infopackage, null);
				infoPackageViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				infoPackageViewHolder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
				infoPackageViewHolder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
				infoPackageViewHolder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
				infoPackageViewHolder.tv_welfare = (TextView) convertView.findViewById(R.id.tv_welfare);
				convertView.setTag(infoPackageViewHolder);
				break;
			case HUMAN_RESOURECES_NEWS_GOT:
				ResumeGotViewHolder resumeGotViewHolder = new ResumeGotViewHolder();
				convertView = layoutInflater.inflate(R.layout.item_get_resume, null);
				resumeGotViewHolder.tv_new_register = (TextView) convertView.findViewById(R.id.tv_new_register);
				resumeGotViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				resumeGotViewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				resumeGotViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(resumeGotViewHolder);
				break;
			case HUMAN_RESOURECES_NEWS_PURCHASED:
				ResumePurchasedViewHolder resumePurchasedViewHolder = new ResumePurchasedViewHolder();
				convertView = layoutInflater.inflate(R.layout.item_resume_purchased, null);
				resumePurchasedViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				resumePurchasedViewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				resumePurchasedViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(resumePurchasedViewHolder);
				break;
			}
		} else {
			// ListView only hands back a view created for the same type, so the tag cast matches
			// the holder stored when that view was first inflated.
			switch (type) {
			case HUMAN_RESOURECES_NEWS_INFOPACKAGE:
				InfoPackageViewHolder infoPackageViewHolder = (InfoPackageViewHolder) convertView.getTag();
				break;
			case HUMAN_RESOURECES_NEWS_GOT:
				ResumeGotViewHolder resumeGotViewHolder = (ResumeGotViewHolder) convertView.getTag();
				break;
			case HUMAN_RESOURECES_NEWS_PURCHASED:
				ResumePurchasedViewHolder resumePurchasedViewHolder = (ResumePurchasedViewHolder) convertView.getTag();
				break;
			}
		}
		return convertView;
	}

	/**
	 * Each holder keeps the child views of one row layout, so a recycled row's views can be
	 * reached through its tag without searching the view tree again.
	 */
	class InfoPackageViewHolder {
		private TextView tv_name;
		private TextView tv_info;
		private ImageView iv_photo;
		private TextView tv_company;
		private TextView tv_welfare;
	}

	/**
	 * Adds tv_new_register to the fields shared with the purchased-resume holder, matching the
	 * extra view in item_get_resume.
	 */
	class ResumeGotViewHolder {
		private TextView tv_new_register;
		private TextView tv_name;
		private TextView tv_money;
		private TextView tv_time;

	}

	class ResumePurchasedViewHolder {
		private TextView tv_name;
		private TextView tv_money;
		private TextView tv_time;

	}

}
