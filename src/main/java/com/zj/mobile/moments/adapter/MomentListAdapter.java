/*
 * Backs a ListView of moments shown as a timeline, with a text-only row for thing type 0 and an
 * image row for any other type. getView inflates views and caches them in a MomentViewHolder, then
 * fills in the text. It prints month and day only on the first row of each calendar day, and loads
 * up to four thumbnails with Glide from AppConfig.baseUrl plus each image path. Tapping a row's
 * content area opens MomentsDetailActivity with the thing id. The list is kept by reference, not
 * copied.
 */
package com.zj.mobile.moments.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.util.DateUtil;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.chat.R;
import com.zj.mobile.moments.model.entity.Moment;
import com.zj.mobile.moments.model.entity.Thing;
import com.zj.mobile.moments.ui.activity.MomentsDetailActivity;
import com.zj.mobile.moments.utils.UserUtils;
import com.zj.mobile.moments.widget.SuperImageView;

import java.util.List;

/**
 * Function: 动态列表Adapter
 */
public class MomentListAdapter extends BaseAdapter{
	private Context context;         //运行上下文
	private List<Moment> moments;    //数据源
	/**
	 * Set once in the constructor: true only when listUid equals the current user id and page is
	 * 1.
	 */
	private boolean isOwnFirstPage; //当前用户个人空间第一页标志
	
	public MomentListAdapter(Context context, List<Moment> list, String listUid, int page){
		this.context = context;
		moments = list;
		Log.e("/dev uid:", listUid);
		Log.e("/dev mid:", UserUtils.currentUserId());
		Log.e("/dev page:", page + "");
		// listUid must be non-null, because equals is called on it.
		isOwnFirstPage = (listUid.equals(UserUtils.currentUserId()) && page==1);
	}
	
	@Override
	public int getViewTypeCount(){
		// Must match the two values getItemViewType returns, 0 and 1, so recycled views keep the
		// layout of their type.
		return 2;  //布局类型的数目
	}
	
	@Override
	public int getItemViewType(int position){
		int currentType;
		if(moments.get(position).thing.type == 0){
			currentType = 0;
		}else{
			currentType = 1;
		}
		return currentType;// 有两种布局显示，文字布局和图片布局
	}
	
	@Override
	public boolean isEnabled(int position){
		return moments.get(position).thing.type != 0;
	}
	
	@Override
	public Object getItem(int position){
		// Returns the Thing, not the Moment.
		return moments.get(position).thing;
	}
	
