/*
 * Builds the message page entirely in code. A title bar holds a back button, a centred title and a
 * right spacer; a 1 px divider follows, then a scrollable text view. The text is read from
 * FYUserCenterInfo's stored message when the view is created, and a null or empty message shows a
 * gray placeholder instead. The back button pops the fragment back stack, so it returns to an
 * earlier page only if this fragment was added to that stack.
 */
package com.obdavex.youli.platform.page;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdavex.youli.platform.help.FYPlatformUtils;
import com.obdavex.youli.platform.help.FYReSourceUtil;
import com.obdavex.youli.platform.help.FYUserCenterInfo;

/**
 * 用户中心 消息页面: 显示 get_user 返回的 msg. 没有布局文件, 界面在代码里建.
 */
public class FYUserCenterMessage extends FYUserBaseCenter {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Resources res = getActivity().getResources();
		int white = res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyWhiteColor"));
		int black = res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyBlackColor"));
		int gray = res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyGrayColor"));
		int pad = FYPlatformUtils.dip2px(getActivity(), 12);

		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(white);
		// A clickable root consumes touches, so they do not fall through to views underneath this
		// page.
		root.setClickable(true);

		// 标题栏: 返回按钮 + 标题
		LinearLayout titleBar = new LinearLayout(getActivity());
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		Button back = new Button(getActivity());
		back.setText("<");
		back.setTextColor(black);
		back.setBackgroundColor(Color.TRANSPARENT);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		titleBar.addView(back, new LinearLayout.LayoutParams(FYPlatformUtils.dip2px(getActivity(), 48),
				FYPlatformUtils.dip2px(getActivity(), 48)));
		TextView title = new TextView(getActivity());
		title.setText("消息");
		title.setTextSize(18);
		title.setTextColor(black);
		title.setGravity(Gravity.CENTER);
		// Zero width with weight 1 lets the title take all the space left between the two 48 dp
		// side views.
		titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		// 右侧占位, 让标题居中
		titleBar.addView(new View(getActivity()), new LinearLayout.LayoutParams(FYPlatformUtils.dip2px(getActivity(), 48), 1));
		root.addView(titleBar);

		View line = new View(getActivity());
		line.setBackgroundColor(gray);
		// The height is 1 raw pixel, not dp, so the divider stays one pixel thick at every
		// density.
		root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		String msg = FYUserCenterInfo.getInstance().getMsg();
		TextView text = new TextView(getActivity());
		text.setText(msg == null || msg.equals("") ? "暂无消息" : msg);
		text.setTextSize(15);
		text.setTextColor(msg == null || msg.equals("") ? gray : black);
		text.setPadding(pad, pad, pad, pad);
		ScrollView scroll = new ScrollView(getActivity());
		scroll.addView(text);
		// Zero height with weight 1 makes the scroll area fill the height left below the title bar
		// and the divider.
		root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}
}
