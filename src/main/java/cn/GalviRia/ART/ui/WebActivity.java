/*
 * Shows a page in a WebView under an action bar whose menu offers sharing, link copying,
 * collecting and the SSB toggle, depending on the current Share. The share and the URL come from
 * the intent's "share" bundle, or are rebuilt from a getinfo request when a page whose URL
 * contains "news" starts loading. Each onResume asks the server whether the item is collected or
 * SSB'd. Those callbacks set isCollected or isSSB and invalidate the options menu, so
 * onPrepareOptionsMenu rebuilds it from the flags and the share type. Menu actions post to server
 * endpoints through NetConnection, and a reply with ok 13 marks the user logged out and opens
 * LoginActivity.
 */
package cn.GalviRia.ART.ui;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.common.SocialShare;
import cn.GalviRia.ART.entity.Share;
import cn.GalviRia.ART.utils.NetConnection;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseActivity {
    /**
     * Static, so it outlives the activity instance: set from the intent bundle or by
     * onPageStarted, and read by webViewLoad. When no bundle arrives, whatever value it already
     * holds is loaded.
     */
    public static String url;

    private WebView webView;
    private ActionBar actionBar;
    private ProgressBar progressBar;
    /**
     * Static and shown in initView with cancelable true; dismissed by shouldOverrideUrlLoading and
     * onPageFinished.
     */
    private static ProgressDialog dialog = null;

    /**
     * Set only by queryCollecting; when true, onPrepareOptionsMenu shows collection_menu instead
     * of the share menus.
     */
    private Boolean isCollected = false;
    /**
     * Chooses between the ssb and no_ssb menus for type -1 shares; updated by querySSB and by a
     * successful ssb call.
     */
    private Boolean isSSB = false;
    /**
     * Loaded from the "night_mode" preference in initView and flipped by action_colour; it only
     * changes the request for type 0 shares.
     */
    private Boolean isNight = false;
    /**
     * Share payload copied in by getShare and handed unchanged to every SocialShare share2* call;
     * it stays empty until a Share is applied.
     */
    private String content = "";
    private String title = "";
    private String targetURL = "";
    private String image = "";
    private Share share;

    private int imageResLogo=R.drawable.logo;
    /**
     * True only when onCreate received no share bundle; it gates the HTML logging in
     * InJavaScriptLocalObj.
     */
    private Boolean needGetShareFromPage=false;

    private SocialShare socialShare;

    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getShare runs before initView because webViewLoad, called from initView, reads share and
        // url to build the request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webpage);
        actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setTitle("");
        actionBar.setIcon(R.drawable.logo_small);

        PushAgent.getInstance(this).onAppStart();

        if (getIntent().getBundleExtra("share") != null){
            Bundle bundle = getIntent().getBundleExtra("share");
            share = (Share) bundle.getSerializable("share");
            url = bundle.getString("url");
            getShare(share);
        }else{
            needGetShareFromPage=true;
        }
        initView();
        // SocialShare is created after the page starts loading; onOptionsItemSelected and
        // onActivityResult both use it, so neither may run before this.
        socialShare = new SocialShare(this);
        socialShare.initSDK();
    }

    //从总share中获取参数值
    private void getShare(Share share){
        // A null share leaves the four fields at their earlier values, initially empty strings.
        if (share != null){
            content = share.getContent();
            title = share.getTitle();
            targetURL = share.getTargetURL();
            image = share.getImage();
        }
    }

    private void initView() {
        // "save_content"/"night_mode" is the same store and key that action_colour writes, so the
        // mode survives restarts.
        preferences = getSharedPreferences("save_content",MODE_PRIVATE);
        isNight = preferences.getBoolean("night_mode",false);
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        dialog = ProgressDialog.show(this, "", "正在加载...", false, true);

        webView.getSettings().setJavaScriptEnabled(true);
        // The page can reach InJavaScriptLocalObj under the JavaScript name local_obj.
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        webView.setWebViewClient(new MyWebViewClient());

        webViewLoad(isNight);
    }

    //WebView加载数据
    private void webViewLoad(Boolean isNight){
        // Invalidating the menu here makes the night/day item's icon and title follow the isNight
        // value passed in.
        getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
        String lastUrl;
        String request;
        // For type 0 the page is not loaded from url itself; the digits of its last path segment
        // select a static HTML file, e.g. url ".../news/a12.html" gives last segment "a12.html",
        // number "12" and request ".../yknews/12.html", or "12-n.html" in night mode.
        if (share != null && share.getType()==0) {
            String[] arr = url.split("/");
            lastUrl = arr[arr.length - 1];
            request = "http://www.newsapp.example/static/yknews/" + getNum(lastUrl);
            request += isNight ? "-n.html" : ".html";
        } else {
            request = url;
        }
        webView.loadUrl(request);
        // Clearing history after starting the load changes what canGoBack reports to the back key
        // and Up handlers.
        webView.clearHistory();
    }

    //获取路径中的数字串
    private String getNum(String src) {
        // Concatenates every run of digits in src, e.g. "n12_345.html" gives "12"+"345" = "12345";
        // a string with no digits gives "".
        Pattern p = Pattern.compile("[0-9]+");
        Matcher m = p.matcher(src);
        StringBuilder builder = new StringBuilder();
        while (m.find()) {
            builder.append(m.group());
        }
        return builder.toString();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.web_actionbar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first lets this method rebuild the menu from scratch on every
        // invalidatePanelMenu call, so the earlier inflation in onCreateOptionsMenu does not pile
        // up.
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        if (isCollected) {
            inflater.inflate(R.menu.collection_menu, menu);
        } else {
            if (share!=null){
                // Type -1 shows the SSB action when not yet SSB'd and the cancel action when it
                // is; type 2 gets no menu; types 0 and 1, or no share at all, get the standard
                // share menu; any other type leaves the menu empty.
                if (share.getType()==-1) {
                    if (isSSB) {
                        inflater.inflate(R.menu.web_acbar_no_ssb, menu);
                    } else {
                        inflater.inflate(R.menu.web_acbar_ssb, menu);
                    }
                } else if (share.getType()==2) {
                    menu.clear();
                }else if (share.getType()==0||share.getType()==1){
                    inflater.inflate(R.menu.web_actionbar_menu, menu);
                }
            }else{
                inflater.inflate(R.menu.web_actionbar_menu, menu);
            }
        }
        // Expects the first menu item to own a submenu whose last entry is the night/day toggle;
        // the label offers the mode opposite to the current one.
        if (share!=null&&share.getType()==0) {
            Menu subMenu = menu.getItem(0).getSubMenu();
            final MenuItem item = subMenu.getItem(subMenu.size() - 1);

            if (this.isNight) {
                item.setIcon(R.drawable.ic_menu_day);
                item.setTitle("日间模式");
            } else {
                item.setIcon(R.drawable.ic_menu_night);
                item.setTitle("夜间模式");
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves like the back key: it steps back inside the WebView first and
                // finishes only when there is no history.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else
                    finish();
                break;
            case R.id.action_delete:
                // This branch, like copy, favorite and the SSB ones, dereferences share, so it
                // depends on share being set when these items are shown.
                cancelCollection(share.getId() + "", share.getType() + "");
                break;
            case R.id.action_copy:
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setText(share.getTargetURL().trim());
                Toast.makeText(this, "已成功复制到剪切板", Toast.LENGTH_SHORT).show();
                break;
            case R.id.action_colour:
                // Flips the mode, reloads the matching page variant, then persists the new value
                // with apply, which writes asynchronously.
                this.isNight = !this.isNight;
                webViewLoad(this.isNight);
                //把状态写入xml文档
                preferences.edit().putBoolean("night_mode", this.isNight).apply();
                break;
            case R.id.action_share_sina:
                socialShare.share2Sina(content, title, targetURL, image);
                break;
            case R.id.action_share_wx:
                socialShare.share2WX(content, title, targetURL, image);
                break;
            case R.id.action_share_wxpyq:
                socialShare.share2WXPYQ(content, title, targetURL, image);
                break;
            case R.id.action_share_qq:
                socialShare.share2QQ(content, title, targetURL, image);
                break;
            case R.id.action_share_qzone:
                socialShare.share2QZone(content, title, targetURL, image);
                break;
            case R.id.action_favorite:
                // Guests are sent to LoginActivity instead of calling the server; onResume
                // re-queries collection state once the user returns logged in.
                if (UserStatus.getToken(this).equals(UserStatus.GUEST_TOKEN)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    collection(share.getId() + "", share.getType() + "");
                    Log.i("web",share.getId()+"  --  "+ share.getType());
                }
                break;
            case R.id.action_ssb:
                if (UserStatus.getToken(this).equals(UserStatus.GUEST_TOKEN)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    ssb(share.getId(), 1);
                }
                break;
            case R.id.action_no_ssb:
                // Cancelling SSB has no guest check, since the cancel item is only inflated when
                // isSSB is true, which requires a successful logged-in query or request.
                ssb(share.getId(), 0);
                break;
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the social SDK's SSO handler registered for this request code so
        // third-party authorization can complete; a null handler means the code is not one of the
        // SDK's.
        UMSsoHandler ssoHandler = socialShare.getController().getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WebScreen");
        MobclickAgent.onResume(this);
        //如果没登陆则不能收藏
        if (!UserStatus.getToken(this).equals(UserStatus.GUEST_TOKEN)) {
            if (share!=null) {
                // Types 0 and 1 are collectable items; type -1 uses SSB state instead; other types
                // are not queried.
                if (share.getType() == 1 || share.getType() == 0) {
                    queryCollecting(share.getId() + "", share.getType() + "");
                } else if (share.getType() == -1) {
                    querySSB(share.getId());
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WebScreen");
        MobclickAgent.onPause(this);
    }

    //收藏
    private void collection(String id, String type) {
        // Posts the token, id and class to setcollection.php. isCollected is not changed here, so
        // the menu switches only after a later queryCollecting.
        NetConnection.HttpMethod method = NetConnection.HttpMethod.POST;
        NetConnection.NetCallback callback = new NetConnection.NetCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.i("web", result);
                    JSONObject obj = new JSONObject(result);
                    // ok 1 means collected, 13 forces re-login and closes this page, 14 means it
                    // was already collected, and any other value shows a generic failure toast.
                    int i = obj.getInt("ok");
                    switch (i) {
                        case 1:
                            Toast.makeText(WebActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                            break;
                        case 13:
                            Toast.makeText(WebActivity.this, "对不起，您需要重新登陆", Toast.LENGTH_LONG).show();
                            UserStatus.getInstance(WebActivity.this);
                            UserStatus.setIsLogin(false);
                            Intent intent = new Intent(WebActivity.this, LoginActivity.class);
                            WebActivity.this.startActivity(intent);
                            WebActivity.this.finish();
                            break;
                        case 14:
                            Toast.makeText(WebActivity.this, "已收藏", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(WebActivity.this, "更新失败，请稍后再试", Toast.LENGTH_LONG).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        UserStatus.getInstance(this);
        new NetConnection("https://www.newsapp.example/progapp/api/news/setcollection.php", method, callback, "token", UserStatus.getToken(this),
                "id", id,
                "class", type);
    }

    //SSB
    private void ssb(final int id, final int mode) {
        // mode 1 posts to setssb.php and mode 0 to cancelssb.php; any other mode leaves url empty.
        String url = "";
        switch (mode) {
            case 0:
                url = "https://www.newsapp.example/progapp/api/school/cancelssb.php";
                break;
            case 1:
                url = "https://www.newsapp.example/progapp/api/school/setssb.php";
                break;
        }
        NetConnection.HttpMethod method = NetConnection.HttpMethod.POST;
        NetConnection.NetCallback callback = new NetConnection.NetCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    int i = obj.getInt("ok");
                    switch (i) {
                        case 1:
                            // On success the flag follows the requested mode, e.g. mode 1 gives
                            // isSSB true, and the menu invalidation swaps the SSB and cancel
                            // items.
                            isSSB = mode == 1;
                            getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
                            break;
                        // Unlike the collection callbacks, this re-login path opens LoginActivity
                        // without finishing this activity.
                        case 13:
                            Toast.makeText(WebActivity.this, "对不起，您需要重新登陆", Toast.LENGTH_SHORT).show();
                            UserStatus.getInstance(WebActivity.this);
                            UserStatus.setIsLogin(false);
                            startActivity(new Intent(WebActivity.this, LoginActivity.class));
                            break;
                        default:
                            // Unknown codes show the server code together with the item id, e.g.
                            // code 5 for id 42 shows "5__42" after the label.
                            Toast.makeText(WebActivity.this, "错误代码：" + i + "__" + id, Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                Toast.makeText(WebActivity.this, "哎呀~好像连不上网了", Toast.LENGTH_LONG).show();
            }
        };
        UserStatus.getInstance(this);
        new NetConnection(url, method, callback, "token", UserStatus.getToken(this), "id", id + "");
    }

    //得到是否为已经SSB
    private void querySSB(final int id) {
        NetConnection.HttpMethod method = NetConnection.HttpMethod.POST;
        NetConnection.NetCallback callback = new NetConnection.NetCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    int i = obj.getInt("ok");
                    switch (i) {
                        case 1:
                            // Any isssb value other than 1 counts as not SSB'd; the menu is then
                            // rebuilt from the new flag.
                            if (obj.getInt("isssb") == 1) {
                                WebActivity.this.isSSB = true;
                            } else {
                                WebActivity.this.isSSB = false;
                            }
                            getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
                            break;
                        case 13:
                            Toast.makeText(WebActivity.this, "对不起，您需要重新登陆", Toast.LENGTH_SHORT).show();
                            UserStatus.getInstance(WebActivity.this);
                            UserStatus.setIsLogin(false);
                            startActivity(new Intent(WebActivity.this, LoginActivity.class));
                            break;
                        default:
                            Toast.makeText(WebActivity.this, "错误代码：" + i + "__" + id, Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                Toast.makeText(WebActivity.this, "哎呀~好像连不上网了", Toast.LENGTH_LONG).show();
            }
        };
        UserStatus.getInstance(this);
        new NetConnection("https://www.newsapp.example/progapp/api/school/isssb.php", method, callback, "token", UserStatus.getToken(this), "id", id + "");
    }

    //查询是否已收藏
    private void queryCollecting(String id, String type) {
        NetConnection.HttpMethod method = NetConnection.HttpMethod.POST;
        NetConnection.NetCallback callback = new NetConnection.NetCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.i("web", "queryCollection\n" + result);
                    JSONObject obj = new JSONObject(result);
                    int i = obj.getInt("ok");

                    switch (i) {
                        case 1:
                            // isset 1 marks the item collected; any other value clears the flag,
                            // so a deleted collection is reflected on the next resume.
                            int isSet = obj.getInt("isset");
                            if (isSet == 1) {
                                WebActivity.this.isCollected = true;
                            } else {
                                WebActivity.this.isCollected = false;
                            }
                            getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
                            break;
                        case 13:
                            Toast.makeText(WebActivity.this, "对不起，您需要重新登陆", Toast.LENGTH_LONG).show();
                            UserStatus.getInstance(WebActivity.this);
                            UserStatus.setIsLogin(false);
                            Intent intent = new Intent(WebActivity.this, LoginActivity.class);
                            WebActivity.this.startActivity(intent);
                            WebActivity.this.finish();
                            break;
                        default:
                            Toast.makeText(WebActivity.this, "更新失败，请稍后再试", Toast.LENGTH_LONG).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        UserStatus.getInstance(this);
        new NetConnection("https://www.newsapp.example/progapp/api/news/iscollection.php", method, callback, "token", UserStatus.getToken(this),
                "id", id,
                "class", type);
    }

    //取消收藏
    private void cancelCollection(String id, String type) {
        NetConnection.HttpMethod method = NetConnection.HttpMethod.POST;
        NetConnection.NetCallback callback = new NetConnection.NetCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // ok 14 here means the item was not collected; as with collection, isCollected
                    // is left unchanged.
                    int i = obj.getInt("ok");
                    switch (i) {
                        case 1:
                            Toast.makeText(WebActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                            break;
                        case 13:
                            Toast.makeText(WebActivity.this, "对不起，您需要重新登陆", Toast.LENGTH_LONG).show();
                            UserStatus.getInstance(WebActivity.this);
                            UserStatus.setIsLogin(false);
                            Intent intent = new Intent(WebActivity.this, LoginActivity.class);
                            WebActivity.this.startActivity(intent);
                            WebActivity.this.finish();
                            break;
                        case 14:
                            Toast.makeText(WebActivity.this, "当前未收藏", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(WebActivity.this, "更新失败，请稍后再试", Toast.LENGTH_LONG).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        UserStatus.getInstance(this);
        new NetConnection("https://www.newsapp.example/progapp/api/news/cancelcollection.php", method, callback, "token", UserStatus.getToken(this)
                , "id", id
                , "class", type);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key in both branches, so the default handling never
        // runs for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    final class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every clicked link in this same WebView and returns true so the system does
            // not open another app for it.
            view.loadUrl(url);
            dialog.dismiss();
            return true;
        }

        @Override
        public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
            Log.d("WebView", "onPageStarted");
            Log.d("WebView", "url => " + url);
            // Any URL containing "news" triggers a lookup of title and picture by the digits of
            // its last path segment, e.g. ".../news/7.html&act=night" gives id "7".
            if (url.contains("news")) {
                String[] arr = url.split("/");
                final String lastUrl = arr[arr.length - 1];
                final String id = getNum(lastUrl);
                new NetConnection("https://www.newsapp.example/progapp/api/news/getinfo.php",
                        NetConnection.HttpMethod.POST, new NetConnection.NetCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject obj = new JSONObject(result);

                            final int i = obj.getInt("ok");
                            switch (i) {
                                case 1:
                                    final String title = obj.getString("title");
                                    final String picture = obj.getString("picture");
                                    // The stored url drops "&act=night", so webViewLoad rebuilds
                                    // the day or night variant from isNight rather than from the
                                    // URL.
                                    WebActivity.url = url.replace("&act=night", "");
                                    // Integer.parseInt requires id to be a non-empty digit string
                                    // within int range; the new share is type 0, so night mode and
                                    // collecting then apply to it.
                                    WebActivity.this.share = new Share("...", title, "http://www.newsapp.example/progapp/index/news/newsshare.php?id=" + Integer.parseInt(id), "http://www.newsapp.example/static/news-tpic/" + picture);
                                    WebActivity.this.share.setId(Integer.parseInt(id));
                                    WebActivity.this.share.setType(0);
                                    // Copies the new share into the fields used by the share menu
                                    // items; replies with ok other than 1 leave the previous share
                                    // in place.
                                    getShare( WebActivity.this.share);
                                    break;                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, "id", id);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("WebView", "onPageFinished ");
            // Dismissing on every finished page closes the loading dialog opened in initView once
            // the first page is done.
            dialog.dismiss();
            super.onPageFinished(view, url);
        }
    }

    final class InJavaScriptLocalObj {
        public void showSource(String html) {
            // The HTML is only logged, and only when the activity started without a share bundle.
            if (WebActivity.this.needGetShareFromPage){
                Log.i("html", html);
            }
        }
    }
}
