/*
 * Robolectric tests of binding a POS terminal, run as merchant 13800000001. The first test walks
 * the full path: the enterprise result screen, the binding screen it opens, a scan result fed back
 * to that screen, then the terminal list. The second opens TerminalBindAct on its own and expects
 * a dialog refusing the terminal. The third leaves out the barcode and expects a prompt with no
 * screen started. Asynchronous steps go through MerchantSession.idleUntil, and lookups and waits
 * for started screens go through the Screens helpers.
 */
package com.quadalio.payment.ui.activity.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.code.Aggpay.R;
import com.quadalio.payment.Screens;
import com.quadalio.payment.ui.activity.MainActivity;
import com.quadalio.payment.ui.activity.MerchantSession;
import com.quadalio.payment.ui.activity.mine.TerminalBindAct;
import com.quadalio.payment.ui.activity.mine.TerminalDetailListActivity;
import com.quadalio.payment.ui.activity.scan.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A merchant binds a POS terminal it scanned; its terminal list then holds it. */
@RunWith(RobolectricTestRunner.class)
public class OpenJiaoyiActTest {

    @Test
    public void bindsTheScannedTerminalAndGoesOnToTheMainScreen() {
        // Each test logs in first; the merchId checked below, M10001, is the one the binding
        // screen receives for this login.
        MerchantSession.logIn("13800000001", "abc12345");
        // Camera and storage permissions are held by the application before the flow begins, so
        // the scan step below runs with them already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The verified merchant has no terminal yet: its result screen offers 绑定终端, which opens the binding.
        Activity result = Screens.open(new Intent(RuntimeEnvironment.getApplication(),
                com.quadalio.payment.ui.activity.auth.enterprise.EnterPriseResultAct.class));
        TextView top = result.findViewById(R.id.btn_top);
        // The button's label arrives asynchronously, so the test waits for it to read 绑定终端 before
        // clicking; an earlier click would act on whatever state the button showed then.
        MerchantSession.idleUntil("the approved state", () -> "绑定终端".contentEquals(top.getText()));
        top.performClick();
        // Waits, with a limit of 5000, for the screen that the click starts from the result
        // screen.
        Activity screen = Screens.next(result, 5000);
        assertEquals("M10001", screen.getIntent().getStringExtra("merchId"));
        screen.findViewById(R.id.btn_scan).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // Hands back what the scan screen would return: RESULT_OK with barCode SN880011, the
        // serial that is looked for later in the terminal list.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barCode", "SN880011"));
        ((EditText) screen.findViewById(R.id.bufang)).setText("北京市东城区东华门街道1号");
        screen.findViewById(R.id.bind).performClick();

        // Binding completes asynchronously; the screen finishing is the sign it is done, and the
        // toast and next screen are read only after that.
        MerchantSession.idleUntil("the binding", screen::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The default of true makes this fail when the extra is missing, so the extra must be
        // present and false.
        assertFalse(main.getBooleanExtra("ic_back", true)); // opened from the enterprise result
        // terminals() opens a fresh list screen, so this reads the list as loaded after the
        // binding.
        assertTrue(terminals().contains("SN880011"));
    }

    @Test
    public void aTerminalOfAnotherMerchantIsRefused() {
        MerchantSession.logIn("13800000001", "abc12345");
        // As the terminal list's 绑定终端 opens it.
        TerminalBindAct bind = (TerminalBindAct) Screens.open(new Intent(RuntimeEnvironment.getApplication(),
                TerminalBindAct.class).putExtra("isJustBind", true));
        // Each value is typed into a field that says what it wants; the location button says what it does.
        type(bind, R.id.termId, "请输入终端序列号", "SN880003");
        type(bind, R.id.tel, "请输入联系人电话", "13800000001");
        assertEquals("获取定位", bind.findViewById(R.id.ivLocation).getContentDescription().toString());
        // 获取定位 fills in the located address; what the user then adds to it stays.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The coordinates are passed through a JVM-wide system property; the finally block clears
        // it even if a step fails, so it does not stay set for other tests.
        System.setProperty("aggpay.location", "39.9042,116.4074");
        EditText addr = bind.findViewById(R.id.addr);
        try {
            bind.findViewById(R.id.ivLocation).performClick();
            // Waits until the location button has filled the address field with text beginning
            // 北京市.
            MerchantSession.idleUntil("the located address", () -> addr.getText().toString().startsWith("北京市"));
            type(bind, R.id.addr, "请输入布放地址", addr.getText() + "3号门");
            // Runs the main looper five seconds further, so any later location update would have
            // had time to overwrite the edited address before the check below.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        } finally {
            System.clearProperty("aggpay.location");
        }
        assertTrue(addr.getText().toString(), addr.getText().toString().endsWith("3号门"));
        bind.findViewById(R.id.add).performClick();
        // The refusal appears as a dialog; the null check comes first, because the dialog does not
        // exist until the request returns.
        MerchantSession.idleUntil("the refusal", () -> Screens.dialog() != null
                && Screens.texts(Screens.dialog().getWindow().getDecorView()).contains("该终端已被其他商户绑定"));
        // After the refusal the screen stays open.
        assertFalse(bind.isFinishing());
    }

    @Test
    public void bindingWithoutABarcodeAsksForItAndSendsNothing() {
        MerchantSession.logIn("13800000001", "abc12345");
        // Opens the binding screen directly with the merchId extra, skipping the result screen.
        Activity screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), OpenJiaoyiAct.class)
                .putExtra("merchId", "M10001"));
        ((EditText) screen.findViewById(R.id.bufang)).setText("北京市东城区东华门街道1号");
        // Only the address is filled in; no scan result was given.
        screen.findViewById(R.id.bind).performClick();
        assertEquals("请输入终端条形码", ShadowToast.getTextOfLatestToast());
        // A null next started activity means the click started no screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Asserts the field's hint, then types the text; the hint is compared exactly as a string.
     */
    private static void type(Activity screen, int field, String hint, String text) {
        EditText input = (EditText) screen.findViewById(field);
        assertEquals(hint, input.getHint().toString());
        input.setText(text);
    }

    /** The serial numbers the merchant's terminal list shows. */
    private static List<String> terminals() {
        // setup() takes the list screen through creation and resume, so it starts loading on its
        // own.
        TerminalDetailListActivity list = Robolectric.buildActivity(TerminalDetailListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.list);
        // Returns only once at least one row exists, so a merchant without terminals would never
        // get past this wait.
        MerchantSession.idleUntil("the terminals", () -> rows.getCount() > 0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Calling getView with a null recycled view inflates each row anew, so rows outside
            // the visible area are read as well; the texts of all rows are gathered into one flat
            // list.
            shown.addAll(Screens.texts(rows.getAdapter().getView(i, null, rows)));
        }
        return shown;
    }
}
