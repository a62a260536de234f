/*
 * Builds the settings screen from four lists, each filled by initListView from maps that pair an
 * icon with a text, and sends each tap, chosen by row position, to password change, announcements,
 * about, update check, a card screen, account switch or quit. Account switch and quit both go
 * through a yes/no dialog. Its confirm branch clears curriculumList and calls LoginOutFromApp,
 * then calls changeUser or close. The announcement row shows a loading indicator, then
 * AsynGetAnnouncement fetches JSON and either opens MyAnnouncementActivity or shows an error,
 * cancelling the indicator on each branch. onResume and onPause report to StatService.
 */
package sydania.android.client;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.MessageHandler;
import sydania.android.model.UserInfo;

public class More extends InternalBaseActivity {
    private ListView lvChangePwd;
    private ListView lvChangeUser;
    private ListView lvQuit;
    private ListView lvFeedBack;
    private Dialog noticeDialog;
    /**
     * Read once in onCreate; both password rows pass its login mobile to More_ChangePwd, so it
     * must be set before any row can be tapped.
     */
    UserInfo UI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this screen to the inherited activityList, as each activity in this package does at
        // the start of onCreate.
        activityList.add(More.this);
        setContentView(R.layout.more);
        setTopMenu(getString(R.string.strMore));
        UI = getCurrentUserInfo();
        lvChangePwd = (ListView) findViewById(R.id.listViewChangePwd);
        lvFeedBack = (ListView) findViewById(R.id.listViewFeedBack);
        lvChangeUser = (ListView) findViewById(R.id.listViewChangeUser);
        lvQuit = (ListView) findViewById(R.id.listViewQuit);
        // 初始化列表（修改密码）
        List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
        Map<String, Object> mMap = new HashMap<String, Object>();
        mMap.put("imgIcon", R.drawable.xgmm);
        mMap.put("txtViewMoreText", getString(R.string.StrChangePwd));
        mList.add(mMap);
        // lvChangePwd gets one row, and its listener ignores the position, so any tap opens the
        // password screen.
        initListView(lvChangePwd, mList);

        List<Map<String, Object>> mList1 = new ArrayList<Map<String, Object>>();
        // Builds seven rows whose index is the position the lvFeedBack listener tests: 0 password,
        // 1 announcement, 2 about, 3 update, 4 card, 5 switch user, 6 quit. Each case assigns a
        // new HashMap, because reusing one map would make all seven rows show the last entry. The
        // default case is never reached while i stays within 0 to 6.
        for (int i = 0; i < 7; i++) {
            switch (i) {
                case 0:
                    mMap = new HashMap<String, Object>();
                    mMap.put("imgIcon", R.drawable.more_icon_pwd);
                    mMap.put("txtViewMoreText", getString(R.string.StrChangePwd));
                    break;
                case 1:
                    mMap = new HashMap<String, Object>();
                    mMap.put("imgIcon", R.drawable.more_icon_announcement);
                    mMap.put("txtViewMoreText", getString(R.string.StrAnnouncement));
                    break;
                case 2:
                    mMap = new HashMap<String, Object>();
                    mMap.put("imgIcon", R.drawable.more_icon_about);
                    mMap.put("txtViewMoreText", getString(R.string.StrMoreAbout));
                    break;
                case 3:
                    mMap = new HashMap<String, Object>();
                    mMap.put("imgIcon", R .drawable.more_icon_update);
                    mMap.put("txtViewMoreText", getString(R.string.StrCheckUpdate));
                    break;
                // 最大名片
                case 4:
                    mMap = new HashMap<String, Object>();
                    mMap.put("imgIcon", R.drawable.more_icon_maxcard);
                    mMap.put("txtViewMoreText", getString(R.string.StrMaxCard));
                    break;
                case 5:
                    mMap = new HashMap<String, Object>();
                    mMap.put("imgIcon", R.drawable.more_icon_user);
                    mMap.put("txtViewMoreText", getString(R.string.StrChageUser));
                    break;
                case 6:
                    mMap = new HashMap<String, Object>();
                    mMap.put("imgIcon", R.drawable.more_icon_logout);
                    mMap.put("txtViewMoreText", getString(R.string.StrQuit));
                    break;
                default:
                    break;
            }
            mList1.add(mMap);
        }
        initListView(lvFeedBack, mList1);

