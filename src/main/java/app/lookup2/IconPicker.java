package app.lookup2;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.navigation.DeviceType;

import com.mc.headphones.R;
import com.mc.headphones.ui.helper.ObjectCallback;

/**
 * The icon of a navigation step. A level is the drawable of one DeviceType's icon (as
 * DeviceType.getDefaultLevel gives it); level 0 (BLANK's) stands for no custom icon and shows the
 * app icon in its own colours. A level that is no DeviceType icon counts as 0.
 */
public class IconPicker {

    public final int level;
    public final int drawable;

    public IconPicker(int level) {
        int known = 0;
        for (DeviceType type : DeviceType.values()) {
            if (type.getDefaultLevel() == level) {
                known = level;
            }
        }
        this.level = known;
        this.drawable = known != 0 ? known : R.drawable.ic_launcher;
    }

    public Drawable getIconSource(Context context) {
        return ContextCompat.getDrawable(context, drawable);
    }

    public boolean isOriginalColor(Context context) {
        return level == 0;
    }

    /**
     * One row per DeviceType, in enum order; a tap hands its level to the callback as an Integer
     * and closes the dialog. The caller adds its buttons and shows it.
     */
    public static AlertDialog createChooserDialog(final Context context, final ObjectCallback callback) {
        final int rowHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return DeviceType.values().length;
            }

            @Override
            public Object getItem(int position) {
                return DeviceType.values()[position].getDefaultLevel();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
                view.setPadding(0, rowHeight / 8, 0, rowHeight / 8);
                IconPicker icon = new IconPicker(DeviceType.values()[position].getDefaultLevel());
                view.setImageDrawable(icon.getIconSource(context));
                if (icon.isOriginalColor(context)) {
                    view.clearColorFilter();
                } else {
                    view.setColorFilter(ContextCompat.getColor(context, R.color.drawableTintColor));
                }
                return view;
            }
        };
        return new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.choose))
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onValue(DeviceType.values()[which].getDefaultLevel());
                        dialog.dismiss();
                    }
                })
                .create();
    }
}
