/*
 * Shows the current user's orders in a paged, pull-to-refresh list with five filter tabs: the
 * first fetches all orders, the other four fetch orders of server state 0, 1, 2 and 4. find builds
 * the views and adapter, then picks the starting tab from the style extra. Tab clicks,
 * pull-to-refresh and load-more all clear or extend the adapter and call allHttpRequest or
 * stateHttpRequest. Those requests share page, pagesize, state and isAll; their success handlers
 * append the returned page, advance page only when a full page arrived, and switch between the
 * list and an empty-state panel. Item taps open order details, and a handler message with code 100
 * opens payment for an order.
 */
package com.galrizo.pile.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseActivity;
import com.galrizo.pile.base.Const;
import com.galrizo.pile.base.HttpCallBack;
import com.galrizo.pile.base.HttpResult;
import com.galrizo.pile.base.IToast;
import com.galrizo.pile.base.LogUtil;
import com.galrizo.pile.base.Tool;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.find.activity.PayActivity;
import com.galrizo.pile.order.adapter.OrderAdapter;
import com.galrizo.pile.order.unit.Order;
import com.galrizo.pile.view.DefaultTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderActivity extends BaseActivity{

	/**
	 * Holds only the last page parsed from a response; the adapter keeps the accumulated orders.
	 */
	private List<Order> list;

	private LRecyclerView list_lv;
	private LRecyclerViewAdapter mLRecyclerViewAdapter;
	
	/**
	 * Next page number to request, starting at 1; reset to 1 whenever the list is cleared and
	 * advanced only after a full page arrives.
	 */
	private int page=1;
	/**
	 * Orders asked for per request, and also the count a response must reach before another page
	 * is assumed to exist.
	 */
	private int pagesize=10;
	/**
	 * Server state code sent by stateHttpRequest; tabs 2 to 5 set it to 0, 1, 2 and 4. While isAll
	 * is true it is not sent and may still hold the intent's value, such as 5.
	 */
	private int state =0;
	
	/**
	 * Five tab containers; clicking one selects its own tv1 and tv2 labels and deselects the other
	 * eight.
	 */
	private RelativeLayout order_1_rl;
	private RelativeLayout order_2_rl;
	private RelativeLayout order_3_rl;
	private RelativeLayout order_4_rl;
	private RelativeLayout order_5_rl;
	private TextView order_1_tv1;
	private TextView order_2_tv1;
	private TextView order_3_tv1;
	private TextView order_4_tv1;
	private TextView order_5_tv1;
	private TextView order_1_tv2;
	private TextView order_2_tv2;
	private TextView order_3_tv2;
	private TextView order_4_tv2;
	private TextView order_5_tv2;
	/**
	 * Parent of both the list and the empty-state panel; setOrderVisibile shows it in either case.
	 */
	private LinearLayout order_ll;
	private RelativeLayout order_rl_bg;
	private TextView order_tv_bgimg;
	private TextView order_tv_bglogin;
	private OrderAdapter orderAdapter;
	private Intent intent;
	
	/**
	 * Chooses the endpoint for refresh and load-more: true for all orders, false for the state
	 * filter.
	 */
	private boolean isAll=true;
	
	/**
	 * Passed to OrderAdapter in find so messages posted to it come back here.
	 */
	private Handler hand = new Handler(){
		public void handleMessage(Message msg) {
		Bundle data = msg.getData();
			// Code 100 carries an order as a JSON string under the key order; its id and paid
			// amount, turned into text, go to PayActivity.
			if(msg.what==100){
				Order order = JSON.parseObject(data.getString("order"), Order.class);
				jump(PayActivity.class,"orderId",order.get_id(),"orderMoney",order.getPaid()+"");
			} 
			super.handleMessage(msg);
		}
	};

	@Override
	protected void find() {
		LogUtil.e("find1==");
		DefaultTopView top = new DefaultTopView(findViewById(R.id.common_top));
		top.initLeftTop("返回","我的订单");
		top.top_left_ll.setOnClickListener(finishlistener);
		list_lv = (LRecyclerView) findViewById(R.id.list_lv);
		list_lv.setLayoutManager(new LinearLayoutManager(this));
		
		LogUtil.e("find2==");
		order_1_rl=(RelativeLayout) findViewById(R.id.order_1_rl);
		order_2_rl=(RelativeLayout) findViewById(R.id.order_2_rl);
		order_3_rl=(RelativeLayout) findViewById(R.id.order_3_rl);
		order_4_rl=(RelativeLayout) findViewById(R.id.order_4_rl);
		order_5_rl=(RelativeLayout) findViewById(R.id.order_5_rl);
		order_1_tv1=(TextView) findViewById(R.id.order_1_tv1);
		order_2_tv1=(TextView) findViewById(R.id.order_2_tv1);
		order_3_tv1=(TextView) findViewById(R.id.order_3_tv1);
		order_4_tv1=(TextView) findViewById(R.id.order_4_tv1);
		order_5_tv1=(TextView) findViewById(R.id.order_5_tv1);
		order_1_tv2=(TextView) findViewById(R.id.order_1_tv2);
		order_2_tv2=(TextView) findViewById(R.id.order_2_tv2);
		order_3_tv2=(TextView) findViewById(R.id.order_3_tv2);
		order_4_tv2=(TextView) findViewById(R.id.order_4_tv2);
		order_5_tv2=(TextView) findViewById(R.id.order_5_tv2);
		order_ll=(LinearLayout) findViewById(R.id.order_ll);
		order_rl_bg=(RelativeLayout) findViewById(R.id.order_rl_bg);
		order_tv_bgimg=(TextView) findViewById(R.id.order_tv_bgimg);
		order_tv_bglogin=(TextView) findViewById(R.id.order_tv_bglogin);
		//创建适配器
		orderAdapter = new OrderAdapter(this,hand);
		// Starts the adapter with an empty list so its data list exists before the first response
		// arrives.
		orderAdapter.setDataList(new ArrayList<Order>());
		// The wrapper adds the refresh header and load-more footer around the order adapter; item
		// clicks are registered on it, not on the inner adapter.
		mLRecyclerViewAdapter = new LRecyclerViewAdapter(orderAdapter);
		list_lv.setAdapter(mLRecyclerViewAdapter);
		list_lv.setRefreshProgressStyle(13);//设置下拉刷新Progress的样式
		list_lv.setHeaderViewColor(R.color.text_gray, R.color.text_gray ,R.color.bg_gray);//设置下拉刷新箭头和文字的颜色
		list_lv.setFooterViewColor(R.color.text_gray, R.color.text_gray ,R.color.bg_gray);
		// Footer texts for loading, no more data, and network failure, in that order.
		list_lv.setFooterViewHint("拼命加载中...", "已加载完成", "网络不给力啊，点击再刷新一次吧！");
		LogUtil.e("find3==");
		
		// Starting tab comes from the style extra, 5 when absent: 5 selects all orders, 0, 1, 2
		// and 4 select the matching state tab, and any other value selects no tab and sends no
		// request while isAll stays true.
		state = getIntent().getIntExtra("style", 5);
					LogUtil.e("orderActivity=="+state);
					// page still holds its initial 1 here, so no reset is needed before the first
					// request.
					if(state==5){
						order_1_tv1.setSelected(true);
						order_2_tv1.setSelected(false);
						order_3_tv1.setSelected(false);
						order_4_tv1.setSelected(false);
						order_5_tv1.setSelected(false);
						order_1_tv2.setSelected(true);
						order_2_tv2.setSelected(false);
						order_3_tv2.setSelected(false);
						order_4_tv2.setSelected(false);
						order_5_tv2.setSelected(false);
						list_lv.setNoMore(false);
						isAll=true;
						orderAdapter.clear();
						mLRecyclerViewAdapter.notifyDataSetChanged();
						allHttpRequest();
					}else if(state==0){
						order_1_tv1.setSelected(false);
						order_2_tv1.setSelected(true);
						order_3_tv1.setSelected(false);
						order_4_tv1.setSelected(false);
						order_5_tv1.setSelected(false);
						order_1_tv2.setSelected(false);
						order_2_tv2.setSelected(true);
						order_3_tv2.setSelected(false);
						order_4_tv2.setSelected(false);
						order_5_tv2.setSelected(false);
						list_lv.setNoMore(false);
						orderAdapter.clear();
						mLRecyclerViewAdapter.notifyDataSetChanged();
						state=0;
						isAll=false;
						stateHttpRequest();	
					}else if(state==1){
						order_1_tv1.setSelected(false);
						order_2_tv1.setSelected(false);
						order_3_tv1.setSelected(true);
						order_4_tv1.setSelected(false);
						order_5_tv1.setSelected(false);
						order_1_tv2.setSelected(false);
						order_2_tv2.setSelected(false);
						order_3_tv2.setSelected(true);
						order_4_tv2.setSelected(false);
						order_5_tv2.setSelected(false);
						list_lv.setNoMore(false);
						orderAdapter.clear();
						mLRecyclerViewAdapter.notifyDataSetChanged();
						state=1;
						isAll=false;
						stateHttpRequest();	
					}else if(state==2){
						order_1_tv1.setSelected(false);
						order_2_tv1.setSelected(false);
						order_3_tv1.setSelected(false);
						order_4_tv1.setSelected(true);
						order_5_tv1.setSelected(false);
						order_1_tv2.setSelected(false);
						order_2_tv2.setSelected(false);
						order_3_tv2.setSelected(false);
						order_4_tv2.setSelected(true);
						order_5_tv2.setSelected(false);
						list_lv.setNoMore(false);
						orderAdapter.clear();
						mLRecyclerViewAdapter.notifyDataSetChanged();
						state=2;
						isAll=false;
						stateHttpRequest();	
					}else if(state==4){
						order_1_tv1.setSelected(false);
						order_2_tv1.setSelected(false);
						order_3_tv1.setSelected(false);
						order_4_tv1.setSelected(false);
						order_5_tv1.setSelected(true);
						order_1_tv2.setSelected(false);
						order_2_tv2.setSelected(false);
						order_3_tv2.setSelected(false);
						order_4_tv2.setSelected(false);
						order_5_tv2.setSelected(true);
						list_lv.setNoMore(false);
						orderAdapter.clear();
						mLRecyclerViewAdapter.notifyDataSetChanged();
						state=4;
						isAll=false;
						stateHttpRequest();	
					}

	}

	@Override
	protected void initData() {
		LogUtil.e("initData==");
		LogUtil.e("initData==================");
	}


	@Override
	public void setListener() {
		LogUtil.e("setListener1==");
		// The activity itself handles the five tab clicks in onClick.
		order_1_rl.setOnClickListener(this);
		order_2_rl.setOnClickListener(this);
		order_3_rl.setOnClickListener(this);
		order_4_rl.setOnClickListener(this);
		order_5_rl.setOnClickListener(this);
		LogUtil.e("setListener2==");
		// Pull-to-refresh restarts the current filter from page 1 with an empty list and load-more
		// re-enabled.
		list_lv.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				list_lv.setNoMore(false);
				page=1;        //初始化页数
				orderAdapter.clear();
				mLRecyclerViewAdapter.notifyDataSetChanged();
				if(isAll){               //判断是否是全部订单
					allHttpRequest();
				}else if(!isAll&&state==0){
					stateHttpRequest();
				}else if(!isAll&&state==1){
					stateHttpRequest();
				}else if(!isAll&&state==2){
					stateHttpRequest();
				}else if(!isAll&&state==4){
					stateHttpRequest();
				}else{
					IToast.showToast("请求失败！");
				}
				// Runs right after the clear, so the empty-state panel shows until the response
				// handler calls this again with the new data.
				setOrderVisibile();   //有无订单 UI显示问题
				LogUtil.e("OnRefreshHttpRequest==================");
			}
		});
		LogUtil.e("setListener3==");
		// Load-more does not clear or reset anything; it requests the page value that the success
		// handler already advanced after the last full page.
		list_lv.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if(isAll){
					allHttpRequest();
				}else if(!isAll&&state==0){
					stateHttpRequest();
				}else if(!isAll&&state==1){
					stateHttpRequest();
				}else if(!isAll&&state==2){
					stateHttpRequest();
				}else if(!isAll&&state==4){
					stateHttpRequest();
				}else{
					IToast.showToast("请求失败！");
				}
				LogUtil.e("OnLoadMoreHttpRequest==================");
			}
		});
		LogUtil.e("setListener4==");
		mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// position indexes the adapter's data list, which holds every order appended
				// across pages.
				String orderId=orderAdapter.getDataList().get(position).get_id();
				jump(OrderDetailActivity.class,"orderId",orderId);
			}
		});
		LogUtil.e("setListener5==");
	}

	@Override
	public void onClick(View v) {
		LogUtil.e("onClick==");
		// Each case selects one tab's two labels, re-enables load-more, clears the list, resets
		// page to 1 and requests; tabs 2 to 5 map to state 0, 1, 2 and 4.
		switch (v.getId()) {
		case R.id.order_1_rl:
			order_1_tv1.setSelected(true);
			order_2_tv1.setSelected(false);
			order_3_tv1.setSelected(false);
			order_4_tv1.setSelected(false);
			order_5_tv1.setSelected(false);
			order_1_tv2.setSelected(true);
			order_2_tv2.setSelected(false);
			order_3_tv2.setSelected(false);
			order_4_tv2.setSelected(false);
			order_5_tv2.setSelected(false);
			// state is left as it was, since the all-orders request does not send it.
			isAll=true;
			list_lv.setNoMore(false);
			orderAdapter.clear();
			mLRecyclerViewAdapter.notifyDataSetChanged();
			page = 1;
			allHttpRequest();
			break;
		case R.id.order_2_rl:
			order_1_tv1.setSelected(false);
			order_2_tv1.setSelected(true);
			order_3_tv1.setSelected(false);
			order_4_tv1.setSelected(false);
			order_5_tv1.setSelected(false);
			order_1_tv2.setSelected(false);
			order_2_tv2.setSelected(true);
			order_3_tv2.setSelected(false);
			order_4_tv2.setSelected(false);
			order_5_tv2.setSelected(false);
			list_lv.setNoMore(false);
			orderAdapter.clear();
			mLRecyclerViewAdapter.notifyDataSetChanged();
			state=0;
			isAll=false;
			page = 1;
			stateHttpRequest();
			break;
		case R.id.order_3_rl:
			order_1_tv1.setSelected(false);
			order_2_tv1.setSelected(false);
			order_3_tv1.setSelected(true);
			order_4_tv1.setSelected(false);
			order_5_tv1.setSelected(false);
			order_1_tv2.setSelected(false);
			order_2_tv2.setSelected(false);
			order_3_tv2.setSelected(true);
			order_4_tv2.setSelected(false);
			order_5_tv2.setSelected(false);
			list_lv.setNoMore(false);
			orderAdapter.clear();
			mLRecyclerViewAdapter.notifyDataSetChanged();
			state=1;
			isAll=false;
			page = 1;
			stateHttpRequest();
			break;
		case R.id.order_4_rl:
			order_1_tv1.setSelected(false);
			order_2_tv1.setSelected(false);
			order_3_tv1.setSelected(false);
			order_4_tv1.setSelected(true);
			order_5_tv1.setSelected(false);
			order_1_tv2.setSelected(false);
			order_2_tv2.setSelected(false);
			order_3_tv2.setSelected(false);
			order_4_tv2.setSelected(true);
			order_5_tv2.setSelected(false);
			list_lv.setNoMore(false);
			orderAdapter.clear();
			mLRecyclerViewAdapter.notifyDataSetChanged();
			state=2;
			isAll=false;
			page = 1;
			stateHttpRequest();
			break;
		case R.id.order_5_rl:
			order_1_tv1.setSelected(false);
			order_2_tv1.setSelected(false);
			order_3_tv1.setSelected(false);
			order_4_tv1.setSelected(false);
			order_5_tv1.setSelected(true);
			order_1_tv2.setSelected(false);
			order_2_tv2.setSelected(false);
			order_3_tv2.setSelected(false);
			order_4_tv2.setSelected(false);
			order_5_tv2.setSelected(true);
			list_lv.setNoMore(false);
			orderAdapter.clear();
			mLRecyclerViewAdapter.notifyDataSetChanged();
			state=4;
			isAll=false;
			page = 1;
			stateHttpRequest();
			break;
		
		default:
			break;
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_order;
	}


	/**
	 * 全部订单请求
	 */
	protected void allHttpRequest() {
		// Form parameters: the model id from Const, the current user's id from Tool.getUser, the
		// page to fetch and its size.
		HashMap<String, String> params = new HashMap<String,String>();
		params.put("topModelId", Const.topModelId);
		params.put("userId", Tool.getUser().get_id());
		params.put("page", page+"");
		params.put("size", pagesize+"");
		LogUtil.e("allHttpRequestparams##############"+params);
		// Success hands the result to handData; either failure form shows the message, ends the
		// spinner and marks no more data, so load-more stays off until the next refresh or tab
		// click.
		VolleyClient.getInstance().post(OrderActivity.this, "v1/order/own/list", params
				, new HttpCallBack() {
					@Override
					public void onSuccess(HttpResult result) {
						dismissDialog();
						handData(result);
					}
					@Override
					public void onFailure(HttpResult result) {
						dismissDialog();
						IToast.showToast(result.getMessage());
						list_lv.refreshComplete(pagesize);
						list_lv.setNoMore(true);
					}
					@Override
					public void onFailure(String result) {
						dismissDialog();
						IToast.showToast(result);
						list_lv.refreshComplete(pagesize);
						list_lv.setNoMore(true);
					}
		});
	}
	
	/**
	 * Appends one page and decides whether more may follow. With pagesize 10, a reply of 10 orders
	 * moves page from 1 to 2 and keeps load-more on; a later reply of 4 sets no more and leaves
	 * page at 2. When the total is an exact multiple of 10, one extra request returns an empty
	 * page before load-more stops.
	 */
	private void handData(HttpResult result) {
		// The resources field of the result holds a JSON array of orders.
		list= JSON.parseArray(result.getResources(),Order.class);     //将获取到的值封装进订单的实体类里面
		orderAdapter.addAll(list);
		// Ends the header or footer spinner, passing the page size rather than the count actually
		// received.
		list_lv.refreshComplete(pagesize);
		mLRecyclerViewAdapter.notifyDataSetChanged();
		if(list.size() == pagesize){
			list_lv.setNoMore(false);
			page++;
		}else{
			list_lv.setNoMore(true);
		}
		mLRecyclerViewAdapter.notifyDataSetChanged();
		// Runs after the adapter holds the new page, so the panel choice reflects the whole
		// accumulated list.
		setOrderVisibile();
	}
	

	/**
	 * Chooses between the list and the empty-state panel from the adapter's total count, not the
	 * last page alone.
	 */
	public void setOrderVisibile(){
			LogUtil.e("setVisible==haveuser");
			if(orderAdapter.getDataList().size()==0){
				LogUtil.e("setVisible==noorder");
				order_ll.setVisibility(View.VISIBLE);
				list_lv.setVisibility(View.GONE);
				order_rl_bg.setVisibility(View.VISIBLE);
				// The empty panel gets an image and a message that this category has no orders.
				order_tv_bgimg.setBackgroundResource(R.mipmap.me_title);
				order_tv_bglogin.setText("此类中没有订单哦！~");
			}else{
				LogUtil.e("setVisible==haveorder");
				order_ll.setVisibility(View.VISIBLE);
				list_lv.setVisibility(View.VISIBLE);
				order_rl_bg.setVisibility(View.GONE);
			}
	}

	
	/**
	 * 根据状态查询订单请求
	 */
	protected void stateHttpRequest() {
		// Same parameters as allHttpRequest plus state, with the page size sent under the key
		// pagesize.
		HashMap<String, String> params = new HashMap<String,String>();
		params.put("topModelId", Const.topModelId);
		params.put("userId", Tool.getUser().get_id());
		params.put("state", state+"");
		params.put("page", page+"");
		params.put("pagesize", pagesize+"");
		LogUtil.e("params##############"+params);
		// Success goes to stateHandData; both failure forms behave as in allHttpRequest.
		VolleyClient.getInstance().post(this, "v1/order/own/state/list", params
				, new HttpCallBack() {
					@Override
					public void onSuccess(HttpResult result) {
						dismissDialog();
						stateHandData(result);
					}
					@Override
					public void onFailure(HttpResult result) {
						dismissDialog();
						IToast.showToast(result.getMessage());
						list_lv.refreshComplete(pagesize);
						list_lv.setNoMore(true);
					}
					@Override
					public void onFailure(String result) {
						dismissDialog();
						IToast.showToast(result);
						list_lv.refreshComplete(pagesize);
						list_lv.setNoMore(true);
					}
		});
	}
	/**
	 * Same paging rule as handData: exactly pagesize orders advances page, anything shorter ends
	 * load-more.
	 */
	private void stateHandData(HttpResult result) {
		list = JSON.parseArray(result.getResources(),Order.class);
		orderAdapter.addAll(list);
		list_lv.refreshComplete(pagesize);
		mLRecyclerViewAdapter.notifyDataSetChanged();
		if(list.size() == pagesize){
			list_lv.setNoMore(false);
			page++;
		}else{
			list_lv.setNoMore(true);
		}
		mLRecyclerViewAdapter.notifyDataSetChanged();
		setOrderVisibile();
	}
}
