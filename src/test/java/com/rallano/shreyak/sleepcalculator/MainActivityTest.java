/*
 * Drives MainActivity through Robolectric the way a user would, starting each test from a freshly
 * set-up activity. Tests click the cards and the floating button, then advance the paused main
 * looper so delayed view changes finish before the views are checked. The helpers build on each
 * other: calculate types an age and taps Calculate, and answerFor also reads the answer and taps
 * the button to go back. Because of that, the band tests can run many ages on one activity. The
 * unit dialog is reached through the year/month card and taken as the latest dialog shown.
 */
package com.rallano.shreyak.sleepcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    private MainActivity activity;

    @Before
    public void open()
    {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Moves the main looper clock forward by millis and runs whatever falls due; without it,
     * posted or animated view changes would not show yet.
     */
    private void idle(int millis)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View view(int id)
    {
        return activity.findViewById(id);
    }

    private String text(int id)
    {
        return ((TextView) view(id)).getText().toString();
    }

    private AlertDialog openUnitDialog()
    {
        view(R.id.card_view_year_months).performClick();
        // Takes the most recently shown dialog, so this relies on the click opening it at once.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void calculate(String age)
    {
        ((TextView) view(R.id.et_age)).setText(age);
        view(R.id.card_view_calculate).performClick();
        // Two seconds leaves room for the panel switch that the callers then check through
        // visibilities.
        idle(2000);
    }

    /** Types the age, taps Calculate, reads the answer, then goes back to the age panel. */
    private String answerFor(String age)
    {
        calculate(age);
        String answer = text(R.id.tv_answer);
        // The answer text is read first because tapping the button hides that panel. Tapping it
        // leaves the next call starting from the age panel again.
        view(R.id.fab).performClick();
        idle(2000);
        return answer;
    }

    @Test
    public void opensOnTheAgePanelInYears()
    {
        assertEquals(View.VISIBLE, view(R.id.rltv_age_input_ui).getVisibility());
        assertEquals(View.GONE, view(R.id.rltv_answer_ui).getVisibility());
        // isShown is false when the button or any ancestor is not visible, so this checks what the
        // user sees, not only the button's own flag.
        assertFalse(view(R.id.fab).isShown());
        assertEquals("YEARS", text(R.id.tv_year_or_month));
    }

    @Test
    public void unitDialogSetsTheLabelAndKeepsTheChoice()
    {
        AlertDialog dialog = openUnitDialog();
        assertEquals(2, dialog.getListView().getCount());
        assertEquals("YEARS", dialog.getListView().getItemAtPosition(0));
        assertEquals("MONTHS", dialog.getListView().getItemAtPosition(1));

        // Position 1 is MONTHS; picking it should relabel the card and dismiss the dialog.
        dialog.getListView().performItemClick(null, 1, 1);

        assertEquals("MONTHS", text(R.id.tv_year_or_month));
        assertFalse(dialog.isShowing());
        // Reopening the dialog must show the last pick checked in its single-choice list, so the
        // choice is kept between openings.
        assertEquals(1, openUnitDialog().getListView().getCheckedItemPosition());
    }

    @Test
    public void calculateShowsTheAnswerAndTheButton()
    {
        calculate("30");
        assertEquals(View.GONE, view(R.id.rltv_age_input_ui).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rltv_answer_ui).getVisibility());
        // Age 30 in years falls in the same 7 - 9 hour band that yearBands shows for 25 and 26.
        assertEquals("7 - 9 HOURS", text(R.id.tv_answer));
        assertTrue(view(R.id.fab).isShown());
    }

    @Test
    public void blankAgeOnlyShowsASnackbar()
    {
        ((TextView) view(R.id.et_age)).setText("  ");
        // Input of spaces only must count as empty, so the snackbar appears and the panels do not
        // switch.
        view(R.id.card_view_calculate).performClick();
        idle(100);

        // The snackbar is found inside the coordinator layout by the design library's text id.
        TextView snackbar = view(R.id.coord_top_view).findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Please enter age.", snackbar.getText().toString());
        assertEquals(View.VISIBLE, view(R.id.rltv_age_input_ui).getVisibility());
        assertEquals(View.GONE, view(R.id.rltv_answer_ui).getVisibility());
    }

    @Test
    public void buttonAndBackReturnToTheAgePanelThenBackFinishes()
    {
        answerFor("30");
        assertEquals(View.VISIBLE, view(R.id.rltv_age_input_ui).getVisibility());
        assertEquals(View.GONE, view(R.id.rltv_answer_ui).getVisibility());
        assertFalse(view(R.id.fab).isShown());

        calculate("30");
        // Back from the answer panel returns to the age panel instead of closing the activity.
        // Only a second back, from the age panel, finishes it.
        activity.onBackPressed();
        idle(2000);
        assertEquals(View.VISIBLE, view(R.id.rltv_age_input_ui).getVisibility());
        assertEquals(View.GONE, view(R.id.rltv_answer_ui).getVisibility());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareItemSendsTheStoreLink()
    {
        // Lets pending main-looper work run before the toolbar menu is read.
        idle(100);
        MenuItem share = ((Toolbar) view(R.id.toolbar)).getMenu().findItem(R.id.action_share);
        assertEquals("Share App", share.getTitle().toString());

        activity.onOptionsItemSelected(share);

        // The activity wraps its ACTION_SEND intent in a chooser, so the inner intent is read back
        // from EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Sleep Calculator", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://play.google.com/store/apps/details?id=com.rallano.shreyak.sleepcalculator",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void yearBands()
    {
        // Ages sit at band edges: 2 and 3 give different bands, as do 13 and 14, while 25 and 26
        // share one.
        assertEquals("11 - 14 HOURS", answerFor("2"));
        assertEquals("10 - 13 HOURS", answerFor("3"));
        assertEquals("9 - 11 HOURS", answerFor("13"));
        assertEquals("8 - 10 HOURS", answerFor("14"));
        assertEquals("7 - 9 HOURS", answerFor("25"));
        assertEquals("7 - 9 HOURS", answerFor("26"));
        assertEquals("7 - 8 HOURS", answerFor("65"));
    }

    @Test
    public void monthBands()
    {
        // MONTHS is picked once and must hold across every answerFor call, since going back to the
        // age panel keeps the unit.
        openUnitDialog().getListView().performItemClick(null, 1, 1);

        // 3 and 4 months fall in different bands while 4 and 11 share one. 48 months gives the
        // same band as 3 years.
        assertEquals("14 - 17 HOURS", answerFor("3"));
        assertEquals("12 - 15 HOURS", answerFor("4"));
        assertEquals("12 - 15 HOURS", answerFor("11"));
        assertEquals("10 - 13 HOURS", answerFor("48"));
    }
}
