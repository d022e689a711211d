/*
 * Shows a full-screen start screen with a looping background video, an intro animation of the logo
 * and subtitle, and two buttons. About a second after creation it launches TobitLoginActivity in a
 * new task, and the Next button then asks that activity to show itself. The live activity is kept
 * in a static Instance so delayed tasks can reach it, and onDestroy clears it. An event-bus
 * handler moves on to SlitteActivity when login is forced and the user is logged in. Saved state
 * records only whether the intro finished, so a recreated screen jumps straight to the end state.
 */
package com.Renrivo.android.slitte;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.Guideline;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.data.model.CustomVideoView;
import com.Renrivo.android.slitte.events.OnStartSlitteActivityEvent;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.manager.SettingsManager;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.squareup.otto.Subscribe;

public class StartLoginActivity extends AppCompatActivity {

    static final String EXTRA_ACTION_INTENT = "EXTRA_ACTION_INTENT";

    /**
     * Set when the intro AnimatorSet ends; onSaveInstanceState writes it so that recreation skips
     * the intro.
     */
    private boolean m_animationCompleted = false;
    private AnimatorSet m_animatorSet;

    /**
     * True for 500 ms after a first back press; a second press inside that window exits the app.
     */
    private boolean doubleBackToExitPressedOnce = false;

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no start screen is alive
     * and callers must null-check it.
     */
    private static StartLoginActivity Instance;
    public static StartLoginActivity getInstance()
    {
        return Instance;
    }

    /**
     * Per instance, so a recreated activity starts with false and schedules the login launch
     * again.
     */
    private boolean loginActivityCreated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView because requestWindowFeature must be
        // called before any content is added.
        setFullscreenFlags();

        super.onCreate(savedInstanceState);

        Instance = this;

        setContentView(R.layout.activity_startlogin);

        ImageView imageView = findViewById(R.id.tobitLogo);
        int logoWidth = (int)getResources().getDimension(R.dimen.tobit_software_logo_width);
        // Gives the logo a fixed width from a dimension resource and a wrap_content height.
        imageView.setLayoutParams(new LinearLayout.LayoutParams( logoWidth, ViewGroup.LayoutParams.WRAP_CONTENT ));

        glButtonCenter = findViewById(R.id.glButtonCenter);

        m_animatorSet = new AnimatorSet();

        // Intro duration in milliseconds; it is 0 after a restore of a finished intro, so the
        // animators jump to their end values and setupAnimations also drops the start delay.
        long animationLength = 500;

        if(savedInstanceState != null) {
            // Restore state
            if(savedInstanceState.getBoolean("anim_completed", false))
            {
                animationLength = 0;
            }
        }

        setupBackgroundVideo();

        // Must follow the creation of m_animatorSet, because setupAnimations adds its animators to
        // that set.
        setupAnimations(animationLength);

        m_animatorSet.start();

        setupButtons();

        EventBus.getInstance().register(this);

