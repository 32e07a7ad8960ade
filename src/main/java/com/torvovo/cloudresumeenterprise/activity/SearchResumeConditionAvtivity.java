/*
 * Collects resume search filters and opens the search result screen. Each filter row launches a
 * picker activity under its own request code (1 to 4). onActivityResult stores the returned value
 * in a field and shows its label. The search button packs those fields and the typed work place
 * into extras with flag "condition". Two shortcuts skip the filters: "nearby" opens a different
 * activity, and "suit" opens the result screen in suit mode.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.torvovo.cloudresumeenterprise.util.Constants;
import com.torvovo.cloudresumeenterprise.util.ListChoose;

import java.util.ArrayList;

public class SearchResumeConditionAvtivity extends BaseActivity implements View.OnClickListener {

  private TextView tv_header;
  private Intent intent;
  private TextView tv_nearby, tv_suit;
  private TextView tv_sex;
  private TextView tv_age;
  private EditText et_workplace;
  private TextView tv_pay;
  private TextView tv_job;
  private Button btn_search;

  private TableRow tr_sex;
  private TableRow tr_age;
  private TableRow tr_pay;
  private TableRow tr_job;
  private ArrayList<String> list;

  /**
   * Filter values stay null until a picker returns one, and the search sends them as they are.
   */
  private String sex;
  private String ageMin;
  private String ageMax;
  private String workPayId;
  private String jobId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_resume_condition);
    initView();
  }

  private void initView() {
    tv_header = (TextView) findViewById(R.id.tv_header);
    tv_header.setText("搜索人才");
    tv_nearby = (TextView) findViewById(R.id.tv_nearby);
    tv_nearby.setOnClickListener(this);

    tv_suit = (TextView) findViewById(R.id.tv_suit);
    tv_suit.setOnClickListener(this);

    tv_sex = (TextView) findViewById(R.id.tv_sex);
    tv_age = (TextView) findViewById(R.id.tv_age);
    et_workplace = (EditText) findViewById(R.id.et_workplace);
    tv_pay = (TextView) findViewById(R.id.tv_pay);
    tv_job = (TextView) findViewById(R.id.tv_job);

    btn_search = (Button) findViewById(R.id.btn_search);
    btn_search.setOnClickListener(this);
    tr_sex = (TableRow) findViewById(R.id.tr_sex);
    tr_sex.setOnClickListener(this);
    tr_age = (TableRow) findViewById(R.id.tr_age);
    tr_age.setOnClickListener(this);
    tr_pay = (TableRow) findViewById(R.id.tr_pay);
    tr_pay.setOnClickListener(this);
    tr_job = (TableRow) findViewById(R.id.tr_job);
    tr_job.setOnClickListener(this);

  }

  @Override
  public void onClick(View v) {
    // Each request code passed to startActivityForResult here must match its case in
    // onActivityResult.
    switch (v.getId()) {
      case R.id.tv_nearby:
        intent = new Intent(SearchResumeConditionAvtivity.this, NearbyJobhunterActivity.class);
        startActivity(intent);
        break;
      case R.id.tv_suit:
        intent = new Intent(SearchResumeConditionAvtivity.this, SearchResultActivity.class);
        intent.putExtra("flag", "suit");
        startActivity(intent);
        break;
      case R.id.tr_sex:
        list = new ArrayList<String>();
        // The first option is turned into an empty string by onActivityResult.
        list.add("全部");
        list.add("男");
        list.add("女");
        intent = new Intent(this, ChooseActivity.class);
        intent.putExtra("type", "性别");
        intent.putStringArrayListExtra("value", list);
        startActivityForResult(intent, 1);
        break;
      case R.id.tr_age:
        intent = new Intent(this, AgeRangeActivity.class);
        startActivityForResult(intent, 2);
        break;
      case R.id.tr_pay:
        list = new ArrayList<String>();
        // The pay options come from ListChoose for Constants.DESIRED_PAY, and "*全部" is inserted at
        // index 0 so it appears first.
        list = ListChoose.getParaList(this, Constants.DESIRED_PAY);
        list.add(0, "*全部");
        intent = new Intent(this, ListChooseActivity.class);
        intent.putExtra("type", "期望薪资");
        intent.putStringArrayListExtra("value", list);
        startActivityForResult(intent, 3);
        break;
      case R.id.tr_job:
        intent = new Intent(this, JobTypeActivity.class);
        intent.putExtra("type", "职位类别");
        startActivityForResult(intent, 4);
        break;
      case R.id.btn_search:
        // 地点
        String workplace = et_workplace.getText().toString().trim();

        intent = new Intent(SearchResumeConditionAvtivity.this, SearchResultActivity.class);
        // These extra keys must match the ones SearchResultActivity.onCreate reads in condition
        // mode.
        intent.putExtra("flag", "condition");
        intent.putExtra("sex", sex);
        intent.putExtra("ageMin", ageMin);
        intent.putExtra("ageMax", ageMax);
        intent.putExtra("workPlace", workplace);
        intent.putExtra("workPayId", workPayId);
        intent.putExtra("jobId", jobId);
        startActivity(intent);
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A cancelled picker keeps the previous filter value and label.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case 1:
          sex = data.getStringExtra("result");
          // The label shows the chosen text before the "all" choice is cleared to an empty string
          // for the request.
          tv_sex.setText(sex);
          if ("全部".equals(sex)) {
            sex = "";
          }
          break;
        case 2:
          tv_age.setText(data.getStringExtra("result"));
          // The age picker returns a display label plus separate lower and upper bounds.
          ageMin = data.getStringExtra("ageMin");
          ageMax = data.getStringExtra("ageMax");
          break;
        case 3:
          tv_pay.setText(data.getStringExtra("result"));
          // The pay row shows the text from "result" but sends the code from "resultCode".
          workPayId = data.getStringExtra("resultCode");
          break;
        case 4:
          tv_job.setText(data.getStringExtra("result"));
          // The job category is handled like pay: the label is shown, and the code from
          // "resultCode" is what gets sent.
          jobId = data.getStringExtra("resultCode");
          break;
      }
    }
  }
}
