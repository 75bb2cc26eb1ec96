package com.wellalio.education.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.wellalio.education.photo.PhotoSelectorActivity;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** What a user does on pictures (the picker answers a real image file, then the crop) and dialogs. */
final class Ui {

    private Ui() {
    }

    /** A small real PNG in the app's files. */
    static String png(Activity a, String name) {
        File f = new File(a.getFilesDir(), name + ".png");
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 40; y++) img.setRGB(x, y, x * 6 << 16 | y * 6);
        try {
            ImageIO.write(img, "png", f);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return f.getAbsolutePath();
    }

    /** Clicks the view, answers the photo picker with these pictures (or one); returns the next for-result start. */
    static ShadowActivity.IntentForResult pick(Activity a, int viewId, String... paths) {
        return pickFrom(a, a.findViewById(viewId), paths);
    }

    static ShadowActivity.IntentForResult pickFrom(Activity a, android.view.View v, String... paths) {
        assertTrue(v.performClick());
        ShadowActivity.IntentForResult picker;
        do picker = shadowOf(a).getNextStartedActivityForResult();
        while (picker != null && !PhotoSelectorActivity.class.getName().equals(picker.intent.getComponent().getClassName()));
        assertNotNull("no picker", picker);
        ArrayList<String> list = new ArrayList<>();
        for (String p : paths) list.add(p);
        if (paths.length == 0) list.add(png(a, "picked"));
        shadowOf(a).receiveResult(picker.intent, PhotoSelectorActivity.PhotoSelectorCallBack, new Intent().putStringArrayListExtra("list", list));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** Picks a picture and answers the crop screen with a cropped file at the place it asked for. */
    static String pickAndCrop(Activity a, int viewId) {
        ShadowActivity.IntentForResult crop = pick(a, viewId);
        assertNotNull("no crop", crop);
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File cropped = new File(out.getPath());
        cropped.getParentFile().mkdirs();
        assertTrue(new File(png(a, "cropped")).renameTo(cropped));
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
        shadowOf(Looper.getMainLooper()).idle();
        return cropped.getAbsolutePath();
    }

    /** True when no loading dialog shows: every request the screen waits for has answered. */
    static boolean answered() {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof ProgressDialog && d.isShowing()) return false;
        return true;
    }

    /** Picks an item of the latest (platform or AndroidX) list dialog. */
    static void chooseItem(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        android.widget.ListView list = d instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) d).getListView() : ((android.app.AlertDialog) d).getListView();
        list.performItemClick(null, which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the positive button of the latest (platform or AndroidX) alert dialog. */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        android.widget.Button b = d instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE);
        b.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the button of the latest DialogTips. */
    static void tipsButton() {
        ShadowDialog.getLatestDialog().findViewById(com.wellalio.education.R.id.dialog_tips_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest dialog, when one shows. */
    static Dialog showing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The DialogTips that shows, or null. */
    static Dialog tips() {
        Dialog d = showing();
        return d instanceof com.wellalio.education.ui.dialog.DialogTips ? d : null;
    }
}
