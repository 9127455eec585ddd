/*
 * Builds a full-width popup from pop_search and adds one RadioButton to operator_rg for each entry
 * of R.array.pilebrand. When the sure button is tapped, the checked button's tag becomes the
 * "operator" entry of a map sent to the listener. Each added button is tagged with its array
 * index, so the value is that index as text. A checked button without a tag leaves the map empty.
 * The popup itself is not dismissed here, and the choice is dropped if setListener has not been
 * called.
 */
package com.galrizo.pile.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galrizo.pile.R;

import java.util.HashMap;

/**
 * Filter popup of the pile list: one operator (an index of R.array.pilebrand) or all of them.
 * "确定" hands the choice back as request parameters ("operator"; none for all).
 */
public class SearchPopWindow extends SupportPopupWindow {

    private OnCBackListener onCBackListener;
    private RadioGroup operator_rg;

    public interface OnCBackListener {
        void toSure(HashMap map);
    }

    public SearchPopWindow(Activity activity) {
        // Inflated with a null parent, so the root's layout params are not applied; the popup's
        // size comes from setWidth and setHeight below.
        View conentView = LayoutInflater.from(activity).inflate(R.layout.pop_search, null);
        this.setContentView(conentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        operator_rg = (RadioGroup) conentView.findViewById(R.id.operator_rg);
        String[] pilebrand = activity.getResources().getStringArray(R.array.pilebrand);
        for (int i = 0; i < pilebrand.length; i++) {
            RadioButton rb = new RadioButton(activity);
            rb.setText(pilebrand[i]);
            // The Integer index is what the confirm handler reads back; for example, the third
            // entry sends "2".
            rb.setTag(i);
            operator_rg.addView(rb);
        }

        conentView.findViewById(R.id.sure_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                // RadioGroup assigns a generated id to added children that have none, which lets
                // the checked id be found again here.
                Object tag = operator_rg.findViewById(operator_rg.getCheckedRadioButtonId()).getTag();
                if (tag != null) {
                    map.put("operator", tag + "");
                }
                if (onCBackListener != null) {
                    onCBackListener.toSure(map);
                }
            }
        });
    }

    public void setListener(OnCBackListener onCBackListener) {
        this.onCBackListener = onCBackListener;
    }
}
