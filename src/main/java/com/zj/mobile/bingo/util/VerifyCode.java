/*
 * Custom View that draws a captcha over a grey background with random dots and lines, each
 * character tilted and coloured at random. The code comes from setVerifyCode (server value),
 * refresh (four local characters) or fetchVerifyCode (a request whose reply feeds setVerifyCode);
 * each picks a new noiseSeed and invalidates. onDraw rebuilds its Random from that seed, so
 * redraws of one code look identical, and verify checks input against the current code.
 */
package com.zj.mobile.bingo.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zj.mobile.bingo.api.ApiRequests;
import com.zj.mobile.bingo.api.GsonRequest;
import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.base.ChatApplication;
import com.zj.mobile.bingo.bean.LoginResponse;

import java.util.HashMap;
import java.util.Random;

/**
 * 图形验证码：把验证码文字画在带干扰线和干扰点的背景上。
 * 验证码可以来自服务器（登录失败后返回的 reqCode，或 fetchVerifyCode 取得的新码），
 * 也可以在本地生成（refresh），本地生成的码用 verify 校验。
 */
public class VerifyCode extends View {

    /** 取验证码的结果：失败时 code 为 "" */
    public interface Callback {
        void onVerifyCode(String code);
    }

    /**
     * Leaves out 0, 1, i, l, o, I, L and O, characters easily confused in a drawn captcha.
     */
    private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final int CODE_LENGTH = 4;
    private static final int LINE_COUNT = 4;
    private static final int POINT_COUNT = 60;

    private final Random random = new Random();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint noisePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String code = "";
    /** 每次换码时重新取的随机种子，重绘时干扰图案不变 */
    private long noiseSeed;

    public VerifyCode(Context context) {
        super(context);
        init();
    }

    public VerifyCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerifyCode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        textPaint.setFakeBoldText(true);
        noisePaint.setStrokeWidth(2);
        noiseSeed = random.nextLong();
    }

    /**
     * 显示服务器下发的验证码
     */
    public void setVerifyCode(String reqCode) {
        // Null becomes "" so code is never null, which lets verify and onDraw read it without a
        // null check.
        code = reqCode == null ? "" : reqCode;
        // A new seed gives each new code a different noise pattern, while redraws of the same code
        // reuse it.
        noiseSeed = random.nextLong();
        invalidate();
    }

    public String getVerifyCode() {
        return code;
    }

    /**
     * 本地生成一个新的验证码并显示
     */
    public void refresh() {
        // Four nextInt draws over CHARS could give e.g. "7kQm"; passing it to setVerifyCode also
        // renews the seed and redraws.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        setVerifyCode(sb.toString());
    }

    /**
     * 输入与当前验证码是否一致（不区分大小写）
     */
    public boolean verify(String input) {
        // An empty code never matches, so nothing passes before a code is set; input is trimmed
        // and case is ignored, so " 7KQM " matches "7kQm".
        return !TextUtils.isEmpty(code) && code.equalsIgnoreCase(input == null ? "" : input.trim());
    }

    /**
     * 向服务器为该账号取一个新验证码（v3/verifyCode.htm，请求体同登录一样加密，
     * 应答同登录应答，新码在 content.reqCode），取到后显示并回调；失败时回调 ""。
     */
    public void fetchVerifyCode(String account, final Callback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("reqId", ApiRequests.generateRequestId().replace("-", ""));
        params.put("user_id", account);
        String url = AppConfig.serviceUrl + "v3/verifyCode.htm";
        GsonRequest<LoginResponse> request = new GsonRequest<LoginResponse>(LoginResponse.class, 1, url,
                ApiRequests.encryptBody(params), new Response.Listener<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse response) {
                String newCode = "";
                // Only status code4000 with a non-null reqCode changes the shown code; any other
                // reply keeps the old code on screen and reports "".
                if (response != null && AppConfig.code4000.equals(response.getStatus())
                        && response.getContent() != null && response.getContent().getReqCode() != null) {
                    newCode = response.getContent().getReqCode();
                    setVerifyCode(newCode);
                }
                callback.onVerifyCode(newCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.error("fetchVerifyCode error = " + error);
                callback.onVerifyCode("");
            }
        });
        ChatApplication.addRequest(request, url);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Skips drawing before layout, since nextInt(0) would throw.
        if (width == 0 || height == 0) {
            return;
        }
        canvas.drawColor(Color.rgb(238, 238, 238));
        // Rebuilt from the stored seed each pass, so the 60 points, 4 lines and each glyph's
        // colour and tilt take the same values on every redraw; reordering these draws changes the
        // picture.
        Random noise = new Random(noiseSeed);
        for (int i = 0; i < POINT_COUNT; i++) {
            noisePaint.setColor(randomColor(noise));
            canvas.drawPoint(noise.nextInt(width), noise.nextInt(height), noisePaint);
        }
        for (int i = 0; i < LINE_COUNT; i++) {
            noisePaint.setColor(randomColor(noise));
            canvas.drawLine(noise.nextInt(width), noise.nextInt(height),
                    noise.nextInt(width), noise.nextInt(height), noisePaint);
        }
        if (code.length() == 0) {
            return;
        }
        // Each character gets an equal slot: width 200 with 4 characters gives cell 50.
        float cell = (float) width / code.length();
        // The smaller of 70% of the height and 110% of the slot: height 80 gives 56 and cell 50
        // gives 55, so 55 is used.
        textPaint.setTextSize(Math.min(height * 0.7f, cell * 1.1f));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // top is negative and bottom positive, so this baseline centres the font's line box at
        // height / 2.
        float baseline = (height - fm.bottom - fm.top) / 2;
        for (int i = 0; i < code.length(); i++) {
            String ch = String.valueOf(code.charAt(i));
            textPaint.setColor(randomColor(noise));
            float x = cell * i + (cell - textPaint.measureText(ch)) / 2;
            canvas.save();
            // Tilts -15 to 15 degrees about the point x + cell / 2 at mid-height; save and restore
            // keep one tilt from adding to the next.
            canvas.rotate(noise.nextInt(31) - 15, x + cell / 2, height / 2f);
            canvas.drawText(ch, x, baseline, textPaint);
            canvas.restore();
        }
    }

    private static int randomColor(Random r) {
        // Channels stay below 160, darker than the 238 grey background.
        return Color.rgb(r.nextInt(160), r.nextInt(160), r.nextInt(160));
    }
}
