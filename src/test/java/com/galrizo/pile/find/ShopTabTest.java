/*
 * Robolectric tests that drive the shop tab of TabMainActivity and the category and goods screens
 * it leads to. They check the intents each tap starts and the views that the opened activities
 * fill. Both tests follow the same chain: sign in with a fixed mobile number, open an activity,
 * wait on a view condition, click, take the started intent from nextStarted and open its target
 * with it. Each step therefore depends on the intent produced by the step before.
 */
package com.galrizo.pile.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.galrizo.pile.AppTest;
import com.galrizo.pile.R;
import com.galrizo.pile.find.activity.BannerDetailActivity;
import com.galrizo.pile.find.activity.CategoryDetailActivity;
import com.galrizo.pile.find.activity.GoodsDetailActivity;
import com.galrizo.pile.main.activity.TabMainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ShopTabTest extends AppTest {

    @Test
    public void shopTabOpensBannerCategoryAndGoods() {
        signIn("13800000031");
        TabMainActivity main = open(TabMainActivity.class);
        // main_3_ll is the tab item clicked to bring up the shop page; roll_vp, menu_gv and
        // like_gv are read from the activity after this click.
        main.findViewById(R.id.main_3_ll).performClick();
        ViewPager banners = (ViewPager) main.findViewById(R.id.roll_vp);
        GridView menu = (GridView) main.findViewById(R.id.menu_gv);
        GridView like = (GridView) main.findViewById(R.id.like_gv);
        // The wait needs all three counts at once (2 banners, 4 menu entries, 3 liked goods),
        // because the clicks below read children of all three views.
        await("shop tab", () -> banners.getAdapter().getCount() == 2 && menu.getCount() == 4 && like.getCount() == 3);
        while (nextStarted() != null) ;
        banners.getChildAt(0).performClick();
        Intent banner = nextStarted();
        assertEquals(BannerDetailActivity.class.getName(), banner.getComponent().getClassName());
        assertTrue(banner.getStringExtra("data").contains("新用户注册送积分"));
        WebView page = (WebView) open(BannerDetailActivity.class, banner).findViewById(R.id.main_wb);
        // The banner page hands its HTML to loadDataWithBaseURL, and the check only looks for the
        // width:100% style in that data.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("width:100%"));
        like.getChildAt(2).performClick();
        // The third liked item, at index 2, is expected to start a screen whose id extra is g3.
        assertEquals("g3", nextStarted().getStringExtra("id"));

        // performItemClick on position 1 runs the grid's item click listener for the second
        // category; performClick on the child view would not reach that listener.
        menu.performItemClick(menu.getChildAt(1), 1, 0);
        Intent category = nextStarted();
        assertEquals(CategoryDetailActivity.class.getName(), category.getComponent().getClassName());
        CategoryDetailActivity list = open(CategoryDetailActivity.class, category);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.category_lRecyclerView);
        await("category goods", () -> rows.getAdapter().getItemCount() == 2);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // click relies on the await above having seen both goods.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent goods = nextStarted();
        GoodsDetailActivity detail = open(GoodsDetailActivity.class, goods);
        TextView title = (TextView) detail.findViewById(R.id.title_tv);
        await("goods detail", () -> title.getText().toString().equals("便携式充电枪 5米线长"));
        // The price text uses a fullwidth yen sign and one decimal place.
        assertEquals("￥899.0", ((TextView) detail.findViewById(R.id.price_tv)).getText().toString());
    }

    @Test
    public void goodsWithNoSpecificationOnSaleAreShownButNotSold() {
        signIn("13800000036");
        // The category intent is built by hand with a JSON extra holding _id k4 and a name, so the
        // list opens without going through the shop tab.
        Intent category = new Intent(RuntimeEnvironment.getApplication(), CategoryDetailActivity.class)
                .putExtra("category", "{\"_id\":\"k4\",\"categoryName\":\"生活百货\"}");
        RecyclerView rows = (RecyclerView) open(CategoryDetailActivity.class, category).findViewById(R.id.category_lRecyclerView);
        // The child count is awaited as well as the item count, because getChildAt(0) below needs
        // a laid-out row and not only loaded data.
        await("category goods", () -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        assertEquals("暂不出售", text(rows.getChildAt(0), R.id.category_lv_item_realPrice));
        rows.getChildAt(0).performClick();
        GoodsDetailActivity detail = open(GoodsDetailActivity.class, nextStarted());
        TextView price = (TextView) detail.findViewById(R.id.price_tv);
        await("goods detail", () -> price.getText().toString().equals("暂不出售"));
        WebView page = (WebView) detail.findViewById(R.id.main_wb);
        // The not-for-sale page puts a red colour in front of width:100%, unlike the plain
        // width:100% checked on the banner page.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("color:#c0392b;width:100%"));
        // Tapping buy only shows the same text as a toast; the assertNull after it shows that no
        // order screen was started.
        detail.findViewById(R.id.buy_bt).performClick();
        assertEquals("暂不出售", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }
}
