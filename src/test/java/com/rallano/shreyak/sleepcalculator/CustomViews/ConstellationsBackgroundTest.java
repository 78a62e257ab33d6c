/*
 * Checks the constellation backdrop behind the main screen. A started MainActivity is searched for
 * that view, which is then drawn several times into an offscreen bitmap of its own size. Each draw
 * is expected to paint the dots first and then move them, so a dot's colour is read at its spot
 * from before the move. Pushing a dot past two opposite corners must turn both speed components
 * back toward the inside.
 */
package com.rallano.shreyak.sleepcalculator.CustomViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;

import com.rallano.shreyak.sleepcalculator.MainActivity;
import com.rallano.shreyak.sleepcalculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConstellationsBackgroundTest
{
    @Test
    public void drawsDotsThatDriftAndBounceBackInward()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup screen = activity.findViewById(R.id.coord_top_view);
        ConstellationsBackground background = null;
        // Scans only the direct children of the top layout; if none is the backdrop, background
        // stays null and the bitmap step throws.
        for(int i=0; i<screen.getChildCount(); i++)
        {
            if(screen.getChildAt(i) instanceof ConstellationsBackground)
            {
                background = (ConstellationsBackground) screen.getChildAt(i);
            }
        }
        // Uses the view's laid-out size, so setup() must already have run layout; a zero width or
        // height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        background.draw(canvas);
        // Sixteen dots are expected once the first draw has run.
        assertEquals(16, background.all_particles.size());
        ConstellationsBackground.FloatingParticlle dot = background.all_particles.get(0);
        float startX = dot.getPosX(), startY = dot.getPosY();
        // The dot was drawn where it stood before it moved.
        assertEquals(ContextCompat.getColor(activity, R.color.colorDarkBkgLight),
                bitmap.getPixel(Math.round(startX), Math.round(startY)));

        background.draw(canvas);
        // Both coordinates must change, so a dot whose speed is zero on either axis would fail
        // here.
        assertNotEquals(startX, dot.getPosX());
        assertNotEquals(startY, dot.getPosY());

        // Width + 5 and -5 place the dot just past the right and top edges, so the next draw must
        // make speedX negative and speedY positive.
        dot.setPosX(canvas.getWidth() + 5);
        dot.setPosY(-5);
        background.draw(canvas);
        assertTrue(dot.getSpeedX() < 0);
        assertTrue(dot.getSpeedY() > 0);

        // This is the mirror case, just past the left and bottom edges, so both signs must flip
        // the other way.
        dot.setPosX(-5);
        dot.setPosY(canvas.getHeight() + 5);
        background.draw(canvas);
        assertTrue(dot.getSpeedX() > 0);
        assertTrue(dot.getSpeedY() < 0);
    }
}
