package com.dorvivia.developer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.FileOutputStream;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;

/**
 * The host's start of the app, not part of it: Robolectric stands in for the phone, which creates
 * MyApp from the manifest and then the launcher MainActivity, and its shadows stand in for the
 * WiFi radio, set from -D options (see README). Each RSSI reading is one 500 ms tick; afterwards
 * it prints what the screen shows and writes a PNG of it to target/wifi-screen.png. The tests
 * drive the app through the same radio and start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        boolean connected = Boolean.parseBoolean(System.getProperty("wifi.connected", "true"));
        setWifiState(app, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ShadowWifiInfo radio = setRadio(app, System.getProperty("wifi.ssid", "HomeNet"),
                System.getProperty("wifi.mac", "02:00:00:12:34:56"), System.getProperty("wifi.ip", "192.168.1.23"));
        int[] readings = Arrays.stream(System.getProperty("wifi.rssi", "-60,-55,-70").split(","))
                .map(String::trim).mapToInt(Integer::parseInt).toArray();
        MainActivity activity = startScreen(radio, Boolean.getBoolean("wifi.smoothed"), readings);
        DisplayWiFiView view = activity.findViewById(R.id.wifi_view);

        print("SSID", view.ssidView);
        print("Signal", view.rssiView);
        print("MAC", view.macView);
        print("IP", view.ipView);
        System.out.println("displayValues " + view.displayValues.size() + " " + view.displayValues);
        System.out.println("historyValues " + view.historyValues.size() + " " + view.historyValues);
        System.out.println("peakValue " + view.peakValue);

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/wifi-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + screen.getWidth() + "x" + screen.getHeight() + " -> target/wifi-screen.png");
    }

    /** Sets the WiFi network's state as the ConnectivityManager reports it. */
    static void setWifiState(Context app, NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        shadowOf(app.getSystemService(ConnectivityManager.class))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
    }

    /** Gives the WifiManager a connection; the returned shadow takes the RSSI readings. */
    static ShadowWifiInfo setRadio(Context app, String ssid, String mac, String ip) throws Exception {
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        ShadowWifiInfo radio = shadowOf(wifiInfo);
        radio.setSSID(ssid);
        radio.setMacAddress(mac);
        radio.setInetAddress(InetAddress.getByName(ip));
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifiInfo);
        return radio;
    }

    /** Starts MainActivity; its first tick reads the first RSSI, each further one is 500 ms later. */
    static MainActivity startScreen(ShadowWifiInfo radio, boolean smoothed, int... rssiReadings) {
        radio.setRssi(rssiReadings[0]);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        DisplayWiFiView view = controller.get().findViewById(R.id.wifi_view);
        view.smoothed = smoothed;
        // The first tick runs as soon as the layout gives the view its size.
        controller.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 1; i < rssiReadings.length; i++) {
            radio.setRssi(rssiReadings[i]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return controller.get();
    }

    private static void print(String label, TextView value) {
        System.out.println(label + ": [" + value.getText() + "]");
    }
}