        // 初始化列表（切换账户）
        List<Map<String, Object>> mList2 = new ArrayList<Map<String, Object>>();
        // 初始化列表（切换账户，检查更新）
        for (int i = 0; i < 2; i++) {
            // Row 0 is account switch and row 1 is update check; the lvChangeUser listener treats
            // every position other than 0 as the update row, so adding a third row here would also
            // trigger an update check.
            Map<String, Object> mMap1;
            if (i == 0) {
                mMap1 = new HashMap<String, Object>();
                mMap1.put("imgIcon", R.drawable.qhzh);
                mMap1.put("txtViewMoreText", getString(R.string.StrChageUser));

            } else {
                mMap1 = new HashMap<String, Object>();
                mMap1.put("imgIcon", R.drawable.gx);
                mMap1.put("txtViewMoreText", getString(R.string.StrCheckUpdate));
            }
            mList2.add(mMap1);
        }
        initListView(lvChangeUser, mList2);

        // 初始化列表（退出登录）
        List<Map<String, Object>> mList3 = new ArrayList<Map<String, Object>>();
        // Builds a single-row list; the lvQuit listener ignores the position, so any tap asks
        // whether to quit.
        for (int i = 0; i < 1; i++) {
            Map<String, Object> mMap1 = new HashMap<String, Object>();
            mMap1.put("imgIcon", R.drawable.close);
            mMap1.put("txtViewMoreText", getString(R.string.StrQuit));
            mList3.add(mMap1);
        }
        initListView(lvQuit, mList3);
        lvChangePwd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(More.this, More_ChangePwd.class);
                // Sent as the "mobileNum" extra, which More_ChangePwd appends to its request URL.
                intent.putExtra("mobileNum", UI.getLoginMobile());// 手机号
                intent.putExtra("activityName", "More");
                startActivity(intent);
            }

        });
        lvFeedBack.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Positions are tested with separate if statements; since a position matches only
                // one of them, one branch runs per tap, and positions outside 0 to 6 do nothing.
                if (position == 0)//「修改密码」
                {

                    Intent intent = new Intent(More.this, More_ChangePwd.class);
                    intent.putExtra("mobileNum", UI.getLoginMobile());// 手机号
                    intent.putExtra("activityName", "More");
                    startActivity(intent);

                }

                if (position == 2)// 「关于软件」
                {
                    Intent intent = new Intent(More.this,
                            More_about.class);
                    startActivity(intent);
                }
                if (position == 5)// 「切换账户」
                {
                    // The first listener is for the "否" button and only dismisses; the second runs
                    // the logout sequence for "是".
                    showConfirmDialog("提示","您确定要切换其他账户吗？",More.this,"否","是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 点了取消啥都不做直接关闭对话框
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 点了确认，清空课表
                            dialog.dismiss();
                            // curriculumList may be null, so it is cleared only when present, and
                            // this happens before LoginOutFromApp and changeUser.
                            if (null != curriculumList) {
                                curriculumList.clear();
                            }
                            LoginOutFromApp();
                            changeUser();
                        }
                    });
                }
                if (position == 3)// 「检查更新」
                {
                    // The handler reacts only to what == 0 by showing the up-to-date notice; other
                    // message codes get no response from this screen.
                    AppUpDate mUpdateManager = new AppUpDate(More.this,
                            new Handler() {

                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);

                                    if (msg.what == 0)// 已经是最新版本
                                    {
                                        showAlertDialog("提示", "已经是最新版本", More.this, "确定");

                                    }
                                }
                            }, true);
                    mUpdateManager.checkUpdateInfo();
                }
                if (position == 6) {
                    showConfirmDialog("提示", "您确定要退出课堂助手吗？", More.this ,"否", "是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (null != curriculumList) {
                                        curriculumList.clear();
                                    }
                                    LoginOutFromApp();
                                    // close broadcasts the shutdown notice first and then finishes
                                    // this activity, so logout has already run by the time
                                    // receivers hear of it.
                                    close();
                                }
                            });
                }
                if (position == 4) {// 「最大名片」
                    Intent intent = new Intent(More.this, More_MaxCard.class);
                    startActivity(intent);
                }
                if (position == 1) {
                    // The indicator opened here is dismissed inside AsynGetAnnouncement's
                    // callback, whatever the response turns out to be.
                    loading("", "数据加载中，请稍候...");
                    AsynGetAnnouncement();// 获取公告信息
                }
            }
        });
        lvChangeUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Same confirm-then-switch sequence as position 5 of the seven-row list.
                if (position == 0) {
                    showConfirmDialog("提示","您确定要切换其他账户吗？",More.this,"否","是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 点了取消啥都不做直接关闭对话框
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 点了确认，清空课表
                            dialog.dismiss();
                            if (null != curriculumList) {
                                curriculumList.clear();
                            }
                            LoginOutFromApp();
                            changeUser();
                        }
                    });
                } else {
                    // Any position other than 0 lands here, running the same update check as
                    // position 3 of the seven-row list.
                    AppUpDate mUpdateManager = new AppUpDate(More.this,
                            new Handler() {

                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);

                                    if (msg.what == 0)// 已经是最新版本
                                    {
                                        showAlertDialog("提示", "已经是最新版本", More.this, "确定");

                                    }
                                }
                            }, true);
                    mUpdateManager.checkUpdateInfo();
                }
            }
        });

        lvQuit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Same quit confirmation as position 6 of the seven-row list.
                showConfirmDialog("提示", "您确定要退出课堂助手吗？", More.this,
                       "否" ,"是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (null != curriculumList) {
                                    curriculumList.clear();
                                }
                                LoginOutFromApp();
                                close();
                            }
                        });
            }
        });

    }


    /**
     * 关闭应用程序
     */
    public void close() {
        // 通知Main关闭应用程序
        Intent intent = new Intent();
        // A receiver must register for the action "More" to learn that the app is closing;
        // super.finish() then ends only this screen.
        intent.setAction("More");
        sendBroadcast(intent);
        super.finish();
    }

    /**
     * 初始化ListView
     */
    private void initListView(ListView lv, List<Map<String, Object>> mList) {
        // Keys and view ids are paired by index, so "imgIcon" binds to R.id.imgIcon and
        // "txtViewMoreText" to R.id.txtViewMoreText; every row map built in onCreate uses exactly
        // these keys.
        String[] mFrom = new String[]{"imgIcon", "txtViewMoreText"};
        SimpleAdapter mAdapter = new SimpleAdapter(More.this, mList,
                R.layout.more_item, mFrom, new int[]{R.id.imgIcon,
                R.id.txtViewMoreText});
        lv.setAdapter(mAdapter);
    }

    /**
     * 切换用户
     */
    private void changeUser() {
        // 在自动登录的时候把它设置为false
        SharedPreferences preferences = getSharedPreferences("UserInfo",
                Context.MODE_WORLD_READABLE);
        SharedPreferences.Editor editor = preferences.edit();
        // commit writes synchronously, so the false flag is stored before LoginActivity is started
        // and quitSystem runs.
        editor.putBoolean("AutoLogin", false);
        editor.commit();
        Intent i = new Intent(More.this, LoginActivity.class);
        startActivity(i);
        quitSystem();

    }

    /**
     * Holds only the log tag used by onResume and onPause.
     */
    public class Conf {
        public static final String TAG = "Baidu Mobstat";
    }

    @Override
    public void onResume() {
        Log.w(Conf.TAG, "Activity1.OnResume()");
        super.onResume();
        // Paired with StatService.onPause in onPause, so the library sees each time this screen is
        // shown and left.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        Log.w(Conf.TAG, "Activity1.onPause()");
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * 异步获取公告信息
     */
    private void AsynGetAnnouncement() {
        AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
                    public void exec(Object response) {
                        Message msg = (Message) response;
                        String html = (String) msg.obj;
                        // A true result from htmlCheck is treated as a failed request: the
                        // indicator is cancelled and the data-error alert is shown without
                        // parsing.
                        if (htmlCheck(html)) {
                            cancelLoading();
                            alert("提示", More.this.getString(R.string.HttpGetDataError));
                        } else {
                            // Stays null unless the loop starts at least one element. A missing or
                            // empty "Announcement" array, or a parse failure before the loop,
                            // therefore ends in the error alert.
                            Map<String, String> listItem = null;
                            try {
                                JSONObject jsonObject = new JSONObject(html);
                                if (jsonObject.has("Announcement")) {
                                    if (jsonObject.optJSONArray("Announcement") != null) {
                                        JSONArray jsonArray = jsonObject.optJSONArray("Announcement");
                                        // Each pass replaces listItem, so only the last element
                                        // survives: with three announcements, the screen opens
                                        // with the title and content of index 2.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            listItem = new HashMap<>();
                                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                            listItem.put("name", jsonObject2.optString("AMTitle"));
                                            // The content is stored under "count", and the same
                                            // key becomes the intent extra MyAnnouncementActivity
                                            // receives it under.
                                            listItem.put("count", jsonObject2.optString("AMContent"));
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // If getJSONObject throws partway through, listItem already holds
                                // the fresh empty map, so it is not null and the activity still
                                // opens with both extras null.
                                e.printStackTrace();
                            }
                            if (listItem != null) {
                                cancelLoading();

                                Intent intent = new Intent(More.this,
                                        MyAnnouncementActivity.class);
                                intent.putExtra("name", listItem.get("name"));
                                intent.putExtra("count", listItem.get("count"));

                                More.this.startActivity(intent);
                            } else {
                                cancelLoading();
                                alert("提示", More.this.getString(R.string.HttpGetDataError));
                            }
                        }
                    }
                }, httpClient);
        // Plain GET to the URL held in a string resource, with the response decoded as UTF-8.
        String url = getString(R.string.GetAnnouncementByMore);
        asynHttp.getStringByGet(url, "utf-8");
    }
}