        // After 1000 ms createLoginActivity runs and starts the login screen 200 ms later, so it
        // opens about 1.2 s after onCreate.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!loginActivityCreated) createLoginActivity();
            }
        }, 1000);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Also runs in onCreate, so the video is set up twice on first launch and restarts
        // whenever the activity becomes visible again.
        setupBackgroundVideo();
    }

    @Override
    public void onResume() {
        Logger.enter();
        super.onResume();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onStop() {
        Logger.enter();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Instance = null;
        // Tells SlitteActivity that the start screen is no longer open.
        SlitteActivity.getInstance().setStartLoginActivityOpened(false);

        // A failure to unregister is only printed, so super.onDestroy still runs.
        try { EventBus.getInstance().unregister(this); } catch (Exception exc) { exc.printStackTrace(); }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Logger.enter();
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }// onRestoreInstanceState

    @Override
    public void onBackPressed() {
        // On the second press it finishes this activity and those below it in the task, then ends
        // the process.
        if(doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finishAffinity();
            System.exit(0);
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, R.string.exit_toast_text, Toast.LENGTH_SHORT).show();

        // Example: presses at 0 ms and 400 ms exit the app, while presses at 0 ms and 600 ms show
        // the toast twice.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 500);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The key is written only when true; when it is absent, onCreate reads the default false.
        if(m_animationCompleted) {
            outState.putBoolean("anim_completed", true);
        }

        super.onSaveInstanceState(outState);
    }


    private void setFullscreenFlags() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    private void setupBackgroundVideo() {
        CustomVideoView videoView = findViewById(R.id.vvBackground);

        // Guarded to API 26 and later; AUDIOFOCUS_NONE means playback of the background video
        // requests no audio focus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
        }

        // Looping is set on each prepare, so the video repeats for as long as it plays.
        videoView.setOnPreparedListener(mp -> mp.setLooping(true));

        // An android.resource URI built from the package name and the raw resource id addresses
        // the bundled video.
        Uri videoFileUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.start_login_background);

        videoView.setVideoURI(videoFileUri);
        videoView.start();
    }


    //region - Animation


    private Guideline glButtonCenter;

    private void setupAnimations(long animationLength) {

        Animator iconTopAnimator = createIconTopAnimator(animationLength);
        Animator subtitleFadeAnimator = createSubtitleFadeAnimator(animationLength);
        Animator subtitleTopAnimator = createSubitleTopAnimator(animationLength);

        m_animatorSet.play(iconTopAnimator).with(subtitleFadeAnimator).with(subtitleTopAnimator);

        m_animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // On a fresh launch the intro starts 1500 ms after start() and ends near 2000 ms, and the
        // buttons start animating 1000 ms after that, near 3000 ms.
        m_animatorSet.setStartDelay(animationLength != 0 ? 1500 : 0);

        m_animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Set on every end of the set; startButtonsAnimation is queued from here, so the
                // buttons only move after the intro.
                m_animationCompleted = true;

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        startButtonsAnimation();
                    }
                    }, 1000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private void startButtonsAnimation() {
        final LinearLayout llButtons = findViewById(R.id.llButtons);

        // With a single value, ObjectAnimator animates from the property's current value to this
        // target, the same offset the logo uses.
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(llButtons, "translationY", getResources().getDimension(R.dimen.start_logo_y_translation));
        translateAnimator.setDuration(500);

        translateAnimator.start();

        // Fades the button row to full opacity from whatever alpha the layout gave it, in parallel
        // with the slide.
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(llButtons, "alpha", 1f);
        fadeAnimator.setDuration(500);
        fadeAnimator.start();
    }

    private Animator createIconTopAnimator(long animationLength) {
        final LinearLayout llMainContent = findViewById(R.id.llMainContent);
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(llMainContent, "translationY", getResources().getDimension(R.dimen.start_logo_y_translation));
        translateAnimator.setDuration(animationLength);
        return translateAnimator;
    }

    private Animator createSubtitleFadeAnimator(long animationLength) {
        ImageView subtitleImageView = findViewById(R.id.ivSubtitle);
        // Alpha is applied by hand in the update listener; with a duration of 0 the final value 1
        // is applied at once.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(animationLength);

        valueAnimator.addUpdateListener(animation -> {
            float alpha = (Float) animation.getAnimatedValue();
            subtitleImageView.setAlpha(alpha);
        });

        return valueAnimator;
    }

    private Animator createSubitleTopAnimator(long animationLength) {
        ImageView subtitleImageView = findViewById(R.id.ivSubtitle);
        ObjectAnimator subtitleTransitionAnimator = ObjectAnimator.ofFloat(subtitleImageView, "translationY", getResources().getDimension(R.dimen.start_subtitle_y_translation));
        subtitleTransitionAnimator.setDuration(animationLength);

        return subtitleTransitionAnimator;
    }

    // endregion

    private void setupButtons() {
        Button btnNext = findViewById(R.id.btnNext);
        Button btnWhy = findViewById(R.id.btnWhy);
        TextView tvWhyText = findViewById(R.id.tvWhyText);

        // mutate gives this drawable its own state so the tint does not affect other drawables
        // loaded from the same resource; both buttons then share this one tinted instance.
        Drawable buttonNextDrawable = getDrawable(R.drawable.rounded_corner);
        if (buttonNextDrawable != null)
        {
            buttonNextDrawable.mutate();
            buttonNextDrawable.setColorFilter(getResources().getColor(R.color.chayn_app_main_color), PorterDuff.Mode.SRC_ATOP);
        }

        btnNext.setBackground(buttonNextDrawable);
        btnWhy.setBackground(buttonNextDrawable);

        final View parent = (View) btnNext.getParent();  // parent of the button whose hit area is enlarged
        // Posted so that it runs after layout, when getHitRect returns the real bounds instead of
        // an empty rect.
        parent.post( new Runnable() {
            public void run() {
                Rect bounds = new Rect();
                btnNext.getHitRect(bounds);
                // Example: a hit rect of (0,0,200,80) in parent coordinates becomes
                // (-100,-100,400,180), and touches there go to btnNext.
                bounds.top -= 100;  // increase top hit area
                bounds.left -= 100; // increase left hit area
                bounds.bottom += 100; // increase bottom hit area
                bounds.right += 200; // increase right hit area
                parent.setTouchDelegate( new TouchDelegate( bounds , btnNext));
            }
        });

        // next button
        btnNext.setOnClickListener(v -> runAction());

        // Raises Next above its siblings, since the Why animation slides it sideways over other
        // views.
        btnNext.setZ(100);

        // why button
        btnWhy.setOnClickListener(v -> {
            // Fades Why out over 200 ms while Next slides horizontally by a dimension resource.
            AnimatorSet animatorSet = new AnimatorSet();

            ValueAnimator fadeAnimator = ValueAnimator.ofFloat(1f, 0f);
            fadeAnimator.setDuration(200);

            fadeAnimator.addUpdateListener(va -> v.setAlpha((float)va.getAnimatedValue()));

            ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(btnNext, "translationX", getResources().getDimension(R.dimen.start_login_next_x_translation));
            translateAnimator.setDuration(200);

            animatorSet.play(fadeAnimator).with(translateAnimator);
            animatorSet.start();

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Reveals the explanation text, then removes the listener and disables Why so
                    // this sequence runs only once.
                    tvWhyText.setVisibility(View.VISIBLE);

                    btnWhy.setOnClickListener(null);
                    btnWhy.setEnabled(false);
                }
            });
        });
    }

    private void runAction() {

        // Only forwards to an existing login activity; before it has been created, about 1.2 s
        // after launch, a tap does nothing.
        if(TobitLoginActivity.getInstance() != null)
        {
            TobitLoginActivity.getInstance().showLoginActivity();
            return;
        }
    }


    private void createLoginActivity() {

        // Any old login activity is finished first; the 200 ms delay lets it go away before the
        // instance check below.
        if(TobitLoginActivity.getInstance() != null) {
            TobitLoginActivity.getInstance().finish();
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if(TobitLoginActivity.getInstance() == null && StartLoginActivity.getInstance() != null) {
                    loginActivityCreated = true;
                    Intent intent = new Intent(StartLoginActivity.this, TobitLoginActivity.class);
                    // CLEAR_TOP together with NEW_TASK opens the login activity in its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Goes through the static instance rather than this, so it uses whichever
                    // start screen is current when the delayed task runs; once the start screen is
                    // gone, nothing is started.
                    StartLoginActivity.getInstance().startActivity(intent);
                }
            }
        }, 200);
    }

    @Subscribe
    public void onStartSlitteActivity(OnStartSlitteActivityEvent event) {
        // Moves to the UI thread so activities are started there, whatever thread posted the
        // event.
        runOnUiThread(() -> {
            // Both conditions must hold; otherwise the event is ignored and the start screen
            // stays.
            if(SettingsManager.getINSTANCE().isForceLogin() && LoginManager.getInstance().isLoggedIn()) {
                Intent intent = new Intent(this, SlitteActivity.class);
                intent.putExtra("INTENT_ACTION_RELOAD_TAPP", true);
                startActivity(intent);
                // Called right after startActivity so the switch uses the fade animations instead
                // of the default transition.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        });
    }
}
