/*
 * Builds a home screen whose layout comes from a parsed page configuration and whose entries come
 * from the enterprise data held by the application object. onCreate runs initData, which keeps
 * only modules that are neither hidden nor navigation modules and reads the block, ad and
 * navigation settings. It then runs initView, which places a top bar, one positioned button per
 * kept module, a logo, an optional title text and an optional banner. Each button, or its separate
 * label, gets a MyClickListener holding its index, and a click hands the module at that index to
 * ListMethod, which picks the screen to open from the module's type and showType.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.adapter.SimpleEnterModuleAdapter;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.AD;
import com.valleren.enterclient1467.model.Block;
import com.valleren.enterclient1467.model.Button;
import com.valleren.enterclient1467.model.EnterpriseAD;
import com.valleren.enterclient1467.model.EnterpriseBaseInfo;
import com.valleren.enterclient1467.model.Navi;
import com.valleren.enterclient1467.model.PageConfig;
import com.valleren.enterclient1467.model.ZoomAd;
import com.valleren.enterclient1467.model.ZoomButton;
import com.valleren.enterclient1467.model.ZoomLogo;
import com.valleren.enterclient1467.parser.HomeParser;
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.FileUtil;
import com.valleren.enterclient1467.util.Logger;
import com.valleren.enterclient1467.util.PrefUtil;
import com.valleren.enterclient1467.util.TopBar;
import com.valleren.enterclient1467.util.ZoomUtil;
import com.valleren.enterclient1467.view.BannerView;

import java.util.ArrayList;

public class SimpleMainActivity extends Activity {

	private RelativeLayout relativeLayout;
	private GridView grid;
	private ListView list;
	private Context context;
	private AsyncImageLoader loader;
	private SimpleEnterModuleAdapter adapter;
	private EnterApplication config;
	private EnterpriseBaseInfo info;
	/**
	 * Visible modules only, in the same order as the configured buttons, so button i always opens
	 * moduleList.get(i).
	 */
	private ArrayList<com.valleren.enterclient1467.model.Module> moduleList;
	/**
	 * Unfiltered module list from the main data, or an empty list when there is no main data.
	 */
	private ArrayList<com.valleren.enterclient1467.model.Module> moduleListData;
	private RelativeLayout.LayoutParams params;
	/**
	 * Display density, used to turn the 50dp top bar height into pixels.
	 */
	private float scale;
	private PageConfig pageConfig;
	private Block block;
	private AD ad;
	private Navi navi;
    private RelativeLayout panel;//布局
	private String tempNo;
	private BannerView banner;//广告条
	private ArrayList<EnterpriseAD> adList;
	private TopBar topbar;
	private ImageView logo;
	private boolean isLogin;
	private ImageView icon;
	private double textSize;
	private double zoomX;
	private double zoomY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.simple_main);
		ViewGroup decorView = (ViewGroup) findViewById(android.R.id.content);
		// 转换成词句的contentView,因为只有一个子控件，所以这样做
		relativeLayout = (RelativeLayout) decorView.getChildAt(0);
		  
		// initData must run first, because initView reads scale, moduleList, adList, block, ad and
		// navi, all of which it sets.
		initData();
		initView();
	}

	private void initData() {
		context = this;
		PrefUtil pref = new PrefUtil(context);
		long memID = pref.getLoginInfo().getMemberID();
		// A member ID above zero counts as logged in; zero or a negative value means not logged
		// in.
		if(memID > 0){
			isLogin=true;
		}else{
			isLogin=false;
		}
		this.scale = getResources().getDisplayMetrics().density;
		config = EnterApplication.getInstance();
		tempNo=config.getStyleNo();
		loader = new AsyncImageLoader(context);

		info = config.getMainData();

		moduleList = new ArrayList<com.valleren.enterclient1467.model.Module>();
		adList = new ArrayList<EnterpriseAD>();
		
		// With no main data the module list is empty, so no buttons are built, and adList stays
		// the empty list created above, which the banner then receives.
		if (info == null) {
			moduleListData = new ArrayList<com.valleren.enterclient1467.model.Module>();
		} else {
			moduleListData = info.getModularList();
			adList = info.getIndexADList();
		}
        
		//显示模块筛选
		for (com.valleren.enterclient1467.model.Module mod : moduleListData) {
			// A module is skipped if either flag is 1, so a module with isHidden 0 and isNav 1 is
			// still dropped.
			if(mod.getIsHidden()==1||mod.getIsNav()==1){
				continue;
			}
			moduleList.add(mod);
		}
		if (info != null) {
			// Writes the filtered list back into the shared main data object, so later readers of
			// that object get only the visible modules.
			info.setModularList(moduleList);
		}

		// 解析首页配置
		HomeParser parser = new HomeParser(context);
		// The parsed config and its block, ad and navi are used below without null checks, so the
		// parser has to supply all of them.
		pageConfig = parser.parser();
		block = pageConfig.getBlock();
		ad = pageConfig.getAd();
		navi = pageConfig.getNavi();

	}

	private void initView() {
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) (50 * scale));

		topbar = new TopBar(context);
		layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topbar.setLayoutParams(layout);
		// Id 111 is the anchor that the ScrollView's BELOW rule refers to.
		topbar.setId(111);
		// 显示顶部导航
		if (navi.getShow() == 1) {
			topbar.showConfig(getResources().getString(R.string.app_name), false, false, false,
					false, 0);
			topbar.setVisibility(View.VISIBLE);
		} else {
			topbar.setVisibility(View.GONE);
		}
		relativeLayout.addView(topbar);

		// The top bar was appended after the inflated child, so index 0 is still the ScrollView
		// from the layout; it is removed and re-added with new params so that it sits under the
		// bar.
		ScrollView sc = (ScrollView) relativeLayout.getChildAt(0);
		relativeLayout.removeView(sc);
		RelativeLayout.LayoutParams sclayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		sclayout.addRule(RelativeLayout.BELOW, 111);
		sc.setLayoutParams(sclayout);
		relativeLayout.addView(sc);

		// 开始设置内容区域数据
		ZoomUtil zoomUtils = new ZoomUtil(context);

		panel = (RelativeLayout) this.findViewById(R.id.mypanel);
		ArrayList<Button> buts = block.getButtons();
		
		
		// A mismatch is only logged; extra buttons or extra modules are dropped by realSize below.
		if (buts.size() != moduleList.size()) {
			Logger.log("配置有误");
		}

		ArrayList<ZoomButton> zoomBtns = new ArrayList<ZoomButton>();

		// Takes the smaller count, e.g. 9 configured buttons and 7 modules give 7 buttons.
		int realSize = buts.size() > moduleList.size() ? moduleList.size(): buts.size();

		for (int i = 0; i < realSize; i++) {
			ZoomButton ts;
			// At iteration i zoomBtns holds exactly i entries, so get(i - 1) is the previous
			// button's computed geometry; with the previous raw button it lets formatButton place
			// each button relative to the one before, and both are null for the first.
			ts = zoomBtns.size() > 0 ? zoomBtns.get(i - 1) : null;
			Button but;
			but = i > 0 ? buts.get(i - 1) : null;
			ZoomButton zBtn = zoomUtils.formatButton(buts.get(i), ts, but);

			// 创建button对象
			android.widget.Button btn = new android.widget.Button(context);
			// Ids run from 1 to realSize, which stays clear of 111 and 1100 as long as there are
			// fewer than 111 buttons.
			btn.setId(i + 1);
			// 设置文字位置
			btn.setGravity(zBtn.getTextGravity());
			if (zBtn.getTextShowType() == 0) {
				// 如果文字位置是按钮的话
				btn.setPadding(zBtn.getTextOffsetLeft(),
						zBtn.getTextOffsetTop(), zBtn.getTextOffsetRight(),
						zBtn.getTextOffsetBottom());
				btn.getPaint().setFakeBoldText(true);
				int c[] = zBtn.getTextRGBColor();
				btn.setTextColor(Color.rgb(c[0], c[1], c[2]));
				
				String modName=moduleList.get(i).getModularName();
				// A two-line layout breaks the name after its second character, e.g. a
				// four-character name becomes two lines of two characters; names of two characters
				// or fewer stay on one line.
				if(zBtn.getTextLines()>1&&modName.length()>2){
					modName=modName.substring(0, 2)+"\n"+modName.substring(2);
				}

				btn.setText(modName);
				
				btn.setTextSize(16);
			} else {
				// 如果文字是单独的控件
				TextView tv = new TextView(context);
				RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rp.setMargins(zBtn.getTextMarginLeft(), zBtn.getTextMarginTop(),
						0, 0);

				tv.getPaint().setFakeBoldText(true);

				int c[] = zBtn.getTextRGBColor();
				tv.setTextColor(Color.rgb(c[0], c[1], c[2]));

				String modName=moduleList.get(i).getModularName();
				if(zBtn.getTextLines()>1&&modName.length()>2){
					modName=modName.substring(0, 2)+"\n"+modName.substring(2);
				}

				tv.setText(modName);
				
				btn.setTextSize(16);
				tv.setOnClickListener(new MyClickListener(i));
				panel.addView(tv, rp);
			}

			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
					zBtn.getButtonWidth(), zBtn.getButtonHeight());
			rp.setMargins(zBtn.getOffsetX(), zBtn.getOffsetY(), 0, 0);
			// The background below is picked by adding i to btn1's resource id, which relies on
			// btn1, btn2 and so on having consecutive ids.
			btn.setMaxLines(zBtn.getTextLines());
			btn.setOnClickListener(new MyClickListener(i));
			// 按钮背景资源按序号依次递增
			btn.setBackgroundResource(R.drawable.btn1 + i);
			
			panel.addView(btn, rp);
			// Stored after the button is placed, so the next iteration sees it as its predecessor.
			zoomBtns.add(zBtn);
		}

		icon =new ImageView(context);
		icon.setId(1100);
		
		//获取Logo
		if(info!=null){
			// The icon path is joined to a fixed host and loaded with R.drawable.logo as fallback;
			// with no main data or an empty path the view gets no image but still takes the logo
			// slot.
			String url=info.getAPKIcon();
			if(url!=null&&!url.equals("")){
				FileUtil.setImage(icon, "http://www.vendor.example"+url,loader,R.drawable.logo);
			}
		}
		
		ZoomLogo zoLogo = zoomUtils.formatLogo(block);
		RelativeLayout.LayoutParams pam = new RelativeLayout.LayoutParams(
				zoLogo.getLogoWidth(), zoLogo.getLogoHight());
		pam.setMargins(zoLogo.getLogoMarginLeft(), zoLogo.getLogoMarginTop(),
				0, 0);
		panel.addView(icon, pam);

		// 创建文字
		if (ad.getShow() == 1 || ad.getShow() == 2) {
			// Shown only for ad show values 1 and 2; the text size is a quarter of the logo height
			// by integer division, e.g. a height of 80 gives 20.
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(zoLogo.getLogoHight() / 4);
			tv.setSingleLine(true);
			tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			// Types 1 to 3 pick red, blue and white; type 4 and any other value give black.
			switch (ad.getType()) {
			case 1:
				tv.setTextColor(0xffff0000);// 红色
				break;

			case 2:
				tv.setTextColor(0xff0000ff);// 蓝色
				break;

			case 3:
				tv.setTextColor(0xffffffff);// 白色
				break;

			case 4:
				tv.setTextColor(0xff000000);// 黑色
				break;

			default:
				tv.setTextColor(0xff000000);// 黑色
				break;
			}

			// Value 1 places the text 20 pixels right of the logo at the same top margin; value 2
			// puts it below the view with id 1100 (the icon), centred horizontally.
			if (ad.getShow() == 1) {

				pam = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, zoLogo.getLogoHight());
				pam.setMargins(zoLogo.getLogoMarginLeft()
						+ zoLogo.getLogoWidth() + 20,
						zoLogo.getLogoMarginTop(), 0, 0);

			} else if (ad.getShow() == 2) {
				pam = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, zoLogo.getLogoHight());
				pam.addRule(RelativeLayout.BELOW, 1100);
				pam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}
			tv.setText(getResources().getString(R.string.app_name));
			panel.addView(tv, pam);
		}

		// 广告条
		// 获取广告条参数
		if (block.getBanner() != null) {
			// The banner is built only when the block has banner settings, and it gets whatever
			// adList holds, which may be empty.
			ZoomAd zoomAd = zoomUtils.formatAd(block);
			banner=new BannerView(context, adList, zoomAd.getLogoWidth(), zoomAd.getLogoHight());
			
			banner.show();
			
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
					zoomAd.getLogoWidth(), zoomAd.getLogoHight());
			p.setMargins(zoomAd.getLogoMarginLeft(), zoomAd.getLogoMarginTop(), 0, 0);
			panel.addView(banner, p);
		}
	}

	/**
	 * Opens the screen for a module: type picks the activity, and for types 3, 7, 8 and 9 showType
	 * picks among several; type 4 and unlisted types fall to the default branch.
	 */
	public void ListMethod(com.valleren.enterclient1467.model.Module item, int position) {
		Intent in = new Intent();
		int type=item.getType();
		int showType=item.getShowType();
		Bundle bundle = new Bundle();
		switch (type) {
		case 1:
			in.setClass(context, AboutUSActivity.class);
			break;
		case 2:
			in.setClass(context, NewsActivity.class);
			break;

		case 3:
			if (showType == 1) {
				in.setClass(context, ProductActivity.class);
			} else if (showType == 2) {
				in.setClass(context, GoodsSortActivity.class);
			}
			break;

		case 5:
			// Types 5 and 6 both open PictureActivity.
			in.setClass(context, PictureActivity.class);
			break;

		case 6:
			in.setClass(context, PictureActivity.class);
			break;

		case 7:
			if (showType==1) {
				in.setClass(context, ArticleNormalListActivity.class);
			} else if (showType == 2) {
				in.setClass(context, ArticleSortActivity.class);
			}else if(showType==3){
				in.setClass(context,SlidingNewsActivity.class);
			}else if(showType==5||showType==4){
				in.setClass(context, NewsNormalListActivity.class);
				bundle.putInt("showType", showType);
			}else if (showType == 6) {
			  in.setClass(context, NewsGridActivity.class);
			}
			break;

		case 8:
			if (showType==1) {
				in.setClass(context, EnterMapActivity.class);
			} else if (showType == 2) {
				in.setClass(context, AfterActivity.class);
			}
			break;

		case 9:
			if (showType==1) {
				in.setClass(context, BookingActivity.class);
			} else if (showType == 2) {
				in.setClass(context, ContactActivity.class);
			}
			break;
		case 10:
			in.setClass(context, WeiboActivity.class);
			break;
		case 11:
			in.setClass(context, LinkActivity.class);
			
	        bundle.putString("linkUrl", item.getLinkUrl());
			break;
		case 12:
			// Login state is read again at click time, so a login made after this screen was built
			// is picked up.
			if(new PrefUtil(context).getLoginInfo().getMemberID()>0){
				isLogin=true;
			}else{
				isLogin=false;
			}
			if(!isLogin){
				in.setClass(context, LoginActivity.class);
				// Without a login the user goes to LoginActivity, which is told through this extra
				// which screen to open after success.
				in.putExtra("onSuccessActivity", "my");
			}else{
				in.setClass(SimpleMainActivity.this, PersonActivity.class);
			}
			break;
		case 13:
			in.setClass(context, HRActivity.class);
			break;
		case 14:
			in.setClass(context, WaveActivity.class);
			break;

		default:

			// The target set here is never used, because this branch returns right after the
			// toast.
			in.setClass(context, SimpleMainActivity.class);

			Toast.makeText(context, "正在努力开发中……", Toast.LENGTH_SHORT).show();
			return;
		}
		// A showType that no branch above routes has no screen either.
		if (in.getComponent() == null) {
			Toast.makeText(context, "正在努力开发中……", Toast.LENGTH_SHORT).show();
			return;
		}
		// These extras are added for every routed type; the default branch returns above.
		bundle.putLong("modularID", item.getID());
		bundle.putString("ModName", item.getModularName());
		bundle.putInt("position",position);
		in.putExtras(bundle);
		startActivity(in);
		return;
	}

	/**
	 * Remembers the index of the module whose button or label it was attached to.
	 */
	class MyClickListener implements View.OnClickListener {
		private int arg;

		public MyClickListener(int arg) {
			this.arg = arg;
		}

		@Override
		public void onClick(View v) {
			// The index was taken from the same loop that read moduleList, so it points at the
			// module whose name the control shows.
			com.valleren.enterclient1467.model.Module item = moduleList.get(arg);
			ListMethod(item, arg);
		}

	}
}
