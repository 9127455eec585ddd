/*
 * Shows a two-column grid of points-redeemable goods, loaded page by page from the server.
 * initData builds the adapter chain and fetches page 1. Each goodsHttpRequest posts the current
 * page and size, and handData appends the returned items. handData also decides whether more pages
 * remain by comparing the server total with the rows held. Pull-to-refresh resets page and rows
 * before fetching again, and tapping an item opens the detail screen with that item serialized as
 * JSON.
 */
package com.galrizo.pile.integral.activity;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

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
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.integral.adapter.IntegralGoodsAdapter;
import com.galrizo.pile.integral.unit.IntegralGoodsInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class IntegralGoodsActivity extends BaseActivity {

    private LRecyclerView lRecyclerView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private IntegralGoodsAdapter goodsAdapter;
    /**
     * One-based page number sent with the next request; it advances only after a response shows
     * more items remain, and refresh resets it to 1.
     */
    private int page = 1;
    /**
     * Used both as the requested page size and as the count passed to refreshComplete.
     */
    private int pagesize = 10;

    @Override
    protected int setContentView() {
        return R.layout.activity_list;
    }


    /**
     * Posts topModelId, page and size; success goes to handData, while either failure shows the
     * message and stops load-more.
     */
    protected void goodsHttpRequest() {
        HashMap<String, String> map = new HashMap<>();
        map.put("topModelId", Const.topModelId);
        map.put("page", page + "");
        map.put("size", pagesize + "");
        VolleyClient.getInstance().post(this, "v1/integralGoods/list", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult httpResult) {
                dismissDialog();
                handData(httpResult);
            }

            @Override
            public void onFailure(HttpResult httpResult) {
                dismissDialog();
                showToast(httpResult.getMessage());
                // After a failure, load-more stays off until onRefresh calls setNoMore(false)
                // again; refreshComplete ends the spinner for whichever gesture started the
                // request.
                lRecyclerView.refreshComplete(pagesize);
                lRecyclerView.setNoMore(true);
            }

            @Override
            public void onFailure(String s) {
                dismissDialog();
                showToast(s);
                lRecyclerView.refreshComplete(pagesize);
                lRecyclerView.setNoMore(true);
            }
        });
    }

    private void handData(HttpResult httpResult) {
        if (httpResult.isStatus()) {
            IntegralGoodsInfo info = JSON.parseObject(httpResult.getResources(), IntegralGoodsInfo.class);
            // addAll appends rather than replaces, so earlier pages stay visible; only onRefresh
            // clears the rows.
            goodsAdapter.addAll(info.getDoc());
            lRecyclerView.refreshComplete(pagesize);
            mLRecyclerViewAdapter.notifyDataSetChanged();
            // Example with total 25 and pagesize 10: after page 1 there are 10 rows, 25 > 10, so
            // page becomes 2; after page 3 there are 25 rows, so no more loads are offered.
            if (info.getTotal() > goodsAdapter.getDataList().size()) {
                lRecyclerView.setNoMore(false);
                page++;
            } else {
                lRecyclerView.setNoMore(true);
            }
        } else {
            showToast(httpResult.getMessage());
        }
    }

    @Override
    protected void find() {
        findViewById(R.id.toolbar_left_tv).setOnClickListener(finishlistener);
        lRecyclerView = (LRecyclerView) findViewById(R.id.list_lv);
        lRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    @Override
    public void setListener() {
        // mLRecyclerViewAdapter is created in initData, so initData must have run before this, or
        // the item-click line fails on null.
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                goodsHttpRequest();
            }
        });
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position indexes the adapter's own list; the selected item travels as a JSON
                // string under the "goods" extra that the detail screen parses.
                jump(IntegralGoodsDetailActivity.class, "goods", JSON.toJSONString(goodsAdapter.getDataList().get(position)));
            }
        });
        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Rows are cleared and the view notified before the request, so page 1 of the new
                // load is not appended after stale rows.
                lRecyclerView.setNoMore(false);
                page = 1;
                goodsAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                goodsHttpRequest();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {
        goodsAdapter = new IntegralGoodsAdapter(this);
        // The data list is set to an empty list up front because handData calls addAll and
        // getDataList().size() on it.
        goodsAdapter.setDataList(new ArrayList<>());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(goodsAdapter);
        lRecyclerView.setAdapter(mLRecyclerViewAdapter);

        // The loading dialog appears only for this first load; every callback path dismisses it.
        showDialog();
        goodsHttpRequest();
    }

}
