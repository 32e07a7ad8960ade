/*
 * Lists the company's demand packets page by page in a pull-to-refresh list and opens the detail
 * screen for a tapped row. onCreate shows the list only when the application holds a non-zero
 * comId; otherwise it shows a failure layout. Every onResume restarts from page one through
 * onRefresh, and onLoadMore fetches the next page. Both run QueryDemandAsyncTask, which posts
 * comId and the page number, appends the parsed Demand objects to allDemandList and advances
 * startIndex. MyAdapter renders straight from that shared list, so changes to the list must be
 * followed by an adapter notification on the UI thread.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvovo.cloudresumeenterprise.MyApplication;
import com.torvovo.cloudresumeenterprise.entity.Demand;
import com.torvovo.cloudresumeenterprise.util.HttpUtils;
import com.torvovo.cloudresumeenterprise.util.JsonUtils;
import com.torvovo.cloudresumeenterprise.util.NetworkUtil;
import com.torvovo.cloudresumeenterprise.view.CustomLoadingDialog;
import com.torvovo.cloudresumeenterprise.view.MyToast;
import com.torvovo.cloudresumeenterprise.view.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 需求信息包界面
 */
public class InformationPacketActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Company id taken from the application. A value of 0 means none is available, and both
     * onCreate and onResume skip the list then.
     */
    private int comId;
    private TextView tv_header;
    private XListView xlistview;
    private ArrayList<Demand> allDemandList;// 需求信息包列表
    private MyAdapter myAdapter;
    private CustomLoadingDialog customLoadingDialog;
    private MyApplication myApplication;
    private String url = "http://api.example/cloudresume_db/restful/bag/appQueryReceiveBag";
    /**
     * Example: onRefresh sets this to 1, a successful reply raises it to 2, and the next load-more
     * asks for pageNo 2 with pageSize 10.
     */
    private int startIndex = 1;// 分页的当前页 默认为1，后期上拉执行+1操作
    /**
     * Only the very first query shows the loading dialog. Later refreshes and page loads rely on
     * the list's own indicators.
     */
    private boolean firstLoading = true;// 是否第一次加载
    private Intent intent;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myApplication = (MyApplication) getApplication();
        comId = myApplication.getComId();

        if (comId != 0) {
            initView();
        } else {
            initLoadingFailedView();
        }

    }


    /**
     * 加载失败的界面
     */
    private void initLoadingFailedView() {
        setContentView(R.layout.activity_loading_failed_page);
        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setText("\u9700\u6c42\u4fe1\u606f\u5305");
    }

    /**
     * 初始化页面的布局
     */
    private void initView() {
        setContentView(R.layout.activity_xlistview_blue_header);

        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setText("\u9700\u6c42\u4fe1\u606f\u5305");

        // 展示信息包列表listview的控件初始化
        xlistview = (XListView) findViewById(R.id.xlistview);
        allDemandList = new ArrayList<Demand>();
        myAdapter = new MyAdapter(InformationPacketActivity.this);
        xlistview.setAdapter(myAdapter);

        // 为列表设置刷新事件监听
        xlistview.setXListViewListener(this);
        xlistview.setPullLoadEnable(true);
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                //获取当前点击的信息包的ID号
                String infoId = allDemandList.get(position - 1).getBagId();
                // The click position is one more than the list index, so position 1 reads index 0.
                // Only an empty-string bagId blocks opening; a null bagId still opens the detail.
                // The Demand travels as a Serializable extra under the key that
                // InfoPacketDetailActivity reads.
                if (!"".equals(infoId)) {
                    //信息包有效，可查看
                    intent = new Intent(InformationPacketActivity.this, InfoPacketDetailActivity.class);
                    intent.putExtra("demand", allDemandList.get(position - 1));
                    startActivity(intent);
                } else {
                    //信息包已失效，不可查看
                    MyToast.makeText(InformationPacketActivity.this, "\u8be5\u4fe1\u606f\u5df2\u5931\u6548\uff0c\u65e0\u6cd5\u67e5\u770b");
                }


            }
        });

        // Row logos use one placeholder for loading, empty URI and failure, and are cached on disk
        // only.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_loading_200_200)
                .showImageForEmptyUri(R.drawable.image_loading_200_200)
                .showImageOnFail(R.drawable.image_loading_200_200).cacheInMemory(false).cacheOnDisk(true)
                .considerExifParams(true).build();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because onRefresh runs here, returning from the detail screen reloads page one. Rows
        // declined or deleted there disappear, and status changes show up.
        if (comId == 0) {
            // 加载失败的界面没有列表，不查询
        } else if (NetworkUtil.CheckNetWork(InformationPacketActivity.this)) {
            onRefresh();
        } else {
            MyToast.makeText(InformationPacketActivity.this, "\u5f53\u524d\u8bbe\u5907\u6ca1\u6709\u7f51\u7edc\u8fde\u63a5\uff01");
        }
    }


    /**
     * Ends both the refresh and the load-more animation, whichever request finished, and stamps
     * the header with the current date and time in abbreviated form.
     */
    private void onLoad() {
        xlistview.stopRefresh();
        xlistview.stopLoadMore();
        if (InformationPacketActivity.this != null) {
            String time = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            xlistview.setRefreshTime(time);
        }
    }

    @Override
    public void onRefresh() {
        // Clearing and notifying first empties the list at once. startIndex and load-more are
        // reset because last-page handling may have switched loading off. No network check is made
        // here, unlike in onLoadMore.
        allDemandList.clear();
        myAdapter.notifyDataSetChanged();
        startIndex = 1;
        xlistview.setPullLoadEnable(true);
        new QueryDemandAsyncTask().execute();
    }

    @Override
    public void onLoadMore() {
        // Load-more reuses startIndex as left by the last successful reply. A failed reply does
        // not advance it, so the next attempt asks for the same page again.
        if (NetworkUtil.CheckNetWork(InformationPacketActivity.this)) {
            new QueryDemandAsyncTask().execute();
        } else {
            MyToast.makeText(InformationPacketActivity.this, "\u5f53\u524d\u8bbe\u5907\u6ca1\u6709\u7f51\u7edc\u8fde\u63a5\uff01");
        }
    }

    class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        private MyAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The adapter holds no copy. Counts and rows come straight from allDemandList, which
            // is why every change to it is followed by notifyDataSetChanged.
            return allDemandList.size();
        }

        @Override
        public Object getItem(int position) {
            return allDemandList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int postion, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated once with its child views cached in a
            // ViewHolder tag, and later bindings reuse that tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_company_requirement, null);
                holder = new ViewHolder();
                holder.tv_new_title = (TextView) convertView.findViewById(R.id.tv_new_title);
                holder.tv_new_status = (TextView) convertView.findViewById(R.id.tv_new_status);
                holder.tv_news_info = (TextView) convertView.findViewById(R.id.tv_news_info);
                holder.iv_news_photo = (ImageView) convertView.findViewById(R.id.iv_news_photo);
                holder.tv_linkman = (TextView) convertView.findViewById(R.id.tv_linkman);
                holder.tv_news_company = (TextView) convertView.findViewById(R.id.tv_news_company);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //信息标题
            String title = allDemandList.get(postion).getBagTitle();
            holder.tv_new_title.setText(title);

            //信息查看状态
            String status = allDemandList.get(postion).getReceiveStatus();
            // Known receive statuses map to a label. Any other value, including null, clears the
            // label so a recycled row does not keep an old one.
            if ("nolook".equals(status)) {
                holder.tv_new_status.setText("\u672a\u67e5\u770b");
            } else if ("look".equals(status)) {
                holder.tv_new_status.setText("\u5df2\u67e5\u770b");
            } else if ("sign".equals(status)) {
                holder.tv_new_status.setText("\u5df2\u7533\u8bf7");
            } else if ("refuse".equals(status)) {
                holder.tv_new_status.setText("\u4e0d\u5408\u9002");
            } else {
                holder.tv_new_status.setText("");
            }

            //信息内容
            String content = allDemandList.get(postion).getBagContent();
            holder.tv_news_info.setText(content);

            //公司logo
            imageLoader.displayImage(allDemandList.get(postion).getLogo(), holder.iv_news_photo, options);

            //联系人

            String linkman = allDemandList.get(postion).getContactor();
            holder.tv_linkman.setText("\u8054\u7cfb\u4eba: " + linkman);

            //公司名称

            String comName = allDemandList.get(postion).getComName();
            holder.tv_news_company.setText("\u516c\u53f8\u540d\u79f0: " + comName);

            //发布时间

            String time = allDemandList.get(postion).getInputDate();
            // List rows show the input date, whereas the detail screen shows the end date.
            holder.tv_time.setText(time);


            return convertView;
        }

    }


    /**
     * 需求信息
     */
    public class ViewHolder {
        public TextView tv_new_title;// 信息标题
        public TextView tv_news_info;// 信息描述
        public TextView tv_new_status;// 状态
        public ImageView iv_news_photo;// 公司logo
        public TextView tv_news_company;// 公司名称
        public TextView tv_time;// 发布时间
        public TextView tv_linkman;// 联系人


    }


    /*
     * 查询需求的异步任务
     */

    class QueryDemandAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // The flag is cleared before the dialog is created, so overlapping tasks create only
            // one dialog.
            if (firstLoading) {
                firstLoading = false;
                customLoadingDialog = CustomLoadingDialog.createDialog(InformationPacketActivity.this);
                customLoadingDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            JSONObject jObj = new JSONObject();
            try {
                // All values are sent as strings, with an empty receiveStatus alongside the
                // company id and page.
                jObj.put("comId", comId + "");
                jObj.put("receiveStatus", "");
                jObj.put("pageSize", "10");
                jObj.put("pageNo", startIndex + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String result = HttpUtils.requestByPost(url, jObj);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed and onLoad runs before the result is checked, so the
            // indicators stop on failure too.
            if (customLoadingDialog != null) {
                customLoadingDialog.dismiss();
            }
            onLoad();
            if (result == null || result.trim().equals("")) {
                MyToast.makeText(InformationPacketActivity.this, "\u83b7\u53d6\u4fe1\u606f\u5305\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u6216\u7a0d\u540e\u91cd\u8bd5");
            } else {
                // A missing resultCode becomes "-1" through the default, which falls into the last
                // else branch.
                String resultCode = "" + JsonUtils.getObjectFromJson(result, null, "resultCode", -1);
                if ("0".equals(resultCode)) {
                    try {
                        // Each bagList element is turned back into text and mapped onto Demand by
                        // Gson. A JSONException, such as a missing bagList, stops parsing at that
                        // point and is only printed, keeping the rows already added.
                        JSONObject jObject = new JSONObject(result);
                        JSONArray jArray = jObject.getJSONArray("bagList");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject obj = jArray.getJSONObject(i);
                            Gson gson = new Gson();
                            Demand demand = gson.fromJson(obj.toString(), Demand.class);
                            allDemandList.add(demand);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 获得是否是最后一页的标志
                    String lastPage = "" + JsonUtils.getObjectFromJson(result, null, "lastPage", -1);
                    startIndex++;
                    if ("Y".equals(lastPage)) {
                        xlistview.setPullLoadEnable(false);
                    }
                    if (null == allDemandList) {
                        MyToast.makeText(InformationPacketActivity.this, "\u89e3\u6790\u4fe1\u606f\u5305\u53d1\u751f\u9519\u8bef");
                    } else if (allDemandList.size() == 0) {
                        MyToast.makeText(InformationPacketActivity.this, "\u5c1a\u672a\u53d1\u5e03\u4fe1\u606f\u5305");
                        xlistview.setPullLoadEnable(false);
                    } else {
                        myAdapter.notifyDataSetChanged();
                    }

                } else if ("1008".equals(resultCode)) {
                    // Error codes only show a toast. The list keeps its rows, and startIndex stays
                    // where it was.
                    MyToast.makeText(InformationPacketActivity.this, "\u6682\u65e0\u76f8\u5173\u4fe1\u606f");
                } else if ("1005".equals(resultCode)) {
                    MyToast.makeText(InformationPacketActivity.this, "\u83b7\u53d6\u4fe1\u606f\u5305\u5931\u8d25\uff0c\u7f3a\u5c11\u53c2\u6570");
                } else if ("1002".equals(resultCode)) {
                    MyToast.makeText(InformationPacketActivity.this, "\u83b7\u53d6\u4fe1\u606f\u5305\u5931\u8d25\uff0c\u8bbf\u95ee\u5931\u8d25");
                } else {
                    MyToast.makeText(InformationPacketActivity.this, "\u83b7\u53d6\u4fe1\u606f\u5305\u5931\u8d25\uff0c\u672a\u77e5\u9519\u8bef");

                }
            }
        }
    }


}
