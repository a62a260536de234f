/*
 * Subject picker screen: it shows a loading indicator, posts to GetSubjectInfo, and its
 * asynchronous callback turns the "subject" entries into a list of text and value maps shown in
 * one ListView. Tapping a row returns that entry's text and value with result code 450 and closes
 * the screen.
 */
package sydania.android.client;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler;

public class Apply_SubjectActivity extends InternalBaseActivity {

    ListView list1;
    /**
     * Created only in the response callback; each row's position equals its list index, which the
     * click handler relies on.
     */
    List<Map<String, Object>> listItems;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_subject);

        list1 = (ListView) findViewById(R.id.lstViewTopPosts);
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("text", listItems.get(position).get("text").toString());
                intent.putExtra("value", listItems.get(position).get("value").toString());
                // Result code 450 plus the text and value extras is what the caller receives.
                setResult(450, intent);
                finish();
            }
        });

        topMenu = (TopMenu) findViewById(R.id.TopHead);
        topMenu.init("补习科目", true, "");
        topMenu.imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Every callback branch ends in cancelLoading, so the indicator goes away once the
        // response is handled.
        loading("", "数据加载中，请稍候...");
        asynGetSubjectInfo();
    }

    private void asynGetSubjectInfo() {

        AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {

            @Override
            public void exec(Object obj) {
                Message msg = (Message) obj;
                String html = (String) msg.obj;
                if (htmlCheck(html)) {
                    cancelLoading();
                } else {
                    // For an empty body or a body of two quote characters, nothing is parsed and
                    // the list stays empty.
                    if (!html.equals("\"\"") && !html.equals("")) {
                        try {
                            // Adds commas between back-to-back objects, turning {"a":1}{"a":2}
                            // into {"a":1},{"a":2} so each becomes a separate array element.
                            html = html.replace("}{", "},{");
                            JSONObject objs = new JSONObject(html);

                            // The "subject" member holds a JSON array encoded as a string, which
                            // JsonHelper parses.
                            JSONArray jsonArrayQuestions =  JsonHelper.getJsonArrayFromString(objs.getString("subject"));
                            listItems = new ArrayList<Map<String, Object>>();
                            for (int i = 0; i < jsonArrayQuestions.length(); i++) {

                                JSONObject jh = (JSONObject) jsonArrayQuestions.opt(i);


                                Map<String, Object> listItem = new HashMap<String, Object>();
                                listItem.put("value", jh.getString("value"));
                                listItem.put("text", jh.getString("text"));
                                listItems.add(listItem);

                            }
                            if (listItems.size() > 0) {
                                // Each row shows both fields: the text in txtName and the value in
                                // txtCount.
                                SimpleAdapter simpleAdapter = new SimpleAdapter(Apply_SubjectActivity.this,
                                        listItems,
                                        R.layout.apply_subject_item,
                                        new String[]{"text", "value"},
                                        new int[]{R.id.txtName, R.id.txtCount});
                                list1.setAdapter(simpleAdapter);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            cancelLoading();
                            Toast.makeText(Apply_SubjectActivity.this, "数据加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    cancelLoading();
                }
            }

        }, httpClient);

        String url = "http://appservice.tutoring.example/ios/GetSubjectInfo";
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // Posted with an empty parameter list, and the response is decoded as UTF-8.
        asynHttp.getStringByPost(url, params, "utf-8");
    }
}
