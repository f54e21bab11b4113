/*
 * Drives the enterprise merchant screens under Robolectric from end to end: onboarding forms,
 * settlement accounts, store photos and the update choices. Each test checks both the screen that
 * opens next and what the backend then keeps. The backend is reseeded before every test and the
 * static ImageAuthContainer is emptied, so tests share no merchant or image state. Helpers answer
 * the screens' startActivityForResult calls in place of pickers, album and camera, then drain the
 * started-activity queue so that next() sees only the real following screen. Network answers
 * arrive asynchronously, so reads fill one-element holders that are polled with idleUntil until
 * set.
 */
package com.quadalio.payment.ui.activity.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.code.Aggpay.R;
import com.google.gson.Gson;
import com.quadalio.payment.Screens;
import com.quadalio.payment.StandIn;
import com.quadalio.payment.common.bean.Area;
import com.quadalio.payment.common.bean.BankType;
import com.quadalio.payment.common.bean.ImageAuthContainer;
import com.quadalio.payment.common.bean.IntoAuthNetImage;
import com.quadalio.payment.common.bean.MerchantBean;
import com.quadalio.payment.common.bean.MerchantInformation;
import com.quadalio.payment.common.base.EnvConfig;
import com.quadalio.payment.common.bean.MerchantMCC;
import com.quadalio.payment.common.bean.QueryBankCard;
import com.quadalio.payment.threelib.retrofit.CommDataObserver;
import com.quadalio.payment.threelib.retrofit.NetWorks;
import com.quadalio.payment.ui.activity.MerchantSession;
import com.quadalio.payment.ui.activity.auth.enterprise.ChangeEnterPriseSettleAct;
import com.quadalio.payment.ui.activity.auth.enterprise.EnterPriseInfoAuthAct;
import com.quadalio.payment.ui.activity.auth.enterprise.EnterPriseRealFaceAct;
import com.quadalio.payment.ui.activity.auth.enterprise.EnterPriseRejectAct;
import com.quadalio.payment.ui.activity.auth.enterprise.EnterPriseSettleInfoAct;
import com.quadalio.payment.ui.activity.auth.enterprise.EnterPriseUploadPicAct;
import com.quadalio.payment.ui.adapter.UploadImageAdapter;
import com.baidu.idl.face.platform.ui.utils.IntentUtils;
import com.quadalio.payment.ui.activity.auth.enterprise.EnterPriseResultAct;
import com.quadalio.payment.ui.activity.auth.enterprise.UpgradeEnterPriseinfoAct;
import com.quadalio.payment.ui.activity.auth.update.SelectMerchantUpdateTypeAct;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

import stub.server.BackendServer;

