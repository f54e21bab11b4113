/*
 * Robolectric tests of adding and editing settlement cards for merchant 13800000003. Rather than
 * starting pickers or the camera, the tests call AddDebitCardActivity.onActivityResult directly
 * through result(). Code 102 carries the province and city, and code 103 carries a bank type or a
 * sub-bank, depending on its "type" extra. Code 107 carries a photo, and the slot it fills is set
 * beforehand with setImageType. Results are then read back from DebitCardManageAct adapters and
 * from EditDebitCardActivity. Reflection fills BankType fields and the screen's cameraFilePath,
 * and Field lookups only find fields declared on the object's own class.
 */
package com.quadalio.payment.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.code.Aggpay.R;
import com.quadalio.payment.common.bean.Area;
import com.quadalio.payment.common.bean.BankType;
import com.quadalio.payment.common.bean.QueryBankCard;
import com.quadalio.payment.ui.activity.MerchantSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** A merchant adds a private settlement card; the card list then holds it. */
@RunWith(RobolectricTestRunner.class)
public class AddDebitCardActivityTest {

    @Test
    public void addsAPrivateCardThatTheCardListThenShows() throws Exception {
        // Every test logs in as the same merchant, whose seeded cards are counted and searched
        // below.
        MerchantSession.logIn("13800000003", "abc12345");
        // The count is taken before adding, from a freshly opened list screen.
        int before = cardCount();
        AddDebitCardActivity screen = fillIn();
        // 对公 asks for the opening permit, 对私 for both sides of the card; each slot says which photo it takes.
        ((RadioButton) screen.findViewById(R.id.open)).setChecked(true);
        // photoSlots also asserts that the words beside the slots match the shown slots'
        // descriptions.
        assertEquals(java.util.Arrays.asList("开户许可证"), photoSlots(screen));
        ((RadioButton) screen.findViewById(R.id.self)).setChecked(true);
        assertEquals(java.util.Arrays.asList("银行卡正面", "银行卡背面"), photoSlots(screen));
        ((EditText) screen.findViewById(R.id.card_no)).setText("6222 0200 1234 5678 901");
        screen.findViewById(R.id.next_step).performClick();
        // Saving is asynchronous; the screen finishing marks its completion.
        MerchantSession.idleUntil("the card saved", screen::isFinishing);
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());

        // A second fresh list must hold exactly one more card, e.g. 1 before and 2 after.
        assertEquals(before + 1, cardCount());

        // Its edit screen shows the area it was added in; the company list (as the enterprise screens open it) holds the company card.
        QueryBankCard added = null;
        // Searches the whole list (isPublic false); if no card matches, added stays null and the
        // edit screen gets a null extra.
        for (QueryBankCard card : cards(false).getItems()) {
            if ("6222020012345678901".equals(card.getBankAccountNo())) added = card;
        }
        Activity edit = Robolectric.buildActivity(EditDebitCardActivity.class,
                new Intent().putExtra("debitCard", added)).setup().get();
        // The area name is the province and city that fillIn fed through code 102, joined: 浙江省 +
        // 杭州市.
        assertEquals("浙江省杭州市", ((android.widget.TextView) edit.findViewById(R.id.tv_area_name)).getText().toString());
        // The first card of the company list (isPublic true) must have account type G.
        assertEquals("G", cards(true).getItem(0).getAccountType());
        // Its photos come back from the addresses kept with it, so changing only the phone is accepted.
        android.widget.ImageView front = edit.findViewById(R.id.idz);
        android.widget.ImageView back = edit.findViewById(R.id.idf);
        // The photos load asynchronously from the card's saved addresses, so the test waits until
        // both slots hold bitmaps.
        MerchantSession.idleUntil("the card's photos", () -> front.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && back.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        ((EditText) edit.findViewById(R.id.iphone_no)).setText("13900002222");
        // Only the phone number changed before saving, and the edit is still expected to complete.
        edit.findViewById(R.id.next_step).performClick();
        MerchantSession.idleUntil("the card edited", edit::isFinishing);
        assertEquals("编辑完成", ShadowToast.getTextOfLatestToast());
    }

