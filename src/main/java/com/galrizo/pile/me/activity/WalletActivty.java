/*
 * Shows electronic wallet records for the car from Tool.getCar() in a paged, pull-to-refresh list,
 * under a header that shows three balance figures. initData sends the balance request and the
 * first list page together. Load-more and refresh call only the list request, so the header
 * figures load once each time the screen is created. handData uses the same paging rule as the
 * list: page moves forward only while the server total exceeds the rows held. A failed list
 * request marks the list as having no more data, so paging stops until a refresh clears that flag.
 */
package com.galrizo.pile.me.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.galrizo.pile.base.Tool;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.integral.unit.IntegralInfo;
import com.galrizo.pile.me.adapter.WalletAdapter;
import com.galrizo.pile.me.unit.WalletCount;

import java.util.ArrayList;
import java.util.HashMap;

public class WalletActivty extends BaseActivity {
    private LRecyclerView lRecyclerView;
    /**
     * page is 1-based; pagesize is both the requested page size and the count passed to
     * refreshComplete.
     */
    private int page = 1, pagesize = 10;
    private WalletAdapter walletAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private View headerView;
    private TextView lt_num_tv, wall_num_tv, totle_tv;

    @Override
    protected void find() {
        findViewById(R.id.toolbar_left_tv).setOnClickListener(finishlistener);
        lRecyclerView = findViewById(R.id.list_lv);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The header is inflated detached, with the content root supplying only layout params, and
        // is added to the list adapter in initData.
        headerView = LayoutInflater.from(this).inflate(R.layout.title_balance, (ViewGroup) findViewById(android.R.id.content), false);
        lt_num_tv = headerView.findViewById(R.id.lt_num_tv);
        wall_num_tv = headerView.findViewById(R.id.wall_num_tv);
        totle_tv = headerView.findViewById(R.id.totle_tv);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_wallet;
    }

    @Override
    public void setListener() {
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                walletListHttpRequest();
            }
        });

        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh clears no-more, resets page and empties the rows before asking for page
                // 1. Without these steps, the reply would be appended after stale rows.
                lRecyclerView.setNoMore(false);
                page = 1;
                walletAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                walletListHttpRequest();
            }
        });

    }


    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initData() {
        walletAdapter = new WalletAdapter(this);
        walletAdapter.setDataList(new ArrayList<>());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(walletAdapter);
        mLRecyclerViewAdapter.addHeaderView(headerView);
        lRecyclerView.setAdapter(mLRecyclerViewAdapter);
        // Only the list request's callbacks dismiss this dialog, so it stays up until the first
        // page answers, whatever the balance request does.
        showDialog();
        HttpWallTotalRequest();
        walletListHttpRequest();
    }


    protected void walletListHttpRequest() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("topModelId", Const.topModelId);
        // The list is queried by car id alone, while the balance request below sends both user and
        // car ids.
        maps.put("carId", Tool.getCar().get_id());
        maps.put("page", page + "");
        maps.put("size", pagesize + "");
        VolleyClient.getInstance().post(this, "v1/eleWallet/list/userId", maps, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handData(result);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
                lRecyclerView.refreshComplete(pagesize);
                // Setting no-more after a failure blocks further load-more calls. Only the refresh
                // listener turns it off again.
                lRecyclerView.setNoMore(true);
            }

            @Override
            public void onFailure(String message) {
                dismissDialog();
                showToast(message);
                lRecyclerView.refreshComplete(pagesize);
                lRecyclerView.setNoMore(true);
            }
        });
    }


    private void handData(HttpResult result) {
        // The reply is parsed into the same doc and total shape the integral list uses.
        IntegralInfo integralInfo = JSON.parseObject(result.getResources(), IntegralInfo.class);
        walletAdapter.addAll(integralInfo.getDoc());
        lRecyclerView.refreshComplete(pagesize);
        // Worked example with total 15 and pagesize 10: after the first reply 10 < 15, so page
        // becomes 2; after the second reply 15 <= 15 sets no-more.
        if (integralInfo.getTotal() <= walletAdapter.getDataList().size()) {
            lRecyclerView.setNoMore(true);
        } else {
            lRecyclerView.setNoMore(false);
            page++;
        }
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }


    private void HttpWallTotalRequest() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("topModelId", Const.topModelId);
        maps.put("userId", Tool.getUser().get_id());
        maps.put("carId", Tool.getCar().get_id());
        VolleyClient.getInstance().post(this, "v1/eleWallet/balance", maps, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                handWallTotalData(result);
            }

            @Override
            public void onFailure(HttpResult result) {

            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    private void handWallTotalData(HttpResult result) {
        WalletCount walletCount = JSON.parseObject(result.getResources(), WalletCount.class);
        // Each number is appended to an empty string so setText gets text rather than an int
        // resource id.
        totle_tv.setText(walletCount.getAllBalance() + "");
        wall_num_tv.setText(walletCount.getMonthBalance() + "");
        // remaining amount for this month: monthly maximum minus balance used
        lt_num_tv.setText(Tool.sub(walletCount.getMonthMaxBlance(), walletCount.getMonthBalance()) + "");
    }
}
