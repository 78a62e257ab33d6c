package com.rallano.shreyak.sleepcalculator;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: launches MainActivity in Robolectric as Android does, with -Dunit=months picking
 * MONTHS in the unit dialog and -Dage=N typing N and tapping Calculate; prints the answer and saves
 * the screen as target/screen.png. Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        if("months".equals(System.getProperty("unit")))
        {
            activity.findViewById(R.id.card_view_year_months).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        }
        if(System.getProperty("age") != null)
        {
            ((TextView) activity.findViewById(R.id.et_age)).setText(System.getProperty("age"));
            activity.findViewById(R.id.card_view_calculate).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        if(activity.findViewById(R.id.rltv_answer_ui).getVisibility() == View.VISIBLE)
        {
            System.out.println(((TextView) activity.findViewById(R.id.tv_answer)).getText());
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try(FileOutputStream out = new FileOutputStream("target/screen.png"))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
