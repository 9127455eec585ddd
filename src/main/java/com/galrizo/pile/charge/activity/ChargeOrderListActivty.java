/*
 * Shows a paged list of charge orders for the current user and car, filtered by the "state" extra.
 * initData wraps a ChargeOrderAdapter in an LRecyclerViewAdapter and loads the first page.
 * Refresh, a successful deletion and a RESULT_OK from the detail screen each reset page to 1,
 * clear the rows and request again. Load-more requests whatever page handData last stored.
 * handData appends each page and compares the loaded count with the server total to decide whether
 * more remain. setListener attaches listeners to mLRecyclerViewAdapter, which only initData
 * creates, so initData must have run before it.
 */
package com.galrizo.pile.charge.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnItemLongClickListener;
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
import com.galrizo.pile.base.Tool;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.charge.adapter.ChargeOrderAdapter;
import com.galrizo.pile.charge.unit.ChargeOrder;
import com.galrizo.pile.charge.unit.ChargeOrderInfo;
import com.galrizo.pile.view.SearchPopWindow;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 充电订单列表
 */
public class ChargeOrderListActivty extends BaseActivity {

    /**
     * The list view that provides pull-to-refresh and load-more.
     */
    private LRecyclerView lRecyclerView;
    /**
     * The wrapper around chargeOrderAdapter. Item listeners attach to it, and it is what gets
     * notified after the rows change.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    private ChargeOrderAdapter chargeOrderAdapter;
    /**
     * page is 1-based. It is reset to 1 on refresh, after a deletion and after the detail screen
     * returns RESULT_OK.
     * It only advances after a successful load that still leaves rows unfetched.
     */
    private int page = 1;
    /**
     * Rows requested per page; the same value is passed to refreshComplete.
     */
    private int pagesize = 10;

    private SearchPopWindow popWindow;

    @Override
    protected int setContentView() {
        return R.layout.activity_chargeorderlist;
    }

