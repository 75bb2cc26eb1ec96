/*
 * Tests the app's HTTP layer by sending real requests and waiting until a listener callback fills
 * a small array. failuresReachHttpFail checks four failure kinds: error codes from the server,
 * bodies that are not an envelope, data that does not fit the listener's type, and refused
 * connections. Each one must reach HttpFail as a code and message, and DataHttpListener must get
 * HttpFailData only after HttpFail. listenerTypeDecidesWhatIsParsed checks that each listener's
 * declared generic type decides what bean it receives. A local HttpServer, started on first use
 * and stopped after the class, returns whatever body the latest answer call set.
 */
package com.wellalio.education.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.wellalio.education.AppHarness;
import com.wellalio.education.api.SchoolService;
import com.wellalio.education.api.UserApi;
import com.wellalio.education.bean.BasePageBean;
import com.wellalio.education.bean.LoginBean;
import com.wellalio.education.bean.NoticeListBean;
import com.wellalio.education.bean.resp.DataResp;
import com.wellalio.education.bean.resp.TermBean;
import com.wellalio.education.okhttp.DataHttpListener;
import com.wellalio.education.okhttp.HouGardenHttpUtils;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.okhttp.UrlsConfig;
import com.wellalio.education.uitls.RetrofitHelper;
import com.obnotia.support.engine.retrofit.ResponseListener;

import org.junit.AfterClass;
import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.Headers;

/** Rules of the app's HTTP layer: where failures go, and what the listener's type parses. */
public class HttpRulesTest extends AppHarness {

    /**
     * Used both for the failing login and for signIn, so the returned LoginBean's phone can be
     * compared with it.
     */
    private static final String PHONE = "13800000002";
    /** A server that answers whatever body the test sets: for answers the stand-in never gives. */
    private static HttpServer answerer;
    /**
     * Volatile because the server's handler thread reads it while the test thread writes it in
     * answer.
     */
    private static volatile String body;

    @AfterClass
    public static void stopAnswerer() {
        // stop(0) does not wait for open exchanges. Clearing the field lets a later answer call
        // start a new server.
        if (answerer != null) answerer.stop(0);
        answerer = null;
    }

    @Test
    public void failuresReachHttpFail() throws IOException {
        // a non-success code, through both stacks
        assertEquals("400 验证码错误", result(l -> UserApi.login(PHONE, "000000", l)));
        // One-slot box that the callback writes. waitFor polls until it is non-null.
        String[] retrofit = new String[1];
        RetrofitHelper.sendRequest(RetrofitHelper.createService(SchoolService.class).getSchoolTermList(),
                new ResponseListener<DataResp<List<TermBean>>>() {
                    @Override
                    public void onSuccess(DataResp<List<TermBean>> resp) {
                        retrofit[0] = "ok";
                    }

                    @Override
                    public void onFail(String code, String message) {
                        retrofit[0] = code + " " + message;
                    }
                });
        // The assertion runs only after the box is set, so a missing answer surfaces as a waitFor
        // failure rather than a null comparison.
        waitFor("the Retrofit answer", () -> retrofit[0] != null);
        // Expects this request to fail with 403 through onFail, with onSuccess not called.
        assertEquals("403 登录已失效，请重新登录", retrofit[0]);

        // a failure's data reaches DataHttpListener after HttpFail
        String[] heard = new String[2];
        // Returns a 6000 envelope that carries data. HttpFail should get code and msg, and
        // HttpFailData the data object written back as compact JSON.
        HouGardenHttpUtils.get(answer("{\"code\":\"6000\",\"msg\":\"已经发布过作业\",\"data\":{\"homeworkId\":\"h1\"}}"),
                new DataHttpListener() {
                    @Override
                    public void HttpSucceed(String data, Headers headers, Object bean) {
                    }

                    @Override
                    public void HttpFail(String code, String message) {
                        heard[0] = code + " " + message;
                    }

                    @Override
                    public void HttpFailData(String code, String data) {
                        // Writes a marker instead of the data if HttpFail has not run yet, so the
                        // final assertion fails when the callbacks arrive out of order.
                        heard[1] = heard[0] == null ? "before HttpFail" : code + " " + data;
                    }
                });
        // Waits on the second slot because HttpFailData is expected last. Once it is set, the
        // first slot is filled too.
        waitFor("the failure's data", () -> heard[1] != null);
        assertEquals("6000 已经发布过作业", heard[0]);
        assertEquals("6000 {\"homeworkId\":\"h1\"}", heard[1]);

        // an answer that is no envelope, or data that is not the listener's type: "600"
        assertEquals("600 数据解析失败", result(l -> HouGardenHttpUtils.get(answer("<html>维护中</html>"), l)));
        // a success without data is still a success
        assertEquals("ok", result(l -> HouGardenHttpUtils.get(answer("{\"code\":\"200\",\"msg\":\"ok\"}"), l)));
        // The data here is an array while the listener expects a LoginBean, so parsing fails and
        // HttpFail should receive code 600.
        Object[] got = new Object[1];
        HouGardenHttpUtils.get(answer("{\"code\":\"200\",\"msg\":\"\",\"data\":[1,2]}"), new HttpListener<LoginBean>() {
            @Override
            public void HttpSucceed(String data, Headers headers, LoginBean bean) {
                got[0] = bean;
            }

            @Override
            public void HttpFail(String code, String message) {
                got[0] = code;
            }
        });
        assertEquals("600", await(got));

        // nobody listening
        int port;
        // Port 0 picks a free port. Closing the socket at once leaves nothing listening, so the
        // request is refused and should come back as 400.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        assertEquals("400 网络连接失败", result(l -> HouGardenHttpUtils.get("http://127.0.0.1:" + port + "/x", l)));
    }

