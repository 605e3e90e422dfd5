/*
 * Shows a grid of plugin buttons read from stored JSON settings above a WebView that loads a
 * bundled portal page, and turns taps and page-script calls into activity launches. initView fills
 * App.navis from the "paras" preference, and onItemClick reads that list by position. The fragment
 * registers itself as the script object "UIView"; its annotated methods run on a WebView thread
 * and post their work to the view. Page navigation goes through the inner client class, and
 * handleMessage shows or hides a warning line.
 */
package com.zaltefen.ydzf.liaoning.gfsy.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zaltefen.ydzf.liaoning.gfsy.App;
import com.zaltefen.ydzf.liaoning.gfsy.BaseFragment;
import com.zaltefen.ydzf.liaoning.gfsy.R;
import com.zaltefen.ydzf.liaoning.gfsy.adapter.NaviAdapter;
import com.zaltefen.ydzf.liaoning.gfsy.function.Act_Web;
import com.zaltefen.ydzf.liaoning.gfsy.function.ActivityBangZhu;
import com.zaltefen.ydzf.liaoning.gfsy.model.NaviEntity;
import com.alibaba.fastjson.JSON;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SimpleDateFormat", "JavascriptInterface" })
public class AppsFragment extends BaseFragment implements Handler.Callback, AdapterView.OnItemClickListener {

    View v;

    WebView mWebView;


    AlertDialog.Builder builder;
    Dialog dialog;
    NaviAdapter adapter;

    GridView grid;
    TextView tips;

    // Maps a function button's action name to the activity it opens; onItemClick needs an entry
    // for every action except the one it answers with a toast.
    Map<String, Class<?>> acts;

    protected Uri fileCropUri;
    protected Uri fileUri;

