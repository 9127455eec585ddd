/*
 * Paged list of goods for one category, taken as JSON from the "category" extra. The first request
 * runs from initData and every load-more asks for the current page with the same category id;
 * handData appends the results and moves page forward only when a full page arrives. Tapping an
 * item opens GoodsDetailActivity with that item's goods id.
 */
package com.galrizo.pile.find.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseActivity;
import com.galrizo.pile.base.Const;
import com.galrizo.pile.base.HttpCallBack;
import com.galrizo.pile.base.HttpResult;
import com.galrizo.pile.base.LogUtil;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.find.adapter.CategoryAdapter;
import com.galrizo.pile.find.unit.Category;
import com.galrizo.pile.find.unit.CategoryGoods;
import com.galrizo.pile.view.DefaultTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryDetailActivity extends BaseActivity {

    private LRecyclerView lRecyclerView;
    private CategoryAdapter categoryAdapter;

    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    private Category category;

    /**
     * page is the next page to request, starting at 1; pagesize is both the request size and the
     * full-page test in handData.
     */
    private int page = 1, pagesize = 10;
    private List<CategoryGoods> list;

    @Override
    protected int setContentView() {
        return R.layout.activity_categorydetail;
    }

    /**
     * Handed to CategoryAdapter; its handleMessage adds nothing beyond the default handling, so
     * messages sent to it cause no change here.
     */
    private Handler hand = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void find() {
        DefaultTopView defaultTopView = new DefaultTopView(findViewById(R.id.common_top));
        defaultTopView.initLeftTop("返回","商品列表");
        defaultTopView.top_left_ll.setOnClickListener(finishlistener);

        lRecyclerView = (LRecyclerView) findViewById(R.id.category_lRecyclerView);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(CategoryDetailActivity.this));
        // Only loading more is enabled, so the list grows by appending pages and is never reset by
        // a pull.
        lRecyclerView.setPullRefreshEnabled(false);

        LogUtil.e("category###########"+getIntent().getStringExtra("category"));
        // category must parse to an object here, because initData and the load-more listener both
        // call get_id on it.
        category = JSON.parseObject(getIntent().getStringExtra("category"),Category.class);

        categoryAdapter = new CategoryAdapter(this,hand);
        // Starts empty so handData's addAll can append each page in turn.
        categoryAdapter.setDataList(new ArrayList<>());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(categoryAdapter);
        lRecyclerView.setAdapter(mLRecyclerViewAdapter);
    }

    @Override
    protected void initData() {
        categoryGoodsHttpRequest(category.get_id());
    }

    @Override
    public void setListener() {
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Asks for the page value left by the last full response, with the same category
                // id as the first request.
                categoryGoodsHttpRequest(category.get_id());
                LogUtil.e("OnLoadMoreHttpRequest==================");
            }
        });

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the adapter's data list directly to find the goods id.
                jump(GoodsDetailActivity.class,"id", categoryAdapter.getDataList().get(position).get_id());
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 分类商品列表请求
     */
    protected void categoryGoodsHttpRequest(String id) {
        // Every callback dismisses this dialog.
        showDialog();
        Map<String, String> params = new HashMap<>();
        params.put("topModelId", Const.topModelId);
        params.put("goodsCategoryId",id);
        params.put("page", page + "");
        params.put("size", pagesize + "");
        LogUtil.e("params######" + JSON.toJSONString(params));
        VolleyClient.getInstance().post(this, "v1/goods/list/category", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handData(result);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                // Any failure ends the loading state and marks the list as having no more items.
                lRecyclerView.refreshComplete(pagesize);
                lRecyclerView.setNoMore(true);
            }

            @Override
            public void onFailure(String error) {
                dismissDialog();
                lRecyclerView.refreshComplete(pagesize);
                lRecyclerView.setNoMore(true);
            }
        });
    }

    private void handData(HttpResult result) {
        if (result.isStatus()) {
            List<CategoryGoods> tempList = JSON.parseArray(result.getResources(), CategoryGoods.class);
            categoryAdapter.addAll(tempList);
            // Example with pagesize 10: 10 items make page 2 and allow more loading; 7 items mark
            // the end and page stays as it was.
            lRecyclerView.refreshComplete(pagesize);
            mLRecyclerViewAdapter.notifyDataSetChanged();
            if (tempList.size() == pagesize) {
                lRecyclerView.setNoMore(false);
                page++;
            } else {
                lRecyclerView.setNoMore(true);
            }
            mLRecyclerViewAdapter.notifyDataSetChanged();
        } else {
            // A false status keeps the items already shown and only displays the server message.
            showToast(result.getMessage());
        }
    }

}
