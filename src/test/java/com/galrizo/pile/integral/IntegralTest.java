/*
 * Robolectric test of exchanging points for a goods item. It walks from the points balance through
 * the goods list, the goods detail and its phone-number dialog to the result screen, then reopens
 * the balance to see the deduction. Each screen is opened with the intent the previous one
 * started, read back through nextStarted.
 */
package com.galrizo.pile.integral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.galrizo.pile.AppTest;
import com.galrizo.pile.R;
import com.galrizo.pile.integral.activity.IntegralActivity;
import com.galrizo.pile.integral.activity.IntegralGoodsActivity;
import com.galrizo.pile.integral.activity.IntegralGoodsDetailActivity;
import com.galrizo.pile.integral.activity.IntegralResultActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class IntegralTest extends AppTest {

    @Test
    public void exchangesPointsForAPhoneRecharge() {
        signIn("13800000011");
        IntegralActivity points = open(IntegralActivity.class);
        TextView balance = (TextView) points.findViewById(R.id.integral_tv);
        // The user starts at 200 points; the exchange below costs 100, so the balance checked at
        // the end is 100.
        await("balance", () -> balance.getText().toString().equals("200"));
        points.findViewById(R.id.integral_bt).performClick();
        RecyclerView goods = (RecyclerView) open(IntegralGoodsActivity.class, nextStarted()).findViewById(R.id.list_lv);
        await("goods", () -> goods.getAdapter().getItemCount() == 3);
        // findViewHolderForAdapterPosition needs a laid-out row, so idle(10) runs first; without
        // it the holder at position 0 can be null.
        idle(10);
        goods.findViewHolderForAdapterPosition(0).itemView.performClick();
        IntegralGoodsDetailActivity detail = open(IntegralGoodsDetailActivity.class, nextStarted());
        detail.findViewById(R.id.sure_bt).performClick();
        AlertDialog phone = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(phone).getView()).setText("13900001111");
        phone.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array carries the intent out of the await lambda, which can only capture
        // effectively final locals.
        Intent[] result = new Intent[1];
        await("result screen", () -> (result[0] = nextStarted()) != null);
        IntegralResultActivity done = open(IntegralResultActivity.class, result[0]);
        assertEquals("恭喜您兑换成功！", ((TextView) done.findViewById(R.id.result_tv)).getText().toString());
        assertEquals("您成功使用100积分兑换商品(手机话费10元)", ((TextView) done.findViewById(R.id.content_tv)).getText().toString());
        WebView info = (WebView) done.findViewById(R.id.main_wb);
        // Checks the HTML the result page builds: the image width style closes the head, and the
        // exchange note follows in the body.
        assertTrue(shadowOf(info).getLastLoadDataWithBaseURL().data.contains("img {width:100%;} </style></head><body><p>兑换后24小时内到账。</p>"));
        TextView after = (TextView) open(IntegralActivity.class).findViewById(R.id.integral_tv);
        await("balance after", () -> after.getText().toString().equals("100"));
    }
}
