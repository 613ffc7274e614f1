/*
 * Hides optional views and highlights the VoIP calls section for screens that extend this
 * activity. onActivityCreated must run after the subclass has set a content view, since it looks
 * views up by id.
 */
package app.tables5;

import android.view.View;
import android.view.ViewGroup;

import com.mc.headphones.R;

import androidx.appcompat.app.AppCompatActivity;
import core.ServiceLocator;
import app.licensing.HeadphonesUiUtils;
import mode.ModeHelper;
import app.util.CommonUtils;

public abstract class BaseVoipActivity extends AppCompatActivity {
    public final String tag = getClass().getSimpleName();

    public void onActivityCreated() {
        // In the mode built from code 114, every view carrying the optional-views tag under
        // scrollViewMain is hidden.
        if (new ModeHelper().getMode(this) == ModeHelper.fromCode(114)) {
            ViewGroup layoutMain = (ViewGroup) findViewById(R.id.scrollViewMain);
            for (View v : CommonUtils.findViewsByTag(layoutMain, ServiceLocator.optionalViewsTag)) {
                v.setVisibility(View.GONE);
            }
        }

        // The search key extra defaults to 0 when absent, so only an explicit 1 highlights the
        // VoIP calls section.
        if (getIntent() != null && getIntent().getIntExtra("4436627f-408a-43f1-a12b-983c5b501c01", 0) == 1) {
            HeadphonesUiUtils.highlightView(this, R.id.relativeVoipCalls);
        }
    }
}
