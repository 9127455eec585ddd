/*
 * Shows a paged list of charging piles in an LRecyclerView. It requests batches of pagesize from
 * the pile list endpoint and appends each batch to a PileAdapter, which is wrapped by an
 * LRecyclerViewAdapter. The page counter is shared by the first load, load-more and
 * pull-to-refresh. Refresh resets the counter to 1 and clears the adapter, and each full batch
 * advances it. initData creates the adapters and setListener registers a click listener on
 * mLRecyclerViewAdapter, so the adapter must exist before setListener runs.
 */
package com.galrizo.pile.me.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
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
import com.galrizo.pile.home.activity.PileDetailActivity;
import com.galrizo.pile.home.adapter.PileAdapter;
import com.galrizo.pile.home.unit.Pile;
import com.galrizo.pile.home.unit.PileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectionListActivty extends BaseActivity {


    private LRecyclerView lRecyclerView;
    /**
     * 1-based page number sent as "page"; it advances only after a full batch arrives and returns
     * to 1 on refresh.
     */
    private int page = 1;

    /**
     * Batch size sent as "size"; handData also uses it as the threshold for deciding whether more
     * pages may follow.
     */
    private int pagesize = 10;
    private PileAdapter pileAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * 充电桩列表
     */
    protected void pileListHttpRequest() {
        HashMap<String,String> map=new HashMap<>();
        map.put("topModelId", Const.topModelId);
        map.put("page", page+"");
        map.put("size", pagesize+"");
        VolleyClient.getInstance().post(CollectionListActivty.this, "v1/pile/list",map,new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handData(result);

            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
                // On failure the indicator is closed and load-more is switched off until the next
                // pull-to-refresh calls setNoMore(false).
                lRecyclerView.refreshComplete(pagesize);
                lRecyclerView.setNoMore(true);
            }

            @Override
            public void onFailure(String msg) {
                dismissDialog();
                showToast(msg);
                lRecyclerView.refreshComplete(pagesize);
                lRecyclerView.setNoMore(true);
            }
        });

    }

    private void handData(HttpResult result) {
        PileInfo pi = JSON.parseObject(result.getResources(), PileInfo.class);
        List<Pile> it_list = pi.getDoc();
        // Appends rather than replaces, so a refresh depends on the clear() done before its
        // request to avoid duplicate rows.
        pileAdapter.addAll(it_list);
            lRecyclerView.refreshComplete(pagesize);
        mLRecyclerViewAdapter.notifyDataSetChanged();
            // A full batch means more may follow, so the page advances. With size 10, page 1
            // returning 10 items makes the next load-more ask for page 2, while 7 items marks the
            // end. A total that is an exact multiple of 10 costs one extra request that returns
            // fewer items.
            if (it_list.size() == pagesize) {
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

        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                pileListHttpRequest();
            }
        });

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(CollectionListActivty.this, PileDetailActivity.class);
                // Reads the tapped pile's id from the adapter's data list and passes it under the
                // "id" extra, starting the detail screen for a result with request code 100.
                intent.putExtra("id", pileAdapter.getDataList().get(position).get_id());
                startActivityForResult(intent, 100);
            }
        });

        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Order matters: load-more is re-enabled and the page is reset first, then the
                // list is cleared, and only then is page 1 requested into the empty adapter.
                lRecyclerView.setNoMore(false);
                page = 1;
                pileAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                pileListHttpRequest();
            }
        });

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:break;
        }

    }



    @Override
    protected void initData() {
        pileAdapter = new PileAdapter(this);
        pileAdapter.setDataList(new ArrayList<Pile>());
        mLRecyclerViewAdapter= new LRecyclerViewAdapter(pileAdapter);
        lRecyclerView.setAdapter(mLRecyclerViewAdapter);
        // Whichever callback of pileListHttpRequest fires dismisses this dialog.
        showDialog();
        pileListHttpRequest();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_collectionlist;
    }
}
