/*
 * Shows pictures in a full-screen pager. initData reads the image URL list from the intent,
 * installs an inner PagerAdapter that builds one SimpleDraweeView per page, then moves to the
 * starting page. find() assigns pager_vp and initData() uses it, so find must run first. The
 * adapter reads the images field, which must be filled before setAdapter.
 */
package com.galrizo.pile.main.activity;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseActivity;

import java.util.List;

/**
 * Shows the pictures of the "images" extra (a JSON array of URLs) one per page, starting at "pos".
 */
public class ImagePagerActivity extends BaseActivity {

    private ViewPager pager_vp;
    private List<String> images;

    @Override
    protected int setContentView() {
        return R.layout.activity_imagepager;
    }

    @Override
    protected void find() {
        pager_vp = (ViewPager) findViewById(R.id.pager_vp);
    }

    @Override
    protected void initData() {
        // The extra must be a JSON array of strings; for example, ["a.jpg","b.jpg"] gives two
        // pages.
        images = JSON.parseArray(getIntent().getStringExtra("images"), String.class);
        pager_vp.setAdapter(new PicPagerAdapter());
        // This runs after setAdapter so the pages exist. When pos is absent, page 0 opens, and
        // ViewPager clamps a pos past the last page to the last page.
        pager_vp.setCurrentItem(getIntent().getIntExtra("pos", 0));
    }

    @Override
    public void setListener() {
    }

    @Override
    public void onClick(View v) {
    }

    class PicPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the view itself, so an identity check is all ViewPager
            // needs to match them.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is built for each page and added at full size. destroyItem removes it
            // again, so page views are never reused.
            SimpleDraweeView img_iv = new SimpleDraweeView(ImagePagerActivity.this);
            img_iv.setImageURI(Uri.parse(images.get(position)));
            container.addView(img_iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return img_iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
