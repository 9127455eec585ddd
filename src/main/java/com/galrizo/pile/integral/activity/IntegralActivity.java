/*
 * Shows the current user's points records as a paged pull-to-refresh list, with a header holding
 * the balance, a rule link and a goods button. find builds the list and inflates the header.
 * initData wraps the adapter, attaches the header and starts both the list request and the balance
 * request. setListener reads mLRecyclerViewAdapter, which initData creates, so initData must run
 * before it. HttpRequest and handData share the page counter: handData advances it after each
 * load, and a pull-to-refresh resets it to 1 and empties the adapter.
 */
package com.galrizo.pile.integral.activity;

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
import com.galrizo.pile.integral.adapter.IntegralAdapter;
import com.galrizo.pile.integral.unit.Integral;
import com.galrizo.pile.integral.unit.IntegralBalance;
import com.galrizo.pile.integral.unit.IntegralInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class IntegralActivity extends BaseActivity {

    /**
     * list_lv shows mLRecyclerViewAdapter, which wraps integralAdapter and also carries the header
     * view.
     */
    private LRecyclerView list_lv;
    private IntegralAdapter integralAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    /**
     * page is the next page to request, starting at 1.
     */
    private int page = 1;
    /**
     * size is both the page size sent to the server and the count passed to refreshComplete.
     */
    private int size = 10;
    private View headerView;
    private TextView integral_tv,rule_tv;
    private Button integral_bt;

    @Override
    protected void find() {
        findViewById(R.id.toolbar_left_tv).setOnClickListener(finishlistener);

        list_lv = (LRecyclerView) findViewById(R.id.list_lv);
        list_lv.setLayoutManager(new LinearLayoutManager(this));
        list_lv.setRefreshProgressStyle(22);
        list_lv.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);

        // The header is inflated with the content view as parent, for layout parameters, but is
        // not attached here. initData attaches it as the list header.
        headerView = LayoutInflater.from(this).inflate(R.layout.integral_head, (ViewGroup) findViewById(android.R.id.content), false);

        integral_tv = (TextView) headerView.findViewById(R.id.integral_tv);
        rule_tv = (TextView) headerView.findViewById(R.id.rule_tv);
        integral_bt = (Button) headerView.findViewById(R.id.integral_bt);

    }

    @Override
    public void setListener() {
        integral_bt.setOnClickListener(this);
        rule_tv.setOnClickListener(this);
        list_lv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The no-more state, the page number and the old items are all reset before the
                // new request. This lets the first page append to an empty list instead of to
                // stale data.
                list_lv.setNoMore(false);
                page = 1;
                integralAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                HttpRequest();
                // A refresh reloads the balance as well as the list.
                HttpTotalRequest();
            }
        });
        list_lv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // This loads the page handData has already advanced to. When the last load reached
                // the total, setNoMore is in effect instead.
                HttpRequest();
            }
        });
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only records whose type is 1 open a detail screen. The record is passed as a
                // JSON string under the key integral.
                if (integralAdapter.getDataList().get(position).getType() == 1) {
                    jump(IntegralOrderActivity.class, "integral", JSON.toJSONString(integralAdapter.getDataList().get(position)));
                }
            }
        });
    }

    @Override
    protected void initData() {
        integralAdapter = new IntegralAdapter(this);
        integralAdapter.setDataList(new ArrayList<Integral>());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(integralAdapter);
        mLRecyclerViewAdapter.addHeaderView(headerView);
        list_lv.setAdapter(mLRecyclerViewAdapter);

        // Only HttpRequest's callbacks dismiss this dialog. The balance request does not.
        showDialog();
        HttpRequest();
        HttpTotalRequest();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.integral_bt:
                jump(IntegralGoodsActivity.class);
                break;
            case R.id.rule_tv:
                jump(IntegralRuleActivity.class);
                break;
        }
    }

    /**
     * Posts the user id, page and size. On success the results go to handData. On either failure
     * the message is shown as a toast and refreshComplete stops the loading indicator, and page
     * stays unchanged so a retry asks for the same page.
     */
    private void HttpRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("topModelId", Const.topModelId);
        params.put("userId", Tool.getUser().get_id());
        params.put("page", page + "");
        params.put("size", size + "");
        VolleyClient.getInstance().post(this, "v1/integral/user/list", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handData(result);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                IToast.showToast(result.getMessage());
                list_lv.refreshComplete(size);
            }

            @Override
            public void onFailure(String ex) {
                dismissDialog();
                IToast.showToast(ex);
                list_lv.refreshComplete(size);
            }
        });
    }

    private void handData(HttpResult result) {
        IntegralInfo info = JSON.parseObject(result.getResources(), IntegralInfo.class);
        // New items are appended, so after a refresh the list depends on the adapter having been
        // cleared first.
        integralAdapter.addAll(info.getDoc());
        list_lv.refreshComplete(size);
        // Example: with a total of 23 and size 10, the first load leaves 10 items and 10 < 23, so
        // page becomes 2. After the third load there are 23 items and 23 <= 23, so setNoMore(true)
        // runs and page stays 3.
        if (info.getTotal() <= integralAdapter.getDataList().size()) {
            list_lv.setNoMore(true);
        } else {
            list_lv.setNoMore(false);
            page++;
        }
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Requests only the balance. Both failure callbacks are empty, so on an error the header keeps
     * its previous text.
     */
    private void HttpTotalRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("topModelId", Const.topModelId);
        params.put("userId", Tool.getUser().get_id());
        VolleyClient.getInstance().post(this, "v1/integral/user/balance", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                handTotalData(result);
            }

            @Override
            public void onFailure(HttpResult result) {

            }

            @Override
            public void onFailure(String ex) {

            }
        });
    }

    private void handTotalData(HttpResult result) {
        IntegralBalance balance = JSON.parseObject(result.getResources(),IntegralBalance.class);
        // Appending an empty string turns the balance into text before setText.
        integral_tv.setText(balance.getBalance()+"");
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_publicwelfarelist;
    }

}
