/*
 * Shows the account login page. Users saved before appear in a drop-down list, and the page has
 * buttons that move to the forgot-password, register, SMS and guest pages or to the qq and weibo
 * web logins. On the first onCreateView the page inflates its layout and reads stored users into
 * the parallel userIds, nickNames and tokens lists, ordered by descending "time" string. The first
 * name is then put in the account field. Pressing login sends either the selected user's token to
 * "user/fast-login" through FYUserTokenLogin, or the typed username and password to "user/login"
 * through FYUserLogin. The buttons are disabled while the request runs. Deleting a list entry goes
 * through a confirmation dialog, which removes the user from storage and from all three lists at
 * the same index.
 */
package com.obdavex.youli.platform.page;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdavex.youli.platform.control.FYBaseReq;
import com.obdavex.youli.platform.control.FYListenerHolder;
import com.obdavex.youli.platform.control.FYNativePageActivityManage;
import com.obdavex.youli.platform.control.FYWebPageActivityManage;
import com.obdavex.youli.platform.help.FYJsonUtil;
import com.obdavex.youli.platform.help.FYLogUtils;
import com.obdavex.youli.platform.help.FYPlatformUtils;
import com.obdavex.youli.platform.help.FYReSourceUtil;
import com.obdavex.youli.platform.help.FYUserDataStorage;
import com.obdavex.youli.platform.help.FyGetViewUtils;
import com.obdavex.youli.platform.view.widget.FYToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the view fields, the three parallel user lists and the token and isFastLogin state that
 * together decide which request the login button sends.
 */
public class FYLoginView extends FYBaseView  implements View.OnClickListener {
	
	/**
	 * Drop-down list of saved accounts. ListViewInit builds it once, and it is then shown inside
	 * fySelectPopupWindow.
	 */
	private ListView listview;
	
	/**
	 * Anchor view under which the account drop-down popup opens.
	 */
	private View      fastlogin_devider_line;
	private LinearLayout fyObdavexAccountView;//下拉列表的宽度参照
	
	private EditText  fastlogin_account_num_input;
	private EditText  fastlogin_pwd_num_input;
	private ImageView fyfast_user_selected;  //下拉图片
	private ImageView fyfastlogin_pwd_forget; //忘记密码
	
	//button
	private Button fyfastLoginButton;         //登录按钮
	private Button fyFastLoginRegister;		  //注册按钮
	private Button fyFastLoginMessageLogin;   //短信登录
	private Button fyFastLoginykshiyong;	  //游客试用
	
	private FYToastUtil fytoastUtil;
	private String username;
	private String pwd;
	/**
	 * Chooses between the two requests in onClick. It is true at start and after a list row is
	 * picked. The password watcher sets it false on any edit unless the account field still equals
	 * the first saved name.
	 */
	private Boolean isFastLogin = true;		  //判断是否输入的是数据库中存在的账号和密码
	private Boolean isClickOn   = false;
	private Boolean havwWithUser;
	/**
	 * Placeholder shown in the password field for a saved account. No stored password is loaded;
	 * the token login sends the token instead.
	 */
	private String  ModifyPwd   = "******";	  //默认密码
	/**
	 * Token sent by FYUserTokenLogin. It is set from the first saved user in initDropListData,
	 * from a clicked row, from hasUserWithUsername on a name match, and again after a delete.
	 */
	private String  token       = "";   	 	  //设为默认的token
	private Boolean isShowDrawn = true;

	/**
	 * Stays null until the first click on the drop-down arrow; initPopupWindow then creates it and
	 * later clicks reuse it.
	 */
	private PopupWindow fySelectPopupWindow;
	/**
	 * Adapter over nickNames. deleteDropListData calls its notifyDataSetChanged after removing an
	 * entry.
	 */
	private UserListAdapter userListAdapter;
	
	private ImageButton fyfastloginweixinbutton;
	private ImageButton fastloginweibobutton;
	private ImageButton fyfastloginqqbutton;
	
	/**
	 * userIds, nickNames and tokens are parallel: index i of each describes the same stored user,
	 * and deleteDropListData removes one index from all three.
	 */
	private ArrayList<String> userIds    = new ArrayList<String>();
	private ArrayList<String> nickNames  = new ArrayList<String>();
	private ArrayList<String> tokens     = new ArrayList<String>();
	/**
	 * Names gathered by hasUserWithUsername, which clears and refills this list on every call.
	 */
	private ArrayList<String> useraccount= new ArrayList<String>();
	
