/*
 * Binds each Evaluate from mDataList into a review card: the author's car model, relative time,
 * text, image grid, order and quality markers, star rating and a line of tag names. The stars and
 * tags both come from the score list. The entry with type -1 sets the rating and chooses one of
 * five tag arrays loaded in the constructor. Each entry with a type of 0 or more names a tag from
 * that chosen array.
 */
package com.galrizo.pile.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galrizo.pile.R;
import com.galrizo.pile.base.StrUtils;
import com.galrizo.pile.charge.adapter.PicAdapter;
import com.galrizo.pile.charge.unit.Score;
import com.galrizo.pile.home.unit.Evaluate;
import com.galrizo.pile.main.adapter.ListBaseAdapter;
import com.galrizo.pile.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class EvaluateAdapter extends ListBaseAdapter<Evaluate> {
    private LayoutInflater mLayoutInflater;

    private Context context;

    /**
     * One String array for each of menu0 to menu4, so indexes 0 to 4 match the overall score
     * number used in onBindViewHolder.
     */
    private List<String[]> typeList;

    public EvaluateAdapter(Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        typeList=new ArrayList<>();
        typeList.add(context.getResources().getStringArray(R.array.menu0));
        typeList.add(context.getResources().getStringArray(R.array.menu1));
        typeList.add(context.getResources().getStringArray(R.array.menu2));
        typeList.add(context.getResources().getStringArray(R.array.menu3));
        typeList.add(context.getResources().getStringArray(R.array.menu4));


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Inflated against the parent without attaching, so the row gets that parent's layout
        // params and the RecyclerView adds it itself.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_evaluatek, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final Evaluate evaluate=mDataList.get(position);
        // A new PicAdapter on each bind carries this review's image URLs.
        PicAdapter picAdapter=new PicAdapter(context,evaluate.getImgUrl());
        // Columns are capped at three: five images use 3 columns, two use 2, and none sets 0.
        if(evaluate.getImgUrl().size()>2){
            viewHolder.pic_gv.setNumColumns(3);
        }else {
            viewHolder.pic_gv.setNumColumns(evaluate.getImgUrl().size());
        }
        viewHolder.pic_gv.setAdapter(picAdapter);
        viewHolder.name_tv.setText(evaluate.getCarModel()+"车主");
        viewHolder.time_tv.setText(StrUtils.getJourneyTime(evaluate.getSendTime()));
        viewHolder.content_tv.setText(evaluate.getCommentInfo());
        // The order marker shows only when the review carries a charge order id.
        if(StrUtils.isEmpty(evaluate.getChargeOrderId())){
            viewHolder.order_tv.setVisibility(View.GONE);
        }else {
            viewHolder.order_tv.setVisibility(View.VISIBLE);
        }
        if(evaluate.isGood()){
            viewHolder.youzhi_iv.setVisibility(View.VISIBLE);
        }else {
            viewHolder.youzhi_iv.setVisibility(View.GONE);
        }

        // Reset first, so a recycled holder does not keep the last review's stars when no type -1
        // entry exists.
        viewHolder.star_rb.setRating(0);
        List<Score> scoreList=evaluate.getScore();
        // score type -1 holds the overall star rating, which also selects the tag menu
        int pos=0;
        // With no type -1 entry, pos stays 0 and the menu0 tags are used; with several, the last
        // one wins.
        for(int i=0;i<scoreList.size();i++){
            if(scoreList.get(i).getScoreType()==-1){
                // Stars are the score number plus one, so score 3 gives 4 stars and picks menu3
                // for the tags.
                viewHolder.star_rb.setRating(scoreList.get(i).getScoreNum()+1);
                pos=scoreList.get(i).getScoreNum();
            }
        }
        String evaluateStr="";
        for(int j=0;j<scoreList.size();j++){
            // Tag names are looked up by the entry's score type, the index of the box checked in
            // EvaluateActivity.
            if(scoreList.get(j).getScoreType()>=0){
                // Each tag adds a comma and a space before its name, so two tags build ", first,
                // second".
                evaluateStr=evaluateStr+", "+typeList.get(pos)[scoreList.get(j).getScoreType()];
            }
        }

        if(evaluateStr.length()>0){
            // substring(1) drops only the leading comma and keeps the space after it: ", a, b"
            // becomes " a, b".
            evaluateStr=evaluateStr.substring(1);
            viewHolder.evaluate_ll.setVisibility(View.VISIBLE);
            viewHolder.evaluate_tv.setText(evaluateStr);
        }else {
            // A review with no tag entries hides the whole tag row.
            viewHolder.evaluate_ll.setVisibility(View.GONE);
        }
        // The SimpleDraweeView from Fresco loads the head image from this URL.
        viewHolder.head_iv.setImageURI(evaluate.getHeadimgurl());

    }

    /**
     * Looks up each child view once per inflated row, so binding only has to set values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView head_iv;//头像
        private TextView name_tv;//车主名
        private TextView time_tv;//评论时间
        private TextView content_tv;//评论内容
        /**
         * 此评论是否为订单评论
         */
        private TextView order_tv;
        private RatingBar star_rb;//评论星级
        private ImageView youzhi_iv;//此评论质量是否优质
        private TextView evaluate_tv;
        private LinearLayout evaluate_ll;

        private NoScrollGridView pic_gv;


        public ViewHolder(View itemView) {
            super(itemView);
            head_iv= (SimpleDraweeView) itemView.findViewById(R.id.head_iv);
            name_tv= (TextView) itemView.findViewById(R.id.name_tv);
            time_tv= (TextView) itemView.findViewById(R.id.time_tv);
            content_tv= (TextView) itemView.findViewById(R.id.content_tv);
            pic_gv= (NoScrollGridView) itemView.findViewById(R.id.pic_gv);
            order_tv= (TextView) itemView.findViewById(R.id.order_tv);
            star_rb= (RatingBar) itemView.findViewById(R.id.star_rb);
            youzhi_iv= (ImageView) itemView.findViewById(R.id.youzhi_iv);
            evaluate_tv= (TextView) itemView.findViewById(R.id.evaluate_tv);
            evaluate_ll= (LinearLayout) itemView.findViewById(R.id.evaluate_ll);
        }
    }
}
