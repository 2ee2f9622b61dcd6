/*
 * Binds a list of radio frequencies to rows that show the station logo, name, listener count,
 * current programme and a play toggle, and starts or pauses playback from that toggle. Callers
 * pass the frequency list to the constructor or to update. They pass the matching now-live
 * programmes through setRadioStationNowLive, and the station list and its index through
 * setRadiostationList and setPosition. Tapping a row's shadow image flips that item's play flag
 * and sends a play or pause request with the whole list to MediaPlayService. It also copies the
 * state into the shared FMApplication and tells the LiveListAdapterInterface. Every other item is
 * then marked not playing and the list redraws, so at most one row shows as playing.
 */
package com.rentelix.jwzt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.RadioStationBean;
import com.rentelix.jwzt.bean.RadioStationNowLiveBean;
import com.rentelix.jwzt.fragment.FrequencyBean;
import com.rentelix.jwzt.request.interfaces.LiveListAdapterInterface;
import com.rentelix.jwzt.service.MediaPlayService;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.view.FontTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RadioStationListViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<FrequencyBean> mListFrequence = new ArrayList<FrequencyBean>();
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private boolean isPause;
	private FMApplication apps;
	private List<RadioStationNowLiveBean> mList;// 正在播出的节目
	private LiveListAdapterInterface liveListAdapterInterface;
	private boolean isFirst;
	private List<RadioStationBean> listradio;
	private int radioStaionPosition;

	public RadioStationListViewAdapter(Context mContext,
			List<FrequencyBean> listfrequency, Activity mActivity,
			LiveListAdapterInterface liveListAdapterInterface) {
		this.mContext = mContext;
		mListFrequence = listfrequency;
		// The activity goes into a static Configs field, so any code reading Configs.mActivity
		// sees it, and its application object holds the global playback state written on each tap.
		Configs.mActivity = mActivity;
		this.liveListAdapterInterface = liveListAdapterInterface;

		apps = (FMApplication) mActivity.getApplication();
		// One placeholder covers loading, empty URIs and failures; images are cached in memory and
		// on disk and decoded as RGB_565 to use half the memory of ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.recommand_guess)
		.showImageForEmptyUri(R.drawable.recommand_guess)
		.showImageOnFail(R.drawable.recommand_guess).cacheInMemory(true)
		.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Programmes are matched to frequencies by index, so entry i must describe the frequency at
	 * row i; the list redraws at once.
	 */
	public void setRadioStationNowLive(List<RadioStationNowLiveBean> list) {
		this.mList = list;
		this.notifyDataSetChanged();
	}

	/**
	 * Stored only to be handed to the application as the live position when a row's play state is
	 * toggled.
	 */
	public void setPosition(int position) {
		this.radioStaionPosition = position;
	}

	/**
	 * Kept only to be passed to the application on a play or pause tap; drawing never reads it.
	 */
	public void setRadiostationList(List<RadioStationBean> lr) {
		this.listradio = lr;
	}

	@Override
	public int getCount() {
		return mListFrequence.size();
	}

	@Override
	public Object getItem(int position) {
		return mListFrequence.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 根据缓存convertView是否为null来复用convertView
		if (convertView == null) {
			// convertView为null，表示第一次加载，需实例化convertView
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.radio_list_item_layout, parent, false);
			holder.radioStationImg = (ImageView) convertView
					.findViewById(R.id.iv);
			holder.riv_shadow = (ImageView) convertView
					.findViewById(R.id.riv_shadow);
			holder.radioname = (TextView) convertView
					.findViewById(R.id.radio_name);
			holder.iv_earphone = (ImageView) convertView
					.findViewById(R.id.iv_earphone);
			holder.peopleNum = (TextView) convertView
					.findViewById(R.id.peopleNum);
			holder.nowProgram = (FontTextView) convertView
					.findViewById(R.id.now);

			holder.img_play = (CheckBox) convertView
					.findViewById(R.id.img_play);

			convertView.setTag(holder);
		} else {
			// convertView不为null，表示从缓存中取出，无需初始化只需将viewholder取出来重用即可
			holder = (ViewHolder) convertView.getTag();
		}

		String playcount = mListFrequence.get(position).getPlayCount();
		// A count of "0" hides both the number and the earphone icon; any other non-empty text is
		// shown as it is.
		if (playcount != null && !playcount.equals("")) {
			if (playcount.equals("0")) {
				holder.peopleNum.setVisibility(View.GONE);
				holder.iv_earphone.setVisibility(View.GONE);
			} else {
				holder.peopleNum.setVisibility(View.VISIBLE);
				holder.iv_earphone.setVisibility(View.VISIBLE);
				holder.peopleNum.setText(playcount + "" + "");
			}
		}

		// Absolute http or https addresses load directly, and anything else is a relative path, so
		// "logo.png" becomes Configs.Base_img + "logo.png"; getChannelPic must not return null
		// here, or startsWith throws.
		if (mListFrequence.get(position).getChannelPic().startsWith("http://")
				|| mListFrequence.get(position).getChannelPic().startsWith("https://")) {
			imageLoader.displayImage(mListFrequence.get(position)
					.getChannelPic(), holder.radioStationImg, options);
		} else {
			imageLoader.displayImage(Configs.Base_img
					+ mListFrequence.get(position).getChannelPic(),
					holder.radioStationImg, options);
		}

		holder.radioname.setText(mListFrequence.get(position).getName());

		// When IsNonEmptyUtils.isList rejects the programme list, the row shows a fetching
		// placeholder; a row past the end of a shorter programme list keeps its current text.
		if (IsNonEmptyUtils.isList(mList)) {
			if (position < mList.size()) {
				if (IsNonEmptyUtils.isString(mList.get(position).getName())) {
					holder.nowProgram.setVisibility(View.VISIBLE);
					holder.nowProgram.setText("正在直播：" + mList.get(position).getName());
				} else {
					holder.nowProgram.setVisibility(View.GONE);
				}
			}
		} else {
			holder.nowProgram.setText("正在直播：正在获取");
		}

		// The check box is inverted against the play flag: it is checked while the item is not
		// playing and unchecked while it plays.
		if (mListFrequence.get(position).isPlay()) {
			holder.img_play.setChecked(false);

		} else {
			holder.img_play.setChecked(true);
		}

		// A new listener is attached on every bind, so the final position it captures always
		// matches the row now shown, including recycled views.
		holder.riv_shadow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				System.out.println("playurlplayurl" + position);

				// Both branches send the same extras and differ only in Play_State and the flags;
				// the list is cast to Serializable, so the list passed in must implement it or the
				// cast throws.
				if (mListFrequence.get(position).isPlay()) {
					// 暂停播放
					isPause = true;
					mListFrequence.get(position).setPlay(false);
					Intent intents = new Intent(mContext,
							MediaPlayService.class);
					intents.putExtra("Play_State", "pause");
					intents.putExtra("position", position);
					intents.putExtra("type", Configs.LivePlayLeiXing);
					// 把电台列表数据发给播放服务
					intents.putExtra("listData",
							(Serializable) mListFrequence);
					mContext.startService(intents);
					// These calls record in the application the same state sent to the service:
					// paused, live type, position, both lists and the station position.
					apps.setPlayIsFlag(false);
					apps.setPlayFlag(Configs.LivePlayLeiXing);
					apps.setPlayposition(position);
					apps.setListfrequence(mListFrequence);
					apps.setListradio(listradio);
					apps.setLivesipnpositon(radioStaionPosition);
					liveListAdapterInterface.setAnimotion(false);
				} else {
					// 开始播放
					mListFrequence.get(position).setPlay(true);
					Intent intents = new Intent(mContext,
							MediaPlayService.class);
					intents.putExtra("Play_State", "play");
					intents.putExtra("position", position);
					intents.putExtra("type", Configs.LivePlayLeiXing);
					// 把电台列表数据发给播放服务
					intents.putExtra("listData",
							(Serializable) mListFrequence);
					mContext.startService(intents);
					apps.setPlayIsFlag(true);
					apps.setPlayFlag(Configs.LivePlayLeiXing);
					apps.setPlayposition(position);
					apps.setListfrequence(mListFrequence);
					apps.setListradio(listradio);
					apps.setLivesipnpositon(radioStaionPosition);
					liveListAdapterInterface.setAnimotion(true);
				}

				// Clears every other item's flag, so tapping a new row leaves only that row
				// playing and resets the previous row's button on redraw.
				for (int i = 0; i < mListFrequence.size(); i++) {
					if (i != position) {
						mListFrequence.get(i).setPlay(false);
					}
				}

				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	/**
	 * Holds the row's child views, found once at inflation and stored as the row's tag, so
	 * recycled rows skip findViewById.
	 */
	private class ViewHolder {
		// 线路图片
		private ImageView radioStationImg, iv_earphone, riv_shadow;
		// 线路名字
		private TextView radioname, peopleNum;
		// 正在播放
		private FontTextView nowProgram;

		private CheckBox img_play;

	}

	/**
	 * 更新数据
	 * 
	 * @param list
	 */
	public void update(List<FrequencyBean> list) {
		// Replaces the list reference rather than copying it, so later changes the caller makes to
		// that list show on the next redraw.
		mListFrequence = list;
		notifyDataSetChanged();
	}
}
