/*
 * Shows a paged list of resumes fetched from the server, in one of two modes chosen by the "flag"
 * extra: "suit" asks for resumes matching the logged-in company, and "condition" sends the filter
 * values passed in the other extras. onCreate reads the extras, and initView builds the list and
 * starts the first QueryResumesAsyncTask. Pull-to-refresh and load-more each start another task.
 * Each task posts a JSON body that carries the current page number. onPostExecute appends the
 * parsed Resume objects to allResumesList, which MyAdapter reads directly, and advances
 * startIndex.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvovo.cloudresumeenterprise.MyApplication;
import com.torvovo.cloudresumeenterprise.entity.Resume;
import com.torvovo.cloudresumeenterprise.util.HttpUtils;
import com.torvovo.cloudresumeenterprise.util.JsonUtils;
import com.torvovo.cloudresumeenterprise.util.NetworkUtil;
import com.torvovo.cloudresumeenterprise.view.CircleImageView;
import com.torvovo.cloudresumeenterprise.view.CustomLoadingDialog;
import com.torvovo.cloudresumeenterprise.view.MyToast;
import com.torvovo.cloudresumeenterprise.view.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity implements XListView.IXListViewListener {

  private MyApplication myApplication;
  /**
   * Company id from the application object, sent to the server only in "suit" mode.
   */
  private int comId;
  private String jobId;
  /**
   * "suit" or "condition"; any other non-null value still opens the screen, but then the request
   * carries only the paging fields.
   */
  private String flag;
  private String sex;
  private String ageMin;
  private String ageMax;
  private String workPlace;
  private String workPayId;

  private CustomLoadingDialog customLoadingDialog;

  private XListView xlistview;
  private TextView tv_header;

  private ArrayList<Resume> allResumesList;
  private MyAdapter adapter;
  private Intent intent;
  /**
   * One-based page number for the next request: increased after each page whose resultCode is "0",
   * and reset to 1 on refresh.
   */
  private int startIndex;
  private DisplayImageOptions options;
  protected ImageLoader imageLoader = ImageLoader.getInstance();

  private String url = "http://jobsite.example/cloudresume_db/restful/resume/getResumeMulCon";
  /**
   * Makes the loading dialog appear only for the first query, not for refresh or load-more.
   */
  private boolean firstLoading = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_xlistview_blue_header);
    startIndex = 1;
    myApplication = (MyApplication) getApplication();
    comId = myApplication.getComId();
    Bundle bundle = getIntent().getExtras();
    // With no extras or no flag, the screen shows an error toast and closes before initView, so no
    // request is made.
    if (bundle != null) {
      flag = bundle.getString("flag");
      if (flag != null) {
        // Filter extras are read only in condition mode; in suit mode these fields stay null and
        // are never sent.
        if ("condition".equals(flag)) {
          sex = bundle.getString("sex");
          ageMin = bundle.getString("ageMin");
          ageMax = bundle.getString("ageMax");
          workPlace = bundle.getString("workPlace");
          workPayId = bundle.getString("workPayId");
          jobId = bundle.getString("jobId");
        }
        initView();
      } else {
        MyToast.makeText(this, getString(R.string.program_exception));
        finish();
      }
    } else {
      MyToast.makeText(this, getString(R.string.program_exception));
      finish();
    }

  }

  private void initView() {
    tv_header = (TextView) findViewById(R.id.tv_header);
    tv_header.setText("搜索简历结果");
    xlistview = (XListView) findViewById(R.id.xlistview);

    allResumesList = new ArrayList<Resume>();
    adapter = new MyAdapter(this);
    xlistview.setAdapter(adapter);
    xlistview.setXListViewListener(this);
    xlistview.setPullLoadEnable(true);
    xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is taken as one higher than the index in allResumesList, so position
        // 1 maps to item 0.
        String resumeId = allResumesList.get(position - 1).getResumeId();
        // A resume with an empty id shows a toast instead of opening the detail screen.
        if (!"".equals(resumeId)) {
          intent = new Intent(SearchResultActivity.this, CloudResumeDetailActivity.class);
          intent.putExtra("resumeId", resumeId);
          startActivity(intent);

        } else {
          MyToast.makeText(SearchResultActivity.this, "该简历状态异常，无法查看");
        }
      }
    });

    // Avatars are cached on disk but not in memory, and one placeholder covers loading, empty-URI
    // and failure.
    options =
        new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.image_loading_200_200)
            .showImageForEmptyUri(R.drawable.image_loading_200_200)
            .showImageOnFail(R.drawable.image_loading_200_200).cacheInMemory(false)
            .cacheOnDisk(true).considerExifParams(true).build();
    // 加载数据
    if (NetworkUtil.CheckNetWork(SearchResultActivity.this)) {
      new QueryResumesAsyncTask().execute();
    } else {
      MyToast.makeText(SearchResultActivity.this, "当前设备没有网络连接！");
    }
  }


  // 结束刷新
  private void onLoad() {
    // Both indicators are stopped because either gesture may have started the task that just
    // finished.
    xlistview.stopRefresh();
    xlistview.stopLoadMore();
    if (this != null) {
      String time =
          DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
              DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
      xlistview.setRefreshTime(time);
    }
  }

  @Override
  public void onRefresh() {
    if (NetworkUtil.CheckNetWork(SearchResultActivity.this)) {
      // The old rows are cleared and the page reset before the task starts, so page 1 replaces the
      // list rather than being appended to it; load-more is re-enabled in case a previous last
      // page switched it off.
      allResumesList.clear();
      adapter.notifyDataSetChanged();
      startIndex = 1;
      xlistview.setPullLoadEnable(true);
      new QueryResumesAsyncTask().execute();
    } else {
      MyToast.makeText(SearchResultActivity.this, "当前设备没有网络连接！");
    }
  }

  @Override
  public void onLoadMore() {
    if (NetworkUtil.CheckNetWork(SearchResultActivity.this)) {
      // startIndex is left alone here: the previous successful page already advanced it, so after
      // pages 1 and 2 this requests page 3.
      new QueryResumesAsyncTask().execute();
    } else {
      MyToast.makeText(SearchResultActivity.this, "当前设备没有网络连接！");
    }
  }


  /**
   * 我的adapter
   */
  class MyAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private MyAdapter(Context context) {
      inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
      // The adapter reads the activity's list directly, so every change to allResumesList needs
      // notifyDataSetChanged to show up.
      return allResumesList.size();
    }

    @Override
    public Object getItem(int position) {
      return allResumesList.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder = null;
      // Row views are reused; the ViewHolder stored as the view's tag saves repeating the
      // findViewById lookups.
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.item_resume, null);
        holder = new ViewHolder();
        holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        holder.iv_photo = (CircleImageView) convertView.findViewById(R.id.iv_photo);
        holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
        holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      // 更新时间
      String time = allResumesList.get(position).getUpdateTime();
      // Keeps characters 5 to 15 of the update time; for a "yyyy-MM-dd HH:mm:ss" value this leaves
      // "MM-dd HH:mm". The string must have at least 16 characters.
      holder.tv_time.setText(  time.substring(5, 16));
      imageLoader.displayImage(allResumesList.get(position).getHeadUrl(), holder.iv_photo, options);
      // 姓名
      String name = allResumesList.get(position).getName();
      holder.tv_name.setText(name);
      // 基本信息
      String sex = allResumesList.get(position).getSex();
      String education = allResumesList.get(position).getEducation();
      String age = allResumesList.get(position).getAge();
      String place = allResumesList.get(position).getBirthplace();
      // Sex, education, age and birthplace are joined with slashes, with the age followed by "岁".
      holder.tv_info.setText(sex + "/" + education + "/" + age + "岁/" + place);
      // The distance field in the shared row layout is not used on this screen.
      holder.tv_distance.setVisibility(View.GONE);

      return convertView;
    }
  }

  public class ViewHolder {
    public TextView tv_time;
    public CircleImageView iv_photo;
    public TextView tv_name;
    public TextView tv_info;
    public TextView tv_distance;
  }

  class QueryResumesAsyncTask extends AsyncTask<String, Void, String> {

    @Override
    protected void onPreExecute() {
      // The flag is cleared at once, so later tasks never create a dialog.
      if (firstLoading) {
        firstLoading = false;
        customLoadingDialog = CustomLoadingDialog.createDialog(SearchResultActivity.this);
        customLoadingDialog.show();
      }
    }

    @Override
    protected String doInBackground(String... params) {
      String resultString = null;
      JSONObject jObj = new JSONObject();
      try {
        // The body depends on flag: suit mode sends suitMe and comId, and condition mode sends the
        // six filters under the server's key names.
        if ("suit".equals(flag)) {
          jObj.put("suitMe", "Y");
          jObj.put("comId", comId + "");
        } else if ("condition".equals(flag)) {
          jObj.put("sex", sex);
          jObj.put("minAge", ageMin);
          jObj.put("maxAge", ageMax);
          jObj.put("hopePlace", workPlace);
          jObj.put("expectedSalary", workPayId);
          jObj.put("category", jobId);
        }
        // Pages hold 10 records; pageNo is the current startIndex as a string.
        jObj.put("pageSize", "10");
        jObj.put("pageNo", startIndex + "");
      } catch (JSONException e) {
        e.printStackTrace();
      }
      // onPostExecute treats a null or blank result as a network failure.
      resultString = HttpUtils.requestByPost(url, jObj);
      return resultString;
    }

    @Override
    protected void onPostExecute(String result) {
      // customLoadingDialog stays assigned after the first task, so later results call dismiss on
      // it again.
      if (customLoadingDialog != null) {
        customLoadingDialog.dismiss();
      }
      // The refresh and load-more indicators stop whatever the outcome.
      onLoad();
      if (result != null && !result.trim().equals("")) {
        // Concatenating with "" turns a numeric 0 or a string "0" into the same "0"; a missing key
        // gives "-1" and falls to the final else.
        String resultCode = "" + JsonUtils.getObjectFromJson(result, null, "resultCode", -1);
        if ("0".equals(resultCode)) {
          try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jArray = jsonObject.getJSONArray("list");
            // Each element of "list" goes to Gson as its own JSON string and is appended to the
            // existing rows.
            for (int i = 0; i < jArray.length(); i++) {
              JSONObject objBean = jArray.getJSONObject(i);
              Gson gson = new Gson();
              Resume resume = gson.fromJson(objBean.toString(), Resume.class);
              allResumesList.add(resume);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
          // The page advances after the parse attempt even if a JSONException stopped it partway.
          startIndex++;
          // 判断是否为分页的最后一页
          String lastPage = "" + JsonUtils.getObjectFromJson(result, null, "lastPage", -1);
          // A "Y" lastPage switches off load-more so no request is made past the final page.
          if ("Y".equals(lastPage)) {
            xlistview.setPullLoadEnable(false);
          }
          // 判断数据是否为空
          if (allResumesList == null) {
            MyToast.makeText(SearchResultActivity.this, "解析数据时发生错误");
          } else if (allResumesList.size() == 0) {
            MyToast.makeText(SearchResultActivity.this, "没有搜索到相应简历");
            xlistview.setPullLoadEnable(false);
          } else {
            // The adapter is notified only when there are rows to show.
            adapter.notifyDataSetChanged();
          }
        } else if ("1005".equals(resultCode)) {
          MyToast.makeText(SearchResultActivity.this, "查询简历失败，缺少参数");
        } else if ("1008".equals(resultCode)) {
          MyToast.makeText(SearchResultActivity.this, "无相关记录");
        } else if ("1002".equals(resultCode)) {
          MyToast.makeText(SearchResultActivity.this, "查询简历失败，访问失败");
        } else {
          MyToast.makeText(SearchResultActivity.this, "查询简历失败，请稍后重试");
        }
      } else {
        MyToast.makeText(SearchResultActivity.this, "查询失败，请检查网络或稍后重试");
      }
    }
  }

}
