/*
 * Drives DisplayWiFiView through the same simulated WiFi service and activity start as StartApp,
 * then checks its text views, sample lists, peak value, graph geometry and drawn pixels. Each test
 * begins with a connected radio from setUpRadio and feeds RSSI readings one 500 ms tick apart. It
 * then reads the view's fields directly. Geometry lives in static fields, so every layout
 * overwrites it, and each test reads it only after the layout it means.
 */
package com.dorvivia.developer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DisplayWiFiViewTest {
    /**
     * Both fields are set again before each test, so no radio state carries over between tests.
     */
    private Context app;
    private ShadowWifiInfo radio;

    @Before
    public void setUpRadio() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StartApp.setWifiState(app, NetworkInfo.State.CONNECTED);
        // Every test starts connected with this SSID, MAC and IP; a test that needs another
        // connection state sets it before startScreen.
        radio = StartApp.setRadio(app, "HomeNet", "02:00:00:12:34:56", "192.168.0.1");
    }

    /**
     * StartApp.startScreen returns the activity, and this helper picks the graph view out of it.
     */
    private DisplayWiFiView startScreen(boolean smoothed, int... rssiReadings) {
        return StartApp.startScreen(radio, smoothed, rssiReadings).findViewById(R.id.wifi_view);
    }

    @Test
    public void textViewsShowSignalPercentMacSsidAndIpInByteOrder() {
        // One reading of -60 dBm shows as 40%, that is 100 + RSSI, with a leading space.
        DisplayWiFiView view = startScreen(false, -60);
        assertEquals(" 40%", view.rssiView.getText().toString());
        assertEquals(" 02:00:00:12:34:56", view.macView.getText().toString());
        assertEquals(" \"HomeNet\"", view.ssidView.getText().toString());
        assertEquals(" 192.168.0.1", view.ipView.getText().toString());
    }

    @Test
    public void graphKeepsTheNewest80SamplesNewestFirst() {
        // Readings run from -100 to -11, so 90 ticks, 10 more than the graph keeps.
        int[] readings = new int[90];
        for (int i = 0; i < readings.length; i++) {
            readings[i] = -100 + i;
        }
        DisplayWiFiView view = startScreen(false, readings);
        assertEquals(80, view.displayValues.size());
        assertEquals(80, view.historyValues.size());
        // Newest first: the last reading, -11, becomes 89%; index 79 holds reading 10, which is
        // -90 and becomes 10%, while the ten older readings were dropped.
        assertEquals(89, (int) view.displayValues.get(0));
        assertEquals(10, (int) view.displayValues.get(79));
        assertEquals(89, view.peakValue);
    }

    @Test
    public void smoothedGraphShowsBandedValuesWhilePeakKeepsTheReading() {
        // Signal percent and the band that smoothing moves it into, one reading per band.
        int[][] bands = {{5, 7, 7}, {20, 42, 49}, {50, 70, 77}, {65, 80, 87}, {75, 82, 89},
                {85, 90, 94}, {95, 95, 100}};
        int[] readings = new int[bands.length];
        for (int i = 0; i < bands.length; i++) {
            // Each percent becomes a reading of percent - 100, for example 20 becomes -80.
            readings[i] = bands[i][0] - 100;
        }
        DisplayWiFiView view = startScreen(true, readings);
        for (int i = 0; i < bands.length; i++) {
            // Lists are newest first, so the first reading sits at the last index.
            int shown = view.displayValues.get(bands.length - 1 - i);
            assertTrue(bands[i][0] + " -> " + shown, shown >= bands[i][1] && shown <= bands[i][2]);
        }
        // When smoothed, history stores the same banded values as the display, but peakValue still
        // follows the raw 95%.
        assertEquals(view.historyValues, view.displayValues);
        assertEquals(95, view.peakValue);
    }

    @Test
    public void notConnectedShowsNullAndPlotsZeros() {
        // CONNECTING counts as connected, so only DISCONNECTED turns the readings off.
        StartApp.setWifiState(app, NetworkInfo.State.CONNECTING);
        assertTrue(DisplayWiFiView.isWifiConnected(app));
        StartApp.setWifiState(app, NetworkInfo.State.DISCONNECTED);
        assertFalse(DisplayWiFiView.isWifiConnected(app));

        DisplayWiFiView view = startScreen(true, -50, -50);
        // While disconnected, the signal text has no leading space and the other fields show the
        // literal "null". Each tick plots 0, whatever the RSSI.
        assertEquals("0%", view.rssiView.getText().toString());
        assertEquals("null", view.macView.getText().toString());
        assertEquals("null", view.ssidView.getText().toString());
        assertEquals("null", view.ipView.getText().toString());
        assertEquals(Arrays.asList(0, 0), view.displayValues);
        assertEquals(Arrays.asList(0, 0), view.historyValues);
        // The peak is only checked against the range 25 to 39, not against zero.
        assertTrue(view.peakValue >= 25 && view.peakValue <= 39);
    }

    @Test
    public void detachStopsTheRefreshLoopAndReattachResumesIt() {
        DisplayWiFiView view = startScreen(false, -60, -60);
        ViewGroup parent = (ViewGroup) view.getParent();
        parent.removeView(view);
        // Two seconds would be four ticks, but detaching the view stops the loop, so history keeps
        // its two samples.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(view.running);
        assertEquals(2, view.historyValues.size());

        parent.addView(view);
        // Reattaching restarts the ticks, so new samples are added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(view.running);
        assertTrue(view.historyValues.size() > 2);
    }

    @Test
    public void sizeSetsGeometryAndClampPointPinsToTheFrame() {
        DisplayWiFiView view = new DisplayWiFiView(app);
        // A 1000 x 600 layout gives a 50 px top and a 100 px left margin, and a graph 510 px high.
        // 510 / 100 = 5.1 px per percent, and 80 columns of 10 px run from x = 100 to x = 900.
        view.layout(0, 0, 1000, 600);
        assertEquals(50, DisplayWiFiView.paddingTop);
        assertEquals(100, DisplayWiFiView.paddingLeft);
        assertEquals(510, DisplayWiFiView.graphHeight);
        assertEquals(5.1f, DisplayWiFiView.percentScale, 1e-4);
        assertEquals(10, DisplayWiFiView.columnWidth);
        assertEquals(1000, view.bitmap.getWidth());
        assertTrue(view.running);

        int[] outside = {2000, -5};
        view.clampPoint(outside);
        // x is clamped to 100..900 and y to 50..560 (50 + 510), so (2000, -5) lands on the
        // top-right corner.
        assertArrayEquals(new int[]{900, 50}, outside);
        int[] below = {0, 900};
        view.clampPoint(below);
        assertArrayEquals(new int[]{100, 560}, below);
        int[] inside = {500, 300};
        view.clampPoint(inside);
        assertArrayEquals(new int[]{500, 300}, inside);
    }

    @Test
    public void drawsFrameAndGreenSignalLine() {
        DisplayWiFiView view = startScreen(false, -50, -50, -50);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // This geometry comes from the startScreen layout, which has the test screen's size, not
        // from the 1000 px layout below.
        int right = DisplayWiFiView.paddingLeft + 80 * DisplayWiFiView.columnWidth;
        // At 50%, y = 50 * percentScale + paddingTop.
        int lineY = (int) (50 * DisplayWiFiView.percentScale + DisplayWiFiView.paddingTop);
        // One column left of the graph's right edge, the line must be mostly green with little
        // red.
        int line = bitmap.getPixel(right - 1 - DisplayWiFiView.columnWidth, lineY);
        assertTrue(Integer.toHexString(line), Color.green(line) > 150 && Color.red(line) < 80);
        // Just inside the frame and below the line, the pixel must not be green.
        int frame = bitmap.getPixel(DisplayWiFiView.paddingLeft + 5, lineY + 5);
        assertTrue(Integer.toHexString(frame), Color.green(frame) < 60);

        // On a 1000 px view the 80 columns end at x = 900, and no grid line falls right of them.
        view.layout(0, 0, 1000, 600);
        Bitmap wide = Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(wide));
        // x = 920 lies right of the last column at 900, so nothing is drawn there and the pixel
        // stays fully transparent.
        assertEquals(0, wide.getPixel(920, 300));
    }
}
