/*
 * Lists comments for one pile with pull-to-refresh and load-more paging. The page counter is
 * shared state: each request sends the current page, and handData appends the results and advances
 * the page only while fewer items are held than the reported total. A refresh resets the page to 1
 * and clears the adapter before fetching again. initData shows a dialog and loads the first page,
 * and the callbacks dismiss it.
 */
package com.galrizo.pile.home.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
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
import com.galrizo.pile.home.adapter.EvaluateAdapter;
import com.galrizo.pile.home.unit.EvaluateInfo;
import com.galrizo.pile.view.SearchPopWindow;

import java.util.ArrayList;
import java.util.HashMap;

public class EvaluateListActivty extends BaseActivity {
    private LRecyclerView lRecyclerView;
    private EvaluateAdapter evaluateAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private SearchPopWindow popWindow;
    /**
     * Page to request next, starting at 1 and advanced only in handData.
     */
    private int page=1;
    private int pagesize=10;

    protected void evaluateListHttpRequest() {
        //post请求参数
        HashMap params = new HashMap();
        params.put("topModelId", Const.topModelId);
        // The pile id comes from the intent extra pile_id.
        params.put("pile_id", getIntent().getStringExtra("pile_id"));
        params.put("page", page+"");
        params.put("size", pagesize+"");
        //调用post请求
        VolleyClient.getInstance().post(this, "v1/pile/list/comment", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handData(result);
            }
            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
                // On either failure the loading state is ended and load-more is switched off, so
                // more pages are fetched only after a pull-to-refresh resets the state.
                lRecyclerView.refreshComplete(pagesize);
                lRecyclerView.setNoMore(true);
            }
            @Override
            public void onFailure(String string) {
                dismissDialog();
                showToast(string);
                lRecyclerView.refreshComplete(pagesize);
                lRecyclerView.setNoMore(true);
            }

        });
    }

    private void handData(HttpResult result) {
        //string转对象
        EvaluateInfo info = JSON.parseObject(result.getResources(), EvaluateInfo.class);
        evaluateAdapter.addAll(info.getDoc());
        lRecyclerView.refreshComplete(pagesize);
        mLRecyclerViewAdapter.notifyDataSetChanged();
        // Example with a total of 23 and size 10: after page 1 the adapter holds 10, so page
        // becomes 2; after page 2 it holds 20, so page becomes 3; after page 3 it holds 23, which
        // is not less than 23, so load-more stops.
        if (evaluateAdapter.getDataList().size() < info.getTotal()) {
            lRecyclerView.setNoMore(false);
            page++;
        } else {
            lRecyclerView.setNoMore(true);
        }
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    protected void find() {
        findViewById(R.id.toolbar_left_tv).setOnClickListener(finishlistener);
        lRecyclerView = (LRecyclerView) findViewById(R.id.list_lv);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void setListener() {
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                evaluateListHttpRequest();
            }
        });
        //设置下拉刷新监听
        lRecyclerView.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // The page reset and clear come before the request, so the refreshed first page
                // replaces the old items instead of being appended after them.
                lRecyclerView.setNoMore(false);
                page=1;
                evaluateAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                evaluateListHttpRequest();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }

    @Override
    protected void initData() {
        evaluateAdapter = new EvaluateAdapter(this);
        // The adapter starts from an empty list that handData appends to.
        evaluateAdapter.setDataList(new ArrayList<>());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(evaluateAdapter);
        lRecyclerView.setAdapter(mLRecyclerViewAdapter);
        showDialog();
        evaluateListHttpRequest();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_evaluatelist;
    }
}
