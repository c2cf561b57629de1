package com.altemex.xiala.ui;

/**
 * The binding screen the Wi-Fi setup opens after a successful transfer: the same screen as
 * AddNewDeviceActivity, under the name the setup activities use.
 */
public class AddDeviceActivity extends AddNewDeviceActivity {
}
