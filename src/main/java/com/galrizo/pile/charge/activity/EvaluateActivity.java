/*
 * Collects a review of a charging point (comment text, a 0–4 satisfaction choice, optional tag
 * checkboxes and photos) and posts it to the server. Photos picked in the image selector go into
 * photoList and the grid model; on submit each photo is uploaded by UploadFileTask, which reports
 * back through the handler. The handler gathers the returned URLs and, once their count matches
 * photoList, calls httpDate to post the review. The uploadTag field ties handler replies to the
 * current submit, and a successful post closes the screen with RESULT_OK.
 */
package com.galrizo.pile.charge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.galrizo.pile.R;
import com.galrizo.pile.base.BaseActivity;
import com.galrizo.pile.base.Const;
import com.galrizo.pile.base.HttpCallBack;
import com.galrizo.pile.base.HttpResult;
import com.galrizo.pile.base.LogUtil;
import com.galrizo.pile.base.StrUtils;
import com.galrizo.pile.base.Tool;
import com.galrizo.pile.base.UploadFileTask;
import com.galrizo.pile.base.VolleyClient;
import com.galrizo.pile.charge.adapter.PhotoAdapter;
import com.galrizo.pile.charge.unit.ChargeOrder;
import com.galrizo.pile.charge.unit.ImgUrl;
import com.galrizo.pile.charge.unit.Photo;
import com.galrizo.pile.charge.unit.Score;
import com.galrizo.pile.view.MyRadioGroup;
import com.galrizo.pile.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class EvaluateActivity extends BaseActivity {

	private PhotoAdapter photoAdapter;
	private NoScrollGridView pic_gv;
	/**
	 * Grid model for the photo gallery; initData seeds it with one Photo whose path is empty, and
	 * onActivityResult adds picked photos in front of it.
	 */
	private List<Photo> list;
	/**
	 * Local paths from the last picker result; this list decides how many uploads a submit starts.
	 */
	private ArrayList<String> photoList;
	/**
	 * Server URLs collected in the order upload replies arrive, later serialized as imgUrl.
	 */
	private ArrayList<String> photoUrlList;
	private Button sure_bt;
	/**
	 * Timestamp set on each submit with photos; handler messages carrying a different tag come
	 * from an earlier submit and are ignored.
	 */
	private Long uploadTag;

	private EditText content_et;
	private CheckBox rb_1, rb_2, rb_3, rb_4, rb_5, rb_6, rb_7, rb_8;
	private MyRadioGroup main_rg;
	private LinearLayout type_0_ll, type_1_ll, type_2_ll;
	private ChargeOrder order;
	private String[] type0;
	private String[] type1;
	private String[] type2;
	private String[] type3;
	private String[] type4;
	private List<CheckBox> typeList;

	String uploadFile = "";
	/**
	 * -1 means no satisfaction level chosen yet, and onClick refuses to submit while it stays -1;
	 * the radio group sets 0 to 4.
	 */
	private int score=-1;

	/**
	 * Receives upload results: what 1 carries the server reply in "result", what -1 signals a
	 * failed upload, and both carry the batch tag in "uploadTag".
	 */
	private Handler hand = new Handler() {
		public void handleMessage(Message msg) {

			Bundle data = msg.getData();
			switch (msg.what) {
			case 1: // upload finished
				if (data.getLong("uploadTag") == uploadTag) {
					ImgUrl imgUrl = JSON.parseObject(data.getString("result"), ImgUrl.class);
					// A rejected upload ends this submit: the dialog closes and the server message
					// is shown, and the URL count can no longer reach photoList's size, so nothing
					// is posted.
					if (!imgUrl.isStatus()) {
						dismissDialog();
						showToast(imgUrl.getMessage());
					} else {
						photoUrlList.add(imgUrl.getImg_url());
						// Only the last reply posts the review, e.g. with three photos the third
						// URL makes both sizes 3 and httpDate runs once.
						if (photoList.size() == photoUrlList.size()) {
							httpDate();
						}
					}
				}
				break;
			case -1: // upload failed
				if (data.getLong("uploadTag") == uploadTag) {
					dismissDialog();
					showToast("图片上传失败，发送失败，请重试！");
				}
				break;
			}
		}
	};

	@Override
	protected int setContentView() {
		return R.layout.activity_evaluate;
	}

	@Override
	protected void find() {
		findViewById(R.id.toolbar_left_tv).setOnClickListener(finishlistener);
		pic_gv = (NoScrollGridView) findViewById(R.id.pic_gv);
		sure_bt = (Button) findViewById(R.id.sure_bt);
		content_et = (EditText) findViewById(R.id.content_et);

		main_rg = (MyRadioGroup) findViewById(R.id.main_rg);
		rb_1 = (CheckBox) findViewById(R.id.type_0_rb);
		rb_2 = (CheckBox) findViewById(R.id.type_1_rb);
		rb_3 = (CheckBox) findViewById(R.id.type_2_rb);
		rb_4 = (CheckBox) findViewById(R.id.type_3_rb);
		rb_5 = (CheckBox) findViewById(R.id.type_4_rb);
		rb_6 = (CheckBox) findViewById(R.id.type_5_rb);
		rb_7 = (CheckBox) findViewById(R.id.type_6_rb);
		rb_8 = (CheckBox) findViewById(R.id.type_7_rb);

		type_0_ll = (LinearLayout) findViewById(R.id.type_0_ll);
		type_1_ll = (LinearLayout) findViewById(R.id.type_1_ll);
		type_2_ll = (LinearLayout) findViewById(R.id.type_2_ll);
	}

	@Override
	public void setListener() {
		pic_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the selector with the camera enabled and asks for up to nine photos;
				// default_list preselects the current choice, and request code 99 is matched in
				// onActivityResult.
				Intent intent = new Intent(EvaluateActivity.this, MultiImageSelectorActivity.class);
				intent.putExtra("show_camera", true);
				intent.putExtra("max_select_count", 9);
				intent.putExtra("select_count_mode", 1);
				intent.putStringArrayListExtra("default_list", photoList);
				startActivityForResult(intent, 99);
			}
		});
		sure_bt.setOnClickListener(this);

		main_rg.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				// Each level stores its score, shows all three tag rows, clears every tag and
				// relabels checkbox i with entry i of that level's string array, so each array
				// needs at least eight entries.
				switch (checkedId) {
				case R.id.menu_0_rb:
					score=0;
					type_0_ll.setVisibility(View.VISIBLE);
					type_1_ll.setVisibility(View.VISIBLE);
					type_2_ll.setVisibility(View.VISIBLE);
					for (int i = 0; i < typeList.size(); i++) {
						typeList.get(i).setChecked(false);
						typeList.get(i).setText(type0[i]);
					}
					break;
				case R.id.menu_1_rb:
					score=1;
					type_0_ll.setVisibility(View.VISIBLE);
					type_1_ll.setVisibility(View.VISIBLE);
					type_2_ll.setVisibility(View.VISIBLE);
					for (int i = 0; i < typeList.size(); i++) {
						typeList.get(i).setChecked(false);
						typeList.get(i).setText(type1[i]);
					}
					break;
				case R.id.menu_2_rb:
					score=2;
					type_0_ll.setVisibility(View.VISIBLE);
					type_1_ll.setVisibility(View.VISIBLE);
					type_2_ll.setVisibility(View.VISIBLE);
					for (int i = 0; i < typeList.size(); i++) {
						typeList.get(i).setChecked(false);
						typeList.get(i).setText(type2[i]);
					}
					break;
				case R.id.menu_3_rb:
					score=3;
					type_0_ll.setVisibility(View.VISIBLE);
					type_1_ll.setVisibility(View.VISIBLE);
					type_2_ll.setVisibility(View.VISIBLE);
					for (int i = 0; i < typeList.size(); i++) {
						typeList.get(i).setChecked(false);
						typeList.get(i).setText(type3[i]);
					}
					break;
				case R.id.menu_4_rb:
					score=4;
					type_0_ll.setVisibility(View.VISIBLE);
					type_1_ll.setVisibility(View.VISIBLE);
					type_2_ll.setVisibility(View.VISIBLE);
					for (int i = 0; i < typeList.size(); i++) {
						typeList.get(i).setChecked(false);
						typeList.get(i).setText(type4[i]);
					}
					break;
				}

			}
		});
	}

	@Override
	protected void initData() {
		// This order fixes each tag's index: rb_1 is index 0 and rb_8 is index 7, and these
		// indices are what httpDate sends in the score list.
		typeList = new ArrayList<CheckBox>();
		typeList.add(rb_1);
		typeList.add(rb_2);
		typeList.add(rb_3);
		typeList.add(rb_4);
		typeList.add(rb_5);
		typeList.add(rb_6);
		typeList.add(rb_7);
		typeList.add(rb_8);

		type0 = getResources().getStringArray(R.array.menu0);
		type1 = getResources().getStringArray(R.array.menu1);
		type2 = getResources().getStringArray(R.array.menu2);
		type3 = getResources().getStringArray(R.array.menu3);
		type4 = getResources().getStringArray(R.array.menu4);

		// An order is optional; without one, httpDate takes the point and pile ids from intent
		// extras and the car from Tool.getCar().
		if (!StrUtils.isEmpty(getIntent().getStringExtra("order"))) {
			order = JSON.parseObject(getIntent().getStringExtra("order"), ChargeOrder.class);
		}

		photoUrlList = new ArrayList<String>();
		photoList = new ArrayList<String>();
		list = new ArrayList<Photo>();
		// The starting grid entry has an empty path, and the cleanup in onActivityResult keeps it
		// in the grid.
		Photo p = new Photo();
		p.setLocadPathUrl("");
		list.add(p);
		photoAdapter = new PhotoAdapter(this, list);
		pic_gv.setAdapter(photoAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_bt: // 确定
			// Comment text is checked before the score, so at most one warning is shown per tap.
			if (StrUtils.isEmpty(content_et.getText().toString().trim())) {
				showToast("请填写评论信息！");
				return;
			} else if (score == -1) {
				showToast("请选择满意度评分！");
				return;
			}
			showDialog();
			// With photos the post waits until the handler has every URL; without photos it is
			// sent at once.
			if (photoList.size() > 0) {
				// Clearing old URLs and setting a fresh tag lets a repeated submit start over
				// without counting replies from the previous attempt.
				photoUrlList.clear();
				uploadTag = System.currentTimeMillis();
				for (int i = 0; i < photoList.size(); i++) {
					// upload
					uploadFile = photoList.get(i);
					if (uploadFile == null || uploadFile.length() <= 0) {
						continue;
					}
					new UploadFileTask(this, hand, uploadTag).execute(uploadFile);
				}
			} else {
				httpDate();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 99) {
			if (resultCode == RESULT_OK) {
				List<String> path = data.getStringArrayListExtra("select_result");
				LogUtil.e("path################" + JSON.toJSONString(path));
				// The picker result replaces the whole selection, so photoList always matches what
				// the picker last returned.
				photoList.clear();
				photoList.addAll(path);
				// Photos deselected in the picker leave the grid too; the empty entry stays.
				for (int j = list.size() - 1; j >= 0; j--) {
					if (!list.get(j).isNull() && !path.contains(list.get(j).getLocadPathUrl())) {
						list.remove(j);
					}
				}
				// New paths are inserted at index 0 one by one, so picking [a, b] on the starting
				// grid gives [b, a, initial entry].
				for (int i = 0; i < path.size(); i++) {
					boolean isHava = false;
					for (int j = 0; j < list.size(); j++) {
						if (list.get(j).getLocadPathUrl().equals(path.get(i))) {
							isHava = true;
						}
					}
					if (!isHava) {
						Photo p = new Photo();
						p.setLocadPathUrl(path.get(i));
						p.setNull(false);
						list.add(0, p);
					}
				}
				// With exactly one photo plus the initial entry, the initial entry is removed.
				if (list.size() == 2 && list.get(1).isNull()) {
					list.remove(1);
				}
				photoAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Builds the form fields for the comment post; it is called either directly from onClick or
	 * from the handler once every upload has finished.
	 */
	private void httpDate() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("topModelId", Const.topModelId);
		if (order != null) {
			params.put("pilePoint_id", order.getPilePoint_id());
			params.put("pile_id", order.getPile_id());
			params.put("chargeOrderId", order.get_id());
			params.put("carBrand", order.getCarBrand());
			params.put("carModel", order.getCarModel());
		} else {
			params.put("pilePoint_id", getIntent().getStringExtra("pilePoint_id"));
			params.put("pile_id", getIntent().getStringExtra("pile_id"));
			params.put("carBrand", Tool.getCar().getCarBrand());
			params.put("carModel", Tool.getCar().getCarModel());
		}
		// The first entry, with index -1, carries the overall rating, and each checked tag adds
		// its own entry, e.g. score 3 with tags 0 and 4 checked gives (-1,3), (0,3), (4,3).
		List<Score> scoreList = new ArrayList<Score>();
		scoreList.add(new Score(-1, score));
		for (int i = 0; i < typeList.size(); i++) {
			if (typeList.get(i).isChecked())
				scoreList.add(new Score(i, score));
		}
		params.put("score", JSON.toJSONString(scoreList));
		params.put("userId", Tool.getUser().get_id());
		// Optional user fields are left out when null instead of being sent as null values.
		if (Tool.getUser().getUserName() != null)
			params.put("userName", Tool.getUser().getUserName());
		params.put("mobile", Tool.getUser().getMobile());
		if (Tool.getUser().getHeadimgurl() != null)
			params.put("headimgurl", Tool.getUser().getHeadimgurl());
		params.put("commentInfo", content_et.getText().toString().trim());
		// When there are no photos this is an empty JSON array.
		params.put("imgUrl", JSON.toJSONString(photoUrlList));

		LogUtil.e("params######" + JSON.toJSONString(params));
		// Every callback closes the progress dialog that onClick opened, so the screen never stays
		// blocked after a reply.
		VolleyClient.getInstance().post(this, "v1/pilePoint/comment/add", params, new HttpCallBack() {

			@Override
			public void onSuccess(HttpResult result) {
				dismissDialog();
				handDataLogin(result);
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
	 * Returns the original intent with RESULT_OK so the caller can tell a review was submitted,
	 * then closes the screen.
	 */
	protected void handDataLogin(HttpResult result) {
		showToast("评价提交成功！");
		setResult(RESULT_OK, getIntent());
		finish();
	}
}