    @Override
    protected void find() {
        findViewById(R.id.toolbar_left_tv).setOnClickListener(finishlistener);
        lRecyclerView = (LRecyclerView) findViewById(R.id.list_lv);
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        lRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void setListener() {
        //加载更多
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Sends the current page, which handData has already advanced after the previous
                // successful load.
                chargeOrderListHttpRequest();
            }
        });
        //item点击监听
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ChargeOrderListActivty.this, ChargeOrderDetailActivity.class);
                // The tapped row is serialized back to JSON, and the detail screen parses it
                // again.
                intent.putExtra("order", JSON.toJSONString(chargeOrderAdapter.getDataList().get(position)));
                // Request code 1001 is matched in onActivityResult to trigger a reload.
                startActivityForResult(intent, 1001);
            }
        });

        //刷新
        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Re-enables load-more, which a finished list or a failed request had switched
                // off.
                lRecyclerView.setNoMore(false);
                page = 1;
                chargeOrderAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                chargeOrderListHttpRequest();
            }
        });

        // item长按监听
        mLRecyclerViewAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                ChargeOrder chargeOrder = chargeOrderAdapter.getDataList().get(position);
                // Only rows whose state is 0 get the delete dialog; a long press on any other row
                // does nothing.
                if (chargeOrder.getState() == 0) {   //  未支付
                    showDel(chargeOrder.get_id(), position);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected void initData() {
        chargeOrderAdapter = new ChargeOrderAdapter(this);
        // An empty list is set before wrapping, so getDataList, addAll and size work before the
        // first response arrives.
        chargeOrderAdapter.setDataList(new ArrayList<ChargeOrder>());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(chargeOrderAdapter);
        lRecyclerView.setAdapter(mLRecyclerViewAdapter);

        // The progress dialog is shown here and in httpDel, and every callback dismisses it.
        showDialog();
        chargeOrderListHttpRequest();
    }

    protected void chargeOrderListHttpRequest() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("topModelId", Const.topModelId);
        // A user and a car must already be set in Tool, since their ids are read directly.
        map.put("userId", Tool.getUser().get_id());
        map.put("carId", Tool.getCar().get_id());
        // The state filter is passed through from the intent as a string.
        map.put("state", getIntent().getStringExtra("state"));
        map.put("page", "" + page);
        map.put("size", "" + pagesize);
        VolleyClient.getInstance().post(this, "v1/chargeorder/list/state", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult response) {
                dismissDialog();
                handData(response);
            }

            @Override
            public void onFailure(HttpResult response) {
                dismissDialog();
                showToast(response.getMessage());
                // After a failure the refresh or load indicator is stopped, and load-more stays
                // off until a refresh turns it back on.
                lRecyclerView.refreshComplete(pagesize);
                lRecyclerView.setNoMore(true);
            }

            @Override
            public void onFailure(String reason) {
                dismissDialog();
                showToast(reason);
                lRecyclerView.refreshComplete(pagesize);
                lRecyclerView.setNoMore(true);
            }
        });
    }

    private void handData(HttpResult response) {
        // The resources string is parsed into ChargeOrderInfo, which supplies the page rows (doc)
        // and the overall total.
        ChargeOrderInfo orderinfo = JSON.parseObject(response.getResources(), ChargeOrderInfo.class);

        chargeOrderAdapter.addAll(orderinfo.getDoc());
        lRecyclerView.refreshComplete(pagesize);
        mLRecyclerViewAdapter.notifyDataSetChanged();
        // With total 23: after page 1, 10 < 23, so page becomes 2. After page 2, 20 < 23, so page
        // becomes 3. After page 3, 23 is not below 23, so load-more is switched off and page stays
        // at 3.
        if (chargeOrderAdapter.getDataList().size() < orderinfo.getTotal()) {
            lRecyclerView.setNoMore(false);
            page++;
        } else {
            lRecyclerView.setNoMore(true);
        }
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    //  删除单条表单
    private void showDel(final String id, final int pos) {
        AlertDialog.Builder delDialog = new AlertDialog.Builder(this);
        // Delete sits on the negative button and cancel on the positive; only the negative one
        // calls httpDel.
        delDialog.setNegativeButton("删除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                httpDel(id, pos);
            }
        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        delDialog.setTitle("提示");
        delDialog.setMessage("请问您是否确定删除该充电单吗？");
        delDialog.create().show();
    }


    //  删除订单
    private void httpDel(final String id, final int pos) {
        showDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        // The order is identified by its _id together with the current user's id.
        map.put("chargeOrder_id", id);
        map.put("userId", Tool.getUser().get_id());
        VolleyClient.getInstance().post(this, "v1/chargeorder/delete", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult response) {
                dismissDialog();
                handDel(response, pos);
            }

            @Override
            public void onFailure(HttpResult response) {
                dismissDialog();
                // On failure only a toast is shown and the list is left unchanged.
                IToast.showToast(response.getMessage());
            }

            @Override
            public void onFailure(String reason) {
                dismissDialog();
                IToast.showToast(reason);
            }
        });
    }

    //  删除成功
    protected void handDel(HttpResult response, int position) {
        // Removes by the captured position; the response body is not read. The server's rows
        // have shifted by one, so the list reloads from page 1 and no order is skipped.
        chargeOrderAdapter.remove(position);
        chargeOrderAdapter.notifyDataSetChanged();
        lRecyclerView.setNoMore(false);
        page = 1;
        chargeOrderAdapter.clear();
        mLRecyclerViewAdapter.notifyDataSetChanged();
        chargeOrderListHttpRequest();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {              //  订单详情返回
            // The detail screen returns RESULT_OK after a successful review, so the list reloads
            // from page 1 to show the changed order.
            if (resultCode == RESULT_OK) {   //   刷新列表
                lRecyclerView.setNoMore(false);
                page = 1;
                chargeOrderAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                chargeOrderListHttpRequest();
            }
        }
    }
}
