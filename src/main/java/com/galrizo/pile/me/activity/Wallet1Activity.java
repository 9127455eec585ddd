/*
 * Shows integral records for the user from Tool.getUser() in a pull-to-refresh, load-more list,
 * under a header with the balance, a goods button and a rules link. initData builds the adapter
 * chain and sends both the first list page request and the balance request. A pull-to-refresh
 * resets paging and repeats both requests, while load-more repeats only the list request. The page
 * field is state shared by the callbacks: handData moves it forward only while the server total
 * exceeds the rows held, and otherwise sets no-more so loading stops. Tapping a record of type 1
 * opens the order screen with that record as JSON.
 */
package com.galrizo.pile.me.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.galrizo.pile.base.Tool;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.integral.activity.IntegralGoodsActivity;
import com.galrizo.pile.integral.activity.IntegralOrderActivity;
import com.galrizo.pile.integral.activity.IntegralRuleActivity;
import com.galrizo.pile.integral.unit.Integral;
import com.galrizo.pile.integral.unit.IntegralBalance;
import com.galrizo.pile.integral.unit.IntegralInfo;
import com.galrizo.pile.me.adapter.WalletAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Wallet list screen with a header showing the integral balance; the list pages through
 * v1/integral/user/list and the header value comes from v1/integral/user/balance.
 */
public class Wallet1Activity extends BaseActivity {

    private LRecyclerView list_lv;
    /**
     * page is 1-based and changes only in handData after a successful response or on refresh. size
     * is sent as the page size and also passed to refreshComplete.
     */
    private int page = 1, size = 10;
    private WalletAdapter walletAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private View headerView;
    private TextView integral_tv, rule_tv;
    private Button integral_bt;

    @Override
    protected int setContentView() {
        return R.layout.activity_publicwelfarelist;
    }

    @Override
    protected void find() {
        findViewById(R.id.toolbar_left_tv).setOnClickListener(finishlistener);
        list_lv = findViewById(R.id.list_lv);
        list_lv.setLayoutManager(new LinearLayoutManager(this));
        list_lv.setRefreshProgressStyle(22);
        list_lv.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        // The content root is passed only so the header gets layout params; attachToRoot is false
        // because the view is added to the list as a header in initData.
        headerView = LayoutInflater.from(this).inflate(R.layout.title_balance, (ViewGroup) findViewById(android.R.id.content), false);
        integral_tv = headerView.findViewById(R.id.integral_tv);
        rule_tv = headerView.findViewById(R.id.rule_tv);
        integral_bt = headerView.findViewById(R.id.integral_bt);
    }

    @Override
    public void setListener() {
        integral_bt.setOnClickListener(this);
        rule_tv.setOnClickListener(this);
        list_lv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing no-more lets load-more fire again after the end was reached. Resetting
                // page and emptying the adapter makes the reply rebuild the list from the first
                // page instead of appending to old rows.
                list_lv.setNoMore(false);
                page = 1;
                walletAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                HttpRequest();
                HttpTotalRequest();
            }
        });

        list_lv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                HttpRequest();
            }
        });
        // mLRecyclerViewAdapter is created in initData, so this line needs initData to have run
        // already or it throws a NullPointerException.
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Records of any other type ignore the tap.
                if (walletAdapter.getDataList().get(position).getType() == 1) {
                    jump(IntegralOrderActivity.class, "integral", JSON.toJSONString(walletAdapter.getDataList().get(position)));
                }
            }
        });
    }

    @Override
    protected void initData() {
        walletAdapter = new WalletAdapter(this);
        walletAdapter.setDataList(new ArrayList<Integral>());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(walletAdapter);
        mLRecyclerViewAdapter.addHeaderView(headerView);
        list_lv.setAdapter(mLRecyclerViewAdapter);
        // The dialog is dismissed only by the list request's callbacks; the balance request never
        // touches it.
        showDialog();
        HttpRequest();
        HttpTotalRequest();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.integral_bt:
                jump(IntegralGoodsActivity.class);
                break;
            case R.id.rule_tv:
                jump(IntegralRuleActivity.class);
                break;
        }
    }

    private void HttpRequest() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("topModelId", Const.topModelId);
        maps.put("userId", Tool.getUser().get_id());
        maps.put("page", page + "");
        maps.put("size", size + "");
        VolleyClient.getInstance().post(this, "v1/integral/user/list", maps, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handData(result);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                IToast.showToast(result.getMessage());
                // refreshComplete stops the spinner, and page is unchanged, so the next load-more
                // asks for the same page again.
                list_lv.refreshComplete(size);
            }

            @Override
            public void onFailure(String message) {
                dismissDialog();
                IToast.showToast(message);
                list_lv.refreshComplete(size);
            }
        });
    }

    private void handData(HttpResult result) {
        IntegralInfo integralInfo = JSON.parseObject(result.getResources(), IntegralInfo.class);
        walletAdapter.addAll(integralInfo.getDoc());
        list_lv.refreshComplete(size);
        // Worked example with total 23 and size 10: after page 1 there are 10 rows, so page
        // becomes 2; after page 2 there are 20, so page becomes 3; after page 3 there are 23, and
        // 23 <= 23 sets no-more. An empty result with total 0 sets no-more at once.
        if (integralInfo.getTotal() <= walletAdapter.getDataList().size()) {
            list_lv.setNoMore(true);
        } else {
            list_lv.setNoMore(false);
            page++;
        }
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    private void HttpTotalRequest() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("topModelId", Const.topModelId);
        maps.put("userId", Tool.getUser().get_id());
        VolleyClient.getInstance().post(this, "v1/integral/user/balance", maps, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                handTotalData(result);
            }

            @Override
            public void onFailure(HttpResult result) {

            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    private void handTotalData(HttpResult result) {
        IntegralBalance balance = JSON.parseObject(result.getResources(), IntegralBalance.class);
        // Appending an empty string turns the number into text; passing a bare int would be read
        // as a string resource id.
        integral_tv.setText(balance.getBalance() + "");
    }
}
