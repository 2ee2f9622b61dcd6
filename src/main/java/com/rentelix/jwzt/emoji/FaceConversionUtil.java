/*
 * Turns emoji codes written in brackets into inline images. A single shared instance builds, on
 * first use, an ordered map from each code to a drawable name, read from the emoji asset file.
 * getFaceId resolves a code to a drawable id and returns 0 when either the code or the drawable is
 * unknown. getExpressionString and addFace attach an ImageSpan only when that id is not 0.
 */
package com.rentelix.jwzt.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换：文字里的表情代码（如 [微笑]）换成表情图片。表情表来自 assets/emoji
 */
public class FaceConversionUtil {

	private static FaceConversionUtil mFaceConversionUtil;

	/** 表情代码 -> 图片资源名，按表里的顺序 */
	private Map<String, String> emojiMap;

	private FaceConversionUtil() {
	}

	public static FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/** 第一次用时读入表情表 */
	private Map<String, String> getEmojiMap(Context context) {
		// Built once. If the asset could not be read, the empty map is kept and never reloaded.
		if (emojiMap == null) {
			emojiMap = new LinkedHashMap<String, String>();
			for (String line : FileUtils.getEmojiFile(context)) {
				String[] text = line.split(",");
				if (text.length == 2) {
					// Only lines with exactly two parts count; a line with an extra comma, or with
					// none, is skipped.
					emojiMap.put(text[1], text[0]);
				}
			}
		}
		return emojiMap;
	}

	/** 表情面板里的全部表情代码 */
	public List<String> getEmojiCodes(Context context) {
		return new ArrayList<String>(getEmojiMap(context).keySet());
	}

	/** 表情代码对应的图片资源，没有时为 0 */
	public int getFaceId(Context context, String code) {
		String name = getEmojiMap(context).get(code);
		if (name == null) {
			return 0;
		}
		// getIdentifier also gives 0 when no drawable has that name.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * 把 str 里认得的表情代码换成图片（图片高度和字一样大），其余文字不变
	 */
	public SpannableString getExpressionString(Context context, String str) {
		SpannableString spannableString = new SpannableString(str == null ? "" : str);
		// Matches bracketed text with no bracket inside, so "a[[x]b" yields "[x]". Matches that
		// are not known codes stay as plain text.
		Matcher matcher = Pattern.compile("\\[[^\\[\\]]+\\]").matcher(spannableString);
		while (matcher.find()) {
			int resId = getFaceId(context, matcher.group());
			if (resId != 0) {
				spannableString.setSpan(getImageSpan(context, resId), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}

	/** 一个表情做成可插入输入框的带图文字 */
	public SpannableString addFace(Context context, String code) {
		SpannableString spannableString = new SpannableString(code);
		int resId = getFaceId(context, code);
		if (resId != 0) {
			spannableString.setSpan(getImageSpan(context, resId), 0, code.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	private ImageSpan getImageSpan(Context context, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		// A fixed 20 dp square: at density 3.0 that is 60 pixels.
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		drawable.setBounds(0, 0, size, size);
		return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
	}
}
