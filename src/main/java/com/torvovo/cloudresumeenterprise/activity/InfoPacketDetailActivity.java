/*
 * Shows one demand packet passed in by the list screen and lets the user pay to reveal its
 * contact, decline it, or delete it once paid. onCreate chooses between the detail layout and a
 * failure layout, depending on whether a Demand arrived in the intent extras. initView fills the
 * views and, for an unviewed packet, sends a background request marking it viewed. Every server
 * action goes through DealDemandAsyncTask, which posts the requested new status with the packet's
 * receiveId and then updates the shared status field and the buttons from the reply.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvovo.cloudresumeenterprise.MyApplication;
import com.torvovo.cloudresumeenterprise.entity.Demand;
import com.torvovo.cloudresumeenterprise.util.HttpUtils;
import com.torvovo.cloudresumeenterprise.util.JsonUtils;
import com.torvovo.cloudresumeenterprise.util.NetworkUtil;
import com.torvovo.cloudresumeenterprise.view.MyToast;
import com.torvovo.cloudresumeenterprise.view.PromptView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息包详情页面类
 */
public class InfoPacketDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Packet read from the intent extras. initView and the async task both dereference it, so they
     * only run after onCreate has found it non-null.
     */
    private Demand demand;
    private TextView tv_header;
    private TextView tv_sure;
    private ImageView iv_photo;
    private PromptView promptView;
    private MyApplication myApplication;
    /**
     * One endpoint serves every status change (look, sign, refuse and del); the request body
     * carries the action.
     */
    private String url = "http://api.example/cloudresume_db/restful/bag/updateReceiveBag";
    /**
     * Receive status as this screen knows it: seeded from the Demand and advanced when the server
     * accepts a look or sign. onClick reads it to choose between del and refuse.
     */
    private String status;
    /**
     * Last action requested from this screen. Each task copies its argument into its own field of
     * the same name, so every reply is matched to the action that started it.
     */
    private String doStatus;
    private TextView tv_info_title;
    private TextView tv_money;
    private TextView tv_linkman;
    private TextView tv_linkway;
    private TextView tv_comname;
    private TextView tv_do;
    private TextView tv_info;
    private TextView tv_time;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    /**
     * Confirm handler given to the PromptView. It sends a sign request only when a network is
     * present and otherwise shows a toast; either way it closes the popup.
     */
    private View.OnClickListener buyDemand = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (NetworkUtil.CheckNetWork(InfoPacketDetailActivity.this)) {
                doStatus = "sign";
                new DealDemandAsyncTask().execute(doStatus);
            } else {
                MyToast.makeText(InfoPacketDetailActivity.this, "\u5f53\u524d\u8bbe\u5907\u6ca1\u6709\u7f51\u7edc\u8fde\u63a5\uff01");
            }
            promptView.popupExit(InfoPacketDetailActivity.this);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras may be missing or may lack a demand entry. Either case falls back to the
        // failure layout, so initView never sees a null demand.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            demand = (Demand) bundle.getSerializable("demand");
            if (demand != null) {
                initView();
            } else {
                initLoadingFailedView();
            }
        } else {
            initLoadingFailedView();
        }
    }


    /**
     * 加载失败的布局
     */
    private void initLoadingFailedView() {
        setContentView(R.layout.activity_loading_failed_page);

        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setText("\u4fe1\u606f\u8be6\u60c5");

    }

    /**
     * 初始化布局
     */
    private void initView() {
        setContentView(R.layout.activity_infopacket_detail);

        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setText("\u4fe1\u606f\u8be6\u60c5");
        tv_info_title = (TextView) findViewById(R.id.tv_info_title);
        tv_money = (TextView) findViewById(R.id.tv_money);
        // The size span covers indices 0 to money.length(), four characters here, so only the
        // amount is drawn at 22dip and the suffix keeps the default size.
        String money = "\uffe5 20";
        String price = money + "\u7c73\u7c92  \u67e5\u770b";
        int start = 0;
        int end = money.length();
        Spannable word = new SpannableString(price);
        word.setSpan(new AbsoluteSizeSpan(22, true), start, end,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_money.setText(word);
        tv_info_title = (TextView) findViewById(R.id.tv_info_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        tv_linkman = (TextView) findViewById(R.id.tv_linkman);
        tv_linkway = (TextView) findViewById(R.id.tv_linkway);
        tv_comname = (TextView) findViewById(R.id.tv_comname);
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);
        tv_do = (TextView) findViewById(R.id.tv_do);
        tv_do.setOnClickListener(this);
        // Logos are cached on disk but not in memory, and the same placeholder shows while
        // loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_company_logo)
                .showImageForEmptyUri(R.drawable.icon_company_logo).showImageOnFail(R.drawable.icon_company_logo)
                .cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).build();

        tv_info_title.setText(demand.getBagTitle());
        String time = demand.getEndDate();
        tv_time.setText(time);
        imageLoader.displayImage(demand.getLogo(), iv_photo, options);
        tv_linkman.setText("\u8054\u7cfb\u4eba\uff1a " + demand.getContactor());
        status = demand.getReceiveStatus();
        // A packet already in sign state shows its real contact, disables the pay button and turns
        // tv_do into delete. Any other state masks the contact and makes tv_do a decline.
        if ("sign".equals(status)) {
            tv_linkway.setText("\u8054\u7cfb\u65b9\u5f0f\uff1a " + demand.getContactWay());
            tv_sure.setText("\u5df2\u7533\u8bf7");
            tv_sure.setBackgroundResource(R.drawable.smssdk_btn_disenable);
            tv_sure.setClickable(false);
            tv_do.setText("\u5220\u9664");

        } else {
            tv_linkway.setText("\u8054\u7cfb\u65b9\u5f0f\uff1a ***********");
            tv_do.setText("\u4e0d\u5408\u9002");

        }
        tv_comname.setText("\u516c\u53f8\u540d\u79f0\uff1a " + demand.getComName());
        tv_info.setText(demand.getBagContent());

        //将该条信息设置为已查看
        if ("nolook".equals(status)) {
            // Without a network the view report is skipped silently, and the status stays nolook.
            if (NetworkUtil.CheckNetWork(InfoPacketDetailActivity.this)) {
                doStatus = "look";
                new DealDemandAsyncTask().execute(doStatus);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // tv_sure toggles the payment prompt: a second tap while it is showing closes it instead
        // of stacking another popup.
        switch (v.getId()) {
            case R.id.tv_sure:
                if (promptView != null && promptView.isShowing()) {
                    promptView.popupExit(InfoPacketDetailActivity.this);
                } else {
                    promptView = new PromptView(InfoPacketDetailActivity.this, "\u67e5\u770b\u8054\u7cfb\u65b9\u5f0f\u9700\u82b1\u8d3920\u4e2a\u7c73\u7c92", "\u786e\u8ba4\u652f\u4ed8", buyDemand);
                    promptView.showAtLocation((View) findViewById(R.id.layout_activity), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.tv_do:
                // The action depends on the current status. After a successful purchase in this
                // session, the same button deletes instead of declining.
                if ("sign".equals(status)) {
                    doStatus = "del";
                    new DealDemandAsyncTask().execute(doStatus);
                } else {
                    //非已申请状态时，可设置为不合适
                    doStatus = "refuse";
                    new DealDemandAsyncTask().execute(doStatus);
                }

                break;
            default:
                break;
        }

    }


    /*
     * 处理需求的异步任务
     */
    class DealDemandAsyncTask extends AsyncTask<String, Void, String> {
        private String doStatus;


        @Override
        protected String doInBackground(String... params) {
            // params[0] is sent as newStatus together with the packet's receiveId. A JSONException
            // is only printed, so the post still goes out with whatever fields were set.
            doStatus = params[0];
            JSONObject jObj = new JSONObject();
            try {
                jObj.put("newStatus", params[0]);
                jObj.put("receiveId", demand.getReceiveId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String result = HttpUtils.requestByPost(url, jObj);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null or blank reply swaps the whole screen to the failure layout, whichever action
            // was sent, including the background look.
            if (result == null || result.trim().equals("")) {
                initLoadingFailedView();
            } else {
                // The code is read through JsonUtils with -1 as the default and turned into a
                // string. A missing code therefore gives "-1" and matches none of the branches
                // below.
                String resultCode = "" + JsonUtils.getObjectFromJson(result, null, "resultCode", -1);
                if ("0".equals(resultCode)) {
                    // Success for look only updates status, with no toast. Success for sign
                    // repeats the sign-state setup from initView. Refuse and del close the screen,
                    // and the list reloads when it resumes.
                    if ("look".equals(doStatus)) {
                        //将该条信息设置为已查看
                        status = "look";
                    } else if ("sign".equals(doStatus)) {
                        //购买成功，设置为查看已购买状态
                        status = "sign";
                        tv_do.setText("\u5220\u9664");
                        MyToast.makeText(InfoPacketDetailActivity.this, "\u64cd\u4f5c\u6210\u529f");
                        tv_linkway.setText("\u8054\u7cfb\u65b9\u5f0f\uff1a " + demand.getContactWay());
                        tv_sure.setText("\u5df2\u7533\u8bf7");
                        tv_sure.setBackgroundResource(R.drawable.smssdk_btn_disenable);
                        tv_sure.setClickable(false);
                    } else if ("refuse".equals(doStatus) || "del".equals(doStatus)) {
                        MyToast.makeText(InfoPacketDetailActivity.this, "\u64cd\u4f5c\u6210\u529f");
                        finish();
                    }
                } else if ("1005".equals(resultCode)) {
                    // Each known failure code gets its own toast. Any other code leaves the screen
                    // unchanged and shows no message.
                    MyToast.makeText(InfoPacketDetailActivity.this, "\u64cd\u4f5c\u5931\u8d25,\u7f3a\u5c11\u53c2\u6570");
                } else if ("1047".equals(resultCode)) {
                    MyToast.makeText(InfoPacketDetailActivity.this, "\u64cd\u4f5c\u5931\u8d25\uff0c\u72b6\u6001\u5f02\u5e38");
                } else if ("1015".equals(resultCode)) {
                    MyToast.makeText(InfoPacketDetailActivity.this, "\u7c73\u7c92\u6570\u4e0d\u8db3");
                } else if ("1025".equals(resultCode)) {
                    MyToast.makeText(InfoPacketDetailActivity.this, "\u4f01\u4e1a\u8d26\u52a1\u5f02\u5e38");
                }
            }
        }
    }


}
