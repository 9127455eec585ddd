/*
 * Binds charging-pile records to RecyclerView rows and starts turn-by-turn navigation to a pile
 * from each row's button. The constructor loads a brand-name string array, and each bind looks up
 * the operator label in it. Binding fills text, rating, image and distance, and shows or hides
 * optional badges depending on the record. A button tap calls jumpMap, which opens the Amap app
 * directly. Failing that, httpBaidu posts the coordinates to the backend, and handBaiduData builds
 * a Baidu Map intent from the reply.
 */
package com.galrizo.pile.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galrizo.pile.R;
import com.galrizo.pile.base.HttpCallBack;
import com.galrizo.pile.base.HttpResult;
import com.galrizo.pile.base.IToast;
import com.galrizo.pile.base.StrUtils;
import com.galrizo.pile.base.Tool;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.home.unit.BaiduLoc;
import com.galrizo.pile.home.unit.Pile;
import com.galrizo.pile.main.adapter.ListBaseAdapter;

import java.net.URISyntaxException;
import java.util.HashMap;

public class PileAdapter extends ListBaseAdapter<Pile> {

    private LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * Operator labels, indexed by the integer from Pile.getOperator().
     */
    private String[]  pilebrand;

    public PileAdapter(Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        pilebrand = context.getResources().getStringArray(R.array.pilebrand);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching to the parent, so the RecyclerView can attach the row itself.
        return new ViewHolder(mLayoutInflater.inflate(
                R.layout.item_pile, parent, false));
    }

