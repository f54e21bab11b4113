package com.quadalio.payment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app from the manifest's launcher under Robolectric the way a user would (start,
 * follow the screens it opens, read and click what is shown), and writes a screen down as text.
 */
public final class Screens {
    private Screens() {
    }

    /** Starts the activity the manifest names as launcher, with the launcher intent. */
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) throw new AssertionError("the manifest names no launcher activity");
        return open(intent);
    }

    /** Creates, starts and resumes the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), or fails. */
    public static void idleUntil(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen the activity starts, waited for; then created and shown. */
    public static Activity next(Activity from, long timeoutMs) {
        Intent[] started = new Intent[1];
        idleUntil("a screen started from " + from.getClass().getSimpleName(), timeoutMs,
                () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
                        && started[0].getComponent() != null); // a picker or browser asked for on the way is skipped
        return open(started[0]);
    }

    /** Taps a photo slot, picks 从手机相册中选择 in the chooser and answers the album with the picture file. */
    public static void album(Activity act, View slot, File picture) {
        slot.performClick();
        idleUntil("the photo chooser", 5000, () -> dialog() != null);
        View rows = dialog().getWindow().getDecorView();
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, rows.getMeasuredHeight());
        tap(find(rows, "从手机相册中选择"));
        idleUntil("the chooser closed", 5000, () -> ((FragmentActivity) act).getSupportFragmentManager()
                .getFragments().stream().noneMatch(f -> f instanceof BottomRecyclerDialog));
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** A picture file of one colour, as a camera or the album would hand it over. */
    public static File picture(int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A photo showing a QR code of this text, as the stand-in's OCR reads it (fields as JSON or key=value lines). */
    public static File qrPicture(String text) throws IOException {
        Bitmap code = com.quadalio.payment.ui.activity.scan.QrCodeEncoder.encodeQrCode(text, 480, 480, null);
        File file = File.createTempFile("code", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The text of the QR code an image shows, as another phone's camera reads it. */
    public static String qrText(ImageView image) throws com.google.zxing.ReaderException {
        return qrText(((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap());
    }

    /** The text of the QR code a picture shows. */
    public static String qrText(Bitmap code) throws com.google.zxing.ReaderException {
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
    }

    /** What a browser gets at this address (followed redirects included); fails unless it is served. */
    public static String fetch(String url) throws IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        if (c.getResponseCode() != 200) throw new AssertionError(url + " answers " + c.getResponseCode());
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The dialog on top, if one is showing. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    /** Clicks the view showing exactly this text under root. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("nothing shows \"" + text + "\"");
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the nearest view from this one up that takes clicks (the row or panel around a text). */
    public static void tap(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /** The list row showing this text, once the list is laid out. */
    public static View row(RecyclerView rows, String text) {
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (find(rows.getChildAt(i), text) != null) return rows.getChildAt(i);
        }
        return null;
    }

    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** All visible texts under root, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out, "");
        List<String> texts = new ArrayList<>();
        for (String line : out) texts.add(line.trim());
        return texts;
    }

    /** The activity's content and any dialog on it, one line per text, field, button or image. */
    public static String describe(Activity activity) {
        StringBuilder sb = new StringBuilder("== " + activity.getClass().getSimpleName() + " ==\n");
        List<String> lines = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), lines, "  ");
        for (String l : lines) sb.append(l).append('\n');
        Dialog dialog = dialog();
        if (dialog != null) {
            sb.append("  -- dialog --\n");
            lines.clear();
            collect(dialog.getWindow().getDecorView(), lines, "    ");
            for (String l : lines) sb.append(l).append('\n');
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) sb.append("  -- toast: ").append(toast).append('\n');
        return sb.toString();
    }

    private static void collect(View view, List<String> out, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() != View.NO_ID && view.getId() > 0x7f000000
                ? view.getResources().getResourceEntryName(view.getId()) : null;
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            out.add(indent + "field " + id + ": \"" + field.getText() + "\""
                    + (field.getHint() != null ? " (hint: " + field.getHint() + ")" : ""));
        } else if (view instanceof CompoundButton) {
            CompoundButton box = (CompoundButton) view;
            out.add(indent + (box.isChecked() ? "[x] " : "[ ] ") + box.getText());
        } else if (view instanceof Button) {
            out.add(indent + "[" + ((Button) view).getText() + "]" + (view.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.add(indent + text);
        } else if (view instanceof ImageView && id != null) {
            out.add(indent + "image " + id);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out, indent);
            }
        }
    }
}
