/*
 * Loads both channel lists from the database once, edits them in memory as the user taps, and
 * writes them back only when leaving through the back key or the back image. Each tap moves one
 * item between the lists and calls showChannel, which rebuilds both string adapters from the
 * lists, so the adapters hold no state of their own. Saving replaces the whole table and then sets
 * the result the index screen waits for.
 */
package com.rentelix.jwzt.topnewgrid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.fragment.IndexFragment;
import com.rentelix.jwzt.untils.UserToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑栏目：点“我的栏目”里的栏目移到“更多栏目”，点“更多栏目”里的栏目加到“我的栏目”末尾。
 * “推荐”固定在第一个。返回时保存栏目表并以结果码 10 通知首页重建栏目
 */
public class ChannelActivity extends Activity {
	private GridView gv_user, gv_other;
	private List<ChannelItem> userList, otherList;
	private ArrayAdapter<String> userAdapter, otherAdapter;
	private ChannelManage channelManage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_activity);
		// A fresh manager and helper are made each time this screen opens.
		channelManage = ChannelManage.getManage(new SQLHelper(this));
		userList = channelManage.getUserChannel();
		otherList = channelManage.getOtherChannel();
		gv_user = (GridView) findViewById(R.id.gv_user);
		gv_other = (GridView) findViewById(R.id.gv_other);
		// The adapters start empty and are filled with names by showChannel.
		userAdapter = new ArrayAdapter<String>(this, R.layout.channel_item, R.id.tv_channel, new ArrayList<String>());
		otherAdapter = new ArrayAdapter<String>(this, R.layout.channel_item, R.id.tv_channel, new ArrayList<String>());
		gv_user.setAdapter(userAdapter);
		gv_other.setAdapter(otherAdapter);
		showChannel();
		gv_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// “推荐”不能移除；首页至少要留两个栏目
				if (position == 0) {
					return;
				}
				// With 2 items left the tap is refused, so the list never drops below the fixed
				// first channel plus one more.
				if (userList.size() <= 2) {
					UserToast.toSetToast(ChannelActivity.this, "至少保留一个栏目");
					return;
				}
				// A removed item goes to the end of the other list. The saved order is the list
				// order.
				otherList.add(userList.remove(position));
				showChannel();
			}
		});
		gv_other.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This side has no limit, and an added channel goes to the end of the user list.
				userList.add(otherList.remove(position));
				showChannel();
			}
		});
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndBack();
			}
		});
	}

	private void showChannel() {
		// ArrayAdapter's clear and add notify by default, so the grid refreshes without an
		// explicit notifyDataSetChanged.
		userAdapter.clear();
		for (ChannelItem item : userList) {
			userAdapter.add(item.getName());
		}
		otherAdapter.clear();
		for (ChannelItem item : otherList) {
			otherAdapter.add(item.getName());
		}
	}

	@Override
	public void onBackPressed() {
		// Both exits save. Leaving any other way, such as the system finishing the activity, does
		// not save.
		saveAndBack();
	}

	/** 保存栏目顺序，返回首页 */
	private void saveAndBack() {
		// The table is emptied first, then both lists are inserted; without the delete, every
		// channel would be stored twice.
		channelManage.deleteAllChannel();
		channelManage.saveUserChannel(userList);
		channelManage.saveOtherChannel(otherList);
		setResult(IndexFragment.CHANNELRESULT);
		finish();
	}
}
