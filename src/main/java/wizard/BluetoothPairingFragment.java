package wizard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mc.headphones.R;
import com.mc.headphones.model.UserPreferences;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

/**
 * Second page of the setup wizard: shows the headset picked on the scan page. Complete ends the
 * wizard with result 10004.
 */
public class BluetoothPairingFragment extends Fragment implements Step {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_welcome_step2, container, false);
    }

    @Override
    public VerificationError verifyStep() {
        // The headset was already saved on the scan page, so the wizard may always finish here.
        return null;
    }

    @Override
    public void onSelected() {
        Context context = getContext();
        View view = getView();
        if (context == null || view == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.textViewDeviceName)).setText(UserPreferences.getInstance(context).getDeviceName());
    }

    @Override
    public void onError(VerificationError error) {
    }
}
