/*
 * Lists charging piles near the stored location, twenty per page, with pull-to-refresh, load-more
 * and a search popup. Every request goes through pileListHttpRequest, which writes the current
 * page, size and location into the shared mMap before posting it; a filter map from the popup is
 * therefore sent with those keys overwritten. handData appends each reply and moves to the next
 * page only after a full page. Refresh and a confirmed search first reset page to 1 and clear the
 * adapter. Tapping a row opens the detail screen with that pile's id and distance.
 */
package com.galrizo.pile.home.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;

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
import com.galrizo.pile.base.LogUtil;
import com.galrizo.pile.base.UIApplication;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.home.adapter.PileAdapter;
import com.galrizo.pile.home.unit.Pile;
import com.galrizo.pile.view.SearchPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PileListActivty extends BaseActivity {

    private PileAdapter pileAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LRecyclerView lRecyclerView;
    /**
     * Next page to request, starting at 1; it goes up only after a full page arrives.
     */
    private int page = 1;
    private int pagesize = 20;
    /**
     * Request parameters; the same map is reused across calls and is replaced by the popup's map
     * when a search is confirmed.
     */
    private HashMap mMap = new HashMap();
    private SearchPopWindow popWindow;
    private Button seach_bt;

    protected void pileListHttpRequest() {
        mMap.put("topModelId", Const.topModelId);
        mMap.put("page", page + "");
        mMap.put("size", pagesize + "");
        mMap.put("latitude", UIApplication.getInstance().getStrValue("latitude"));
        mMap.put("longitude", UIApplication.getInstance().getStrValue("longitude"));
        // The search radius is the fixed value 2000000 on every request.
        mMap.put("distance", "2000000");
        VolleyClient.getInstance().post(this, "v1/pile/list/location/operator/display", mMap, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handData(result);

            }

            // On either kind of failure the list leaves its loading state and is marked as having
            // no more data, which stops load-more until a refresh or a search resets it.
            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
                lRecyclerView.refreshComplete(pagesize);
                lRecyclerView.setNoMore(true);
            }

            @Override
            public void onFailure(String result) {
                dismissDialog();
                showToast(result);
                lRecyclerView.refreshComplete(pagesize);
                lRecyclerView.setNoMore(true);
            }
        });
    }

    private void handData(HttpResult result) {
        List<Pile> pileList = JSON.parseArray(result.getResources(), Pile.class);

        pileAdapter.addAll(pileList);
        lRecyclerView.refreshComplete(pagesize);
        mLRecyclerViewAdapter.notifyDataSetChanged();

        // A reply with exactly pagesize items means more may exist. With 20 items, page moves on
        // to 2; with 13, the list is marked finished and page stays where it is.
        if (pileList.size() == pagesize) {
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
        findViewById(R.id.toolbar_right_tv).setOnClickListener(this);
        lRecyclerView = (LRecyclerView) findViewById(R.id.list_lv);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        seach_bt = (Button) findViewById(R.id.seach_bt);
    }

    /**
     * Dereferences mLRecyclerViewAdapter, which is created only in initData, so initData must have
     * run before this.
     */
    @Override
    public void setListener() {
        seach_bt.setOnClickListener(this);
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                pileListHttpRequest();
            }
        });
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the pile adapter's data list; the id and distance go under the
                // "id" and "distance" keys that PileDetailActivity reads.
                Intent intent = new Intent(PileListActivty.this, PileDetailActivity.class);
                LogUtil.e("pile######",JSON.toJSONString(pileAdapter.getDataList().get(position)));
                intent.putExtra("id", pileAdapter.getDataList().get(position).get_id());
                intent.putExtra("distance", pileAdapter.getDataList().get(position).getDistance());
                startActivity(intent);
            }
        });

        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                lRecyclerView.setNoMore(false);
                page = 1;
                pileAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                pileListHttpRequest();
            }
        });
    }

    @Override
    protected void initData() {
        pileAdapter = new PileAdapter(this);
        pileAdapter.setDataList(new ArrayList<Pile>());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(pileAdapter);
        lRecyclerView.setAdapter(mLRecyclerViewAdapter);
        // The dialog is shown here and on a confirmed search, but not on refresh or load-more,
        // even though every callback dismisses it.
        showDialog();
        pileListHttpRequest();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The search button and the toolbar's right control both open the same popup.
            case R.id.seach_bt:
            case R.id.toolbar_right_tv:
                showBottomPopWindow();
                break;
        }
    }

    /**
     * The popup is created once and reused. Its listener is set again on every show, and it drops
     * down below the view with id line.
     */
    private void showBottomPopWindow() {
        if (popWindow == null) {
            popWindow = new SearchPopWindow(PileListActivty.this);
        }
        popWindow.setListener(new SearchPopWindow.OnCBackListener() {
            @Override
            public void toSure(HashMap map) {
                // Takes the popup's map as the new parameters, then resets paging the same way a
                // refresh does.
                mMap = map;
                popWindow.dismiss();
                showDialog();

                lRecyclerView.setNoMore(false);
                page = 1;
                pileAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                pileListHttpRequest();
            }
        });
        popWindow.showAsDropDown(findViewById(R.id.line));
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_pilelist;
    }
}