	@Override
	public long getItemId(int position){
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		MomentViewHolder holder;
		// The view-type pools keep text and image views apart, so a recycled view always has the
		// holder fields its type needs.
		if(convertView == null){
			holder = new MomentViewHolder();
			if(getItemViewType(position) == 0){  //对于文本类型布局
				convertView = LayoutInflater.from(context).inflate(R.layout.dynamic_homepage_item_char, parent, false);
				holder.contentView = (TextView) convertView.findViewById(R.id.text_content);
				holder.monthView = (TextView) convertView.findViewById(R.id.textView_month);
				holder.dayView = (TextView) convertView.findViewById(R.id.textView_day);
				holder.contentLayout = convertView.findViewById(R.id.content);
			}else{ //对于图片类型布局
				
				convertView = LayoutInflater.from(context).inflate(R.layout.dynamic_homepage_item_img, parent, false);
				holder.contentView = (TextView) convertView.findViewById(R.id.textView_content);
				holder.showNumView = (TextView) convertView.findViewById(R.id.textView_showNum);
				holder.monthView = (TextView) convertView.findViewById(R.id.textView_month);
				holder.dayView = (TextView) convertView.findViewById(R.id.textView_day);
				holder.imgOnlyView = (SuperImageView) convertView.findViewById(R.id.img_only);
				holder.imgFirstView = (SuperImageView) convertView.findViewById(R.id.img_first);
				holder.imgSecondView = (SuperImageView) convertView.findViewById(R.id.img_second);
				holder.imgThirdView = (SuperImageView) convertView.findViewById(R.id.img_third);
				holder.imgFourthView = (SuperImageView) convertView.findViewById(R.id.img_fourth);
				holder.imgPage2Layout = (LinearLayout) convertView.findViewById(R.id.img_page2_layout);
				holder.contentLayout = convertView.findViewById(R.id.content);
			}
			convertView.setTag(holder);
		}else{
			holder = (MomentViewHolder) convertView.getTag();
		}
		
		holder.contentView.setText(moments.get(position).thing.content);//为每种布局赋值
		//月日获取
		try{
			// Formatting to this fixed pattern puts the month at characters 5-7 and the day at
			// 8-10; month field 03 and day field 08 show "3月" and "08", because parseInt drops
			// only the month's leading zero.
			String contentTime = DateUtil.formatDate(moments.get(position).thing.date, "yyyy-MM-dd HH:mm:ss");
			int intMonth = Integer.parseInt(contentTime.substring(5, 7));
			String strDay = contentTime.substring(8, 10);
			// The date labels appear only when this row's yyyy-MM-dd differs from the previous
			// row's, so they group correctly only when moments of one day are adjacent.
			if(position!= 0){
				String timePre = DateUtil.formatDate(moments.get(position - 1).thing.date, "yyyy-MM-dd HH:mm:ss");
				timePre = timePre.substring(0, 10);
				if(timePre.equals(contentTime.substring(0, 10))){
					holder.monthView.setText("");
					holder.dayView.setText("");
				}else{
					holder.monthView.setText(intMonth + "月");
					holder.dayView.setText(strDay);
				}
			}else{
				holder.monthView.setText(intMonth + "月");
				holder.dayView.setText(strDay);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Set on every bind, so a recycled view opens the detail screen for its current position.
		holder.contentLayout.setOnClickListener((v)->openDetail(position,v));
		
		if(getItemViewType(position) == 1){
			//为每种图片类型赋值
			holder.showNumView.setText("共" + moments.get(position).thing.imgList.size() + "张");
			List<Thing.ImageDetail> listImgPreLoad = moments.get(position).thing.imgList;
			// Builds a log line of id/url pairs only; it has no effect on the display.
			StringBuffer buffer = new StringBuffer();
			for(Thing.ImageDetail i : listImgPreLoad){
				buffer.append(i.imgId + "/" + i.imgUrl + "//");
			}
			Log.e("/dev img", buffer.toString());
			// Every optional image view is hidden first, so a recycled row does not keep images
			// from its previous moment.
			holder.imgSecondView.setVisibility(View.GONE);
			holder.imgThirdView.setVisibility(View.GONE);
			holder.imgFourthView.setVisibility(View.GONE);
			holder.imgPage2Layout.setVisibility(View.GONE);
			holder.imgOnlyView.setVisibility(View.GONE);
			try{
				// Switching on 10 minus the count lets cases fall through. 4 to 9 images (cases 6
				// to 1) show the fourth slot and fall into case 7; 3 images show only the third
				// slot; both then break out to show the first and second slots. 2 images (case 8)
				// show the first and second slots only. 1 image uses the single large view and
				// returns. 0 or more than 9 images return with every optional view hidden.
				switch(10 - listImgPreLoad.size()){
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
						holder.imgFourthView.setVisibility(View.VISIBLE);
						Glide.with(context).load(getImageUrl(position, 3)).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.moments_error).error(R.drawable.moments_error).into
								(holder.imgFourthView);
					case 7:
						holder.imgThirdView.setVisibility(View.VISIBLE);
						Glide.with(context).load(getImageUrl(position, 2)).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.moments_error).error(R.drawable.moments_error).into
								(holder.imgThirdView);
						break;
					case 8: //2
						break;
					case 9: //1
						holder.imgOnlyView.setVisibility(View.VISIBLE);
						Glide.with(context).load(getImageUrl(position, 0)).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.moments_error).error(R.drawable.moments_error).into
								(holder.imgOnlyView);
						return convertView;
					default:
						return convertView;
				}
				holder.imgSecondView.setVisibility(View.VISIBLE);
				holder.imgPage2Layout.setVisibility(View.VISIBLE);
				Glide.with(context).load(getImageUrl(position, 1)).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.moments_error).error(R.drawable.moments_error).into
						(holder.imgSecondView);
				Glide.with(context).load(getImageUrl(position, 0)).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.moments_error).error(R.drawable.moments_error).into
						(holder.imgFirstView);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return convertView;
	}

	//存放控件
	static class MomentViewHolder{
		TextView contentView;
		TextView monthView;
		TextView dayView;
		TextView showNumView;   //"共几张"
		SuperImageView imgFirstView;
		SuperImageView imgSecondView;
		SuperImageView imgThirdView;
		SuperImageView imgFourthView;
		LinearLayout imgPage2Layout;
		SuperImageView imgOnlyView;   //一张图片时,图片
		View contentLayout;//内容区域
	}

	/**
	 * The detail screen receives only the thing id, under the extra key "cthingsid".
	 */
	private void openDetail(int position,View view){
		LogUtil.info("" + moments.get(position).thing.thingId);
		Intent intent = new Intent(context, MomentsDetailActivity.class);
		intent.putExtra("cthingsid", moments.get(position).thing.thingId);
		context.startActivity(intent);
	}

	//返回第n张图片的完整地址
	public String getImageUrl(int position, int n){
		return AppConfig.baseUrl + moments.get(position).thing.imgList.get(n).imgUrl;
	}
	
	@Override
	public int getCount(){
		return moments.size();
	}
}
