/*
 * Shows one goods item fetched from the server and lets the user choose a specification and
 * quantity before buying. initData creates the empty specification list and its adapter, then
 * goodsHttpRequest posts the id from the launching intent; on success handData parses the reply
 * into goods and reFreshUi fills the banner, labels, specifications and the HTML detail view. The
 * specification grid, quantity field and buy button all read that shared list and goods, so they
 * depend on the reply having arrived. Buying sends the chosen specification and quantity as a
 * one-item cart list, in JSON, to CartSureActivity.
 */
package com.galrizo.pile.find.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseActivity;
import com.galrizo.pile.base.Const;
import com.galrizo.pile.base.HttpCallBack;
import com.galrizo.pile.base.HttpResult;
import com.galrizo.pile.base.StrUtils;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.find.adapter.LabelAdapter;
import com.galrizo.pile.find.adapter.SpecificationAdapter;
import com.galrizo.pile.find.unit.Cart;
import com.galrizo.pile.find.unit.CartList;
import com.galrizo.pile.find.unit.CategoryGoods;
import com.galrizo.pile.find.unit.Specification;
import com.galrizo.pile.view.DefaultTopView;
import com.galrizo.pile.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsDetailActivity extends BaseActivity {

	private RollPagerView roll_vp;
	private TextView title_tv, subtitle_tv, price_tv, old_price_tv;
	private WebView webView;
	private NoScrollGridView label_gv, specification_gv;
	private EditText num_et;
	private Button remove_bt, add_bt, buy_bt;
	private CategoryGoods goods;
	private String CSS = "<style>body {text-align:center;margin:0;} img {width:100%;} </style>";
	private SpecificationAdapter specificationAdapter;
	private List<Specification> specificationList;
	private List<String> bannerList;
	private TestNormalAdapter testNormalAdapter;

	/**
	 * Picks the request key for the intent id in goodsHttpRequest and is forwarded to
	 * CartSureActivity; as initialised it selects goods_id.
	 */
	private boolean isActivity = false;
	private String url = "v1/goods/detail";

	@Override
	protected void find() {
		DefaultTopView defaultTopView = new DefaultTopView(findViewById(R.id.common_top));
		defaultTopView.initTop("返回", "商品详情", "");
		defaultTopView.top_left_ll.setOnClickListener(finishlistener);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		webView = (WebView) findViewById(R.id.main_wb);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On Lollipop and later the detail page may load http resources even when the page
			// itself is https.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		// 清除webview的历史、表单数据和缓存
		webView.clearHistory();
		webView.clearFormData();
		webView.clearCache(true);
		// Links open inside this same WebView: loading the URL here and returning true keeps the
		// system from handing it to a browser.
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			// A page with a certificate error is not shown, because cancel stops the load instead
			// of proceeding.
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
		});
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);// 版本在4.4以上才起作用
		} else {
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		}
		webView.getSettings().setDefaultTextEncodingName("UTF-8");

		title_tv = (TextView) findViewById(R.id.title_tv);
		subtitle_tv = (TextView) findViewById(R.id.subtitle_tv);
		price_tv = (TextView) findViewById(R.id.price_tv);
		old_price_tv = (TextView) findViewById(R.id.old_price_tv);
		// setFlags replaces all paint flags, so anti-aliasing is set again next to the
		// strike-through that crosses out the original price.
		old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		label_gv = (NoScrollGridView) findViewById(R.id.label_gv);
		specification_gv = (NoScrollGridView) findViewById(R.id.specification_gv);
		num_et = (EditText) findViewById(R.id.num_et);
		remove_bt = (Button) findViewById(R.id.remove_bt);
		add_bt = (Button) findViewById(R.id.add_bt);
		buy_bt = (Button) findViewById(R.id.buy_bt);
		// The tag holds the quantity as an Integer and is what onClick and jumpToSure read, so it
		// is set together with the text from the start.
		num_et.setText("1");
		num_et.setTag(1);
		roll_vp = (RollPagerView) findViewById(R.id.roll_vp);
		// Height equal to screen width makes the banner square, e.g. 1080 pixels wide gives 1080
		// pixels tall; the cast requires the pager's parent to be a LinearLayout.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) roll_vp.getLayoutParams();
		layoutParams.height = outMetrics.widthPixels;
		roll_vp.setLayoutParams(layoutParams);

	}

	@Override
	protected int setContentView() {
		return R.layout.activity_goodsdetail;
	}

	@Override
	public void setListener() {
		// Single choice: every specification is unmarked before the tapped one is marked, so
		// jumpToSure finds exactly one. Price, crossed-out price and title follow the tapped
		// entry, e.g. title "Tea" with specification "500g" reads "Tea 500g".
		specification_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				for (int i = 0; i < specificationList.size(); i++) {
					specificationList.get(i).setClick(false);
				}
				specificationList.get(position).setClick(true);
				price_tv.setText("￥" + specificationList.get(position).getPrice());
				old_price_tv.setText("￥" + specificationList.get(position).getOriginalPrice());
				title_tv.setText(goods.getTitle() + " " + specificationList.get(position).getSpecificationName());
				specificationAdapter.notifyDataSetChanged();
			}
		});
		buy_bt.setOnClickListener(this);
		add_bt.setOnClickListener(this);
		remove_bt.setOnClickListener(this);
		num_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field resets it to 1; that setText re-enters this method with "1",
				// which takes the else branch and stores tag 1. Otherwise the typed digits become
				// the tag, e.g. "12" gives 12.
				if (StrUtils.isEmpty(s.toString())) {
					num_et.setText("1");
					num_et.setTag(1);
				} else {
					num_et.setTag(Integer.valueOf(s.toString()));
				}
			}
		});
		// The cursor is hidden, and onClick has no case for this view, so the quantity normally
		// changes through the two buttons.
		num_et.setCursorVisible(false);
		num_et.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The adapter keeps this list, so reFreshUi clears and refills it in place rather than
		// replacing it.
		specificationList = new ArrayList<Specification>();
		specificationAdapter = new SpecificationAdapter(this, specificationList);
		specification_gv.setAdapter(specificationAdapter);

		roll_vp.setPlayDelay(3000);
		roll_vp.setAnimationDurtion(500);

		goodsHttpRequest();
	}

	private void reFreshUi() {
		// Needs goods set by handData; the banner adapter reads bannerList for its page count and
		// for each page.
		bannerList = goods.getBannerUrl();
		testNormalAdapter = new TestNormalAdapter();
		roll_vp.setAdapter(testNormalAdapter);
		title_tv.setText(goods.getTitle());
		subtitle_tv.setText(goods.getSubtitle());
		LabelAdapter labelAdapter = new LabelAdapter(this, goods.getLabel());
		label_gv.setAdapter(labelAdapter);
		specificationList.clear();
		List<Specification> specifications = goods.getSpecification();
		for (int i = 0; i < specifications.size(); i++) {
			// Only online states 0 and 1 are kept, e.g. states 0, 2, 1 leave two entries in the
			// grid.
			if (specifications.get(i).getOnlineState() == 0 || specifications.get(i).getOnlineState() == 1) {
				specificationList.add(specifications.get(i));
			}
		}
		// With none on sale there is nothing to choose or buy.
		if (specificationList.isEmpty()) {
			price_tv.setText("暂不出售");
		} else {
			// The first kept specification is preselected so buying works without a tap.
			specificationList.get(0).setClick(true);
			specificationAdapter.notifyDataSetChanged();
			price_tv.setText("￥" + specificationList.get(0).getPrice());
			old_price_tv.setText("￥" + specificationList.get(0).getOriginalPrice());
			title_tv.setText(goods.getTitle() + " " + specificationList.get(0).getSpecificationName());
		}

		loadData(goods.getGoods_detail());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.remove_bt:
				// The tag, not the text, is the count; decrementing stops at 1, e.g. 3 becomes 2
				// and 1 stays 1. setText then triggers afterTextChanged, which stores the new
				// count back in the tag.
				int num = (int) num_et.getTag();
				if(num>1){
					num--;
				}
				num_et.setText(num+"");
				break;
			case R.id.add_bt:
				num = (int) num_et.getTag();
				num++;
				num_et.setText(num+"");
				break;
			case R.id.buy_bt:
				jumpToSure();
				break;
		}
	}

	private void jumpToSure() {
		Specification  clickSpecification = null;
		// Takes the last marked entry; the grid listener and reFreshUi leave at most one marked,
		// and an empty list leaves null.
		for(int i=0;i<specificationList.size();i++){
			if(specificationList.get(i).isClick()){
				clickSpecification = specificationList.get(i);
			}
		}
		if (clickSpecification == null) {
			showToast("暂不出售");
			return;
		}
		// One cart entry made of the quantity from the tag, the chosen specification id and the
		// goods id, paired with the whole goods object.
		CartList cartList  = new CartList(new Cart((Integer) num_et.getTag(),clickSpecification.get_id(),goods.get_id()),goods);
		List<CartList> clickList = new ArrayList<>();
		clickList.add(cartList);
		Intent intent = new Intent(this, CartSureActivity.class);
		intent.putExtra("clickList", JSON.toJSONString(clickList));
		intent.putExtra("isActivity",isActivity);
		this.startActivityForResult(intent, 100);
	}

	private void loadData(String detail) {
		// Loaded with a base URL, so '#' and '%' in the HTML are read as text, not as URL syntax.
		webView.loadDataWithBaseURL(null, getHtmlData(detail), "text/html", "UTF-8", null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	/**
	 * Every callback dismisses the progress dialog before handling the reply or showing the error
	 * message.
	 */
	protected void goodsHttpRequest() {
		showDialog();
		HashMap<String, String> map = new HashMap<>();
		map.put("topModelId", Const.topModelId);
		if(isActivity){
			map.put("goodsActivity_id", getIntent().getStringExtra("id"));
		}else{
			map.put("goods_id", getIntent().getStringExtra("id"));
		}
		VolleyClient.getInstance().post(this, url, map, new HttpCallBack() {
			@Override
			public void onSuccess(HttpResult result) {
				dismissDialog();
				handData(result);
			}

			@Override
			public void onFailure(HttpResult result) {
				dismissDialog();
				showToast(result.getMessage());
			}

			@Override
			public void onFailure(String result) {
				dismissDialog();
				showToast(result);
			}
		});
	}

	private void handData(HttpResult result) {
		goods = JSON.parseObject(result.getResources(), CategoryGoods.class);
		reFreshUi();
	}

	/**
	 * 将正文包装成完整的HTML页面，图片按屏幕宽度自适应
	 */
	private String getHtmlData(String bodyHTML) {
		// The viewport pins the page to device width at scale 1 with zoom off; img max-width 100%
		// with auto height shrinks wide images to fit and keeps their proportions.
		String head = "<html><head>" + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> "
				+ "<style>img{max-width: 100%; width:auto; height:auto;}</style>" + "</head><body>";
		return head + bodyHTML + "</body></html>";
	}

	/**
	 * One banner page per URL in bannerList, which reFreshUi sets before attaching this adapter.
	 */
	private class TestNormalAdapter extends StaticPagerAdapter {

		@Override
		public View getView(ViewGroup container, int position) {
			View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_banner, null);
			SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.banner_iv);
			simpleDraweeView.setImageURI(Uri.parse(bannerList.get(position)));
			return view;
		}

		@Override
		public int getCount() {
			return bannerList.size();
		}
	}

}
