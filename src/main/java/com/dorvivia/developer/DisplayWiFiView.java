/*
 * Draws a scrolling graph of Wi‑Fi signal level, as a percentage, on an 80‑column grid, and fills
 * four TextViews with the connection's SSID, level, MAC and IPv4 address. onSizeChanged derives
 * the static layout values (padding, column width, pixels per percent) that onDraw and clampPoint
 * read; being static, they are shared by every instance. start() posts message 1 to
 * RefreshHandler, which reads the signal, inserts a value at index 0 of displayValues and
 * historyValues, invalidates the view and posts itself again after 500 ms while running stays
 * true. Detaching clears running and pending messages, and attaching starts the loop again. The
 * four TextViews must be assigned before the first message is handled, since getWifiValue writes
 * to them directly.
 */
package com.dorvivia.developer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

public class DisplayWiFiView extends View {
    /**
     * 每一格的宽度（像素），横轴共 80 格
     */
    public static int columnWidth;
    /**
     * 顶部 / 左边间隔
     */
    public static int paddingTop, paddingLeft;
    /**
     * 坐标区域的高度
     */
    public static int graphHeight;
    /**
     * onSizeChanged sets this to 40 before graphHeight is derived from it.
     */
    public static int bottomMargin = 440;
    /**
     * 每个百分点对应的像素高度
     */
    public static float percentScale = 1.0f;

    /**
     * 重置画布时临时使用的 1x1 位图
     */
    public static final Bitmap emptyBitmap = Bitmap.createBitmap(1, 1,
            Bitmap.Config.RGB_565);

    //离屏位图、画布以及控件的宽度/高度
    public Bitmap bitmap;
    public Canvas canvas;
    /**
     * Zero until the first onSizeChanged; start() does nothing while either is zero, and
     * resetBitmap sizes bitmap from them.
     */
    public int viewWidth, viewHeight;

    //刻度文字的高度/宽度
    public int labelHeight, labelWidth;
    //画笔两个,用不同的颜色进行画画
    public Paint linePaint;
    /**
     * Used for the frame, grid lines and axis labels, with its color changed before each part.
     */
    public Paint gridPaint;

    //是否正在刷新
    public boolean running = false;

    //显示数据 / 历史数据，最多 80 个
    public ArrayList<Integer> displayValues = new ArrayList<Integer>();

    /**
     * Newest value at index 0, capped at 80 entries like displayValues; gets the simulated value
     * while Wi‑Fi is connected.
     */
    public ArrayList<Integer> historyValues = new ArrayList<Integer>();

    //上下文
    public Context context = null;

    //定时刷新的 Handler
    public RefreshHandler handler;

    //random
    public Random random = new Random();
    //显示 WiFi 信息的 TextView
    public TextView ssidView;
    public TextView rssiView;
    public TextView macView;
    public TextView ipView;

    //最大值
    public int peakValue = 0;

    //是否显示模拟后的数据
    public boolean smoothed = false;

    public DisplayWiFiView(Context context) {
        super(context);
        init(context);
    }