    /**
     * Caches the row's child views, so onBindViewHolder skips a findViewById lookup on every bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView quick_tv, slow_tv,name_tv, distance_tv,address_tv,selfsupport_tv,openinghours_tv,parking_tv,operator_tv;
        private SimpleDraweeView img_iv;
        private RatingBar star_rb;
        private Button map_line_bt;
        public ViewHolder(View itemView) {
            super(itemView);
            quick_tv = (TextView) itemView.findViewById(R.id.quick_tv);
            slow_tv = (TextView) itemView.findViewById(R.id.slow_tv);
            img_iv = (SimpleDraweeView) itemView.findViewById(R.id.img_iv);
            name_tv = (TextView) itemView.findViewById(R.id.name_tv);
            distance_tv = (TextView) itemView.findViewById(R.id.distance_tv);
            address_tv = (TextView) itemView.findViewById(R.id.address_tv);
            star_rb = (RatingBar) itemView.findViewById(R.id.star_rb);
            map_line_bt = (Button) itemView.findViewById(R.id.map_line_bt);
            selfsupport_tv=(TextView)itemView.findViewById(R.id.selfsupport_tv);
            openinghours_tv=(TextView)itemView.findViewById(R.id.openinghours_tv);
            parking_tv=(TextView)itemView.findViewById(R.id.parking_tv);
            operator_tv=(TextView)itemView.findViewById(R.id.operator_tv);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        final Pile pile = mDataList.get(position);
        // Only the first image URL is shown; Fresco loads it asynchronously into the drawee view.
        Uri uri = Uri.parse(pile.getImgUrl().get(0));
        viewHolder.img_iv.setImageURI(uri);
        viewHolder.name_tv.setText(pile.getTitle());
        viewHolder.address_tv.setText(pile.getAddress());
        viewHolder.star_rb.setRating(pile.getCommentStar());
        // Each optional badge is set to VISIBLE or GONE on every bind, because recycled rows keep
        // the visibility from their previous item.
        if (pile.isParkingFree()){
            viewHolder.parking_tv.setVisibility(View.VISIBLE);
            viewHolder.parking_tv.setText("停车免费");
        }else {
            viewHolder.parking_tv.setVisibility(View.GONE);
        }
        if (pile.isSelfSupport()){
            viewHolder.selfsupport_tv.setVisibility(View.VISIBLE);
        }else {
            viewHolder.selfsupport_tv.setVisibility(View.GONE);
        }
        if (StrUtils.isEmpty(pile.getOpeningHours())){
            viewHolder.openinghours_tv.setVisibility(View.GONE);
        }else {
            viewHolder.openinghours_tv.setVisibility(View.VISIBLE);
            viewHolder.openinghours_tv.setText(pile.getOpeningHours());
        }
        // The operator value is used directly as an array index into the brand list.
        viewHolder.operator_tv.setText(pilebrand[pile.getOperator()]);
        viewHolder.quick_tv.setText(""+pile.getQuicklyNum());
        viewHolder.slow_tv.setText(""+pile.getSlowlyNum());
        // Distance is a string in metres. Example: "1534" gives km 1.534, shown as "1.5km". "820"
        // gives 0.82, below 1, so it is shown as "820m". String.format uses the default locale, so
        // the decimal separator can vary.
        if (!StrUtils.isEmpty(pile.getDistance())) {
            viewHolder.distance_tv.setVisibility(View.VISIBLE);
            double km = Double.valueOf(pile.getDistance())/1000;
            if (km >= 1) {
                viewHolder.distance_tv.setText( String.format("%.1f",km)+"km");
            }else {
                viewHolder.distance_tv.setText( String.format("%.0f",Double.valueOf(pile.getDistance()))+"m");
            }

        }else {
            viewHolder.distance_tv.setVisibility(View.GONE);
        }
        // A new listener is set on each bind so that a recycled row navigates to its current pile,
        // which is captured as the final local.
        viewHolder.map_line_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpMap(pile);
            }
        });
    }

    /**
     * Tries each navigation target in a fixed order: the Amap app, then the Baidu Map app, then a
     * toast if neither is installed.
     */
    private void jumpMap(Pile chargerPlace) {
        if (Tool.isAvilible(context,"com.autonavi.minimap")){
            // Location index 1 goes into dlat and index 0 into dlon, so the list is ordered
            // longitude then latitude.
            StringBuffer stringBuffer  = new StringBuffer("androidamap://route?sourceApplication=")
                    .append("amap")
                    .append("&dlat=")
                    .append(chargerPlace.getLocation().get(1))
                    .append("&dlon=")
                    .append(chargerPlace.getLocation().get(0)).append("&dname=")
                    .append(chargerPlace.getTitle())
                    .append("&dev=")
                    .append(0)
                    .append("&t=")
                    .append(0);

            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(stringBuffer.toString()));
            // Restricting the intent to the Amap package stops another app from handling the
            // androidamap URI.
            intent.setPackage("com.autonavi.minimap");
            context.startActivity(intent);
        }else if (Tool.isAvilible(context,"com.baidu.BaiduMap")){
            // Baidu's scheme needs coordinates from the server, so the intent is started later,
            // from the asynchronous callback.
            httpBaidu(chargerPlace,chargerPlace.getLocation().get(0),chargerPlace.getLocation().get(1));
        }else {
            IToast.showToast("您的手机上没有安装高德或者百度地图，无法导航，请先安装地图！");
        }
    }

    /**
     * Sends longitude and latitude as form parameters. The result reaches handBaiduData on
     * success; on either failure callback, the message is shown as a toast.
     */
    private void httpBaidu(final Pile pile,String lng,String lat) {
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("longitude", lng);
        postParams.put("latitude", lat);
        VolleyClient.getInstance().postDefault(context,
                "v3/tools/location/gaode/baidu", postParams, new HttpCallBack() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        handBaiduData(result,pile);
                    }
                    @Override
                    public void onFailure(HttpResult httpResult) {
                        IToast.showToast(httpResult.getMessage());
                    }
                    @Override
                    public void onFailure(String e) {
                        IToast.showToast(e);
                    }
                });
    }

    protected void handBaiduData(HttpResult result, Pile pile) {
        // The response resources are parsed into BaiduLoc. getY is placed first and getX second in
        // the latlng destination.
        BaiduLoc baiduLoc = JSON.parseObject(result.getResources(), BaiduLoc.class);

        Intent intent = null;
        try {
            // The title fills both the destination name and the src parameter. It is concatenated
            // without URL encoding.
            intent = Intent.getIntent("intent://map/direction?destination=latlng:"+
                    baiduLoc.getY()+","+baiduLoc.getX()+"|name:"+pile.getTitle()+
                    "&mode=driving&src="+pile.getTitle()+"#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
        } catch (URISyntaxException e) {
            // On a malformed URI, a toast is shown and the method returns before starting an
            // activity.
            IToast.showToast("调起百度导航失败，请重试！");
            return;
        }
        context.startActivity(intent);

    }
}
