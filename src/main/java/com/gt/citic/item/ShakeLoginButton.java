/*
 * Login button drawn as a background drawable with a centered, bold, 18sp label filling it, placed
 * in an AbsoluteLayout so the label can be moved by x and y. shake slides the label 7 pixels
 * diagonally over 500 ms and, when the animation ends, fixes the label's layout position so it
 * stays put without the animation.
 */
package com.gt.citic.item;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;

import com.gt.citic.R;

import lib.gt.view.OhTextView;

/**
 * 可以"抖动"的登录按钮
 * 
 */
public class ShakeLoginButton extends AbsoluteLayout {

	// ======= 属性 ==================================================================================

	/** 登录文字 */
	private OhTextView loginText;

	// ======= 方法 ==================================================================================

	public ShakeLoginButton(Context context) {
		super(context);
		initView();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		Context context = getContext();

		// 设置登录按钮的图片
		setBackgroundResource(R.drawable.sl_home_btn_login);

		// 设置登录文字的位置
		loginText = new OhTextView(context);
		loginText.setGravity(Gravity.CENTER);
		loginText.setTextColor(getResources().getColor(R.color.text_color_blue));
		loginText.setTextRes(R.string.home_login);
		loginText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		loginText.setTypeface(null, Typeface.BOLD);
		// AbsoluteLayout params are required because shake casts the label's params to that type
		// and edits x and y.
		loginText.setLayoutParams(new AbsoluteLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0, 0));
		addView(loginText);

	}

	/**
	 * 重置登录文字
	 */
	public void reset() {
		if (loginText != null) {
			loginText.resetText();
		}
	}

	/**
	 * 将按钮抖动一次
	 */
	public void shake(final boolean fromLeftToRight) {
		if (loginText != null) {
			// Final copies let the animation listener reach the view and the direction after this
			// method returns.
			final View view = loginText;
			int offsetX = 7;
			int offsetY = 7;
			// For fromLeftToRight the label moves by (+7, +7), otherwise by (-7, -7).
			TranslateAnimation ta = new TranslateAnimation(0, (fromLeftToRight ? offsetX : -1 * offsetX),
					0, (fromLeftToRight ? offsetY : -1 * offsetY));
			// 动画结束时清除动画并修改布局参数
			ta.setFillAfter(true);
			ta.setDuration(500);
			ta.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// 清除动画
					view.clearAnimation();
					// 修改layout参数
					AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) view
							.getLayoutParams();
					// Clearing the animation drops the held translation, and the new params then
					// place the label at (0, 0) after a rightward shake or (-7, -7) after a
					// leftward one.
					if (params != null) {
						params.x = fromLeftToRight ? 0 : -7;
						params.y = fromLeftToRight ? 0 : -7;
						view.setLayoutParams(params);
					}
				}
			});
			view.startAnimation(ta);
		}
	}

}
