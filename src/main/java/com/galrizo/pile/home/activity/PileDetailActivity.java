/*
 * Shows the detail page of one charging pile. initData loads the operator names and the banner
 * timing, then posts the id passed in the intent to the detail endpoint. handData stores the
 * parsed Pile in a field, and handUI fills the banner, the icon grid and the text views from it.
 * Until that reply arrives the pile field is null, so the click handlers check it before they open
 * the charger list, the comment list or navigation. Navigation uses whichever of two map packages
 * is installed, checked in a fixed order; the second one needs a server round trip to convert
 * coordinates before its intent is built.
 */
package com.galrizo.pile.home.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseActivity;
import com.galrizo.pile.base.HttpCallBack;
import com.galrizo.pile.base.HttpResult;
import com.galrizo.pile.base.IToast;
import com.galrizo.pile.base.LogUtil;
import com.galrizo.pile.base.StrUtils;
import com.galrizo.pile.base.Tool;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.home.adapter.IconAdapter;
import com.galrizo.pile.home.unit.BaiduLoc;
import com.galrizo.pile.home.unit.Pile;
import com.galrizo.pile.view.NoScrollGridView;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PileDetailActivity extends BaseActivity {

    private RollPagerView roll_vp;
    /**
     * Image URLs for the rotating banner; handUI replaces this list with the pile's own list
     * before it attaches the adapter that reads it.
     */
    private List<String> bannerList;
    private NoScrollGridView type_gv;
    private IconAdapter iconAdapter;
    private List<String> iconList;
    private TestNormalAdapter testNormalAdapter;
    private TextView pile_tv;
    private TextView distance_tv;
    private TextView name_tv;
    private TextView address_tv;
    private TextView price_tv;
    private TextView price_detail_tv;
    private TextView parking_tv;
    private TextView pay_type_tv;
    private TextView openinghours_tv;
    private TextView space_tv;
    private TextView space_address_tv;
    private Button map_line_bt;
    private RatingBar star_rb;
    private TextView operator_tv;
    private RatingBar star2_rb;
    private RelativeLayout pile_rl;
    private RelativeLayout type_rl;
    private TextView type_tv;
    /**
     * Set only by handData from the detail response, so it stays null while the request is pending
     * or after it fails.
     */
    private Pile pile;
    /**
     * Operator names indexed by Pile.getOperator(); they are loaded in initData before the request
     * is sent, so they are ready when handUI runs.
     */
    private String[] pilebrand;

    /**
     * Binds every view field; the other methods dereference these fields with no null checks, so
     * this has to run first.
     */
    @Override
    protected void find() {
        roll_vp = (RollPagerView) findViewById(R.id.roll_vp);
        type_gv = (NoScrollGridView) findViewById(R.id.type_gv);
        pile_tv = (TextView) findViewById(R.id.pile_tv);
        pile_rl = (RelativeLayout) findViewById(R.id.pile_rl);
        distance_tv = (TextView) findViewById(R.id.distance_tv);
        name_tv = (TextView) findViewById(R.id.name_tv);
        address_tv = (TextView) findViewById(R.id.address_tv);
        price_tv = (TextView) findViewById(R.id.price_tv);
        price_detail_tv = (TextView) findViewById(R.id.price_detail_tv);
        parking_tv = (TextView) findViewById(R.id.parking_tv);
        pay_type_tv = (TextView) findViewById(R.id.pay_type_tv);
        openinghours_tv = (TextView) findViewById(R.id.openinghours_tv);
        space_tv = (TextView) findViewById(R.id.space_tv);
        space_address_tv = (TextView) findViewById(R.id.space_address_tv);
        map_line_bt = (Button) findViewById(R.id.map_line_bt);
        type_rl = (RelativeLayout) findViewById(R.id.type_rl);
        operator_tv = (TextView) findViewById(R.id.operator_tv);
        star_rb = (RatingBar) findViewById(R.id.star_rb);
        star2_rb = (RatingBar) findViewById(R.id.star2_rb);
        type_tv = (TextView) findViewById(R.id.type_tv);
    }

    /**
     * The back control finishes the screen, and the three tap targets all lead to onClick below.
     */
    @Override
    public void setListener() {
        findViewById(R.id.toolbar_left_tv).setOnClickListener(finishlistener);
        pile_rl.setOnClickListener(this);
        map_line_bt.setOnClickListener(this);
        type_rl.setOnClickListener(this);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_pliedetail;
    }

    @Override
    protected void initData() {
        pilebrand = getResources().getStringArray(R.array.pilebrand);
        // The banner advances every 3000 ms with a 500 ms slide animation.
        roll_vp.setPlayDelay(3000);
        roll_vp.setAnimationDurtion(500);
        bannerList = new ArrayList<String>();
        // Starts the detail request; handUI runs only from its success callback.
        http();
    }

    /**
     * Runs only after the Pile has been parsed and assumes pile is non-null.
     */
    private void handUI() {
        bannerList = pile.getImgUrl();
        testNormalAdapter = new TestNormalAdapter();
        roll_vp.setAdapter(testNormalAdapter);
        // The icon grid gets a fixed list of four image URLs rather than data from the pile.
        iconList = new ArrayList<String>();
        iconList.add("http://mpic.tiankong.com/85b/a02/85ba026df9ae075ab1946f82f1ce5384/640.jpg@360h");
        iconList.add("http://mpic.tiankong.com/9e1/b57/9e1b575401ae17fa27f646351f88f3fd/640.jpg@360h");
        iconList.add("http://mpic.tiankong.com/85b/a02/85ba026df9ae075ab1946f82f1ce5384/640.jpg@360h");
        iconList.add("http://mpic.tiankong.com/85b/a02/85ba026df9ae075ab1946f82f1ce5384/640.jpg@360h");
        iconAdapter = new IconAdapter(this, iconList);
        type_gv.setAdapter(iconAdapter);
        // The label combines the pile's fast and slow charger counts.
        String text = "快充" + pile.getQuicklyNum() + "个  慢充" + pile.getSlowlyNum() + "个";
        LogUtil.e("text########" + text.length());
        pile_tv.setText(text);

        // The distance arrives as a string of metres under the "distance" extra and must parse as
        // a number; if it is absent or empty the view is hidden. For example, "2500" gives 2.5,
        // shown as "2.5km", while "800" gives 0.8, which is below 1, so the raw metres are
        // formatted with no decimals as "800m".
        if (!StrUtils.isEmpty(getIntent().getStringExtra("distance"))) {
            distance_tv.setVisibility(View.VISIBLE);
            double km = Double.valueOf(getIntent().getStringExtra("distance")) / 1000;
            if (km >= 1) {
                distance_tv.setText(String.format("%.1f", km) + "km");
            } else {
                distance_tv.setText(String.format("%.0f", Double.valueOf(getIntent().getStringExtra("distance"))) + "m");
            }
        } else {
            distance_tv.setVisibility(View.GONE);
        }
        // The count label appears only when at least one comment exists; onClick uses the same
        // zero check before it opens the comment list.
        if (pile.getCommentNum() > 0) {
            type_tv.setVisibility(View.VISIBLE);
            type_tv.setText("共" + pile.getCommentNum() + "条");
        } else {
            type_tv.setVisibility(View.GONE);
        }

        // Both rating bars show the same comment star value.
        star_rb.setRating(pile.getCommentStar());
        star2_rb.setRating(pile.getCommentStar());
        name_tv.setText(pile.getTitle());
        address_tv.setText(pile.getAddress());
        // Shows getService() + getElectricity() as text, while the next line lists the two
        // per-unit parts separately.
        price_tv.setText((pile.getService() + pile.getElectricity()) + "");
        price_detail_tv.setText("电费" + pile.getElectricity() + "元/度 服务费" + pile.getService() + "元/度");
        parking_tv.setText(pile.getParking());
        // Self-supported piles are paid in the app; all others are paid on site.
        if (pile.isSelfSupport()) {
            pay_type_tv.setText("本app支付");
        } else {
            pay_type_tv.setText("现场支付");
        }
        openinghours_tv.setText(pile.getOpeningHours());
        space_tv.setText(pile.getSpace());
        space_address_tv.setText(pile.getSpaceAddress());
        // getOperator() is used as an index into pilebrand, so it must lie between 0 and the array
        // length minus one.
        operator_tv.setText(pilebrand[pile.getOperator()]);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pile_rl:
                // Opens the charger list for this pile, keyed by its id under "id", once it has loaded.
                if (pile != null)
                    jump(ChargerListActivity.class, "id", pile.get_id());
                break;
            case R.id.map_line_bt:
                // Navigation needs the pile's location, so it only works once the pile has loaded.
                if (pile != null)
                    jumpMap(pile);

                break;
            case R.id.type_rl:
                // When the pile has not loaded or has no comments, a toast appears instead of the
                // list.
                if (pile != null && pile.getCommentNum() > 0) {
                    jump(EvaluateListActivty.class, "pile_id", pile.get_id());
                } else {
                    showToast("暂无评价！");
                }
                break;
        }
    }

    /**
     * Tries the first map package, then the second, and if neither is installed tells the user to
     * install one. The location list is stored as longitude then latitude, so index 1 goes to dlat
     * and index 0 to dlon here, and in the same order to httpBaidu's longitude and latitude
     * parameters below.
     */
    private void jumpMap(Pile pile) {
        if (Tool.isAvilible(this, "com.autonavi.minimap")) {

            StringBuffer stringBuffer = new StringBuffer("androidamap://route?sourceApplication=").append("amap")
                    .append("&dlat=").append(pile.getLocation().get(1))
                    .append("&dlon=").append(pile.getLocation().get(0))
                    .append("&dname=").append(pile.getTitle())
                    .append("&dev=").append(0)
                    .append("&t=").append(0);
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(stringBuffer.toString()));
            // Limiting the intent to that package means the system does not offer any other app to
            // handle the route URI.
            intent.setPackage("com.autonavi.minimap");
            startActivity(intent);
        } else if (Tool.isAvilible(this, "com.baidu.BaiduMap")) {
            // Nothing is launched here; the coordinates go to the server first, and the callback
            // started by httpBaidu opens the app.
            httpBaidu(pile, pile.getLocation().get(0), pile.getLocation().get(1));
        } else {
            IToast.showToast("您的手机上没有安装高德或者百度地图，无法导航，请先安装地图！");
        }
    }

    /**
     * Shows the progress dialog and posts the "id" extra as pile_id. Every callback dismisses the
     * dialog, and a failure only shows a toast, which leaves pile null.
     */
    private void http() {
        showDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("pile_id", getIntent().getStringExtra("id"));
        VolleyClient.getInstance().postDefault(this, "v1/pile/detail", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handData(result);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String result) {
                dismissDialog();
                showToast(result);
            }
        });
    }

    /**
     * The field is assigned before handUI is called because both handUI and the click handlers
     * read it.
     */
    protected void handData(HttpResult result) {
        pile = JSON.parseObject(result.getResources(), Pile.class);
        handUI();
    }


    /** 将坐标转换为百度坐标后调起百度导航 */
    private void httpBaidu(final Pile pile, String longitude, String latitude) {
        showDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        // pile is final so the callback can pass it on to handBaiduData, which uses it for the
        // destination name.
        VolleyClient.getInstance().postDefault(this, "v3/tools/location/gaode/baidu", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handBaiduData(result, pile);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String result) {
                dismissDialog();
                showToast(result);
            }
        });
    }

    /**
     * The converted point comes back as X and Y. Y is written first after latlng: and X second,
     * and the pile title is used both as the destination name and as src.
     */
    protected void handBaiduData(HttpResult result, Pile pile) {
        BaiduLoc baiduLoc = JSON.parseObject(result.getResources(), BaiduLoc.class);
        Intent intent = null;
        // Intent.getIntent parses the intent: URI form. On a URISyntaxException a toast is shown
        // and the method returns, so startActivity is never reached with a null intent.
        try {
            intent = Intent.getIntent("intent://map/direction?" + "destination=latlng:" + baiduLoc.getY() + "," + baiduLoc.getX() + "|name:" + pile.getTitle()//终点
                    + "&mode=driving&" + "src=" +pile.getTitle()+"#Intent;" + "scheme=bdapp;package=com.baidu.BaiduMap;end");
        } catch (URISyntaxException e) {
            showToast("调起百度导航失败，请重试！");
            return;
        }
        startActivity(intent);
    }
    /**
     * Banner pages for RollPagerView, one per URL in bannerList. getCount and getView both read
     * that field, so it must be set before the adapter is attached.
     */
    private class TestNormalAdapter extends StaticPagerAdapter {

        @Override
        public View getView(ViewGroup container, final int position) {
            // Each page inflates a fresh item_banner layout with no parent, and the image is
            // scaled to fit inside the page while kept centred.
            View view = LayoutInflater.from(PileDetailActivity.this).inflate(R.layout.item_banner, null);

            final SimpleDraweeView draweeView = (SimpleDraweeView) view.findViewById(R.id.banner_iv);
            draweeView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            draweeView.setImageURI(Uri.parse(bannerList.get(position)));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            return view;
        }

        @Override
        public int getCount() {
            return bannerList.size();
        }
    }
}