    int i = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.frag_apps, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @SuppressLint({ "SetJavaScriptEnabled", "InlinedApi" })
    private void initView() {
        try {
            // An absent "paras" value defaults to an empty string, which JSONObject rejects, so
            // the catch below leaves an empty button list.
            JSONArray arr = new JSONObject(sp.getString("paras", "")).getJSONArray("pluginButtons");
            // Parsing the same array keeps index i of arr aligned with index i of App.navis, which
            // the loop below relies on.
            App.navis = JSON.parseArray(arr.toString(), NaviEntity.class);
            for (int i = 0; i < arr.length(); i++) {
                // A function button's action sits inside a nested funparas object, so it is copied
                // by hand; a button without a "type" key throws and empties the whole list.
                if (arr.getJSONObject(i).getString("type").equals("function")) {
                    App.navis.get(i).action = arr.getJSONObject(i).getJSONObject("funparas").getString("action");
                }
            }
        } catch (Exception e) {
            // Any parse failure still leaves a non-null list for the click handler.
            App.navis = new ArrayList<NaviEntity>();
        }
        acts = new HashMap<String, Class<?>>();
        acts.put("help", ActivityBangZhu.class);

        tips = (TextView) v.findViewById(R.id.tipsView);
        grid = (GridView) v.findViewById(R.id.grid);
        adapter = new NaviAdapter(getActivity());
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);

        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);

        /**webview*/
        mWebView = (WebView) v.findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true); //开启脚本支持
        // Both handlers are inner classes, so they can start activities and show toasts through
        // this fragment.
        mWebView.setWebViewClient(new client());
        mWebView.setWebChromeClient(new chromeClient());
        // Page scripts reach the @JavascriptInterface methods below as UIView.
        mWebView.addJavascriptInterface(this, "UIView");

        mWebView.loadUrl("file:///android_asset/external/portal/view/apps_portal.html");
    }

    // Clears the back history only when there is something to go back to.
    public void close(View v){
        if(mWebView!=null && mWebView.canGoBack()){mWebView.clearHistory();}
    }

    // Called from page script on a WebView background thread, so the work is posted to the view's
    // thread, where loadUrl must run. It calls the page's __appCallback with a fixed argument and
    // then opens Act_Web with a fixed title and URL. Exceptions on either thread are only printed.
    @JavascriptInterface///供页面脚本调用
    public void openEmbedWindow(final String data) {

        try {

            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mWebView.loadUrl("javascript:" + "__appCallback('6898')");
                        Intent it = new Intent(getActivity(), Act_Web.class);
                        it.putExtra("title","title00");
                        it.putExtra("url","http://www.baidu.com");
                        startActivity(it);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Dispatches a page-script request by its header string. The data is parsed on the calling
    // thread, so malformed JSON is caught here and nothing is posted.
    @JavascriptInterface///供页面脚本调用
    public void __contextFrameEnv(final String actHeader,final String data) {

        try {

            final com.alibaba.fastjson.JSONObject o = JSON.parseObject(data);


            System.out.println("--actHeader--"+actHeader);
            System.out.println("--data--"+data);


            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        if(o!=null) {
                            Intent it;
                            if(actHeader.equals("AIS-000044")) {

                                it = new Intent(getActivity(), Act_Web.class);
                                it.putExtra("title", o.getString("TITLE"));
                                it.putExtra("url", "file:///android_asset/external/"+o.getString("URL"));
                                startActivity(it);

                            }else if(actHeader.equals("AIS-000045")) {

                                // This header passes URL to Act_Web unchanged; any other header
                                // does nothing.
                                it = new Intent(getActivity(), Act_Web.class);
                                it.putExtra("title", o.getString("TITLE"));
                                it.putExtra("url",o.getString("URL"));
                                startActivity(it);

                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // A function button opens the activity mapped to its action, except one action that only shows
    // a toast. Every other button opens Act_Web titled with its name, with the stored tokens and
    // version appended to its URL.
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (App.navis.get(position).type.equals("function")) {
            if (App.navis.get(position).action.equals("dxtx")) {
                showToast("订阅失败");
            } else {
                startActivity(new Intent(getActivity(), acts.get(App.navis.get(position).action)));
            }
        } else {
            Intent it = new Intent(getActivity(), Act_Web.class);
            it.putExtra("title", App.navis.get(position).name);
            try {
                // The separator depends on whether the URL already has a query: "list.html?id=3"
                // becomes "list.html?id=3&tokens=...&version=...", while "list.html" becomes
                // "list.html?tokens=...". Tokens are URL-encoded as UTF-8, and the version,
                // defaulting to APP.1.01, is appended as stored.
                if (App.navis.get(position).url.contains("?")) {
                    it.putExtra("url",
                            App.navis.get(position).url + "&tokens="
                            + URLEncoder.encode(sp.getString("tokens", ""), "utf-8") + "&version="
                            + sp.getString("version", "APP.1.01"));
                } else {
                    it.putExtra("url",
                            App.navis.get(position).url + "?tokens="
                            + URLEncoder.encode(sp.getString("tokens", ""), "utf-8") + "&version="
                            + sp.getString("version", "APP.1.01"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // Every Java platform must support UTF-8, so this empty-URL fallback is not
                // expected to run.
                it.putExtra("url", "");
            }
            startActivity(it);
        }
    }

    ///
    ///-----------------
    ///
    public static String getIpAddress() {
        // Walks every interface and its addresses in the order the system lists them. It returns
        // the text of the first non-loopback IPv4 address and skips IPv6 ones. It returns null
        // when nothing matches or the lookup throws.
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    // Message what 1 carries a JSON string whose WARNING field is shown in the tips line; a parse
    // failure or an empty warning hides the line. Message what 0 hides it. Returning false lets
    // the Handler's own handleMessage run after this callback.
    @Override
    public boolean handleMessage(Message msg) {
        String tipsStr = "";
        if (msg.what == 1) {
            try {
                tipsStr = new JSONObject(msg.obj.toString()).getString("WARNING");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            tips.setVisibility(tipsStr.length() == 0 ? View.GONE : View.VISIBLE);
            tips.setText(tipsStr);
        }
        if (msg.what == 0) {
            tips.setVisibility(View.GONE);
            tips.setText(tipsStr);
        }
        return false;
    }

    /**
     * @param url
     * @return Bitmap
     * 根据URL获取Bitmap对象
     */
    public static Bitmap getHttpBitmap(String url) {
        // Blocks on the network with a 15-second connect timeout, so it must not run on the main
        // thread. Any exception, or a stream BitmapFactory cannot decode, yields null.
        URL myFileURL;
        Bitmap bitmap = null;
        try {
            myFileURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
            conn.setConnectTimeout(15000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    final int RECODE_PHOTO = 0x0C;
    final int RECODE_CROP = 0x0D;


    class client extends WebViewClient{
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // URLs with the custom command prefix are only logged here; loading continues through
            // the superclass.
            if(url.startsWith("http://action:command@")) {//自定义事件发射
                System.out.println("...自定义指令");

            }

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // 结束化
            super.onPageFinished(view, url);
        }

        /**
         * Shows the error code as a toast, then replaces the failed page with the bundled 404
         * page.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            showToast("--"+errorCode);
            // 加载错误
            view.loadUrl("file:///android_asset/404.html");
        }


        /**
         * Always returns true, so the WebView never navigates on its own. Bundled asset URLs are
         * loaded into this view explicitly, and tel: links open the dialer. The custom command
         * prefix is only logged, and anything else opens in Act_Web without a title.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            System.out.println(">>>>>"+url);

            if(url.startsWith("http://action:command@")) {
                System.out.println("自定义指令");
            }else if(url.startsWith("tel:")){
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            }else if(url.startsWith("file:///android_asset/")){
                view.loadUrl(url);
            }else {
                Intent it = new Intent(getActivity(), Act_Web.class);
                it.putExtra("url", url);
                startActivity(it);
            }

            return true;
        }
    }

    class chromeClient extends WebChromeClient {

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            super.onProgressChanged(view, newProgress);

        }
    }
}
