/*
 * Listens to global layout on the content view's first child and resizes that child whenever the
 * visible window height changes. A shrink of more than a quarter of the root height counts as the
 * keyboard being open, and the visible height is used; otherwise the child goes back to
 * MATCH_PARENT. Call assistActivity after setContentView, because the constructor reads that
 * child.
 */
package com.obdavex.youli.platform.help;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏模式下 adjustResize 不生效: 软键盘弹出时把内容高度设为可见区域高度
 */
public class AndroidBug5497Workaround {

	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private final View childOfContent;
	/**
	 * Starts at 0, so the first layout pass always runs the resize check.
	 */
	private int usableHeightPrevious;

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		childOfContent = content.getChildAt(0);
		childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
	}

	private void possiblyResizeChildOfContent() {
		Rect r = new Rect();
		childOfContent.getWindowVisibleDisplayFrame(r);
		int usableHeightNow = r.bottom - r.top;
		if (usableHeightNow != usableHeightPrevious) {
			int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
			ViewGroup.LayoutParams params = childOfContent.getLayoutParams();
			// Example: a 2000 px root with 1200 px visible gives 800 > 500, so the keyboard counts
			// as open.
			if (usableHeightSansKeyboard - usableHeightNow > usableHeightSansKeyboard / 4) {
				// 键盘弹出
				params.height = usableHeightNow;
			} else {
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			}
			childOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}
}
