package com.quadalio.payment.ui.activity.codeplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.code.Aggpay.R;
import com.quadalio.payment.Screens;
import com.quadalio.payment.ui.activity.MerchantSession;
import com.quadalio.payment.ui.activity.agency.AgencyCodePlateMGTAct;
import com.quadalio.payment.ui.activity.agency.AgencySession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Comparator;
import java.util.List;

/**
 * Binding a code plate, scanned off the QR code its agent shows, with a fixed amount to the merchant and renaming
 * it; an empty name is refused on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCodePlateActTest {

    /** On xhdpi the 240dp code shows its 480px picture unscaled, as Robolectric's canvas draws a saved picture. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void bindsAPlateWithAFixedAmountAndCloses() throws Exception {
        // The plate's QR code, as its agent's plate list shows it.
        AgencySession.logIn("13900000003");
        AgencyCodePlateMGTAct agent = Robolectric.buildActivity(AgencyCodePlateMGTAct.class).setup().get();
        RecyclerView agentPlates = agent.findViewById(R.id.recyclerView);
        View[] plate = new View[1];
        MerchantSession.idleUntil("the plate", () -> {
            agentPlates.measure(0, 0);
            agentPlates.layout(0, 0, 1080, 4000);
            return (plate[0] = Screens.find(agentPlates, "QR20260003")) != null;
        });
        while (plate[0].getParent() != agentPlates) plate[0] = (View) plate[0].getParent();
        plate[0].findViewById(R.id.tvCodeUrL).performClick();
        String scanned = Screens.qrText(Screens.dialog().findViewById(R.id.iv_show_qrcode));
        // 保存 first asks for the storage (the prompt reads down to its buttons), then keeps the plate as a picture whose
        // code reads the same address.
        View plateShown = Screens.dialog().getWindow().getDecorView();
        Screens.click(plateShown, "保存");
        View ask = Screens.dialog().getWindow().getDecorView();
        assertEquals(java.util.Arrays.asList("提示", "允许本应用访问您的文件用于保存图片", "[拒绝]", "[同意]"), Screens.texts(ask));
        Screens.click(ask, "拒绝");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Screens.click(plateShown, "保存");
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        File saved = java.util.Arrays.stream(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles((dir, name) -> name.startsWith("screen_cut"))).max(Comparator.comparingLong(File::lastModified)).get();
        assertEquals(scanned, Screens.qrText(BitmapFactory.decodeFile(saved.getPath())));

        MerchantSession.logIn("13800000001", "abc12345");
        AddCodePlateAct screen = Robolectric.buildActivity(AddCodePlateAct.class).setup().get();
        screen.findViewById(R.id.btn_scan).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barCode", scanned));
        assertEquals("QR20260003", ((EditText) screen.findViewById(R.id.tvsnNo)).getText().toString());
        screen.findViewById(R.id.next).performClick();
        assertEquals(screen.getString(R.string.inpu_codeplate_name), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.codeplateName)).setText("前台码");
        // A fixed amount: the amount field shows once 固定金额 is chosen.
        Screens.click(screen.getWindow().getDecorView(), "固定金额");
        EditText amount = screen.findViewById(R.id.etPaymentAmount);
        assertTrue(amount.isShown());
        amount.setText("12.5");
        screen.findViewById(R.id.next).setTag(R.id.save_click_time_tag, null);
        screen.findViewById(R.id.next).performClick();
        MerchantSession.idleUntil("the plate bound", screen::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        CodePlateMGTAct plates = Robolectric.buildActivity(CodePlateMGTAct.class).setup().get();
        View list = plates.findViewById(R.id.recyclerView);
        MerchantSession.idleUntil("the plate listed with its amount", () -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 4000);
            return Screens.texts(list).contains("固定金额：12.5");
        });

        // 查看码牌 shows the plate with its number; 取消 closes it again.
        View plateRow = Screens.find(list, "前台码");
        while (plateRow.getParent() != list) plateRow = (View) plateRow.getParent();
        Screens.click(plateRow, "查看码牌");
        android.app.Dialog shown = Screens.dialog();
        assertTrue(Screens.texts(shown.getWindow().getDecorView()).containsAll(List.of("QR20260003", "[取消]", "[保存]")));
        Screens.click(shown.getWindow().getDecorView(), "取消");
        assertFalse(shown.isShowing());

        // Renaming it from the list keeps its fixed amount.
        Screens.tap(Screens.find(list, "前台码"));
        Activity edit = Screens.next(plates, 2000);
        assertEquals("12.5", ((EditText) edit.findViewById(R.id.etPaymentAmount)).getText().toString());
        ((EditText) edit.findViewById(R.id.codeplateName)).setText("收银台码");
        edit.findViewById(R.id.next).performClick();
        MerchantSession.idleUntil("the plate edited", edit::isFinishing);
        CodePlateMGTAct listed = Robolectric.buildActivity(CodePlateMGTAct.class).setup().get();
        View again = listed.findViewById(R.id.recyclerView);
        MerchantSession.idleUntil("the renamed plate listed with its amount", () -> {
            again.measure(0, 0);
            again.layout(0, 0, 1080, 4000);
            List<String> texts = Screens.texts(again);
            return texts.contains("收银台码") && texts.contains("固定金额：12.5");
        });

        // The keyboard's search key in the search box narrows the list to that plate.
        EditText search = listed.findViewById(R.id.etCodeplate);
        search.setText("收银台码");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MerchantSession.idleUntil("only the plate searched for", () -> ((RecyclerView) again).getAdapter().getItemCount() == 1);
    }
}
