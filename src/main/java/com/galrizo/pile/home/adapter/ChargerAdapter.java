/*
 * Turns a list of Charger items into rows showing point number, parking number, power, gun
 * presence and a fast-charge label. Row views are reused through a holder kept in each view's tag.
 * Each row's button opens EvaluateActivity with that charger's point and pile ids.
 */
package com.galrizo.pile.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galrizo.pile.R;
import com.galrizo.pile.charge.activity.EvaluateActivity;
import com.galrizo.pile.home.unit.Charger;

import java.util.List;

public class ChargerAdapter extends BaseAdapter {
    private Context context;
    private List<Charger> list;
    /**
     * Child views are found once per inflated row and kept in its tag, so recycled rows skip the
     * lookups.
     */
    class ViewUnit {
        private Button evaluate_bt;
        private TextView name_tv;
        private TextView parking_num_tv;
        private TextView gun_tv;
        private TextView power_tv;
        private TextView state_tv;
    }
    public ChargerAdapter(Context context, List<Charger> list) {
        this.context=context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids follow positions, not charger identity.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewUnit viewUnit;
        // A null view means there is no row to recycle, so one is inflated and its holder built;
        // otherwise the holder stored in the tag is reused.
        if(view==null){
            viewUnit=new ViewUnit();
            view= LayoutInflater.from(context).inflate(R.layout.item_charger,null);
            viewUnit.name_tv= (TextView) view.findViewById(R.id.name_tv);
            viewUnit.parking_num_tv= (TextView) view.findViewById(R.id.parking_num_tv);
            viewUnit.gun_tv= (TextView) view.findViewById(R.id.gun_tv);
            viewUnit.power_tv= (TextView) view.findViewById(R.id.power_tv);
            viewUnit.state_tv= (TextView) view.findViewById(R.id.state_tv);
            viewUnit.evaluate_bt= (Button) view.findViewById(R.id.evaluate_bt);
            view.setTag(viewUnit);
        }else {
            viewUnit= (ViewUnit) view.getTag();
        }
        Charger charger=list.get(position);
        viewUnit.name_tv.setText("充电桩"+charger.getPoint_num());
        viewUnit.parking_num_tv.setText(charger.getParking_num());
        viewUnit.power_tv.setText(charger.getPower_num()+"w");
        // Every text is set on each bind, in both branches, so a recycled row never shows the
        // previous charger's values.
        if(charger.isRechargeableGun()){
            viewUnit.gun_tv.setText("有充电枪");
        }else {
            viewUnit.gun_tv.setText("无充电枪");
        }
        if(charger.isQuickly()){
            viewUnit.state_tv.setText("快充");
            viewUnit.state_tv.setVisibility(View.VISIBLE);
        }else {
            viewUnit.state_tv.setText("慢充");
            // Slow chargers hide the label, so only fast chargers show it.
            viewUnit.state_tv.setVisibility(View.GONE);
        }
        // A new listener replaces the old one on each bind. It reads the list at click time
        // through the captured position, so it uses whatever item sits at that index then.
        viewUnit.evaluate_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, EvaluateActivity.class);
                intent.putExtra("pilePoint_id",list.get(position).get_id());
                intent.putExtra("pile_id",list.get(position).getPile_id());
                context.startActivity(intent);
            }
        });
        return view;
    }
}
