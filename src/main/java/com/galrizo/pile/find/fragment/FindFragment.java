/*
 * Builds the discovery screen: a rotating banner pager, a grid of goods categories and a grid of
 * recommended goods, each filled from its own POST request. initData creates the three backing
 * lists, wraps each in an adapter and fires all three requests. Each success handler parses the
 * JSON resources into its list and notifies the adapter, so the views start empty and fill as
 * responses arrive. Taps on a category or banner open a detail screen with data read from those
 * same lists. reFresh re-requests the banners and recommended goods only while their lists are
 * still empty.
 */
package com.galrizo.pile.find.fragment;

import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseFragment;
import com.galrizo.pile.base.Const;
import com.galrizo.pile.base.HttpCallBack;
import com.galrizo.pile.base.HttpResult;
import com.galrizo.pile.base.IToast;
import com.galrizo.pile.base.LogUtil;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.find.activity.BannerDetailActivity;
import com.galrizo.pile.find.activity.CategoryDetailActivity;
import com.galrizo.pile.find.adapter.LikeAdapter;
import com.galrizo.pile.find.adapter.MenuAdapter;
import com.galrizo.pile.find.unit.Category;
import com.galrizo.pile.find.unit.CategoryGoods;
import com.galrizo.pile.home.unit.Banner;
import com.galrizo.pile.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FindFragment extends BaseFragment {
    private MenuAdapter menuAdapter;
    private List<Category> categoryList;
    private LikeAdapter likeAdapter;
    private List<CategoryGoods> likeList;
    private NoScrollGridView menu_gv;
    private NoScrollGridView like_gv;
    private RollPagerView roll_vp;
    /**
     * Banner pager adapter; it reads bannerList directly, so it keeps no list of its own.
     */
    private TestNormalAdapter testNormalAdapter;
    private List<Banner> bannerList;
    private EditText title_et;

    /**
     * Binds the view fields that setListener and initData use, so it has to run before both of
     * them.
     */
    @Override
    protected void find() {
        menu_gv = (NoScrollGridView) view.findViewById(R.id.menu_gv);
        title_et = (EditText) view.findViewById(R.id.title_et);
        like_gv = (NoScrollGridView) view.findViewById(R.id.like_gv);
        roll_vp = (RollPagerView) view.findViewById(R.id.roll_vp);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    }

    @Override
    public void setListener() {
        menu_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Serializes the tapped Category with fastjson and passes the JSON text under the
                // key category; the position indexes categoryList, the same list the menu adapter
                // is built over, so the tap and the shown item stay aligned.
                jump(CategoryDetailActivity.class, "category",JSON.toJSONString(categoryList.get(position)));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    protected void initData() {
        // The automatic page-change timing and the transition timing are set before the adapter is
        // attached.
        roll_vp.setPlayDelay(3000);
        roll_vp.setAnimationDurtion(500);


        bannerList = new ArrayList<>();

        // The adapter holds no data until handBannerData fills bannerList and calls
        // notifyDataSetChanged; until then getCount returns 0.
        testNormalAdapter = new TestNormalAdapter();
        roll_vp.setAdapter(testNormalAdapter);


        likeList = new ArrayList<>();

        likeAdapter = new LikeAdapter(getActivity(), likeList);
        like_gv.setAdapter(likeAdapter);

        categoryList = new ArrayList<>();
        menuAdapter = new MenuAdapter(getActivity(), categoryList);
        menu_gv.setAdapter(menuAdapter);
        // The three requests run independently, so the menu, the pager and the like grid can fill
        // in any order.
        goodsMenuHttpRequest();
        bannerHttpRequest();
        goodsLikeHttpRequest();
    }

    @Override
    public void reFresh() {
        // Requires initData to have run, since the size checks below read lists it creates. A list
        // that already holds data is not fetched again; only an empty one, whether never loaded,
        // failed or returned with no items, triggers a new request.
        if(title_et!=null){
            title_et.requestFocus();
        }
        if (bannerList.size() == 0) {
            bannerHttpRequest();
        }
        if (likeList.size() == 0) {
            goodsLikeHttpRequest();
        }
    }
    private void bannerHttpRequest() {
        //post请求参数
        HashMap<String, String> map = new HashMap<>();
        // Every request in this class sends Const.topModelId.
        map.put("topModelId", Const.topModelId);
        //调用post请求
        VolleyClient.getInstance().post(context, "v1/banner/list", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                handBannerData(result);
            }

            @Override
            public void onFailure(HttpResult result) {
                IToast.showToast(result.getMessage());
            }

            @Override
            public void onFailure(String exception) {
                IToast.showToast(exception);
            }
        });
    }

    private void handBannerData(HttpResult result) {
        //string转对象
        List<Banner> list = JSON.parseArray(result.getResources(), Banner.class);
        bannerList.clear();
        bannerList.addAll(list);
        testNormalAdapter.notifyDataSetChanged();
    }

    protected void goodsLikeHttpRequest() {
        //post请求参数
        HashMap<String, String> map = new HashMap<>();
        map.put("topModelId", Const.topModelId);
        // Fixed first page of ten items with no paging, so only those ten recommendations ever
        // appear.
        map.put("goodsStyle", "1");
        map.put("page", "1");
        map.put("size", "10");
        //调用post请求
        VolleyClient.getInstance().post(getActivity(), "v1/goods/list/style", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                handLikeData(result);
            }
            @Override
            public void onFailure(HttpResult result) {
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String exception) {
                showToast(exception);
            }
        });
    }

    private void handLikeData(HttpResult result) {
        // Unlike handBannerData, the list is emptied before parsing, so an exception during
        // parsing leaves the grid empty.
        likeList.clear();
        //string转对象
        List<CategoryGoods> list = JSON.parseArray(result.getResources(), CategoryGoods.class);
        likeList.addAll(list);
        likeAdapter.notifyDataSetChanged();
    }
    protected void goodsMenuHttpRequest() {
        //post请求参数
        HashMap<String, String> params = new HashMap<>();
        params.put("topModelId", Const.topModelId);
        LogUtil.e("categoryparams1+++++++++++" + params);
        //调用post请求
        VolleyClient.getInstance().post(getActivity(), "v1/goodsCategory/list", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handMenuData(result);
            }
            @Override
            public void onFailure(HttpResult result) {

            }

            @Override
            public void onFailure(String exception) {

            }

        });
    }

    /**
     * Replaces the whole category list; reFresh never sends this request again, so the menu is
     * loaded only from initData.
     */
    private void handMenuData(HttpResult result) {
        categoryList.clear();
        //string转对象
        List<Category> list = JSON.parseArray(result.getResources(), Category.class);
        categoryList.addAll(list);
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    protected int setContentView() {
        return R.layout.frag_find;
    }

    private class TestNormalAdapter extends StaticPagerAdapter {


        @Override
        public View getView(ViewGroup container, final int position) {
            // Each call inflates a fresh item view with no parent, and the image URL comes from
            // the banner at this position.
            View view = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
            SimpleDraweeView banner_iv = (SimpleDraweeView) view.findViewById(R.id.banner_iv);
            banner_iv.setImageURI(Uri.parse(bannerList.get(position).getImgurl()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads bannerList at tap time, so it opens the HTML of whichever
                    // banner now sits at this index, passed under the key data.
                    jump(BannerDetailActivity.class, "data", bannerList.get(position).getInfoHtml());
                }
            });
            return view;
        }

        @Override
        public int getCount() {
            // Tied to the size of bannerList, so the pager shows no pages until the banner
            // response arrives.
            return bannerList.size();
        }
    }
}