    /** A company account (20 digits, as the seed's card 503) is held by the enterprise. */
    @Test
    public void addsACompanyCardHeldByTheEnterprise() throws Exception {
        MerchantSession.logIn("13800000003", "abc12345");
        AddDebitCardActivity screen = fillIn();
        ((RadioButton) screen.findViewById(R.id.open)).setChecked(true);
        // setImageType chooses which slot the next 107 result fills; here 16 is used with 对公
        // selected.
        screen.setImageType(16);
        result(screen, 107, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        ((EditText) screen.findViewById(R.id.card_no)).setText("31050161393600005678");
        screen.findViewById(R.id.next_step).performClick();
        MerchantSession.idleUntil("the card saved", screen::isFinishing);
        // If no company card matches, added stays null and the name check throws, failing the
        // test.
        QueryBankCard added = null;
        for (QueryBankCard card : cards(true).getItems()) {
            if ("31050161393600005678".equals(card.getBankAccountNo())) added = card;
        }
        // No account name is typed anywhere in fillIn or here, so the saved name must come from
        // the enterprise.
        assertEquals("上海五五商贸有限公司", added.getBankAccountName());
    }

    /** A camera that saves the photo to the given file and hands back no thumbnail: the slot shows that file. */
    @Test
    public void aCameraResultWithoutAThumbnailShowsTheSavedPhoto() throws Exception {
        MerchantSession.logIn("13800000003", "abc12345");
        // Built without fillIn, since only the photo step is under test.
        AddDebitCardActivity screen = Robolectric.buildActivity(AddDebitCardActivity.class).setup().get();
        // An 8 by 8 PNG is written to a temporary file to act as the camera's saved photo.
        java.io.File photo = java.io.File.createTempFile("capture", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        set(screen, "cameraFilePath", photo.getAbsolutePath());
        screen.setImageType(3);
        // The intent carries only EXTRA_OUTPUT and no data extra, so the slot can show a bitmap
        // only if it is loaded from the file.
        result(screen, 107, new Intent().putExtra(android.provider.MediaStore.EXTRA_OUTPUT, android.net.Uri.fromFile(photo)));
        // Type 3 fills idz, so a BitmapDrawable there shows the saved file was loaded.
        assertTrue(((android.widget.ImageView) screen.findViewById(R.id.idz)).getDrawable()
                instanceof android.graphics.drawable.BitmapDrawable);
    }

    /** The words the laid-out screen shows with its photo slots, one for each slot shown. */
    private static java.util.List<String> photoSlots(Activity screen) {
        // Lays out the whole window at an exact 1080 by 1920 before reading which slots are shown
        // and the words around them.
        android.view.View root = screen.getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        java.util.List<String> slots = new java.util.ArrayList<>();
        // Collects the descriptions of the shown slots in a fixed order: idz, idf, then
        // inopenxuke.
        for (int id : new int[] {R.id.idz, R.id.idf, R.id.inopenxuke}) {
            android.view.View slot = screen.findViewById(id);
            if (slot.isShown()) slots.add(String.valueOf(slot.getContentDescription()));
        }
        java.util.List<String> words = com.quadalio.payment.Screens.texts((android.view.View) screen.findViewById(R.id.idz).getParent());
        // Lines beginning with "image " are dropped, so that only the words are compared with the
        // slot descriptions.
        words.removeIf(line -> line.startsWith("image "));
        // The words beside the slots must equal the shown slots' descriptions in the same order,
        // e.g. [银行卡正面, 银行卡背面] once 对私 is selected.
        assertEquals(slots, words);
        return words;
    }

    /** The number of cards the card screen lists (the seed gives 13800000003 at least one). */
    private static int cardCount() {
        // Opens a new list screen on every call, so each count reflects what the server holds at
        // that moment.
        return cards(false).getItemCount();
    }

    /** The card screen's cards, all or (isPublic) the company ones. */
    private static com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter<QueryBankCard, ?> cards(boolean isPublic) {
        // The isPublic extra chooses between all cards (false) and company cards only (true).
        DebitCardManageAct list = Robolectric.buildActivity(DebitCardManageAct.class,
                new Intent().putExtra("isPublic", isPublic)).setup().get();
        RecyclerView cards = list.findViewById(R.id.recyclerView);
        // Waits until the adapter is set and has at least one item, so a list with no cards would
        // never return.
        MerchantSession.idleUntil("the cards", () -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0);
        // The cast assumes the list's adapter is a BaseRecyclerViewAdapter of QueryBankCard.
        return (com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter<QueryBankCard, ?>) cards.getAdapter();
    }

    @Test
    public void refusesAPhoneNumberThatIsNotElevenDigits() throws Exception {
        MerchantSession.logIn("13800000003", "abc12345");
        AddDebitCardActivity screen = fillIn();
        ((EditText) screen.findViewById(R.id.card_no)).setText("6222020012345678901");
        ((EditText) screen.findViewById(R.id.iphone_no)).setText("1390000");
        screen.findViewById(R.id.next_step).performClick();
        assertEquals("请输入11位手机号码！", ShadowToast.getTextOfLatestToast());
        // The rejected form stays open.
        assertTrue(!screen.isFinishing());
    }

    /** Opens the screen and gives it what the pickers and the camera would: area, banks, photos. */
    private static AddDebitCardActivity fillIn() throws Exception {
        // Each call builds a new screen; nothing is shared between tests.
        AddDebitCardActivity screen = Robolectric.buildActivity(AddDebitCardActivity.class).setup().get();
        MerchantSession.idleUntil("the merchant", () -> true);
        ((RadioButton) screen.findViewById(R.id.self)).setChecked(true);
        ((EditText) screen.findViewById(R.id.iphone_no)).setText("13900001111");
        Area province = new Area();
        province.setAreaCode("330000");
        province.setAreaName("浙江省");
        Area city = new Area();
        city.setAreaCode("330100");
        city.setAreaName("杭州市");
        // Code 102 takes the province and city, later shown as 浙江省杭州市.
        result(screen, 102, new Intent().putExtra("selectedProvince", province).putExtra("selectedCity", city));
        // Code 103 with type "1" sets the bank type: code 102, named 工商银行.
        result(screen, 103, new Intent().putExtra("type", "1").putExtra("selectedBankType", bank("102", "工商银行", null, null)));
        // Code 103 with type "2" sets the sub-bank together with its channel number.
        result(screen, 103, new Intent().putExtra("type", "2").putExtra("selectedSubBank", bank(null, null, "工商银行北京分行", "102100099996")));
        // Type 3 selects idz for the next photo; the second photo follows under type 4.
        screen.setImageType(3);
        result(screen, 107, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        screen.setImageType(4);
        result(screen, 107, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // Runs work posted by these results before the form is handed back to the caller.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return screen;
    }

    /** What the pickers and the camera hand back (the test did not start them, so it is passed directly). */
    private static void result(AddDebitCardActivity screen, int code, Intent data) {
        // Always passes RESULT_OK, as the pickers and camera would on success.
        screen.onActivityResult(code, Activity.RESULT_OK, data);
    }

    /**
     * Builds a BankType by reflection; fields given as null are explicitly set to null.
     */
    private static BankType bank(String typeCode, String typeName, String bankName, String channelNo) throws Exception {
        BankType b = new BankType();
        set(b, "typeCode", typeCode);
        set(b, "typeName", typeName);
        set(b, "bankName", bankName);
        set(b, "bankChannelNo", channelNo);
        return b;
    }

    private static void set(Object o, String name, Object value) throws Exception {
        // getDeclaredField looks only at the object's own class, so an inherited field throws
        // NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        // setAccessible lets the private fields be written.
        f.setAccessible(true);
        f.set(o, value);
    }
}
