/*
 * Turns an age entered in years or months into a recommended range of sleep hours, switching
 * between an input panel and an answer panel with fade animations. Tapping the calculate card runs
 * showAnswer, which checks the text, fades the input out, then fills in the answer, swaps the
 * panels and fades the answer in. The floating button only appears after that. The button or Back
 * brings the input panel back through showInputUI. The unit chosen in the years/months dialog and
 * the text captured before the fade are shared fields, read when the fade-out ends. The share menu
 * item sends a plain-text link built from the package name.
 */
package com.rallano.shreyak.sleepcalculator;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity{

    /**
     * Receives the hours range written by setAnswerTextAccAge.
     */
    TextView tv_answerr;

    /**
     * 0 means years and 1 means months, matching the dialog's item indexes; it also preselects the
     * item the next time the dialog opens.
     */
    private int y0_or_m1 =0;
    /**
     * Captured by showAnswer before its animation starts and parsed only when the fade-out ends.
     */
    private String text_inputed = "20";

    private TextView tv_year_or_monthh, et_agee;
    private View    rltv_age_input_uii,
                    rltv_answer_uii,
                    coord_top_vieww;
    private FloatingActionButton fabb;

    /**
     * Held in a field so the item listener can dismiss the dialog that contains it.
     */
    private AlertDialog dialog_y_or_m;

    private SensorManager mSensorManager;
    Sensor accelerometer;
    Sensor magnetometer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        tv_year_or_monthh = findViewById(R.id.tv_year_or_month);
        et_agee = findViewById(R.id.et_age);
        rltv_age_input_uii  = findViewById(R.id.rltv_age_input_ui);
        rltv_answer_uii     = findViewById(R.id.rltv_answer_ui);
        tv_answerr          = findViewById(R.id.tv_answer);
        coord_top_vieww     = findViewById(R.id.coord_top_view);

        fabb = findViewById(R.id.fab);

        fabb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInputUI();
            }
        });
        // Starts hidden and is shown only after the answer panel finishes fading in.
        fabb.hide();

        findViewById(R.id.card_view_calculate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAnswer();
            }
        });

        findViewById(R.id.card_view_year_months).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogYearsOrMonths();
            }
        });
    }

    /**
     * The button is hidden at once, but the panels are swapped only when the fade-out ends, so the
     * answer panel stays visible while it fades. The input panel then fades in from below.
     */
    private void showInputUI()
    {
        fabb.hide();
        Animation anim_fade = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        anim_fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rltv_answer_uii.setVisibility(View.GONE);
                rltv_age_input_uii.setVisibility(View.VISIBLE);

                Animation anim_fade_in = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_in_from_bottom);

                rltv_age_input_uii.startAnimation(anim_fade_in);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        rltv_answer_uii.startAnimation(anim_fade);
    }

    private void dialogYearsOrMonths()
    {
        // The order of these items must match the meaning of y0_or_m1: index 0 is years and index
        // 1 is months.
        final String arrayy[] = { "YEARS", "MONTHS" };

        // A new dialog is built on every call, with the current unit already checked.
        dialog_y_or_m = new AlertDialog.Builder(this)
                        .setSingleChoiceItems(
                            arrayy,
                            y0_or_m1,
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    y0_or_m1 = which;

                                    if(y0_or_m1==0)
                                    {
                                        tv_year_or_monthh.setText(R.string.years_drop_down);
                                    }
                                    else
                                    {
                                        tv_year_or_monthh.setText(R.string.months_drop_down);
                                    }

                                    // The field holds the dialog returned by show(), so a tap on
                                    // an item closes the same dialog as soon as a choice is made.
                                    if(dialog_y_or_m!=null && dialog_y_or_m.isShowing())
                                    {
                                        dialog_y_or_m.dismiss();
                                    }
                                }
                            })
                        .show();
    }

    private void showAnswer()
    {
        // If the input is empty or not a whole number after trimming, only a snackbar is shown
        // and neither panel changes.
        text_inputed = et_agee.getText().toString().trim();

        // An optional sign followed by 1 to 9 digits always fits in an int (at most 999,999,999),
        // so parseInt cannot overflow later. "+20" and "-5" pass, while "12a" and "" do not.
        if(!text_inputed.matches("[+-]?\\d{1,9}"))
        {
            Snackbar.make(coord_top_vieww, "Please enter age.", Snackbar.LENGTH_SHORT).show();
        }
        else
        {
            Animation anim_out = AnimationUtils.loadAnimation(this, R.anim.fade_out);

            anim_out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The text is set while the answer panel is still hidden, so it appears
                    // already holding its final value.
                    setAnswerTextAccAge();

                    rltv_age_input_uii.setVisibility(View.GONE);
                    rltv_answer_uii.setVisibility(View.VISIBLE);

                    Animation anim_fade_in = AnimationUtils.loadAnimation(
                            MainActivity.this,
                            R.anim.fade_in_from_bottom
                    );

                    anim_fade_in.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The button that returns to input appears only once the answer has
                            // fully faded in.
                            fabb.show();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                    rltv_answer_uii.startAnimation(anim_fade_in);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            rltv_age_input_uii.startAnimation(anim_out);
        }
    }

    /**
     * Maps the entered age to a sleep-hours range. The age is read in base 10, so a leading 0
     * changes nothing ("010" is 10). On a parse failure the trace is printed and 20 is used;
     * showAnswer lets only whole numbers through, so that does not happen from the screen.
     */
    private void setAnswerTextAccAge()
    {
        boolean calculate_according_to_months = false;
        Integer input_no = 20;

        try{
            input_no = Integer.parseInt(text_inputed);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        if(y0_or_m1==0)
        {
            calculate_according_to_months = false;
        }
        else
        {
          // More than 11 months is converted to whole years by integer division and checked
          // against the year brackets: 30 months becomes 2 years and shows "11 - 14". Eleven
          // months or fewer stays in months.
          if(input_no>11)
              {
                  calculate_according_to_months = false;
                  input_no  = input_no/12;
              }
              else
              {
                  calculate_according_to_months = true;
              }
        }

        if(calculate_according_to_months)
        {
            // In month mode, 0 to 3 months gives "14 - 17", and 4 to 11 months gives "12 - 15".
            if(input_no<4)
            {
                tv_answerr.setText("14 - 17 "+getString(R.string.hours_caps));
            }
            else
            {
                tv_answerr.setText("12 - 15 "+getString(R.string.hours_caps));
            }
        }
        else
        {
            // Brackets are checked in ascending order, so the first upper bound the age falls
            // below decides the range: 20 years shows "7 - 9", and 65 or more shows "7 - 8". A
            // negative value falls into the first bracket.
            if(input_no<3)
            {
                tv_answerr.setText("11 - 14 "+getString(R.string.hours_caps));
            }
            else if(input_no<6)
            {
                tv_answerr.setText("10 - 13 "+getString(R.string.hours_caps));
            }
            else if(input_no<14)
            {
                tv_answerr.setText("9 - 11 "+getString(R.string.hours_caps));
            }
            else if(input_no<18)
            {
                tv_answerr.setText("8 - 10 "+getString(R.string.hours_caps));
            }
            else if(input_no<26)
            {
                tv_answerr.setText("7 - 9 "+getString(R.string.hours_caps));
            }
            else if(input_no<65)
            {
                tv_answerr.setText("7 - 9 "+getString(R.string.hours_caps));
            }
            else
            {
                tv_answerr.setText("7 - 8 "+getString(R.string.hours_caps));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Adds the share action to the toolbar menu.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Only the share item is handled here; any other item goes to the default handling.
        if (id == R.id.action_share)
        {
            shareLink();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the store link as plain text with the app name as the subject, and lets the user pick
     * the receiving app from a chooser.
     */
    private void shareLink()
    {
        String shareBody = getPlayStoreURL(this);

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_app)));
    }

    /**
     * Static, so it can be called without an activity instance; the link uses the running
     * package's name as its id parameter.
     */
    public static String getPlayStoreURL(Context arg_Context)
    {
        return "https://play.google.com/store/apps/details?id="+arg_Context.getPackageName();
    }

    @Override
    public void onBackPressed()
    {
        // The answer panel's visibility changes only when a fade ends. Back therefore returns from
        // the answer screen to the input screen, and leaves the activity only when the answer
        // panel is gone.
        if(rltv_answer_uii.getVisibility() == View.VISIBLE)
        {
            showInputUI();
        }
        else
        {
            super.onBackPressed();
        }
    }

}