    @Test
    public void listenerTypeDecidesWhatIsParsed() {
        // The notice inserted next belongs to this user, so the notice list request is expected to
        // return it first.
        LoginBean user = signIn(PHONE);
        backend.insert("notice", notice(user.get_id()));
        // One slot per request. All four requests are sent before any waiting.
        Object[] got = new Object[4];
        UserApi.updateLoginData(new HttpListener<LoginBean>() {
            @Override
            public void HttpSucceed(String data, Headers headers, LoginBean bean) {
                got[0] = bean;
            }

            @Override
            public void HttpFail(String code, String message) {
            }
        });
        // The same upload is sent twice, here as List<String> and below as String[], so only the
        // declared type differs between the two results.
        upload(new HttpListener<List<String>>() {
            @Override
            public void HttpSucceed(String data, Headers headers, List<String> bean) {
                got[1] = bean;
            }

            @Override
            public void HttpFail(String code, String message) {
            }
        });
        // The page wrapper's list must hold NoticeListBean items, parsed from the nested generic
        // type.
        UserApi.getNoticeList(1, new HttpListener<BasePageBean<List<NoticeListBean>>>() {
            @Override
            public void HttpSucceed(String data, Headers headers, BasePageBean<List<NoticeListBean>> bean) {
                got[2] = bean;
            }

            @Override
            public void HttpFail(String code, String message) {
            }
        });
        upload(new HttpListener<String[]>() {
            @Override
            public void HttpSucceed(String data, Headers headers, String[] bean) {
                got[3] = bean;
            }

            @Override
            public void HttpFail(String code, String message) {
            }
        });
        waitFor("four answers", () -> got[0] != null && got[1] != null && got[2] != null && got[3] != null);

        assertEquals(PHONE, ((LoginBean) got[0]).getPhone());
        List<?> urls = (List<?>) got[1];
        assertEquals(1, urls.size());
        // The single URL must be a String under the backend's files/ path, not a raw JSON element.
        assertTrue(urls.get(0) instanceof String && ((String) urls.get(0)).startsWith(backend.url() + "files/"));
        @SuppressWarnings("unchecked")
        List<NoticeListBean> notices = ((BasePageBean<List<NoticeListBean>>) got[2]).getList();
        assertEquals("学校审核通过", notices.get(0).getTitle());
        assertEquals("unread", notices.get(0).getIsRead());
        // The stored name is expected to end with the uploaded file name, after an underscore.
        assertTrue(((String[]) got[3])[0].endsWith("_a.png"));
    }

    // ---------------------------------------------------------------- fixtures

    private static void upload(HttpListener<?> listener) {
        // Posts one small file named a.png in the form field file, with null as the third
        // argument.
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("oss/uploadFiles"), null, "file", "a.png",
                new byte[]{(byte) 0x89, 'P', 'N', 'G'}, listener);
    }

    private static JsonObject notice(String userId) {
        // Fields match the assertions on title and isRead.
        JsonObject n = new JsonObject();
        n.addProperty("user", userId);
        n.addProperty("type", "school");
        n.addProperty("title", "学校审核通过");
        n.addProperty("content", "可以开始使用了");
        n.addProperty("isRead", "unread");
        return n;
    }

    /** "code msg" of a failed request (or "ok"). */
    private static String result(java.util.function.Consumer<HttpListener<Object>> request) {
        // The listener is typed Object, so on success any data is accepted and the result is "ok".
        // Only failures give a "code message" string.
        Object[] got = new Object[1];
        request.accept(new HttpListener<Object>() {
            @Override
            public void HttpSucceed(String data, Headers headers, Object bean) {
                got[0] = "ok";
            }

            @Override
            public void HttpFail(String code, String message) {
                got[0] = code + " " + message;
            }
        });
        return (String) await(got);
    }

    private static Object await(Object[] box) {
        // Blocks until the callback has filled the box, then returns what it wrote.
        waitFor("an answer", () -> box[0] != null);
        return box[0];
    }

    /** The answerer's URL, answering body from now on. */
    private static String answer(String text) {
        // The body is set before the server exists, so even the first request sees it. Later calls
        // only swap the body and reuse the same server.
        body = text;
        if (answerer == null) {
            try {
                // Binding to port 0 lets the system choose a free port, which is read back below.
                answerer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            // Every request gets HTTP 200 with the exact byte length. So the app sees a transport
            // success, and only the envelope inside decides success or failure.
            answerer.createContext("/", ex -> {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
            });
            answerer.start();
        }
        // The path is not checked, because the "/" context matches every request.
        return "http://127.0.0.1:" + answerer.getAddress().getPort() + "/answer";
    }
}
