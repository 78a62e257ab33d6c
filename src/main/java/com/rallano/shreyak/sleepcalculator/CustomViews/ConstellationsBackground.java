/*
 * Draws a continuously animated field of sixteen dots that drift, bounce off the view's edges and
 * are joined by lines when two come close. The particle list is kept across frames: the first
 * onDraw builds it from the canvas size through doInitiate, and each later call draws every
 * particle, moves it one step, reflects its speed at the edges and links it to nearby particles.
 * onDraw ends by calling invalidate, so a new frame is requested after every draw. The inner
 * particle type reads the view's speed_of_particles when it is constructed.
 */
package com.rallano.shreyak.sleepcalculator.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.rallano.shreyak.sleepcalculator.R;

import java.util.ArrayList;
import java.util.List;

public class ConstellationsBackground extends View
{

    /**
     * Kept from whichever constructor ran; onDraw uses it to resolve the dot and line colour.
     */
    Context                         mContext;

    /**
     * Total speed per particle, split between the x and y axes in the particle constructor. It is
     * read only when a particle is created, so changing it after the first frame leaves existing
     * particles unchanged.
     */
    float                           speed_of_particles = .5f;

    /**
     * Starts empty, which is what makes the first onDraw build the particles.
     */
    List<FloatingParticlle>         all_particles = new ArrayList<>();

    /**
     * The 207 default is replaced at initialisation by two grid rows of height. Two particles are
     * linked when both their x gap and their y gap are below this value, so the test covers a
     * square rather than a circle.
     */
    private float                   draw_line_distance = 207;


    public ConstellationsBackground(Context context)
    {
        super(context);
        mContext = context;
    }

    public ConstellationsBackground(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
    }

