/*
 * Robolectric tests for the attendance punches a logged-in employee makes: GPS, WiFi, Bluetooth
 * beacon, QR code, field sign, patch sign, and the correction of an abnormal punch. Before each
 * test, grantDevice grants the runtime permissions and turns location on. Each test then fakes its
 * device input (a GPS fix, a connected WiFi, an LE scan result, a decoded QR bitmap, or a camera
 * or picker result) and drives the screens by clicks. It reads the outcome from the result dialog,
 * the last toast and the records that StandInApp.server keeps under named lists. Screens are
 * reached either through fromMenu, which walks home → 更多 → the entry, or by launching the activity
 * directly, and follow moves from each screen to the next.
 */
package com.selsalin.caidaocloud;

import static com.selsalin.caidaocloud.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.ui.activity.AllMenuActivity;
import com.selsalin.caidaocloud.ui.activity.IndexActivity;
import com.selsalin.caidaocloud.ui.activity.WifiSignActivity;
import com.selsalin.caidaocloud.ui.activity.fieldsign.FieldSignActivity;
import com.selsalin.caidaocloud.ui.activity.fieldsign.ibeacon.BlueSignNewActivity;
import com.selsalin.caidaocloud.ui.activity.sign.ApplyFieldSignActivity;
import com.selsalin.caidaocloud.ui.activity.sign.ApplyPatchSignActivity;
import com.selsalin.caidaocloud.ui.activity.sign.ApplySignModifyActivity;
import com.selsalin.caidaocloud.ui.activity.sign.PickAddressActivity;
import com.selsalin.caidaocloud.ui.activity.sign.QRScanSignActivity;
import com.selsalin.caidaocloud.ui.activity.sign.SignGpsNewActivity;
import com.selsalin.caidaocloud.ui.fragment.FieldSignListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import cn.bingoogolapple.qrcode.zxing.ZXingView;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Beacon UUID used by beacon(); with the dashes removed, its hex digits become the 16 UUID
     * bytes of each advertisement.
     */
    private static final String BEACON = "fda50693-a4e2-4fb1-afcf-c6eb07647825";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantDevice() {
        // Granted before every test so that no sign screen has to ask for them at runtime; the
        // list covers location, camera, WiFi, Bluetooth and media reads.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Location services and the GPS provider are switched on here; each test sets the fix
        // itself through fix().
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The phone's GPS fix (Robolectric's LocationManager feeds the location SDK stand-in). */
    private void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        // Only the last known location is set, so each test that needs a position calls fix()
        // before it opens the screen that reads it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    private static StandInServer server() {
        return StandInApp.server;
    }

    /**
     * Copies a named server list as JSONObjects; tests take index 0 as the punch or application
     * they just made, which assumes the list held nothing before the test acted.
     */
    private static List<JSONObject> records(String list) {
        return server().list(list).stream().map(o -> (JSONObject) o).collect(Collectors.toList());
    }

    /** Taps the view showing the text (or its nearest ancestor that takes clicks). */
    private static void tap(View root, String text) {
        // Waits first because the text may appear only after the screen finishes loading.
        waitUntil(() -> find(root, text) != null);
        View v = find(root, text);
        // Climbs from the matched TextView to the first ancestor with a click listener, such as a
        // menu cell whose label is a child. There is no stop at the root, so text with no
        // clickable ancestor ends in an exception instead of doing nothing.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * Searches depth-first with children in index order and returns the first shown TextView whose
     * text equals the string exactly, or null when there is none. isShown also needs every
     * ancestor to be visible.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View dialogView(FragmentActivity a, String tag) {
        // getDialog() stays null until the DialogFragment has built its dialog, so the wait covers
        // both the fragment being added and the dialog existing.
        waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    private static String dialogTitle(FragmentActivity a) {
        // In these tests every punch screen shows its result dialog under the tag showSignTips;
        // the title tells success (签到成功) from an abnormal punch (签到异常).
        return ((TextView) dialogView(a, "showSignTips").findViewById(R.id.sign_tips_dialog_title)).getText().toString();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Checks that the next started intent targets cls before launching it, so a wrong route
        // fails here instead of at a later cast.
        Intent next = nextStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return launch(cls, next);
    }

    /** The home screen that fromMenu went through. */
    private static IndexActivity home;

    /** The user's way in: home "更多" → all functions → the named entry; returns the screen it opens. */
    private static <T extends Activity> T fromMenu(String entry, Class<T> cls) throws InterruptedException {
        Thread.sleep(1300); // the menus ignore taps within 1.2 s of the last one (kept across tests in this JVM)
        // home is static and is overwritten on each call, so it refers to the home screen of the
        // latest fromMenu call.
        home = loginToHome("zhangsan", "Abc12345");
        tap(home.getWindow().getDecorView(), "更多");
        AllMenuActivity all = follow(home, AllMenuActivity.class);
        tap(all.getWindow().getDecorView(), entry);
        // Ends on the entry's screen, while home keeps the home screen so callers can read its
        // counters afterwards.
        return follow(all, cls);
    }

    /** C1: home "更多" → all functions → 定位打卡; in range the punch is accepted and recorded, and the home's month count takes it. */
    @Test
    public void gpsSignFromMenu() throws Exception {
        fix(31.2036, 121.5915);
        SignGpsNewActivity gps = fromMenu("定位打卡", SignGpsNewActivity.class);
        waitUntil(() -> HomeMenuTest.rowWith(home.getWindow().getDecorView(), "本月打卡") != null);
        // The monthly count is read before the punch; for example, a reading of 3 here means the
        // final wait expects 4.
        int before = Integer.parseInt(HomeMenuTest.counter(home.getWindow().getDecorView(), "本月打卡"));
        // The screen shows the fix's coordinates in its address line, and waiting for 31.2036
        // makes sure submit sends this fix.
        waitUntil(() -> ((TextView) gps.findViewById(R.id.sign_gps_mark_address)).getText().toString().contains("31.2036"));
        gps.findViewById(R.id.sign_gps_mark_submit).performClick();
        assertEquals("签到成功", dialogTitle(gps));
        // For this in-range punch the server stores way GPS, empid 1001 and isError false.
        JSONObject rec = records("signRecords").get(0);
        assertEquals("GPS", rec.getString("way"));
        assertEquals("1001", rec.getString("empid"));
        assertFalse(rec.getBooleanValue("isError"));
        tap(dialogView(gps, "showSignTips"), "确定");
        // Confirming the success dialog finishes the GPS screen.
        assertTrue(gps.isFinishing());
        // A new home instance is launched so the count is fetched again; the earlier home is not
        // re-read.
        View again = launch(IndexActivity.class, new Intent(app, IndexActivity.class)).getWindow().getDecorView();
        waitUntil(() -> HomeMenuTest.rowWith(again, "本月打卡") != null && String.valueOf(before + 1).equals(HomeMenuTest.counter(again, "本月打卡")));
    }

    /** C1 out of range + C8: the abnormal punch offers "处理异常"; the correction needs a reason and is tied to the record. */
    @Test
    public void gpsOutOfRangeThenCorrection() {
        // About 0.046° of latitude north of the fix in gpsSignFromMenu, which the server records
        // as an abnormal punch.
        fix(31.2500, 121.6000);
        loginToHome("zhangsan", "Abc12345");
        // Opened directly instead of through fromMenu, so this test needs neither the menu taps
        // nor their delay.
        SignGpsNewActivity gps = launch(SignGpsNewActivity.class, BaseActivity.newIntent(app, SignGpsNewActivity.class));
        waitUntil(() -> ((TextView) gps.findViewById(R.id.sign_gps_mark_address)).getText().toString().contains("31.25"));
        gps.findViewById(R.id.sign_gps_mark_submit).performClick();
        assertEquals("签到异常", dialogTitle(gps));
        tap(dialogView(gps, "showSignTips"), "处理异常");
        ApplySignModifyActivity fixForm = follow(gps, ApplySignModifyActivity.class);
        // The first submit has an empty reason and must be refused locally with a toast.
        fixForm.findViewById(R.id.apply_sign_result_submit).performClick();
        assertEquals("请填写申请事由", lastToast());
        ((EditText) fixForm.findViewById(R.id.apply_sign_result_modify_reason)).setText("外出拜访客户");
        fixForm.findViewById(R.id.apply_sign_result_submit).performClick();
        waitUntil(() -> "提交成功".equals(lastToast()));
        JSONObject apply = records("signExpApplies").get(0);
        assertEquals("外出拜访客户", apply.getString("reason"));
        // The correction points at the abnormal punch by recordId, and the punch gets the
        // application's id back as form_data_id, so the link is checked in both directions.
        assertEquals(records("signRecords").get(0).getString("recordId"), apply.getString("recordId"));
        assertEquals(apply.getString("id"), records("signRecords").get(0).getString("form_data_id"));
    }

    /** An employee without sign rules: the server refuses the punch and the app shows its message. */
    @Test
    public void gpsRefusedWithoutRule() {
        fix(31.2036, 121.5915);
        // zhaoliu has no sign rule. The GPS screen still fills in an address, and only the submit
        // is refused, with the server's message.
        loginToHome("zhaoliu", "Zhao6666");
        SignGpsNewActivity gps = launch(SignGpsNewActivity.class, BaseActivity.newIntent(app, SignGpsNewActivity.class));
        waitUntil(() -> ((TextView) gps.findViewById(R.id.sign_gps_mark_address)).getText().length() > 0);
        gps.findViewById(R.id.sign_gps_mark_submit).performClick();
        waitUntil(() -> "未设置考勤地点，请联系管理员".equals(lastToast()));
        // A refused punch leaves no record.
        assertTrue(records("signRecords").isEmpty());
    }

    private void connectWifi(String bssid) {
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Both WiFi tests use this same quoted SSID and differ only in BSSID, so the allowed or
        // blocked result rests on the BSSID.
        shadowOf(info).setSSID("\"HDKJ-Office\"");
        shadowOf(info).setBSSID(bssid);
        shadowOf(wm).setConnectionInfo(info);
    }

    /** C2: on an allowed WiFi the sign button shows, with the allowed list; the punch is recorded. */
    @Test
    public void wifiSign() throws Exception {
        connectWifi("a0:b1:c2:d3:e4:f5");
        WifiSignActivity wifi = fromMenu("WiFi打卡", WifiSignActivity.class);
        RecyclerView allowed = wifi.findViewById(R.id.wifi_sign_recyclerView);
        // The server returns two allowed WiFi entries; the visibility of the sign button is
        // checked only after they have loaded.
        waitUntil(() -> allowed.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, wifi.findViewById(R.id.wifi_sign_signType).getVisibility());
        wifi.findViewById(R.id.wifi_sign_signType).performClick();
        assertEquals("签到成功", dialogTitle(wifi));
        assertEquals("WIFI", records("signRecords").get(0).getString("way"));
    }

    /** C2: on another WiFi the app itself blocks signing with its own hint. */
    @Test
    public void wifiSignBlockedOnOtherWifi() {
        connectWifi("11:22:33:44:55:66");
        loginToHome("zhangsan", "Abc12345");
        WifiSignActivity wifi = launch(WifiSignActivity.class, BaseActivity.newIntent(app, WifiSignActivity.class));
        TextView error = wifi.findViewById(R.id.wifi_sign_error);
        waitUntil(() -> "当前WiFi不是考勤WiFi".equals(error.getText().toString()) && error.getVisibility() == View.VISIBLE);
        // The button stays GONE, so the app blocks the punch before any request is sent.
        assertEquals(View.GONE, wifi.findViewById(R.id.wifi_sign_signType).getVisibility());
    }

    /** iBeacon advertisement: flags, then Apple manufacturer data 4C00 0215 + uuid + major + minor + tx power. */
    private static byte[] beacon(int major, int minor) {
        // A 30-byte record: the nine head bytes at 0–8, the UUID at 9–24, major at 25–26, minor at
        // 27–28 and the signed power byte at 29.
        byte[] rec = new byte[30];
        byte[] head = {2, 1, 6, 26, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, rec, 0, head.length);
        String hex = BEACON.replace("-", "");
        for (int i = 0; i < 16; i++) {
            // Each pair of hex digits becomes one byte; parseInt gives 0–255 and the cast keeps
            // the low 8 bits, so values above 127 are stored as negative bytes.
            rec[9 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // Big-endian: major 10 gives rec[25]=0 and rec[26]=10. Each cast keeps only the low byte,
        // so a value above 65535 wraps.
        rec[25] = (byte) (major >> 8);
        rec[26] = (byte) major;
        rec[27] = (byte) (minor >> 8);
        rec[28] = (byte) minor;
        rec[29] = (byte) -59;
        return rec;
    }

    /** C3: the seeded beacon is found by the scan and listed; a tap on it signs; an unknown one is refused. */
    @Test
    public void bluetoothBeaconSign() throws Exception {
        // LE support and an enabled adapter are set before the screen opens, because the screen
        // starts the scan.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BlueSignNewActivity blue = fromMenu("蓝牙打卡", BlueSignNewActivity.class);
        // Once the screen has registered its LeScanCallback, the test feeds advertisements
        // straight into that callback.
        waitUntil(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
        // Minor 99 matches no seeded beacon. The device is still listed, and tapping it gives the
        // no-match toast.
        scan.onLeScan(adapter.getRemoteDevice("00:11:22:33:AA:BB"), -70, beacon(10, 99));
        RecyclerView list = blue.findViewById(R.id.sign_blue_RecycleView);
        waitUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.bluetooth_sure).performClick();
        waitUntil(() -> "未匹配到考勤蓝牙设备".equals(lastToast()));
        // Minor 7 with the same major is the seeded 3楼前台 beacon; it comes from a second device
        // address, so the list grows to two rows.
        scan.onLeScan(adapter.getRemoteDevice("00:11:22:33:AA:CC"), -50, beacon(10, 7));
        waitUntil(() -> list.getChildCount() == 2);
        assertTrue(texts(list).contains("3楼前台"));
        Thread.sleep(450);
        View item = find(list, "3楼前台");
        // find returns the label TextView; climbing up to the list's direct child gives the row
        // that holds the bluetooth_sure button.
        while (item.getParent() != list) {
            item = (View) item.getParent();
        }
        item.findViewById(R.id.bluetooth_sure).performClick();
        assertEquals("签到成功", dialogTitle(blue));
        assertEquals("BLUE", records("signRecords").get(0).getString("way"));
    }

    private static Bitmap qr(String text) throws Exception {
        // Encodes the text as a 300×300 QR code in UTF-8 so the Chinese address survives, and each
        // module becomes an opaque black or white ARGB pixel.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                java.util.Collections.singletonMap(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
        int[] px = new int[300 * 300];
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Row-major order: pixel (x, y) goes to px[y*300+x], while BitMatrix.get takes x
                // first.
                px[y * 300 + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return Bitmap.createBitmap(px, 300, 300, Bitmap.Config.ARGB_8888);
    }

    /** C4: the company's code signs with the place it carries; a foreign code is refused by the server. */
    @Test
    public void qrCodeSign() throws Exception {
        QRScanSignActivity scan = fromMenu("扫码打卡", QRScanSignActivity.class);
        ZXingView camera = scan.findViewById(R.id.zxingview);
        // Same place and coordinates as the valid code but a different uuid, so the refusal rests
        // on the uuid alone.
        camera.decodeQRCode(qr("{\"regAddr\":\"华东科技大厦1楼\",\"uuid\":\"OTHER-CORP\",\"lat\":\"31.2035\",\"lng\":\"121.5914\"}"));
        waitUntil(() -> "二维码无效，请扫描本公司的考勤二维码".equals(lastToast()));
        camera.decodeQRCode(qr("{\"regAddr\":\"华东科技大厦1楼\",\"uuid\":\"HDKJ-QR-20261201\",\"lat\":\"31.2035\",\"lng\":\"121.5914\"}"));
        // decodeQRCode runs the scanner view's decoder on the bitmap in place of a camera frame.
        assertEquals("签到成功", dialogTitle(scan));
        JSONObject rec = records("signRecords").get(0);
        assertEquals("QR", rec.getString("way"));
        // regAddr comes from the code's payload; this test sets no GPS fix.
        assertEquals("华东科技大厦1楼", rec.getString("regAddr"));
    }

    private static File photo(Context c, String name) throws Exception {
        // An 8×8 JPEG in the cache dir acts as the photo a camera or picker would return.
        File f = new File(c.getCacheDir(), name);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(f));
        return f;
    }

    /** C5: field sign with picked place, remark and a camera photo; today's record then shows on the field sign screen. */
    @Test
    public void fieldSignWithPhoto() throws Exception {
        fix(31.1000, 121.4000);
        FieldSignActivity field = fromMenu("外勤签到", FieldSignActivity.class);
        field.findViewById(R.id.field_sign_next_action).performClick();
        Intent applyIntent = nextStarted(field);
        ApplyFieldSignActivity apply = launch(ApplyFieldSignActivity.class, applyIntent);
        apply.findViewById(R.id.field_sign_add_pickAddress).performClick();
        Intent pickIntent = nextStarted(apply);
        PickAddressActivity pick = launch(PickAddressActivity.class, pickIntent);
        // The picker shows the fix's coordinates, and waiting for them makes sure the picked place
        // is this fix.
        waitUntil(() -> ((TextView) pick.findViewById(R.id.sign_gps_mark_address)).getText().toString().contains("31.1"));
        pick.findViewById(R.id.sign_gps_mark_submit).performClick();
        // Robolectric does not deliver results between activities, so the picker's result intent
        // is handed to the form by hand.
        shadowOf(apply).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        apply.findViewById(R.id.field_sign_add_submit).performClick();
        // With a place but no remark, submit is refused locally.
        assertEquals("请填写申请事由", lastToast());

        RecyclerView files = apply.findViewById(R.id.field_sign_add_file);
        // The file list starts with a single cell whose click starts the camera.
        waitUntil(() -> files.getChildCount() == 1);
        files.getChildAt(0).performClick();
        Intent camera = nextStarted(apply);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        android.net.Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture is simulated by putting a JPEG under the file name the app passed in
        // EXTRA_OUTPUT, inside its external Pictures dir, and then returning OK with no data
        // intent.
        photo(app, "shot.jpg").renameTo(new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), out.getLastPathSegment()));
        shadowOf(apply).receiveResult(camera, Activity.RESULT_OK, null);
        ((EditText) apply.findViewById(R.id.field_sign_add_content)).setText("拜访客户");
        apply.findViewById(R.id.field_sign_add_submit).performClick();
        waitUntil(apply::isFinishing);

        JSONObject rec = records("fieldSignRecords").get(0);
        assertEquals("拜访客户", rec.getString("owRmk"));
        // The stored lat is the picked fix, 31.1.
        assertEquals(31.1, rec.getDoubleValue("lat"), 1e-6);
        // picList holds an upload path, so the photo was uploaded before the record was saved.
        assertTrue(rec.getString("picList").startsWith("upload/"));
        // Returning OK to the field screen makes it show today's records again, including the new
        // one and its count.
        shadowOf(field).receiveResult(applyIntent, Activity.RESULT_OK, null);
        waitUntil(() -> texts(field.getWindow().getDecorView()).contains("拜访客户"));
        assertTrue(texts(field.getWindow().getDecorView()).contains("今天已外勤签到1次"));
    }

    /** C6: the field list opens on this month's calendar with the marked day and that day's records. */
    @Test
    public void fieldSignHistory() throws Exception {
        loginToHome("zhangsan", "Abc12345");
        JSONObject earlier = new JSONObject();
        earlier.put("empid", "1001");
        earlier.put("address", "上海市徐汇区漕河泾");
        earlier.put("owRmk", "客户培训");
        // A time in seconds, one minute ago, so the seeded record falls on today in this month's
        // calendar.
        earlier.put("regDateTime", System.currentTimeMillis() / 1000 - 60);
        // Added straight to the server's list, outside the app, as existing history.
        server().list("fieldSignRecords").add(earlier);
        FieldSignActivity field = launch(FieldSignActivity.class, BaseActivity.newIntent(app, FieldSignActivity.class));
        field.findViewById(R.id.field_sign_list).performClick();
        FieldSignListActivity history = follow(field, FieldSignListActivity.class);
        waitUntil(() -> texts(history.getWindow().getDecorView()).contains("客户培训"));
        Object calendar = history.findViewById(R.id.workCalendarView);
        // The calendar view's mSchemeMap is private and is read by reflection as the set of marked
        // days; one entry means only the seeded day is marked.
        java.lang.reflect.Field marks = calendar.getClass().getDeclaredField("mSchemeMap");
        marks.setAccessible(true);
        waitUntil(() -> {
            try {
                // Rethrown as unchecked because the lambda cannot throw a checked exception.
                return ((java.util.Map<?, ?>) marks.get(calendar)).size() == 1;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static void pickFirst(FragmentActivity a, View row, String tag) {
        // Opens the row's wheel dialog and confirms it without moving the wheel, so the default
        // item is chosen.
        row.performClick();
        dialogView(a, tag).findViewById(R.id.tv_sure).performClick();
    }

    /** C7: patch sign for a past day with type, day, time, reason and a picked photo goes to approval. */
    @Test
    public void patchSignApplication() throws Exception {
        loginToHome("zhangsan", "Abc12345");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        // Yesterday's time in milliseconds opens the form for that day; belongDate is later
        // compared in seconds.
        ApplyPatchSignActivity patch = launch(ApplyPatchSignActivity.class, ApplyPatchSignActivity.newIntent(app, day.getTimeInMillis()));
        patch.findViewById(R.id.apply_sign_result_submit).performClick();
        // The type is checked first on submit, before any other field is filled in.
        assertEquals("请选择补卡类型", lastToast());
        pickFirst(patch, patch.findViewById(R.id.patch_apply_sign_type), "showPickSignTypeDialog");
        pickFirst(patch, patch.findViewById(R.id.patch_apply_sign_date), "showPickSignDateDialog");
        patch.findViewById(R.id.patch_apply_sign_time).performClick();
        // The hour-minute dialog is confirmed at its default time.
        tap(dialogView(patch, "hour-minute"), "确定");
        ((EditText) patch.findViewById(R.id.patch_apply_sign_reason)).setText("忘记打卡");
        RecyclerView files = patch.findViewById(R.id.apply_sign_result_file);
        waitUntil(() -> files.getChildCount() == 1);
        files.getChildAt(0).performClick();
        Intent picker = nextStarted(patch);
        // The photo picker's result carries absolute paths under SELECTED_PHOTOS; here it holds
        // one path.
        Intent picked = new Intent().putStringArrayListExtra("SELECTED_PHOTOS",
                new java.util.ArrayList<>(java.util.Collections.singletonList(photo(app, "proof.jpg").getAbsolutePath())));
        shadowOf(patch).receiveResult(picker, Activity.RESULT_OK, picked);
        patch.findViewById(R.id.apply_sign_result_submit).performClick();
        waitUntil(() -> "提交成功".equals(lastToast()));
        JSONObject apply = records("patchSignApplies").get(0);
        // registerType 1 is the value stored when the first type is picked.
        assertEquals("1", apply.getString("registerType"));
        // belongDate is in whole seconds and millis/1000 truncates; for example, 1,700,000,000,123
        // ms becomes 1,700,000,000.
        assertEquals(day.getTimeInMillis() / 1000, apply.getLongValue("belongDate"));
        assertEquals("忘记打卡", apply.getString("approvalReason"));
        assertTrue(apply.getString("filePath").startsWith("upload/"));
    }

    /** C7: a patch time later than now (today's apply, "次日") is refused by the server. */
    @Test
    public void patchSignInFutureRefused() {
        loginToHome("zhangsan", "Abc12345");
        // Today's time, so the second date entry (次日) together with the default time lands after
        // now.
        ApplyPatchSignActivity patch = launch(ApplyPatchSignActivity.class, ApplyPatchSignActivity.newIntent(app, System.currentTimeMillis()));
        pickFirst(patch, patch.findViewById(R.id.patch_apply_sign_type), "showPickSignTypeDialog");
        patch.findViewById(R.id.patch_apply_sign_date).performClick();
        View dates = dialogView(patch, "showPickSignDateDialog");
        ((com.selsalin.caidaocloud.widget.datepicker.wheel.WheelView) dates.findViewById(R.id.pick_reason)).setCurrentItem(1);
        dates.findViewById(R.id.tv_sure).performClick();
        patch.findViewById(R.id.patch_apply_sign_time).performClick();
        tap(dialogView(patch, "hour-minute"), "确定");
        ((EditText) patch.findViewById(R.id.patch_apply_sign_reason)).setText("忘记打卡");
        patch.findViewById(R.id.apply_sign_result_submit).performClick();
        waitUntil(() -> "补卡时间不能晚于当前时间".equals(lastToast()));
        // The server refuses the patch, and no application is stored.
        assertTrue(records("patchSignApplies").isEmpty());
    }
}
