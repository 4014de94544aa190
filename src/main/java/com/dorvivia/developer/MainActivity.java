package com.dorvivia.developer;

import android.app.Activity;
import android.os.Bundle;

/**
 * 启动界面：显示 WiFi 信息和信号曲线
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The view reads these from its first tick, which runs once the layout gives it a size.
        DisplayWiFiView wifiView = findViewById(R.id.wifi_view);
        wifiView.ssidView = findViewById(R.id.ssid_value);
        wifiView.rssiView = findViewById(R.id.rssi_value);
        wifiView.macView = findViewById(R.id.mac_value);
        wifiView.ipView = findViewById(R.id.ip_value);
    }
}
