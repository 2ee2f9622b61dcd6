/*
 * Reuses the caster grid adapter unchanged for the recommend page's famous-person grid, passing
 * the context and person list straight to the parent.
 */
package com.rentelix.jwzt.fragment;

import android.content.Context;

import com.rentelix.jwzt.adapter.RecommandCasterGridViewAdapter;
import com.rentelix.jwzt.bean.RecommendBean;

import java.util.List;

/**
 * 推荐页的名人（主播）格子，即主播格子的适配器
 */
public class RecommandFamousAdapter extends RecommandCasterGridViewAdapter {

	public RecommandFamousAdapter(Context context, List<RecommendBean> listPerson) {
		super(context, listPerson);
	}
}