	private TextView fastloginweibotext;
	private TextView fastloginqqtext;

	private TextView fastloginqqtextString;
	private TextView fastloginweibotextString;
	
	/**
	 * Root view kept across onCreateView calls, so the layout, lists and listeners are built only
	 * once for each fragment instance.
	 */
	private View view;
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		if(view == null ){
			view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "fypfastloginview"), container, false);
			// Alpha 240 of 255 leaves the page background about 94 percent opaque.
			view.getBackground().setAlpha(240);
			initView(view);
			initDropListData();
			ListViewInit();
		}
		// Reset on every call. The back-key listener below returns this flag, so with false the
		// key is reported as not handled after loginCancel runs.
		super.backButtonEnableFlag=false;
		// Shows the first saved name, which is the one with the greatest time string. With no
		// saved users the field keeps whatever text it has.
		if(nickNames.size() != 0){
			fastlogin_account_num_input.setText(nickNames.get(0));  //显示默认的第一个账号
		}
		
		// The root view must be focusable in touch mode and hold focus for its key listener to
		// receive the back key.
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down event of back calls loginCancel, so the release of the same
				// press does not report it a second time.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					
					FYListenerHolder.getInstence().getListener().loginCancel();
				 
					return backButtonEnableFlag;
					
				} 
				return false;
			}
		});
		view.setFocusable(true);
		view.requestFocus();
		FYLogUtils.d("down11"); 
		return view;
	}
	//hook the widget of onCreateView
	private void  initView(View view){
		/*get the id of the divider*/
		fastlogin_devider_line        = FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fastlogin_devider_line"));
		fyObdavexAccountView			  = (LinearLayout) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyObdavexAccountView"));
		
		/*get the id of EditText*/
		fastlogin_pwd_num_input       = (EditText) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fastlogin_pwd_num_input"));
		fastlogin_account_num_input   = (EditText) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fastlogin_account_num_input"));
	
		fyfast_user_selected          = (ImageView) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyfast_user_selected"));
		fyfastlogin_pwd_forget        = (ImageView) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyfastlogin_pwd_forget"));
		
		fyfastLoginButton             = (Button) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyfastLoginButton"));
		fyFastLoginRegister           = (Button) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyFastLoginRegister"));
		fyFastLoginMessageLogin       = (Button) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyFastLoginMessageLogin"));
		fyFastLoginykshiyong          = (Button) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyFastLoginykshiyong"));
		// set alpha
		fyfast_user_selected.getBackground().setAlpha(200);		
		fyfastloginweixinbutton         = (ImageButton) FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "fyfastloginweixinbutton"));
		fastloginweibobutton            = (ImageButton) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fastloginweibobutton"));
		fyfastloginqqbutton             = (ImageButton) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyfastloginqqbutton"));
	 
		//set the placeholder text of pwd
		fastlogin_pwd_num_input.setText(ModifyPwd);
		
		fastloginweibotext            = (TextView) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fastloginweibotext"));
		fastloginqqtext               = (TextView) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fastloginqqtext"));
		
		fastloginqqtextString               = (TextView) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fastloginqqtextString"));
		fastloginweibotextString            = (TextView) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fastloginweibotextString"));
		
		
		// Toast helper used by checkuserpwd to report an empty account or password.
		fytoastUtil = new FYToastUtil(this.getActivity());
		//set the listener
		fyfast_user_selected.setOnClickListener(this);
		fyfastLoginButton.setOnClickListener(this);
		fyfastlogin_pwd_forget.setOnClickListener(this);
		fyFastLoginRegister.setOnClickListener(this);
		fyFastLoginMessageLogin.setOnClickListener(this);
		fyFastLoginykshiyong.setOnClickListener(this);
		fyfastloginweixinbutton.setOnClickListener(this);
		fastloginweibobutton.setOnClickListener(this);
		fyfastloginqqbutton.setOnClickListener(this);
		
			
		// The stored last web login type picks which label of each pair is shown. Null shows both
		// "String" labels. "qq" shows fastloginqqtext instead of its string label, and "weibo"
		// does the same for the weibo pair. Any other value leaves the visibility as the layout
		// sets it. Preferences are read again for each comparison.
		if (loadWebLoginType(getActivity())==null) {
			
			fastloginweibotext.setVisibility(View.GONE);
			
			fastloginqqtext.setVisibility(View.GONE);
			
			fastloginweibotextString.setVisibility(View.VISIBLE);
			
			fastloginqqtextString.setVisibility(View.VISIBLE);
			
			
		}else if(loadWebLoginType(getActivity()).equals("qq")){
			
          
	     	fastloginweibotext.setVisibility(View.GONE);
			
			fastloginqqtext.setVisibility(View.VISIBLE);
			
	     	fastloginweibotextString.setVisibility(View.VISIBLE);
			
			fastloginqqtextString.setVisibility(View.GONE);
			
			
		}else if(loadWebLoginType(getActivity()).equals("weibo")){
			
			fastloginqqtext.setVisibility(View.GONE);
			
			fastloginweibotext.setVisibility(View.VISIBLE);
			
			fastloginweibotextString.setVisibility(View.GONE);
			
			fastloginqqtextString.setVisibility(View.VISIBLE);
			
		}
		
		 //"密码"输入框添加监听
		 fastlogin_pwd_num_input.addTextChangedListener(new TextWatcher() {
	        	public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	}
	        	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	        	 }
	        	// Runs after every password edit. isFastLogin is first cleared, then restored when
	        	// the account still equals the first saved name, so editing the password of that
	        	// account still takes the token path in onClick.
	        	public void afterTextChanged(Editable s) {
	        	isFastLogin = false;	 
  
	        	if(fastlogin_account_num_input.getText().toString().equals( nickNames.get(0))){ isFastLogin = true; }
	        	
	        	// The login button is enabled only when both fields are non-empty. Clearing the
	        	// password greys and disables it; typing one character while the account is filled
	        	// enables it again with the normal drawable.
	        	if(s.toString().length()==0){ 	fyfastLoginButton.setEnabled(false);fyfastLoginButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fy_gray_button")); }else{ if(fastlogin_account_num_input.getText().toString().length()!=0){ fyfastLoginButton.setEnabled(true);fyfastLoginButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton")); }
				
				}
			}
		 });
		 
		//"账号"输入框添加监听  
		 fastlogin_account_num_input.addTextChangedListener(new TextWatcher() {
		     public void onTextChanged(CharSequence s, int start, int before, int count) {
			 	 
		     }
		     public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		     }
		     // Mirrors the password watcher for the account field but leaves isFastLogin
		     // unchanged.
		     public void afterTextChanged(Editable s) {
		    	 if(s.toString().length()==0){ fyfastLoginButton.setEnabled(false);fyfastLoginButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fy_gray_button")); }else{ if(fastlogin_pwd_num_input.getText().toString().length()!=0){ fyfastLoginButton.setEnabled(true);fyfastLoginButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton")); }}	
		    	  
		     }
		 });
		 
	
		 // The account field gets its own back-key handler, which also calls loginCancel. It
		 // returns false so the key event continues to other handlers.
		 fastlogin_account_num_input.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					FYLogUtils.d(keyCode+"--");
					if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK  ){
						FYListenerHolder.getInstence().getListener().loginCancel();
					}
					return false;
				}
			});
		
	} 
	
	/**
	 * Called from onClick only while fySelectPopupWindow is null, so a single popup is created and
	 * then reused.
	 */
	private void initPopupWindow(){

		// The width follows fyObdavexAccountView, and the height wraps the list. This is built on
		// the first click rather than in onCreateView, when the view has been laid out and
		// getWidth() is no longer 0.
		fySelectPopupWindow = new PopupWindow(listview,fyObdavexAccountView.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT, true);
    
		// Together with the background drawable set below, this lets a touch outside the popup
		// close it.
		fySelectPopupWindow.setOutsideTouchable(true);
		fySelectPopupWindow.setFocusable(true);
	    fySelectPopupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(FYReSourceUtil.getDrawableId(getActivity(), "fy_drop"))); 
	  
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
		
		// Makes both input fields focusable again each time the fragment pauses.
		fastlogin_pwd_num_input.setFocusable(true);
		
	    fastlogin_account_num_input.setFocusable(true);
	    
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
	 
	}
	
	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
		
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
	}
	
	
	@Override
	public void onClick(View v) {

		// Each branch compares the clicked id against an id looked up by resource name through
		// FYReSourceUtil, not against compiled constants.
		int viewId = v.getId();
	
		  if(viewId == FYReSourceUtil.getId(getActivity(), "fyfast_user_selected"))//下拉图片选择 
		  {
			   if(fySelectPopupWindow == null )
			   {
				      initPopupWindow();
				      
					  FYLogUtils.d("init");
					  
			   }
			   
			   // A click while the popup is already showing changes nothing here.
			   if(!fySelectPopupWindow.isShowing())
			   {
				    fyfast_user_selected.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "dropdownbuttonnormal"));
				   
					// Anchored under the divider line, with the popup shifted up by 3 pixels.
					fySelectPopupWindow.showAsDropDown(fastlogin_devider_line,0, -3);
				
			   }
			  
			  
		 }else if(viewId == FYReSourceUtil.getId(getActivity(), "fyfastLoginButton")){//登录按钮点击事件
			 
			//获取账号密码
			username = fastlogin_account_num_input.getText().toString();
			pwd = fastlogin_pwd_num_input.getText().toString();
			//进行判断
			checkuserpwd(username,pwd);
			
			//登录操作
			if(isFastLogin){ //快速登录						
				// A typed account that matches a saved user logs in with that user's token, which
				// hasUserWithUsername puts in the token field. Any other account goes through
				// username and password.
				if(hasUserWithUsername(username)){//存在选择的用户数据
					FYUserTokenLogin fyTokenLogin = new FYUserTokenLogin(getActivity(),token);
					fyTokenLogin.execute();
				}else{ //不存在选择的用户数据，自己输入的用户信息
					FYUserLogin fyLogin = new FYUserLogin(getActivity());
					fyLogin.execute();
				}								
										
			}else if(!isFastLogin){
				
				 FYLogUtils.d(username+isFastLogin);
					FYUserLogin fyLogin = new FYUserLogin(getActivity());
					fyLogin.execute();
				
			}	
			
			// disable the buttons while logging in
			fyfastLoginButton.setEnabled(false);
			fyfastLoginButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fy_gray_button"));
			fyfastLoginButton.setText("登录中...");
			fyfastlogin_pwd_forget.setEnabled(false);		
			fyFastLoginRegister.setEnabled(false);	
			fyFastLoginMessageLogin.setEnabled(false);	
			fyFastLoginykshiyong.setEnabled(false);
			fyfastloginweixinbutton.setEnabled(false);
			fastloginweibobutton.setEnabled(false);
			fyfastloginqqbutton.setEnabled(false);
		 }else if(viewId == FYReSourceUtil.getId(getActivity(), "fyfastlogin_pwd_forget")){
			
			 // The four branches from here on replace this page through the base class's
			 // switchFragment.
			 switchFragment(new FYForgetView());
			
		 }else if(viewId == FYReSourceUtil.getId(getActivity(), "fyFastLoginRegister")){
		
			switchFragment(new FYRegisterView());
			
		 }else if(viewId == FYReSourceUtil.getId(getActivity(), "fyFastLoginMessageLogin")){
			
			switchFragment(new FYMessageloginView());
			
		 }else if(viewId == FYReSourceUtil.getId(getActivity(), "fyFastLoginykshiyong")){
			 
		   switchFragment(new FYVistorView());
		
		 }else if(viewId == FYReSourceUtil.getId(getActivity(), "fyfastloginweixinbutton")){
			 	
			// the WeChat button does nothing here

		 }else if(viewId == FYReSourceUtil.getId(getActivity(), "fastloginweibobutton")){			
			
				// finish is posted to the main-thread handler, so it runs only after this click
				// handler returns, which is after gotoFragment below has been asked to open the
				// web page. The qq branch uses the same order.
				new Handler().post(new Runnable() {
					
					@Override
					public void run() {
						getActivity().finish();
							
					}
				});

			// Opens the page named "FYPWeiboPage"; the qq branch opens "FYPQQLoginPage".
			FYWebPageActivityManage.gotoFragment(getActivity(), "FYPWeiboPage");

			
		 }else if(viewId == FYReSourceUtil.getId(getActivity(), "fyfastloginqqbutton")){
						
			new Handler().post(new Runnable() {
				
				@Override
				public void run() {
					getActivity().finish();
						
				}
			});	

			FYWebPageActivityManage.gotoFragment(getActivity(), "FYPQQLoginPage");
	
		 }

	}
	
	/**
	 * Builds the list only once. The adapter receives the fragment's own nickNames list, so
	 * removals from it show after notifyDataSetChanged.
	 */
	private void ListViewInit(){
		if(listview == null){
			listview = (ListView) LayoutInflater.from(getActivity()).inflate(FYReSourceUtil.getLayoutId(getActivity(), "listuser"), null);
			userListAdapter  = new UserListAdapter(getActivity(),nickNames);
			listview.setAdapter(userListAdapter);
		}
	}

	//获取下拉列表的数据
	public void initDropListData(){
		
		// Maps each stored user's "time" string to its uid. If two users share a time, only the
		// one read last stays in the map.
		HashMap<String,String> sortMap = new HashMap<String,String>();
		String userStr = FYUserDataStorage.loadAllUsers(getActivity());
		// The stored data is one JSON object keyed by uid, where each value is a user object.
		JSONObject jsonObj = FYJsonUtil.stringToJson(userStr);			
		try {
			Iterator<String> uIdit = jsonObj.keys();
			while(uIdit.hasNext()){
				String uid = uIdit.next();
				// A value that is not an object or lacks "time" throws. The loop then ends, and
				// the users mapped before it are kept.
				JSONObject userObj = jsonObj.getJSONObject(uid);		
				sortMap.put(userObj.getString("time"), uid);
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
			
		ArrayList<String> times = new ArrayList<String>();
		Set<String> keys = sortMap.keySet();
		Iterator<String> it = keys.iterator();
		while(it.hasNext()){
			String time = it.next();
			times.add(time);
		}
		// Sorting as text and then reversing gives descending character order. For example, times
		// "20" and "10" come out as 20, 10, while "9" and "10" come out as 9, 10, because "9"
		// sorts after "1".
		Collections.sort(times);
		Collections.reverse(times);
		try {
			Iterator<String> tit = times.iterator();
			while(tit.hasNext()){
				String time = tit.next();
				String uid = sortMap.get(time);
				userIds.add(uid);
				
				JSONObject userObj = jsonObj.getJSONObject(uid);
				
				String username =userObj.optString("username", uid);
				// The shown name falls back in turn: "account", then "username", then the uid
				// itself.
				String nickName = userObj.optString("account", username);

				nickNames.add(nickName);
				String tokenstring= userObj.getString ("token");				
				tokens.add(tokenstring);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The first token, belonging to the first listed user, is the default for a token login.
		if(tokens.size() !=0){
			token = tokens.get(0);		
		}						
	}
	//adapter of the listview, one item per saved account
	class UserListAdapter extends BaseAdapter{
		private Context context;
		/**
		 * The same list object as the fragment's nickNames, passed in by ListViewInit, so the
		 * adapter always sees the current entries.
		 */
		private ArrayList<String> nickNames;
		
		public UserListAdapter(Context context,ArrayList<String> nickNames){
			this.context = context;
			this.nickNames = nickNames;
		}
		
		@Override
		public int getCount() {
			return nickNames.size();
		}
		
		/**
		 * Holder kept in the row's tag so a recycled row skips the view lookups.
		 */
		public final class ListItemView { 
			private TextView tvUser;
			private ImageButton imDelete;
		}

		@Override
		public Object getItem(int position) {
			return nickNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			ListItemView item = null;
			// Captured for the listeners. New listeners are set on every bind, so a recycled row
			// acts on its new position.
			final int id = position;
			
			if(convertView == null){
				item =  new ListItemView(); 
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				convertView = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "fy_list_user"), parent,false);
					
				item.tvUser = (TextView) convertView.findViewById(FYReSourceUtil.getId(getActivity(), "tvUser"));
				item.imDelete = (ImageButton) convertView.findViewById(FYReSourceUtil.getId(getActivity(), "tvdelte"));
				convertView.setTag(item);  
			}else{
				item = (ListItemView) convertView.getTag();
			}

			for(int i =0;i<nickNames.size();i++){
				item.tvUser.setText(nickNames.get(position));

			}
			// The delete button and the row itself each get a listener bound to this position.
			item.imDelete.setOnClickListener(new ItemdeleteListener(id));
			convertView.setOnClickListener(new ItemClickListener(id));
			return  convertView;
		}	
	}
	
	//item onClick
	class ItemClickListener  implements View.OnClickListener{
		private int index;
		public ItemClickListener(int index){
			this.index = index;
		}
		@Override
		public void onClick(View v) {
			// Picking a row takes the token at the same index as the name, so the order of the
			// tokens and nickNames lists must match.
			token = tokens.get(index);
			fastlogin_account_num_input.setText(nickNames.get(index));
			// Putting the placeholder back runs the password watcher, which can clear isFastLogin
			// for any row but the first. The assignment on the next line must come after it to
			// keep the token path.
			fastlogin_pwd_num_input.setText(ModifyPwd);
			isFastLogin = true;
			fySelectPopupWindow.dismiss();
		}
		
	}
	//item onClick delete
	class ItemdeleteListener implements View.OnClickListener{
		private int index;
		public ItemdeleteListener(int index){
			this.index = index;
		}
		@Override
		public void onClick(View v) {	
			// The drop-down is closed before the confirmation dialog opens.
			if(fySelectPopupWindow.isShowing()){
				fySelectPopupWindow.dismiss();
			}
			// The dialog keeps the row index and passes it to deleteDropListData when the user
			// confirms.
			FYDelDialogs dialog = new FYDelDialogs(index);
			dialog.show(getFragmentManager(), "loginView");
		}

	}
	//delete of usersdata list
	private void deleteDropListData(int index){
		// Removes the stored user first, then the same index from all three lists, so they stay
		// aligned.
		FYUserDataStorage.removeUser(getActivity(), userIds.get(index));
		userIds.remove(index);
		nickNames.remove(index);
		tokens.remove(index);
		userListAdapter.notifyDataSetChanged();
		// With no saved users left, the activity finishes and "FYWelcomeView" is opened. Otherwise
		// the first remaining user becomes the selection and its token the default.
		if(nickNames.isEmpty()){		
		    getActivity().finish();
			FYNativePageActivityManage.getInstance().gotoFragment(getActivity(),"FYWelcomeView", null);
		}else{
			token = tokens.get(0);
			fastlogin_account_num_input.setText(nickNames.get(0));
		}
	}
	/*
	 * check the account of password 
	 */
	public void  checkuserpwd(String username,String pwd){
		
		// The account is checked first, then the password, so at most one toast appears. The
		// method returns nothing and changes no state.
		if(username ==null || username.equals("")){
			
			fytoastUtil.showToast(getActivity(), "帐号不能为空");	
		
		}else if(pwd ==null || pwd.equals("")){
			
			fytoastUtil.showToast(getActivity(), "密码不能为空");
		
		}
		 	
	}
	
	/**
	 * judge hasUserWithUsername
	 *检查一个用户名用户是否存在
	 */
	 public Boolean hasUserWithUsername(String username) {
		
		 	
			//获取所有用户的数据（map形式）
			HashMap<String,String> sortMap = new HashMap<String,String>();
			// Repeats the load and sort of initDropListData and returns true when the given name
			// equals any saved account name. On a match it also sets the token field to that
			// user's token, which the token login then sends.
			String userStr = FYUserDataStorage.loadAllUsers(getActivity());
			JSONObject jsonObj = FYJsonUtil.stringToJson(userStr);
			// Each call scans the saved users afresh, so a deleted user no longer matches.
			useraccount.clear();
			try{
				//放入时间，用户id
				Iterator<String> uIdit = jsonObj.keys();
				while(uIdit.hasNext()){
					String uid = uIdit.next();
					JSONObject userObj = jsonObj.getJSONObject(uid);		
					sortMap.put(userObj.getString("time"), uid);
				}
			}catch(JSONException e2){
				e2.printStackTrace();
			}

			//将时间排序	
			ArrayList<String> times = new ArrayList<String>();
			Set<String> keys = sortMap.keySet();
			Iterator<String> it = keys.iterator();
			while(it.hasNext()){
				String time = it.next();
				times.add(time);
			}
			Collections.sort(times);
			Collections.reverse(times);
			
			//遍历所有用户信息
			try {
				Iterator<String> tit = times.iterator();
				while(tit.hasNext()){//时间数据
					String time = tit.next();
					String uid = sortMap.get(time);//根据时间获取id
					userIds.add(uid);
					JSONObject userObj = jsonObj.getJSONObject(uid);//根据id取相应的用户数据
							
					// As in initDropListData, the name falls back from "account" to "username" to
					// the uid itself, so every name the list shows is found.
					String account =userObj.optString("account", userObj.optString("username", uid));
					useraccount.add(account);
					// If several users share the name, each match overwrites token in descending
					// time order, so the last match in that order wins.
					if(username.equals(account)){ token = userObj.optString("token"); }
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			 // LinkedHashSet drops repeated names but keeps the order they were first seen in.
			 LinkedHashSet<String> set = new LinkedHashSet<String>(useraccount);
		     ArrayList<String> listWithoutDuplicateElements = new ArrayList<String>(set);
		     
		     for(int i =0;i<listWithoutDuplicateElements.size();i++){	    	 
		    	 // The comparison is exact and case-sensitive against the names gathered above.
		    	 if(username.equals(listWithoutDuplicateElements.get(i))){
		    		 return true;
		    	 }
		     }
		     return false;
	}
	 
 /**
  * Plain accessors for isClickOn; nothing in this class reads or changes it otherwise.
  */
 public Boolean getIsClickOn() {
		return isClickOn;
	}

	public void setIsClickOn(Boolean isClickOn) {
		this.isClickOn = isClickOn;
	}
	//functional delete drop_list
	class FYDelDialogs extends DialogFragment implements View.OnClickListener{
		private View view;
		private Button fylogindeleteok ;
		private Button fylogincancelok ;
		private int index;
		
		public FYDelDialogs(int index){
			this.index = index;		
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			// Inflates the confirmation layout with separate delete and cancel buttons, both
			// handled by onClick below.
			view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "fy_delete_dialog"), container, false);	
			fylogindeleteok = (Button) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fylogindeleteok"));
			fylogincancelok = (Button) FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fylogincancelok"));		
				
			fylogindeleteok.setOnClickListener(this);
			fylogincancelok.setOnClickListener(this);
			
			getDialog().setCanceledOnTouchOutside(false);//点击外部不取消					
			// Removes the title bar from the dialog window.
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			// A transparent window background leaves only the inflated layout visible.
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			return view;
		}

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			// Confirming deletes the entry, closes the drop-down if it is open, and then closes
			// the dialog. Cancel only closes the dialog.
			if(viewId == FYReSourceUtil.getId(getActivity(), "fylogindeleteok")){
				deleteDropListData(index);
				if(fySelectPopupWindow.isShowing()){
					fySelectPopupWindow.dismiss();
				}
				this.dismiss();
			}else if(viewId == FYReSourceUtil.getId(getActivity(), "fylogincancelok")){
				this.dismiss();
			}
		} 
	}

	public void getFocus(){
	}
	//===============  Login  ===================
	// Token Login !=null的处理
	class FYUserTokenLogin extends FYBaseReq{		
		private Context context;
		private String  token;
				 
		/**
		 * The token is passed to FYBaseReq and also copied into this task's own field, so it is
		 * fixed when the task is created, and later changes to the fragment's token do not reach a
		 * request already built.
		 */
		public FYUserTokenLogin(Context context,  String token) {
			super(context , token);
			this.context  = context;
		    this.token    = token; 
		}
		
		@Override
		protected Map doInBackground(Void... params) {
	     return super.doInBackground(params);
		
		}
		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
				
		}
		@Override
		protected String getAction() {
			return "user/fast-login";
		}	
		@Override
		protected String getParameterStr() {
			String parameterStr = super.getParameterStr();
			// The request carries the base parameters plus "&token=" and the URL-encoded token.
			parameterStr += "&token="+FYPlatformUtils.urlEncoding(token);
				return parameterStr;
		}
		@Override
		protected void success(Map result) {
			// FYBaseReq's handling runs first, and then the response's "data" entry goes to
			// loginSuceess. The side buttons are enabled again afterwards.
			super.success(result);
			isFastLogin = true;
			loginSuceess((Map) result.get("data"));
		     
			fyfastlogin_pwd_forget.setEnabled(true);
			fyFastLoginRegister.setEnabled(true);	
			fyFastLoginMessageLogin.setEnabled(true);	
			fyFastLoginykshiyong.setEnabled(true);
			fyfastloginweixinbutton.setEnabled(true);
			fastloginweibobutton.setEnabled(true);
			fyfastloginqqbutton.setEnabled(true);
		}
		@Override
		protected void failure(Map result) {
			// After a failure every button is enabled again, and the login button's drawable and
			// label are restored so the user can try again.
			super.failure(result);
		      loginFailure(result);
		      fyfastLoginButton.setEnabled(true);
		      
		      fyfastlogin_pwd_forget.setEnabled(true);
		      fyFastLoginRegister.setEnabled(true);	
		      fyFastLoginMessageLogin.setEnabled(true);	
		      fyFastLoginykshiyong.setEnabled(true);
		      fyfastloginweixinbutton.setEnabled(true);
		      fastloginweibobutton.setEnabled(true);
		      fyfastloginqqbutton.setEnabled(true);
		      
		      fyfastLoginButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton"));
		      fyfastLoginButton.setText(FYReSourceUtil.getStringId(getActivity(), "account_login_label"));
		}	
	}
	//UserLogin 用户登录
	class FYUserLogin extends FYBaseReq {
			
		/**
		 * No username or password is passed in. getParameterStr reads the fragment's username and
		 * pwd fields, so onClick sets them before calling execute.
		 */
		public FYUserLogin(Context context) {
			super(context);
		}
		
		@Override
		protected Map doInBackground(Void... params) {
			return super.doInBackground(params);
		}
		
		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
		}
		@Override
		protected String getAction() {
			return "user/login";
		}
		@Override
		protected String getParameterStr() {
			String parameterStr = super.getParameterStr();
				// Appends the URL-encoded username and password to the base parameters.
				parameterStr += "&username=" + FYPlatformUtils.urlEncoding(username) + "&password="
						+ FYPlatformUtils.urlEncoding(pwd);	
				return parameterStr;
		}
		@Override
		protected void success(Map result) {
			super.success(result);
			isFastLogin = true;
			loginSuceess((Map) result.get("data"));
			//re-enable the buttons
			fyfastLoginButton.setEnabled(true);
			fyfastLoginButton.setText(FYReSourceUtil.getStringId(getActivity(), "account_login_label"));
			fyfastLoginButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton"));
		    
			fyfastlogin_pwd_forget.setEnabled(true);
		    fyFastLoginRegister.setEnabled(true);	
			fyFastLoginMessageLogin.setEnabled(true);	
			fyFastLoginykshiyong.setEnabled(true);
			fyfastloginweixinbutton.setEnabled(true);
			fastloginweibobutton.setEnabled(true);
			fyfastloginqqbutton.setEnabled(true);
		}
		@Override
		protected void failure(Map result) {
			super.failure(result);
		       loginFailure(result);
		       
		      fyfastLoginButton.setEnabled(true);
		      
		      fyfastlogin_pwd_forget.setEnabled(true);
		      fyFastLoginRegister.setEnabled(true);	
		      fyFastLoginMessageLogin.setEnabled(true);	
		      fyFastLoginykshiyong.setEnabled(true);
		      fyfastloginweixinbutton.setEnabled(true);
		      fastloginweibobutton.setEnabled(true);
		      fyfastloginqqbutton.setEnabled(true);
		      
		      fyfastLoginButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton"));
		      fyfastLoginButton.setText(FYReSourceUtil.getStringId(getActivity(), "account_login_label"));
		}	
	}
	// load the last web login type
	
	private String loadWebLoginType(Context context) {  
		
		// Returns "" for a null context. Otherwise it returns the "weblogin" value from the
		// private "weblogintype" preferences, or null when no value is stored.
		if(context== null)  
			
			return "";  
		
			SharedPreferences preferences = context.getSharedPreferences("weblogintype", Context.MODE_PRIVATE);  
			
			return preferences.getString("weblogin", null);  
		
	}  
	
	
	class WXLoginReq extends AsyncTask<Void, Void, Map> {
		
		private String channelId;
		
		private String code;

		public WXLoginReq(String code) {
			
			this.code = code;
		}

		@Override
		protected Map doInBackground(Void... params) {
			Map result = null;
			return result;
		}

	}

}