/** Enterprise onboarding and upkeep and the licence update, against a freshly seeded stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseJobsTest {

    /** Each job changes the merchant it runs as: every test starts from the seed. */
    @Before
    public void freshStandIn() throws java.io.IOException {
        // StandIn.start must come before the backend so the app points at it; both run again for
        // every test because earlier jobs change the seeded merchant.
        StandIn.start();
        // The port is read from a system property, so running without that property fails here
        // with NumberFormatException before any test body runs.
        BackendServer.start(Integer.parseInt(System.getProperty("aggpay.standin.port")));
        // ImageAuthContainer is static and outlives a single test; several tests wait on its size
        // or on exist() for a type code, which only works if it starts empty.
        ImageAuthContainer.clear();
    }

    /**
     * Reseeds once more after the last test so that later test classes do not inherit the merchant
     * these jobs left behind.
     */
    @AfterClass
    public static void seedAgain() throws java.io.IOException {
        BackendServer.start(Integer.parseInt(System.getProperty("aggpay.standin.port")));
    }

    /**
     * Opens the screen with a bare Intent and no extras, so it only suits screens that need
     * nothing passed in.
     */
    private static Activity open(Class<? extends Activity> screen) {
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * The cast to TextView also covers EditText fields, since EditText extends TextView; a field
     * id missing from the block gives a NullPointerException.
     */
    private static void type(View block, int field, String text) {
        ((TextView) block.findViewById(field)).setText(text);
    }

    /** Taps a field that opens a picker and answers the picker with these extras. */
    private static void pick(Activity act, View field, Object... extras) {
        // The click must start an activity for result, otherwise getNextStartedActivityForResult
        // returns null and the next line fails.
        field.performClick();
        Intent picker = shadowOf(act).getNextStartedActivityForResult().intent;
        Intent answer = new Intent();
        // Extras come as key/value pairs: keys at even indices, values at odd ones. For example
        // ("type", "1", "selectedBankType", bank) puts a String extra "type" and a Serializable
        // extra "selectedBankType"; an odd count runs past the array.
        for (int i = 0; i < extras.length; i += 2) {
            // String values need their own overload because putExtra(String, Serializable) would
            // store them with a different extra type than the screen reads back.
            if (extras[i + 1] instanceof String) answer.putExtra((String) extras[i], (String) extras[i + 1]);
            else answer.putExtra((String) extras[i], (Serializable) extras[i + 1]);
        }
        // Delivers the answer as if the picker returned RESULT_OK, which runs the screen's
        // onActivityResult with these extras.
        shadowOf(act).receiveResult(picker, Activity.RESULT_OK, answer);
        while (shadowOf(act).getNextStartedActivity() != null) ; // the picker is answered: not a next screen
    }

    /** Taps the row of a picker's list that shows this text, once the list has it. */
    private static void tap(RecyclerView rows, String text) {
        // A one-element array, because the lambda below cannot assign a captured local but can
        // fill an array slot.
        View[] row = new View[1];
        // The condition is polled until a row with the text appears, because the picker's list is
        // filled after an asynchronous load.
        MerchantSession.idleUntil(text, () -> {
            // Under Robolectric a RecyclerView has no size and binds no children until it is
            // measured and laid out; the 1080 by 4000 box is large enough for the rows to be
            // created.
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 4000);
            for (int i = 0; i < rows.getChildCount(); i++) {
                // Every child is checked and a later match overwrites an earlier one, so with
                // duplicates the last matching row is tapped.
                if (Screens.find(rows.getChildAt(i), text) != null) row[0] = rows.getChildAt(i);
            }
            return row[0] != null;
        });
        // Safe to dereference only because idleUntil returned after the condition held, which
        // requires row[0] to be set.
        row[0].performClick();
    }

    /**
     * Builds the Area objects the area picker would return; only code and name are set.
     */
    private static Area area(String code, String name) {
        Area a = new Area();
        a.setAreaCode(code);
        a.setAreaName(name);
        return a;
    }

    /** Taps a photo slot and answers the album with a picture file, storage allowed. */
    private static void photo(Activity act, View slot) throws java.io.IOException {
        // The default picture is a plain blue image, for slots whose content is not read.
        photo(act, slot, Screens.picture(Color.BLUE));
    }

    private static void photo(Activity act, View slot, java.io.File picture) {
        // Storage permissions are granted first so the screen goes straight to the album instead
        // of stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Screens.album(act, slot, picture);
        while (shadowOf(act).getNextStartedActivity() != null) ; // the album is answered: not a next screen
    }

    /** A licence photo whose QR code carries the fields the recognition reads. */
    private static java.io.File licencePhoto(String regNum, String name) throws java.io.IOException {
        // The recognition reads these fields from the QR code in the picture; validPeriod is
        // compact year-month-day digits, which the licence screen shows in dashed form.
        return Screens.qrPicture("{\"regNum\":\"" + regNum + "\",\"name\":\"" + name + "\",\"person\":\"李四\","
                + "\"address\":\"杭州市西湖区文一路1号\",\"business\":\"软件开发\",\"establishDate\":\"2021-03-01\","
                + "\"validPeriod\":\"20410228\"}");
    }

    /** What the stand-in now keeps for the logged-in merchant (queryMerch). */
    private static MerchantBean storedMerchant() {
        // Holder for the asynchronous answer; it stays null until onSuccess runs.
        MerchantBean[] got = new MerchantBean[1];
        // The observer is created with false as its second argument, and only onSuccess is
        // overridden, so a failed call leaves the holder null and the wait below times out.
        NetWorks.queryMerch(null, new CommDataObserver<MerchantBean>(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void onSuccess(MerchantBean data) {
                got[0] = data;
            }
        });
        // Polls for up to 15000 ms; on timeout the named description appears in the failure.
        Screens.idleUntil("the stored merchant", 15000, () -> got[0] != null);
        return got[0];
    }

    /** The screen the activity opens next; if none comes, what the activity shows instead. */
    private static Activity next(Activity from) {
        // Screens.next waits up to 15000 ms for a started activity and fails with an
        // AssertionError if none comes.
        try {
            return Screens.next(from, 15000);
        } catch (AssertionError e) {
            // The failure is rethrown with a description of the screen still shown, with the
            // original as its cause.
            throw new AssertionError(Screens.describe(from), e);
        }
    }

    /** The merchant info the home screen keeps (EnvConfig.merchantInfo), which these screens read. */
    private static void loadMerchantInfo() {
        // Same holder pattern as storedMerchant, with a flag, because the value is stored in
        // EnvConfig rather than returned.
        boolean[] done = new boolean[1];
        NetWorks.userInfo(null, new CommDataObserver<MerchantInformation>(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void onSuccess(MerchantInformation data) {
                // EnvConfig.merchantInfo is static, so it must be filled before opening screens
                // that read it on creation.
                EnvConfig.merchantInfo = data;
                done[0] = true;
            }
        });
        Screens.idleUntil("the merchant info", 15000, () -> done[0]);
    }

    private static void grantCameraAndStorage() {
        // Camera plus both storage permissions, granted before any tap that would otherwise ask
        // for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** A picture as the camera hands it back (the "data" thumbnail). */
    private static Intent cameraPicture(int color) {
        // A 40 by 30 bitmap filled with one colour, put under "data" the way a camera thumbnail
        // result carries it; different colours keep the pictures distinct.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        return new Intent().putExtra("data", picture);
    }

    private static void pause() {
        try {
            Thread.sleep(850); // the buttons ignore a second press within 800 ms
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The unverified merchant verifies its licence and legal person, adds the company card, sends its photos. */
    @Test
    public void j11_anEnterpriseIsVerifiedGivenItsCardAndSubmitted() throws java.io.IOException {
        // Logs in as the seeded unverified merchant, whose session the following screens use.
        MerchantSession.logIn("13800000002", "abc12345");
        Activity auth = open(EnterPriseInfoAuthAct.class);
        View licence = auth.findViewById(R.id.blockLicense);
        View legal = auth.findViewById(R.id.blockId);
        // Opens the merchant-type popup; the latest PopupWindow is taken from the application
        // shadow.
        licence.findViewById(R.id.enterprise_merchant_type).performClick();
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = types.getContentView().findViewById(R.id.son_list);
        // Clicks the first entry at position 0; the next button refuses the form without a type,
        // as the following test shows.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The licence and ID card photos, read by the recognition, fill their fields.
        photo(auth, auth.findViewById(R.id.businessLicense), licencePhoto("91330100MA2LISI01X", "杭州李四科技有限公司"));
        // The front of the ID card as a QR of key=value lines; the licence photo above uses JSON
        // instead.
        photo(auth, auth.findViewById(R.id.legalZ), Screens.qrPicture("name=李四\nnum=330106199203041234\nsex=男"));
        photo(auth, auth.findViewById(R.id.legalF), Screens.qrPicture("startDate=20200101\nendDate=20400101"));
        // Three images are expected: the licence and both ID sides. The count starts from the
        // empty container set up before the test.
        Screens.idleUntil("the photos read", 15000, () -> ImageAuthContainer.list.size() == 3);
        // The licence photo's eight-digit validPeriod comes back with dashes, so this proves the
        // recognised value was reformatted and written to the field.
        assertEquals("2041-02-28", ((TextView) licence.findViewById(R.id.enterprise_license_endTime)).getText().toString());
        assertEquals("91330100MA2LISI01X", ((TextView) licence.findViewById(R.id.enterprise_license_code)).getText().toString());
        MerchantMCC mcc = new MerchantMCC();
        mcc.setMcc("5734");
        mcc.setMccName("计算机软件");
        // The MCC picker's answer goes under the extra key "merchantMCC".
        pick(auth, licence.findViewById(R.id.enterprise_license_businessClass), "merchantMCC", mcc);
        // Three area levels are returned: province, city and country (district).
        pick(auth, licence.findViewById(R.id.enterprise_license_businessarea), "selectedProvince",
                area("330000", "浙江省"), "selectedCity", area("330100", "杭州市"), "selectedCountry",
                area("330106", "西湖区"));
        type(licence, R.id.enterprise_license_merchantBusinessAddress, "文一路1号3楼");
        type(legal, R.id.enterprise_idcard_mobile, "13800000002");
        type(legal, R.id.enterprise_idcard_address, "杭州市西湖区文三路1号");
        // Submits the first screen; next() then waits for the following screen.
        auth.findViewById(R.id.next).performClick();
        Activity card = next(auth);
        // Compared by simple name because the class is not referenced here by type.
        assertEquals("EnterPriseAuthDebitCardAct", card.getClass().getSimpleName());

        // Chooses the company account, whose opening permit photo is required below.
        card.findViewById(R.id.open).performClick();
        photo(card, card.findViewById(R.id.inopenxuke));
        ((EditText) card.findViewById(R.id.card_no)).setText("3305016139360005678");
        pick(card, card.findViewById(R.id.rl_area_), "selectedProvince", area("330000", "浙江省"),
                "selectedCity", area("330100", "杭州市"));
        // Gson's fromJson reads leniently, so the unquoted names and single-quoted values parse.
        BankType bank = new Gson().fromJson("{typeCode: '105', typeName: '中国建设银行'}", BankType.class);
        // "type" set to "1" answers the bank picker; "2" answers the branch picker on the
        // following line.
        pick(card, card.findViewById(R.id.rl_bank), "type", "1", "selectedBankType", bank);
        BankType branch = new Gson().fromJson(
                "{bankName: '中国建设银行杭州文一路支行', bankChannelNo: '105331000099'}", BankType.class);
        pick(card, card.findViewById(R.id.rl_subbank), "type", "2", "selectedSubBank", branch);
        card.findViewById(R.id.next_step).performClick();
        // The photos screen fetches its data from the backend, hence the check that the name saved
        // from the first screen comes back.
        Activity photos = next(card);
        // The name on the store photos screen is the licence name the stand-in kept from the first screen.
        assertEquals("杭州李四科技有限公司", ((TextView) photos.findViewById(R.id.door_name)).getText().toString());

        // Store photo images are placed in the container directly by their type codes, so the
        // submit sees a complete set without taking photos.
        for (String t : new String[]{"6", "16", "11", "13", "12"}) ImageAuthContainer.add(new IntoAuthNetImage(t, "aGVsbG8="));
        photos.findViewById(R.id.btn_next).performClick();
        Activity open = next(photos);
        assertEquals("MerchantOpenAct", open.getClass().getSimpleName());
        // The success toast is shown along with opening the open-account screen.
        assertEquals("基本信息上传成功", ShadowToast.getTextOfLatestToast());
        // Reads the merchant back from the backend to prove the licence number from the recognised
        // photo was saved.
        assertEquals("91330100MA2LISI01X", storedMerchant().getMerchantDetail().getLicenseNo());
    }

    @Test
    public void j11_licenceFormWithoutMerchantTypeIsRefused() {
        MerchantSession.logIn("13800000003", "abc12345");
        Activity auth = open(EnterPriseInfoAuthAct.class);
        // No next screen is expected, only the refusal toast.
        auth.findViewById(R.id.next).performClick();
        assertEquals("请选择商户类型", ShadowToast.getTextOfLatestToast());
    }

    /** The result screen shows the review state; the rejected data is corrected and sent again. */
    @Test
    public void j12_theReviewIsShownAndCorrectedDataIsSentAgain() {
        MerchantSession.logIn("13800000003", "abc12345");
        Activity result = open(EnterPriseResultAct.class);
        TextView header = result.findViewById(R.id.tv_header_tishi);
        // The header is filled from an asynchronous review-state query, so it starts empty and is
        // waited on.
        Screens.idleUntil("the review state", 15000, () -> header.getText().length() > 0);
        assertEquals("审核成功", header.getText().toString());

        // The rejection screen reads isReject and the reason from its intent; the form is then
        // retyped in full.
        Intent again = new Intent(RuntimeEnvironment.getApplication(), EnterPriseRejectAct.class)
                .putExtra("isReject", true).putExtra("reason", "行业类别与经营范围不符");
        Activity reject = Screens.open(again);
        View info = reject.findViewById(R.id.blockInfo);
        View licence = info.findViewById(R.id.itemblockLicense);
        View legal = info.findViewById(R.id.iteminfoBlockId);
        type(licence, R.id.enterprise_license_businessName, "上海五五商贸有限公司");
        type(licence, R.id.enterprise_license_code, "91310115MA1FIXED3Z");
        type(licence, R.id.enterprise_license_startTime, "20200101");
        // The end time is typed as the literal text the form accepts for a licence without an
        // expiry.
        type(licence, R.id.enterprise_license_endTime, "永久有效");
        MerchantMCC mcc = new MerchantMCC();
        mcc.setMcc("5311");
        mcc.setMccName("百货商店");
        pick(reject, licence.findViewById(R.id.enterprise_license_businessClass), "merchantMCC", mcc);
        pick(reject, licence.findViewById(R.id.enterprise_license_businessarea), "selectedProvince",
                area("310000", "上海市"), "selectedCity", area("310100", "上海市"), "selectedCountry",
                area("310115", "浦东新区"));
        type(licence, R.id.enterprise_license_merchantBusinessAddress, "张江路200号");
        type(legal, R.id.enterprise_idcard_name, "王五");
        type(legal, R.id.enterprise_idcard_account, "310115198505051238");
        type(legal, R.id.enterprise_idcard_mobile, "13800000003");
        type(legal, R.id.enterprise_idcard_address, "上海市浦东新区张江路200号");
        type(legal, R.id.enterprise_idcard_startTime, "20200101");
        type(legal, R.id.enterprise_idcard_endTime, "20400101");
        // This btn_next lives inside the qualification block, so it is looked up from there rather
        // than from the activity.
        reject.findViewById(R.id.blockQualification).findViewById(R.id.btn_next).performClick();
        Activity agree = next(reject);
        // After a corrected rejection the agreement screen follows, not the result screen.
        assertEquals("C1AuthAgreeAct", agree.getClass().getSimpleName());
        MerchantBean stored = storedMerchant();
        // The new MCC and licence number must both reach the backend, not just the screen.
        assertEquals("5311", stored.getMerchant().getMcc());
        assertEquals("91310115MA1FIXED3Z", stored.getMerchantDetail().getLicenseNo());
    }

    /** A licence photo the recognition cannot read is reported, and the fields stay as typed. */
    @Test
    public void j12_aLicencePhotoThatCannotBeReadIsReported() {
        MerchantSession.logIn("13800000003", "abc12345");
        grantCameraAndStorage();
        // The rejection screen is opened without typed data; only the licence code is set, so its
        // value can be watched.
        Activity reject = Screens.open(new Intent(RuntimeEnvironment.getApplication(), EnterPriseRejectAct.class)
                .putExtra("isReject", true).putExtra("reason", "营业执照照片不清晰"));
        View info = reject.findViewById(R.id.blockInfo);
        TextView code = info.findViewById(R.id.itemblockLicense).findViewById(R.id.enterprise_license_code);
        code.setText("91330100MA2ABCDE1X");
        // Tapping the licence slot starts the camera for result, since camera and storage are
        // already granted.
        info.findViewById(R.id.businessLicense).performClick();
        Intent camera = shadowOf(reject).getNextStartedActivityForResult().intent;
        // A plain grey thumbnail carries nothing to recognise, so the recognition answers with a
        // failure.
        shadowOf(reject).receiveResult(camera, Activity.RESULT_OK, cameraPicture(Color.GRAY));
        // The constant's equals is used so that no toast at all, which is null, simply reads as
        // false while polling.
        Screens.idleUntil("the recognition answer", 15000,
                () -> "识别失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A failed recognition must not overwrite what was typed.
        assertEquals("91330100MA2ABCDE1X", code.getText().toString());
    }

    /** The upgrade is sent for a merchant whose account holder is not the legal person: the face check follows. */
    @Test
    public void j13_theUpgradeIsSentAndTheLegalPersonsFaceIsAskedFor() {
        MerchantSession.logIn("13800000003", "abc12345");
        // The upgrade screen reads EnvConfig.merchantInfo, so it is loaded before the screen
        // opens.
        loadMerchantInfo();
        Activity upgrade = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UpgradeEnterPriseinfoAct.class)
                .putExtra("realname", "王五"));
        // The licence fields on this screen use the short ids startTime, code and businessScope,
        // unlike the onboarding blocks.
        View licence = upgrade.findViewById(R.id.blockLicense);
        ((android.widget.CheckBox) upgrade.findViewById(R.id.check_xuan)).setChecked(true);
        // A licence photo first: the licence it reads fills the form, its dates too.
        grantCameraAndStorage();
        upgrade.findViewById(R.id.businessLicense).performClick();
        Intent camera = shadowOf(upgrade).getNextStartedActivityForResult().intent;
        // The camera answer is a 480 by 480 QR bitmap encoded in place; its key=value lines are
        // what the recognition reads.
        shadowOf(upgrade).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data",
                com.quadalio.payment.ui.activity.scan.QrCodeEncoder.encodeQrCode("regNum=91310115MA1WUWU02X\nname=上海五五餐饮有限公司"
                        + "\nperson=王五\nestablishDate=20210301\nvalidPeriod=20410228", 480, 480, null)));
        TextView from = licence.findViewById(R.id.startTime);
        // Waits for the start date to be filled, which happens only once the recognition answer
        // arrives.
        Screens.idleUntil("the licence read", 15000, () -> from.getText().length() > 0);
        assertEquals("20210301", from.getText().toString());
        // The code is retyped after recognition, which replaces the recognised one.
        type(licence, R.id.code, "91330100MA2ABCDE1X");
        licence.findViewById(R.id.businessScope).performClick();
        // The industry picker is started for result; it is opened as a real activity so its two
        // lists can be tapped.
        Intent started = shadowOf(upgrade).getNextStartedActivityForResult().intent;
        Activity industries = Screens.open(started);
        tap(industries.findViewById(R.id.recycler_view1), "生活服务");
        tap(industries.findViewById(R.id.recycler_view2), "美容美发");
        // The picker's own result code and intent are relayed back to the upgrade screen, as the
        // system would do on finish.
        shadowOf(upgrade).receiveResult(started, shadowOf(industries).getResultCode(), shadowOf(industries).getResultIntent());
        assertEquals("美容美发", ((TextView) licence.findViewById(R.id.businessScope)).getText().toString());
        // Here the area picker gets "type" set to "1" as well as the three areas.
        pick(upgrade, licence.findViewById(R.id.businessarea), "type", "1", "selectedProvince",
                area("310000", "上海市"), "selectedCity", area("310100", "上海市"), "selectedCountry",
                area("310115", "浦东新区"));
        type(licence, R.id.merchantBusinessAddress, "上海市浦东新区张江路500号");
        // Marks the applicant as not being the legal person, which brings up the legal person's
        // name and number fields in blockId.
        upgrade.findViewById(R.id.donor).performClick();
        // The applicant is not the legal person: the legal person's name and number are filled in.
        type(upgrade.findViewById(R.id.blockId), R.id.enterprise_idcard_name, "王五");
        type(upgrade.findViewById(R.id.blockId), R.id.enterprise_idcard_account, "310115199001011234");
        upgrade.findViewById(R.id.btn_next).performClick();
        Activity face = next(upgrade);
        assertEquals("EnterPriseRealFaceActPc", face.getClass().getSimpleName());
        // The legal person's name passes on to the face screen as the realname extra.
        assertEquals("王五", face.getIntent().getStringExtra("realname"));
        // Both reads query the backend again, so the address and certificate number were saved
        // before the face step.
        assertEquals("上海市浦东新区张江路500号", storedMerchant().getMerchantDetail().getLicenseAddr());
        assertEquals("310115199001011234", storedMerchant().getMerchantDetail().getLegalCertNo());
        // The legal person's liveness check: the face goes up with its token, then the result screen.
        grantCameraAndStorage();
        // Finish shows a tips dialog; affirming it starts the liveness check for result.
        face.findViewById(R.id.finish).performClick();
        Screens.dialog().findViewById(R.id.affirm).performClick();
        Intent liveness = shadowOf(face).getNextStartedActivityForResult().intent;
        // The liveness screen hands the face back through the IntentUtils singleton, so the Base64
        // image must be set before the result is delivered.
        IntentUtils.getInstance().setBitmap(android.util.Base64.encodeToString("王五的脸".getBytes(), android.util.Base64.NO_WRAP));
        shadowOf(face).receiveResult(liveness, Activity.RESULT_OK, new Intent());
        while (shadowOf(face).getNextStartedActivity() != null) ;
        // Once the face is uploaded the flow ends on the result screen.
        assertEquals("EnterPriseResultAct", next(face).getClass().getSimpleName());
    }

    /** The legal person passes the liveness check; the face goes to the stand-in and the store photos follow. */
    @Test
    public void j13_theLegalPersonsFaceIsCheckedAndSent() {
        MerchantSession.logIn("13800000003", "abc12345");
        grantCameraAndStorage();
        // faceType "2", realname and donorName are the extras this face screen is opened with
        // here.
        Activity face = Screens.open(new Intent(RuntimeEnvironment.getApplication(), EnterPriseRealFaceAct.class)
                .putExtra("realname", "王五").putExtra("donorName", "王五").putExtra("faceType", "2"));
        // The face SDK starts asynchronously; tapping finish before it reports ready would not
        // reach the tips dialog.
        Screens.idleUntil("the face SDK ready", 5000, () -> ((EnterPriseRealFaceAct) face).getSDK_IS_INITED());
        face.findViewById(R.id.finish).performClick();
        // Waits up to 5000 ms for the tips dialog.
        Screens.idleUntil("the liveness tips", 5000, () -> Screens.dialog() != null);
        Screens.dialog().findViewById(R.id.affirm).performClick();
        Intent liveness = shadowOf(face).getNextStartedActivityForResult().intent;
        IntentUtils.getInstance().setBitmap(android.util.Base64.encodeToString("王五的脸".getBytes(), android.util.Base64.NO_WRAP));
        // An empty RESULT_OK intent is enough, since the face itself is taken from IntentUtils.
        shadowOf(face).receiveResult(liveness, Activity.RESULT_OK, new Intent());
        while (shadowOf(face).getNextStartedActivity() != null) ;
        Activity photos = next(face);
        // With these extras the open-account photo screen follows the face check.
        assertEquals("EnterPriseOpenAccAct", photos.getClass().getSimpleName());
    }

    /** The settlement account of the upgraded enterprise, with its card photo read by OCR, is submitted. */
    @Test
    public void j13_theSettlementInfoIsSubmitted() throws java.io.IOException {
        // False keeps the account holder as the enterprise's own person, so no authorised person's
        // details are needed.
        Activity settle = settleInfoWithPrivateCard(false);
        settle.findViewById(R.id.next).performClick();
        Activity photos = next(settle);
        assertEquals("EnterPriseOpenAccAct", photos.getClass().getSimpleName());

        com.google.gson.JsonObject[] kept = new com.google.gson.JsonObject[1];
        // An empty parameter map queries what the backend keeps for the merchant's audit.
        NetWorks.getMerchAudInfo(new java.util.HashMap<String, String>(),
                new CommDataObserver<com.google.gson.JsonObject>(RuntimeEnvironment.getApplication(), false) {
                    @Override
                    public void onSuccess(com.google.gson.JsonObject data) {
                        kept[0] = data;
                    }
                });
        Screens.idleUntil("the kept settlement info", 15000, () -> kept[0] != null);
        // The card number typed in the helper must be the one the backend stored.
        assertEquals("6222021234567890999", kept[0].get("bankAccountNo").getAsString());
    }

    /** A private account held by an authorised person: the person's details, read off the ID photos, go too. */
    @Test
    public void j13_theAuthorisedPersonGoesWithTheSettlementInfo() throws java.io.IOException {
        Activity settle = settleInfoWithPrivateCard(true);
        // The holder's name is typed into the bank block; the ID number and address come from the
        // photos.
        type(settle.findViewById(R.id.blockBank), R.id.name, "赵六");
        photo(settle, settle.findViewById(R.id.donorIDz), Screens.qrPicture("num=310115199202021234\naddress=上海市浦东新区1号"));
        photo(settle, settle.findViewById(R.id.donorIDf), Screens.qrPicture("startDate=20200101\nendDate=20400101"));
        // Type codes "23" and "24" are the authorised person's ID front and back; both must be
        // read before submitting.
        Screens.idleUntil("both sides read", 15000, () -> ImageAuthContainer.exist("23") && ImageAuthContainer.exist("24"));
        settle.findViewById(R.id.next).performClick();
        assertEquals("EnterPriseOpenAccAct", next(settle).getClass().getSimpleName());
        // Reads the raw body the backend recorded for the settlementInfoAuth call and parses it as
        // JSON.
        com.google.gson.JsonObject sent = com.google.gson.JsonParser.parseString(
                BackendServer.submission("settlementInfoAuth")).getAsJsonObject();
        assertEquals("赵六", sent.get("accountName").getAsString());
        assertEquals("310115199202021234", sent.get("accountIdCard").getAsString());
        assertEquals("上海市浦东新区1号", sent.get("accountAddr").getAsString());
        assertEquals("20200101", sent.get("accountIdCardStartDate").getAsString());
        // The ID back's start and end lie twenty years apart, and the field carries that period as
        // shown instead of an end date.
        assertEquals("20年", sent.get("accountIdCardEndDate").getAsString()); // the period shown
    }

    /**
     * 13800000003's settlement info screen, private account (held by an authorised person if asked), with the
     * card's photo (read by OCR), number, area, branch and phone filled in.
     */
    private static Activity settleInfoWithPrivateCard(boolean donor) throws java.io.IOException {
        // Both settlement tests go through here, so each logs in and loads the merchant info the
        // screen reads on creation.
        MerchantSession.logIn("13800000003", "abc12345");
        loadMerchantInfo();
        Activity settle = open(EnterPriseSettleInfoAct.class);
        // Selects the private account; the donor tap after it then marks the holder as an
        // authorised person.
        settle.findViewById(R.id.self).performClick();
        if (donor) settle.findViewById(R.id.donor).performClick();
        View card = settle.findViewById(R.id.blockBank);
        photo(settle, settle.findViewById(R.id.ivbank));
        // Type code "4" is the bank card photo; the OCR answer must land before the card fields
        // are typed.
        Screens.idleUntil("the card photo read", 15000, () -> ImageAuthContainer.exist("4"));
        type(card, R.id.jiesuanka, "6222021234567890999");
        pick(settle, card.findViewById(R.id.area_name), "type", "1", "selectedProvince", area("310000", "上海市"),
                "selectedCity", area("310100", "上海市"), "selectedCountry", area("310115", "浦东新区"));
        BankType bank = new Gson().fromJson("{typeCode: '102', typeName: '中国工商银行'}", BankType.class);
        BankType branch = new Gson().fromJson(
                "{bankName: '中国工商银行上海张江支行', bankChannelNo: '102290000077'}", BankType.class);
        // The branch and the bank type are returned in one answer, under "type" set to "2".
        pick(settle, card.findViewById(R.id.bank_name), "type", "2", "selectedSubBank", branch,
                "selectedBankType", bank);
        type(card, R.id.phone_nu, "13800000003");
        return settle;
    }

    /** Door, inside and till photos are taken, each uploaded with its token, and the set is submitted. */
    @Test
    public void j14_storePhotosAreUploadedAndSubmitted() throws java.io.IOException {
        MerchantSession.logIn("13800000003", "abc12345");
        grantCameraAndStorage();
        // Cast to the concrete screen to reach its three upload adapters.
        EnterPriseUploadPicAct pics = (EnterPriseUploadPicAct) open(EnterPriseUploadPicAct.class);
        // The photos are due 90 days after the seed's card photo (29 days old).
        TextView due = pics.findViewById(R.id.tv_deadtime);
        // The seed's card photo is 29 days old and photos are due 90 days after it, so the
        // deadline is 90 − 29 = 61 days from today.
        Screens.idleUntil("the due date", 15000, () -> due.getText().toString().contains("请在 " + java.time.LocalDate.now().plusDays(61) + "前"));
        UploadImageAdapter[] slots = {pics.getAdapterdoor(), pics.getAdapterinner(), pics.getAdaptercasher()};
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < slots.length; i++) {
            // Calls the adapter's add-image listener directly, as tapping an empty slot would; it
            // starts the camera for result.
            slots[i].getOnPicOprateListener().onAddImage(new IntoAuthNetImage("", "", ""));
            Intent camera = shadowOf(pics).getNextStartedActivityForResult().intent;
            shadowOf(pics).receiveResult(camera, Activity.RESULT_OK, cameraPicture(colors[i]));
            // A fresh effectively final copy of the count, since the lambda cannot capture the
            // changing loop variable.
            int uploaded = i + 1;
            // Each photo uploads before the next is taken, so the container grows by exactly one
            // per round: 1, 2, then 3.
            Screens.idleUntil("photo " + uploaded + " uploaded", 15000, () -> ImageAuthContainer.list.size() == uploaded);
        }
        while (shadowOf(pics).getNextStartedActivity() != null) ;
        // The started-activity queue was drained just before, so next() below sees only the screen
        // the submit opens.
        pics.findViewById(R.id.btn_next).performClick();
        Activity done = next(pics);
        assertEquals("EnterPriseResultStaticAct", done.getClass().getSimpleName());
        // The store photos were sent: the result does not speak of a settlement account.
        java.util.List<String> shown = Screens.texts(done.getWindow().getDecorView());
        // The whole decor view's texts are gathered, so no view on the result screen may mention a
        // settlement account.
        org.junit.Assert.assertFalse(shown.toString().contains("结算账户"));
        org.junit.Assert.assertTrue(shown.contains("审核通过后即可生效，请耐心等待"));
        MerchantBean stored = storedMerchant();
        // Four images: the seeded card photo plus the door, inside and till photos sent here.
        assertEquals(4, stored.getImageList().size()); // the seed's card photo and these three
        // Fetches the path the backend reports for the second image, so a broken path fails the
        // test.
        Screens.fetch(stored.getImageList().get(1).getImagePath()); // served where the stand-in says it is
    }

    /** The settlement account becomes a company account, with its opening permit photographed and uploaded. */
    @Test
    public void j14_theSettlementAccountIsChangedToACompanyAccount() {
        MerchantSession.logIn("13800000003", "abc12345");
        grantCameraAndStorage();
        // Cleared first, so the wait below proves this screen loads the merchant info by itself.
        EnvConfig.merchantInfo = null;
        Activity change = open(ChangeEnterPriseSettleAct.class);
        Screens.idleUntil("the merchant info", 15000, () -> EnvConfig.merchantInfo != null);
        change.findViewById(R.id.open).performClick();
        View account = change.findViewById(R.id.blockBankOpen);
        // Typed with spaces; the stored number compared further down has none, so the screen
        // strips them.
        type(account, R.id.bankno_open, "3105 0161 3936 0009 876");
        pick(change, account.findViewById(R.id.area_name_open), "type", "1",
                "selectedProvince", area("310000", "上海市"), "selectedCity", area("310100", "上海市"));
        BankType bank = new Gson().fromJson("{typeCode: '102', typeName: '中国工商银行'}", BankType.class);
        BankType branch = new Gson().fromJson(
                "{bankName: '中国工商银行上海张江支行', bankChannelNo: '102290000077'}", BankType.class);
        pick(change, account.findViewById(R.id.bank_nameopen), "type", "2", "selectedSubBank", branch,
                "selectedBankType", bank);
        change.findViewById(R.id.openLicense).performClick();
        Intent camera = shadowOf(change).getNextStartedActivityForResult().intent;
        shadowOf(change).receiveResult(camera, Activity.RESULT_OK, cameraPicture(Color.YELLOW));
        // Type code "11" is the opening permit, the photo the company account requires.
        Screens.idleUntil("the permit uploaded", 15000, () -> ImageAuthContainer.exist("11"));
        ((android.widget.CheckBox) change.findViewById(R.id.check_xuan)).setChecked(true);
        change.findViewById(R.id.next).performClick();
        // The screen finishes once the account is sent, which is the only sign of success waited
        // on here.
        Screens.idleUntil("the account sent", 15000, change::isFinishing);

        java.util.List<QueryBankCard> cards = new java.util.ArrayList<>();
        // This observer overrides the list form of onSuccess, since the card query answers with a
        // list.
        NetWorks.QueryBankCard(null, new CommDataObserver<QueryBankCard>(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void onSuccess(java.util.List<QueryBankCard> list) {
                cards.addAll(list);
            }
        });
        Screens.idleUntil("the cards", 15000, () -> !cards.isEmpty());
        // The settlement card is the one flagged "1"; get() throws if the backend kept none.
        QueryBankCard settle = cards.stream().filter(c -> "1".equals(c.getIsSettleCard())).findFirst().get();
        assertEquals("3105016139360009876", settle.getBankAccountNo());
        // The bank is the branch's, the holder the enterprise.
        assertEquals("中国工商银行", settle.getBankName());
        // A company account is held by the enterprise, so its holder is the seeded enterprise
        // name.
        assertEquals("上海五五商贸有限公司", settle.getBankAccountName());
    }

    /** The enterprise merchant picks the licence update, photographs the new licence and sends it. */
    @Test
    public void j25_aNewLicenceIsSentFromTheUpdateChoice() throws java.io.IOException {
        MerchantSession.logIn("13800000003", "abc12345");
        Activity select = open(SelectMerchantUpdateTypeAct.class);
        // clC2 is the licence update choice; clC1 below is the legal person's identity.
        select.findViewById(R.id.clC2).performClick();
        select.findViewById(R.id.next).performClick();
        // Waits only 5000 ms, since the choice screen opens the update screen without a network
        // call.
        Activity update = Screens.next(select, 5000);
        assertEquals("UpdateLicenseAct", update.getClass().getSimpleName());
        photo(update, update.findViewById(R.id.businessLicense), licencePhoto("91310115MA1NEW002Y", "上海五五商贸集团有限公司"));
        // Type code "7" is the new licence photo, read from the QR before sending.
        Screens.idleUntil("the licence read", 15000, () -> ImageAuthContainer.exist("7"));
        update.findViewById(R.id.next).performClick();
        // The screen finishes after a successful send, followed by the success toast.
        Screens.idleUntil("the licence sent", 15000, update::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        MerchantBean stored = storedMerchant();
        // Both the number and the name come from the recognised QR, so they prove the new licence
        // reached the backend.
        assertEquals("91310115MA1NEW002Y", stored.getMerchantDetail().getLicenseNo());
        assertEquals("上海五五商贸集团有限公司", stored.getMerchantDetail().getLicenseName());
    }

    /** The first choice (the legal person's identity) sends the new identity, which the stand-in keeps. */
    @Test
    public void j25_theNewLegalPersonsIdentityIsSentFromTheUpdateChoice() {
        MerchantSession.logIn("13800000003", "abc12345");
        Activity select = open(SelectMerchantUpdateTypeAct.class);
        select.findViewById(R.id.clC1).performClick();
        select.findViewById(R.id.next).performClick();
        Activity update = Screens.next(select, 5000);
        assertEquals("UpdateIdentityAct", update.getClass().getSimpleName());
        // The identity form has no enclosing block, so the window's decor view serves as the root
        // for type().
        View form = update.getWindow().getDecorView();
        type(form, R.id.name, "赵六");
        type(form, R.id.account, "310115199001011236");
        type(form, R.id.addr, "上海市浦东新区世纪大道1号");
        type(form, R.id.startTime, "2022-05-01");
        // The end time is typed as the literal the form accepts for an identity card without
        // expiry.
        type(form, R.id.endTime, "长期");
        update.findViewById(R.id.next).performClick();
        Screens.idleUntil("the identity sent", 15000, update::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Only the certificate number is checked against what the backend keeps.
        assertEquals("310115199001011236", storedMerchant().getMerchantDetail().getLegalCertNo());
    }
}
