// Stand-in for com.stepstone.stepper.StepperLayout (Android Material Stepper library, not served
// here): shows one step of its adapter at a time with Back and Next/Complete buttons. Next asks the
// step's verifyStep first; the listener hears of errors, step changes, completion and return.
package com.stepstone.stepper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.mc.headphones.R;
import com.stepstone.stepper.adapter.StepAdapter;

public class StepperLayout extends LinearLayout {

    public interface StepperListener {
        void onCompleted(View completeButton);

        void onError(VerificationError verificationError);

        void onStepSelected(int newStepPosition);

        void onReturn();
    }

    private final ViewPager pager;
    private final Button backButton;
    private final Button nextButton;
    private StepAdapter adapter;
    private StepperListener listener;
    private int currentStepPosition;

    public StepperLayout(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library, which reads its own attributes from attrs, such as the stepper type and
     * button texts, this stub passes attrs only to LinearLayout and draws no step indicator.
     */
    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Steps change only through the buttons, not by swiping.
        pager = new ViewPager(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                return false;
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return false;
            }
        };
        pager.setId(R.id.ms_stepPager);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        backButton = new Button(context);
        backButton.setText(R.string.ms_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
        nextButton = new Button(context);
        nextButton.setText(R.string.ms_next);
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                proceed();
            }
        });
        buttons.addView(backButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(nextButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(StepperListener listener) {
        this.listener = listener;
    }

    public void setAdapter(StepAdapter stepAdapter) {
        adapter = stepAdapter;
        currentStepPosition = 0;
        pager.setAdapter(stepAdapter.getPagerAdapter());
        // Posted so that the pager has created the step fragments first.
        pager.post(new Runnable() {
            @Override
            public void run() {
                onUpdate();
            }
        });
    }

    public int getCurrentStepPosition() {
        return currentStepPosition;
    }

    /** Same as a click on Next (Complete on the last step). */
    public void proceed() {
        if (adapter == null) {
            return;
        }
        // The library also lets a step that implements BlockingStep delay the move through a
        // callback; this stub only calls verifyStep.
        Step step = adapter.findStep(currentStepPosition);
        if (step != null) {
            VerificationError error = step.verifyStep();
            if (error != null) {
                step.onError(error);
                if (listener != null) {
                    listener.onError(error);
                }
                return;
            }
        }
        if (currentStepPosition >= adapter.getCount() - 1) {
            if (listener != null) {
                listener.onCompleted(nextButton);
            }
            return;
        }
        currentStepPosition++;
        onUpdate();
    }

    private void onBackClicked() {
        if (currentStepPosition <= 0) {
            if (listener != null) {
                listener.onReturn();
            }
            return;
        }
        currentStepPosition--;
        onUpdate();
    }

    private void onUpdate() {
        pager.setCurrentItem(currentStepPosition);
        backButton.setVisibility(currentStepPosition > 0 ? VISIBLE : INVISIBLE);
        nextButton.setText(currentStepPosition >= adapter.getCount() - 1 ? R.string.ms_complete : R.string.ms_next);
        if (listener != null) {
            listener.onStepSelected(currentStepPosition);
        }
        Step step = adapter.findStep(currentStepPosition);
        if (step != null) {
            step.onSelected();
        }
    }
}
