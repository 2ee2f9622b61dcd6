package com.rentelix.jwzt.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** 列表行复用：convertView 的 tag 交回原来的 Holder，再填上新位置的数据 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyBaseAdapterTest {

	@Test
	public void recycledRowKeepsItsHolderAndShowsTheNewItem() {
		MyBaseAdapter<String> adapter = new MyBaseAdapter<String>(Arrays.asList("一", "二")) {
			@Override
			public BaseHolder<String> getHolder() {
				return new BaseHolder<String>() {
					@Override
					public View initView() {
						return new TextView(RuntimeEnvironment.getApplication());
					}

					@Override
					public void refreshView(String data, int position) {
						((TextView) getRootView()).setText(position + data);
					}
				};
			}
		};
		assertEquals(2, adapter.getCount());
		View first = adapter.getView(0, null, null);
		assertEquals("0一", ((TextView) first).getText().toString());
		View second = adapter.getView(1, first, null);
		assertSame(first, second);
		assertEquals("1二", ((TextView) second).getText().toString());
	}
}
