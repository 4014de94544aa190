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

/**
 * The host's start of the app, not part of it: Robolectric stands in for the phone, which creates
 * MyApp from the manifest and then the launcher MainActivity, and its shadows stand in for the
 * WiFi radio, set from -D options (see README). Each RSSI reading is one 500 ms tick; afterwards
 * it prints what the screen shows and writes a PNG of it to target/wifi-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        boolean connected = Boolean.parseBoolean(System.getProperty("wifi.connected", "true"));
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo networkInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        shadowOf(app.getSystemService(ConnectivityManager.class))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, networkInfo);

        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        ShadowWifiInfo radio = shadowOf(wifiInfo);
        radio.setSSID(System.getProperty("wifi.ssid", "HomeNet"));
        radio.setMacAddress(System.getProperty("wifi.mac", "02:00:00:12:34:56"));
        radio.setInetAddress(InetAddress.getByName(System.getProperty("wifi.ip", "192.168.1.23")));
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifiInfo);

        String[] readings = System.getProperty("wifi.rssi", "-60,-55,-70").split(",");
        radio.setRssi(Integer.parseInt(readings[0].trim()));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        DisplayWiFiView view = activity.findViewById(R.id.wifi_view);
        view.smoothed = Boolean.getBoolean("wifi.smoothed");
        // The first tick runs as soon as the layout gives the view its size.
        controller.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 1; i < readings.length; i++) {
            radio.setRssi(Integer.parseInt(readings[i].trim()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }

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

    private static void print(String label, TextView value) {
        System.out.println(label + ": [" + value.getText() + "]");
    }
}
