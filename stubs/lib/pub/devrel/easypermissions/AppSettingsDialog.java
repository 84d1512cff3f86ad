// Stand-in for EasyPermissions (pub.devrel.easypermissions): a dialog whose positive button opens this
// app's settings screen; the host gets DEFAULT_SETTINGS_REQ_CODE in onActivityResult on return.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

public class AppSettingsDialog {
    /**
     * This differs from the library, whose value for this request code is 16061.
     */
    public static final int DEFAULT_SETTINGS_REQ_CODE = 7534;

    private final Activity mActivity;
    private final Fragment mFragment;
    private final Builder mBuilder;

    private AppSettingsDialog(Builder builder) {
        mActivity = builder.mActivity;
        mFragment = builder.mFragment;
        mBuilder = builder;
    }

    public void show() {
        final Context context = mFragment != null ? mFragment.getActivity() : mActivity;
        // A title, rationale or button text left unset stays empty here, and AlertDialog hides a
        // button that has no text, while the library's Builder fills in default strings.
        new AlertDialog.Builder(context)
                .setTitle(mBuilder.mTitle)
                .setMessage(mBuilder.mRationale)
                .setNegativeButton(mBuilder.mNegativeButton, null)
                .setPositiveButton(mBuilder.mPositiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        if (mFragment != null) {
                            mFragment.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
                        } else {
                            mActivity.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
                        }
                    }
                })
                .show();
    }

    public static class Builder {
        private final Activity mActivity;
        private final Fragment mFragment;
        private String mTitle;
        private String mRationale;
        private String mPositiveButton;
        private String mNegativeButton;

        public Builder(Activity activity) {
            mActivity = activity;
            mFragment = null;
        }

        public Builder(Fragment fragment) {
            mActivity = null;
            mFragment = fragment;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setRationale(String rationale) {
            mRationale = rationale;
            return this;
        }

        public Builder setPositiveButton(String text) {
            mPositiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text) {
            mNegativeButton = text;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