    /**
     * defStyle is not passed on; the two-argument super constructor is used.
     */
    public DisplayWiFiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init(context);
    }

    public DisplayWiFiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化画笔和刻度文字的尺寸
     */
    public final void init(Context context) {

        this.context = context;

        // Created with no Looper argument, so it handles messages on the thread that builds the
        // view.
        handler = new RefreshHandler();

        linePaint = new Paint();
        linePaint.setColor(0xff02d403);
        linePaint.setAntiAlias(true);
        linePaint.setAlpha(255);
        linePaint.setTextSize(18);
        linePaint.setStrokeWidth(3.0f);

        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setAlpha(255);
        gridPaint.setStrokeWidth(3.0f);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int labelTextSize = 16;
        if (screenWidth <= 320) {
            labelTextSize = 8;
        }

        gridPaint.setTextSize(labelTextSize);
        Rect rect = new Rect();
        String testText = "109%";
        // Measures only the first three characters, "109", to size the label slots.
        gridPaint.getTextBounds(testText, 0, 3, rect);
        // labelWidth is how far left of paddingLeft the percent labels start, and labelHeight is
        // how far below the graph the seconds labels' baseline sits.
        if (screenWidth <= 320) {
            //设置文字的高度和宽度
            labelHeight = rect.height() + 4;
            labelWidth = rect.width() + 10;
        } else {
            //设置文字的高度和宽度
            labelHeight = rect.height() + 10;
            labelWidth = rect.width() + 15;
        }

    }

    /**
     * 开始绘制图表，之后由 Handler 每 500 毫秒刷新一次
     */
    public void start() {
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }

        resetBitmap();
        running = true;
        peakValue = 0;

        // Clears any queued tick so a repeated start() never runs two loops at once.
        handler.removeMessages(1);
        //发个消息，让 handleMessage 去干活
        Message msg = handler.obtainMessage(1);
        handler.sendMessageDelayed(msg, 0);

    }


    /**
     * Returns the RSSI in dBm while Wi‑Fi is connected, otherwise a random value from −75 to −61
     * (nextInt(15) gives 0 to 14).
     */
    public int getWifiValue() {

        int rssi = 0;

        if (context != null && isWifiConnected(context)) {

            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            rssi = wifiInfo.getRssi();

            // Level is RSSI + 100, so −55 dBm shows as 45%.
            int level = rssi + 100;
            rssiView.setText(new StringBuilder(" ").append(level).append("%").toString());
            macView.setText(new StringBuilder(" ").append(wifiInfo.getMacAddress()).toString());
            ssidView.setText(new StringBuilder(" ").append(wifiInfo.getSSID()).toString());

            int ipSegment_1;
            int ipSegment_2;
            int ipSegment_3;
            int ipSegment_4;
            int ipAddress = wifiInfo.getIpAddress();
            ipSegment_1 = ipAddress & 255;
            ipSegment_2 = ipAddress >> 8 & 255;
            ipSegment_3 = ipAddress >> 16 & 255;
            ipSegment_4 = ipAddress >> 24 & 255;
            String ip = ipSegment_1 + "." + ipSegment_2 + "."
                    + ipSegment_3 + "." + ipSegment_4;
            ipView.setText(" " + ip);
        } else {
            // The handler stores 0 for this tick anyway, since it checks the connection again
            // itself.
            rssi = random.nextInt(15) - 75;
            rssiView.setText("0%");
            macView.setText("null");
            ssidView.setText("null");
            ipView.setText("null");
        }

        return rssi;
    }


    /**
     * 绘制坐标轴、刻度文字和信号折线
     */
    @Override
    public void onDraw(Canvas canvas) {
        Rect rect = null;
        int left, top, right, bottom;


        //============================ 坐标轴 -开始 ==========================================================
        gridPaint.setColor(0xff081209);                    //图标的表框颜色 背景
        // The frame spans 80 columns, so right = paddingLeft + 80 × columnWidth.
        left = paddingLeft;
        top = paddingTop;
        // The bottom edge is one pixel below paddingTop + graphHeight, and the frame starts one
        // pixel up and left of the padding.
        right = left + 80 * columnWidth; //绘制区域的宽度
        bottom = top + graphHeight + 1;
        rect = new Rect(left - 1, top - 1, right, bottom);
        canvas.drawRect(rect, gridPaint);
        gridPaint.setColor(0xff172318);                    //图标的坐标轴颜色 线条
        // One line every 2 percent, 2 × percentScale pixels apart (10.2 px at scale 5.1,
        // truncated); percent 100 falls on the bottom edge, and the top edge is left to the frame.
        for (int percent = 100; percent > 0; percent -= 2) {  //划横线
            left = paddingLeft;
            top = (int) ((percent * percentScale) + paddingTop);
            right = left + 80 * columnWidth;
            rect = new Rect(left, top, right, top + 1);
            canvas.drawRect(rect, gridPaint);
        }
        // One line every 2 columns from the right edge to column 2; column 0 is covered by the
        // left shadow.
        for (int column = 80; column > 0; column -= 2) { //划竖线
            left = paddingLeft + columnWidth * column;
            top = paddingTop;
            right = left + 1;
            bottom = top + graphHeight + 1;
            rect = new Rect(left, top - 1, right, bottom);
            canvas.drawRect(rect, gridPaint);
        }
        gridPaint.setColor(0xFF000000);                   //坐标轴的阴影
        left = paddingLeft;
        top = paddingTop;
        // With right equal to left, the shadow is the 2 px strip just left of the graph.
        right = left;
        bottom = top + graphHeight + 2;                   //阴影高度
        rect = new Rect(left - 2, top - 2, right, bottom);
        canvas.drawRect(rect, gridPaint);

        gridPaint.setColor(0xff323a3a);                   //坐标轴右侧的高光
        left = paddingLeft + 80 * columnWidth;
        top = paddingTop - 1;
        right = left + 1;
        bottom = top + graphHeight + 2;
        // Reuses the last Rect instead of allocating another.
        rect.set(left, top, right, bottom);
        canvas.drawRect(rect, gridPaint);

        gridPaint.setColor(0xff000000);
        left = paddingLeft - 2;
        top = paddingTop + graphHeight;
        right = paddingLeft + 80 * columnWidth;
        bottom = top + 2;
        rect.set(left, top, right, bottom);
        canvas.drawRect(rect, gridPaint);
        gridPaint.setColor(0xff323a3a);
        left = paddingLeft - 1;
        top = paddingTop - 1;
        right = paddingLeft + 80 * columnWidth;
        bottom = top + 1;
        rect.set(left, top, right, bottom);
        canvas.drawRect(rect, gridPaint);
        //============================ 坐标轴 -结束 ==========================================================

        //============================ 横纵坐标的文字开始 =================================================
        gridPaint.setColor(0xff7d7f7e);

        // Six labels from 100% at paddingTop to 0% at the bottom; drawText takes a baseline y, so
        // each label sits on its line.
        for (int percent = 100; percent >= 0; percent -= 20) {
            String percentStr = percent + "% ";
            canvas.drawText(percentStr, paddingLeft - labelWidth, (int) ((100 - percent) * percentScale) + paddingTop, gridPaint);
        }

        for (int i = 40; i >= 0; i -= 10) {
            String text = i + "s ";
            float y = graphHeight + paddingTop + labelHeight;
            // 0.025 is 1/40, so 40 s lands on the left edge and 0 s on the right edge. With
            // columnWidth 10, 20 s sits at paddingLeft + 400.
            float x = paddingLeft + (1 - i * 0.025f) * 80 * columnWidth;
            canvas.drawText(text, x, y, gridPaint);
        }
        //============================ 横纵坐标的文字结束 =================================================

        //================================Wave form==================================================


        linePaint.setColor(0xff02d403);                                              //折线颜色

        // Index i is drawn at x = paddingLeft − 1 + (80 − i) × columnWidth, so the newest value is
        // at the right edge and older ones move left: with paddingLeft 100 and columnWidth 10, i =
        // 0 gives 899 and i = 1 gives 889.
        ArrayList<Integer> values = displayValues;
        for (int i = 0; i < values.size() - 1; i++) {

            // A segment is skipped when either end is null.
            if ((values.get(i) == null) || (values.get(i + 1) == null)) {
                continue;
            }
            int v1 = values.get(i);
            // Values are clamped to 0–100 before mapping; v = 45 at scale 5.1 and paddingTop 50
            // gives y = 330.
            if (v1 < 0) v1 = 0;
            if (v1 > 100) v1 = 100;

            int v2 = values.get(i + 1);

            if (v2 < 0) v2 = 0;
            if (v2 > 100) v2 = 100;
            int[] start = new int[]{paddingLeft - 1 + 80 * columnWidth - columnWidth * i,
                    (int) ((100 - v1) * percentScale + paddingTop)};
            int[] stop = new int[]{paddingLeft - 1 + 80 * columnWidth - columnWidth * (i + 1),
                    (int) ((100 - v2) * percentScale + paddingTop)};
            // Clamping catches the rare points that truncation or rounding pushes past the frame.
            clampPoint(start);
            clampPoint(stop);
            canvas.drawLine(start[0], start[1],
                    stop[0], stop[1], linePaint);
        }
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        // Example with w=1000, h=600: paddingTop 50, paddingLeft 100, graphHeight 510,
        // percentScale 5.1, columnWidth ceil(800/80) = 10.
        paddingTop = (int) (w * 0.05f);
        paddingLeft = (int) (w * 0.1f);
        // The 40 px left below the graph holds the seconds labels.
        bottomMargin = 40;

        //坐标区域的高度
        graphHeight = h - paddingTop - bottomMargin;

        // percentScale is pixels per percent. Because columnWidth is rounded up, 80 columns can
        // pass the right padding: w=1010 gives 11 px columns, 880 px against 808 available.
        percentScale = graphHeight / 100f;

        //Width of each of the 80 columns
        columnWidth = (int) Math.ceil((w - 2 * paddingLeft) / 80f);

        // Recreates the bitmap at the new size before the loop can draw.
        resetBitmap();
        //如果没有启动
        if (!running) {
            start();
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attached again after a detach, the loop starts again. Before the first layout the size
        // is 0, so start() returns and onSizeChanged starts it.
        if (!running) {
            start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Ends the refresh loop, so the handler no longer holds the view and its context.
        running = false;
        handler.removeMessages(1);
        super.onDetachedFromWindow();
    }

    /**
     * The result depends only on the Wi‑Fi NetworkInfo being CONNECTED or CONNECTING; the mobile
     * branch only sets TYPE_MOBILE, which is already the default, and a null Wi‑Fi entry gives
     * false.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo =
                manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo dataInfo =
                manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        int connectType = ConnectivityManager.TYPE_MOBILE;
        if (wifiInfo != null) {
            NetworkInfo.State state = wifiInfo.getState();
            if (state == NetworkInfo.State.CONNECTED
                    || state == NetworkInfo.State.CONNECTING) {
                connectType = ConnectivityManager.TYPE_WIFI;
            }
        }
        if (connectType != ConnectivityManager.TYPE_WIFI && dataInfo != null) {
            NetworkInfo.State state = dataInfo.getState();
            if (state == NetworkInfo.State.CONNECTED
                    || state == NetworkInfo.State.CONNECTING) {
                connectType = ConnectivityManager.TYPE_MOBILE;
            }
        }
        return connectType == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 定时读取 WiFi 信号并刷新视图
     */
    public class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            // Message 1 is the only one this handler acts on.
            switch (msg.what) {
                case 1:
                    // This runs, and updates the text views, before the running check.
                    int rssi = getWifiValue();
                    int newVal = rssi + 100;
                    // Returning here posts no next tick, which ends the loop.
                    if (!running) return;


                    // New values go in at index 0, so index 79 is the oldest; removing it keeps
                    // the list at 80 entries.
                    if (displayValues.size() >= 80) {
                        //超过 80 个点时移除最旧的一个
                        displayValues.remove(79);
                    }

                    // peakValue holds the highest level since the last start().
                    if (newVal > peakValue) {
                        peakValue = newVal;
                    }

                    if (historyValues.size() >= 80) {
                        //超过 80 个点时移除最旧的一个
                        historyValues.remove(79);
                    }

                    //模拟数据
                    int simulated = newVal;
                    // The compound assignment truncates to int: level 3 adds 3/100 × (50–57),
                    // about 1.5 to 1.7, giving 4. Level 45 gives 65–72, levels 80–89 add 5–9, and
                    // 95 adds 0–5; results can pass 100, and onDraw clamps them.
                    if (newVal < 6) {
                        simulated += newVal / 100.0f * (50 + random.nextInt(8));
                    } else if (newVal < 30) {
                        simulated += 22 + random.nextInt(8);
                    } else if (newVal < 60) {
                        simulated += 20 + random.nextInt(8);
                    } else if (newVal < 70) {
                        simulated += 15 + random.nextInt(8);
                    } else if (newVal < 80) {
                        simulated += 7 + random.nextInt(8);
                    } else if (newVal >= 90) {
                        simulated += random.nextInt(101 - newVal);
                    } else {
                        simulated += 5 + random.nextInt(5);
                    }

                    // Without Wi‑Fi both lists get 0 whatever smoothed is.
                    if (isWifiConnected(context)) {
                        //新数据插入到最前面
                        historyValues.add(0, simulated);
                        if (smoothed) displayValues.add(0, simulated);
                        else
                            displayValues.add(0, newVal);
                    } else {
                        historyValues.add(0, 0);
                        if (smoothed) displayValues.add(0, 0);
                        else
                            displayValues.add(0, 0);
                    }

                    DisplayWiFiView.this.invalidate();
                    handler.removeMessages(1);
                    //再启动一次
                    Message msgNew = handler.obtainMessage(1);
                    // The next tick runs 500 ms later; onDetachedFromWindow removes it from the
                    // queue.
                    handler.sendMessageDelayed(msgNew, 500);
                    break;

                default:
                    // Any other message goes to the base Handler.
                    super.handleMessage(msg);
                    break;

            }
        }
    }


    /**
     * 重新创建与控件大小一致的位图并设置到画布(重置画布)
     */
    public final void resetBitmap() {
        if (canvas == null) {
            canvas = new Canvas();
        } else {
            // Moves the canvas off the old bitmap before it is recycled, so the canvas never
            // points at a recycled bitmap.
            canvas.setBitmap(emptyBitmap);
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
        // viewWidth and viewHeight must be positive here, as Bitmap.createBitmap rejects a zero
        // size.
        bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
    }


    /**
     * 把点限制在坐标区域内
     */
    public final void clampPoint(int[] point) {
        // The upper bound is applied first, then the lower. x ends in [paddingLeft, paddingLeft +
        // 80 × columnWidth] and y in [paddingTop, paddingTop + graphHeight].
        point[0] = point[0] > paddingLeft + columnWidth * 80 ? paddingLeft
                + columnWidth * 80 : point[0];
        point[0] = point[0] < paddingLeft ? paddingLeft : point[0];

        point[1] = point[1] > paddingTop + graphHeight ? paddingTop + graphHeight
                : point[1];
        point[1] = point[1] < paddingTop ? paddingTop : point[1];
    }

}
