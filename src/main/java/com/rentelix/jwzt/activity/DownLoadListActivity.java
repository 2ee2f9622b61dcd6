/*
 * Shows a "正在下载" list whose adapter always reports 12 rows with no data behind them. Even rows
 * start with a grey "等待" status tagged "continue". Tapping a row flips that status between
 * "等待"/"continue" and "暂停"/"pause" by reading and rewriting the TextView's tag, so the state lives
 * only on the row views.
 */
package com.rentelix.jwzt.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.FMApplication;
import com.umeng.analytics.MobclickAgent;

public class DownLoadListActivity extends SwipeBackActivity {
    private ListView lv;
    private TextView tv_name;
    private ImageView iv_back;
    private TextView tv_edit;
    FMApplication alication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloading_layout);
        alication = (FMApplication) getApplication();
        // Sets the Umeng analytics scenario type to normal before the views are set up.
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        lv = (ListView) findViewById(R.id.lv);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setVisibility(View.INVISIBLE);
        tv_name.setText("正在下载");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv.setAdapter(new MyListViewAdapter());
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The status tag drives the toggle. "pause".equals also copes with a null tag: odd
                // rows get no tag in getView, so their first tap takes the else branch and becomes
                // "暂停"/"pause".
                TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
                String tag = (String) tv_status.getTag();
                if ("pause".equals(tag)) {
                    tv_status.setBackgroundResource(R.drawable.grey_circle_download);
                    tv_status.setText("等待");
                    tv_status.setTextColor(getResources().getColor(R.color.light_grey));
                    tv_status.setTag("continue");
                } else {
                    tv_status.setBackgroundResource(R.drawable.red_circle_download);
                    tv_status.setText("暂停");
                    tv_status.setTextColor(getResources().getColor(R.color.blue));
                    tv_status.setTag("pause");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "DownLoadListActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "DownLoadListActivity");
    }

    /**
     * Adapter with a fixed row count and no item objects: getItem returns null and every id is 0.
     */
    class MyListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 12;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, so a status set
            // by a tap lasts only as long as that row's view.
            View view = View.inflate(DownLoadListActivity.this, R.layout.downloading_item_layout, null);
            TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
            // Only even positions get the initial waiting style and "continue" tag; odd positions
            // keep the layout's defaults.
            if (position % 2 == 0) {
                tv_status.setTag("continue");
                tv_status.setText("等待");
                tv_status.setBackgroundResource(R.drawable.grey_circle_download);
                tv_status.setTextColor(getResources().getColor(R.color.light_grey));
            }
            return view;
        }
    }
}