    public ConstellationsBackground(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Runs its body only while the list is empty, so the layout is fixed to the canvas size seen
     * on the first draw and a later resize does not rebuild it.
     */
    private void doInitiate(int arg_canvas_height, int arg_canvas_width)
    {
        if(all_particles==null || all_particles.size()==0)
        {
            all_particles = new ArrayList<>();

            // The division is done on ints before widening to float, so the remainder is dropped:
            // a height of 1000 gives 111, not 111.1.
            float getGridDiffFactorY = arg_canvas_height/9;
            float getGridDiffFactorX = arg_canvas_width/9;

            float spread_of_particles_y = getGridDiffFactorY/2;
            float spread_of_particles_x = getGridDiffFactorX/2;
            // Lines reach two grid rows, for example 222 px on a 1000 px tall canvas.
            draw_line_distance  = getGridDiffFactorY*2;

            // Arguments are grid column, grid row, a step multiplier, the share of speed given to
            // x, and flags that make x or y move in the negative direction. The flag pairs cycle
            // through all four direction combinations, so the dots spread out in different
            // directions.
            all_particles.add(new FloatingParticlle(
                                    1*getGridDiffFactorX,
                                    5*getGridDiffFactorY,
                                    1,
                                    .1f,
                                    false, false));
            all_particles.add(new FloatingParticlle(
                                    2*getGridDiffFactorX,
                                    6*getGridDiffFactorY,
                                    1.5f,
                                    .2f,
                                    false, true));
            all_particles.add(new FloatingParticlle(
                                    3*getGridDiffFactorX,
                                    7*getGridDiffFactorY,
                                    1f,
                                    .3f,
                                    true, false));
            all_particles.add(new FloatingParticlle(
                                    4*getGridDiffFactorX,
                                    8*getGridDiffFactorY,
                                    1.5f,
                                    .4f,
                                    true, true));
            all_particles.add(new FloatingParticlle(
                                    5*getGridDiffFactorX,
                                    4*getGridDiffFactorY,
                                    1,
                                    .5f,
                                    false, false));
            all_particles.add(new FloatingParticlle(
                                    6*getGridDiffFactorX,
                                    3*getGridDiffFactorY,
                                    1.5f,
                                    .6f,
                                    false, true));
            all_particles.add(new FloatingParticlle(
                                    7*getGridDiffFactorX,
                                    2*getGridDiffFactorY,
                                    2,
                                    .7f,
                                    true, false));
            all_particles.add(new FloatingParticlle(
                                    8*getGridDiffFactorX,
                                    1*getGridDiffFactorY,
                                    1,
                                    .8f,
                                    true, true));
            all_particles.add(new FloatingParticlle(
                                    1*getGridDiffFactorX,
                                    4*getGridDiffFactorY,
                                    1.5f,
                                    .9f,
                                    false, false));
            all_particles.add(new FloatingParticlle(
                                    2*getGridDiffFactorX,
                                    3*getGridDiffFactorY,
                                    1,
                                    .1f,
                                    false, true));
            all_particles.add(new FloatingParticlle(
                                    3*getGridDiffFactorX,
                                    2*getGridDiffFactorY,
                                    1.5f,
                                    .2f,
                                    true, false));
            all_particles.add(new FloatingParticlle(
                                    4*getGridDiffFactorX,
                                    1*getGridDiffFactorY,
                                    1,
                                    .3f,
                                    true, true));
            all_particles.add(new FloatingParticlle(
                                    5*getGridDiffFactorX,
                                    8*getGridDiffFactorY,
                                    1.5f,
                                    .9f,
                                    false, false));
            all_particles.add(new FloatingParticlle(
                                    6*getGridDiffFactorX,
                                    7*getGridDiffFactorY,
                                    1,
                                    .1f,
                                    false, true));
            all_particles.add(new FloatingParticlle(
                                    7*getGridDiffFactorX,
                                    6*getGridDiffFactorY,
                                    1,
                                    .2f,
                                    true, false));
            all_particles.add(new FloatingParticlle(
                                    8*getGridDiffFactorX,
                                    5*getGridDiffFactorY,
                                    2,
                                    .3f,
                                    true, true));
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Called on every frame, but it only builds the list the first time, because the canvas
        // size is not known until drawing starts.
        doInitiate(canvas.getHeight(), canvas.getWidth());


        // One Paint is used for both the filled dots and the connecting lines, so both share the
        // colour set below.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);


        paint.setColor(ContextCompat.getColor(mContext, R.color.colorDarkBkgLight));

        for(int i=0; i<all_particles.size(); i++)
        {
            // Each dot is drawn with a 7 px radius at its position before this frame's move.
            canvas.drawCircle(
                    all_particles.get(i).getPosX(),
                    all_particles.get(i).getPosY(),
                    7,
                    paint);

            // Move the particles.....
            all_particles.get(i).setPosX(
                    all_particles.get(i).getPosX()
                            + (
                                    all_particles.get(i).getSpeedX() * all_particles.get(i).getPosZ()
                            )
            );
            // Each step equals speed times posZ, so posZ acts as a per-particle speed multiplier.
            // For example, with a 0.1 x share and posZ 1.5, the x step is 0.5 × 0.1 × 1.5 = 0.075
            // px per frame.
            all_particles.get(i).setPosY(
                    all_particles.get(i).getPosY()
                            + (
                            all_particles.get(i).getSpeedY() * all_particles.get(i).getPosZ()
                    )
            );

            // Bounds check with respect to canvas.....
            if(all_particles.get(i).getPosX() > canvas.getWidth())
            {
                // The position is not clamped, so a dot can overshoot the edge by one step.
                // Forcing the sign with abs, instead of negating, keeps the direction pointing
                // inward on every frame the dot stays outside, rather than flipping it back and
                // forth.
                all_particles.get(i).setSpeedX( -(Math.abs(all_particles.get(i).getSpeedX())) );
            }
            else
            if(all_particles.get(i).getPosX() < 0)
            {
                all_particles.get(i).setSpeedX( Math.abs(all_particles.get(i).getSpeedX()) );
            }

            if(all_particles.get(i).getPosY() > canvas.getHeight())
            {
                all_particles.get(i).setSpeedY( -(Math.abs(all_particles.get(i).getSpeedY())) );
            }
            else
            if(all_particles.get(i).getPosY() < 0)
            {
                all_particles.get(i).setSpeedY( Math.abs(all_particles.get(i).getSpeedY()) );
            }

            // Draw line between particles close enough....
            for(int j=i; j<all_particles.size(); j++)
            {
                // Because j starts at i, each pair is tested once, and the particle is also paired
                // with itself, giving a zero-length line. Particles after i have not yet moved
                // this frame, so their line ends use last frame's positions.
                if(
                    Math.abs(all_particles.get(i).getPosX() - all_particles.get(j).getPosX())
                            < draw_line_distance
                    &&
                    Math.abs(all_particles.get(i).getPosY() - all_particles.get(j).getPosY())
                            < draw_line_distance
                  )
                {
                    canvas.drawLine(
                                all_particles.get(i).getPosX(),
                                all_particles.get(i).getPosY(),
                                all_particles.get(j).getPosX(),
                                all_particles.get(j).getPosY(),
                                paint
                            );
                }
            }
        }
        // Requests another draw straight away, which is what keeps the animation running one step
        // per frame.
        invalidate();
    }

    /**
     * An inner, non-static class, so each instance can read speed_of_particles from the enclosing
     * view.
     */
    class FloatingParticlle{
        float posX,
              posY,
              posZ,
              speedX,
              speedY;

        /**
         * The x and y speed magnitudes always add up to speed_of_particles. For example, a
         * component of 0.3 gives speedX 0.15 and speedY 0.35 before the direction flags negate
         * either of them.
         */
        FloatingParticlle(float arg_posX, float arg_posY, float arg_posZ, float arg_speedXcomponent, boolean Xnegative, boolean Ynegative)
        {
            posX    = arg_posX;
            posY    = arg_posY;
            posZ    = arg_posZ;

            speedX = speed_of_particles * arg_speedXcomponent;
            speedY = speed_of_particles * (1 - arg_speedXcomponent);

            if(Xnegative)
            {
                speedX = -speedX;
            }

            if(Ynegative)
            {
                speedY = -speedY;
            }
        }

        public float getPosX()
        {
            return posX;
        }

        public void setPosX(float posX)
        {
            this.posX = posX;
        }

        public float getPosY()
        {
            return posY;
        }

        public void setPosY(float posY)
        {
            this.posY = posY;
        }

        public float getPosZ()
        {
            return posZ;
        }

        public void setPosZ(float posZ)
        {
            this.posZ = posZ;
        }

        public float getSpeedX()
        {
            return speedX;
        }

        public void setSpeedX(float speedX)
        {
            this.speedX = speedX;
        }

        public float getSpeedY()
        {
            return speedY;
        }

        public void setSpeedY(float speedY)
        {
            this.speedY = speedY;
        }
    }
}
