/*
 * Screen for editing the user's profile. The presenter loads the user and pushes it into the form
 * through showProfile; the save button validates the fields and hands the presenter a User built
 * from them, together with a new avatar file or a request to delete the avatar. The avatar source
 * comes from a dialog offered only after storage permissions are granted. Gallery and camera
 * results come back through onActivityResult under request codes 0 and 1, while the Remove choice
 * only sets mIsDelete. Debounced text streams keep a valid/invalid icon on the email and age
 * fields in step with their text.
 */
package com.pelnenex.ui.profile_edit;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.pelnenex.InappApplication;
import com.pelnenex.R;
import com.pelnenex.api.models.User;
import com.pelnenex.injection.module.ActivityModule;
import com.pelnenex.ui.base.BaseMvpActivity;
import com.pelnenex.ui.new_password.NewPasswordActivity;
import com.pelnenex.ui.registration.RegistrationActivity;
import com.pelnenex.utils.PhotoUtil;
import com.pelnenex.utils.TextUtil;
import com.pelnenex.utils.ViewUtil;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.tbruyelle.rxpermissions.RxPermissions;

import de.hdodenhof.circleimageview.CircleImageView;

import icepick.State;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class ProfileEditActivity extends BaseMvpActivity<ProfileEditView, ProfileEditPresenter> implements
        ProfileEditView {
    @Bind(R.id.avatar)
    CircleImageView mAvatar;

    @Bind(R.id.first_name_edit_text)
    EditText mFirstName;

    @Bind(R.id.last_name_edit_text)
    EditText mLastName;

    @Bind(R.id.email_edit_text)
    EditText mEmail;

    @Bind(R.id.age_et)
    EditText mAgeEt;

    @Bind(R.id.rbMale)
    RadioButton mMaleRb;

    @Bind(R.id.rbFemale)
    RadioButton mFemaleRb;

    @Bind(R.id.rgGender)
    RadioGroup mGenderGroup;

    @Bind(R.id.change_password_button)
    Button mChangePasswordButton;

    @Bind(R.id.save_button)
    FrameLayout mSaveButton;

    /**
     * For the camera this path is chosen before launch and the camera writes to it; for the
     * gallery it is resolved from the returned URI. In both cases the avatar preview loads this
     * uncompressed path.
     */
    @State String mFilePath;
    /**
     * Compressed copy of the chosen image that is sent on save; while it is still null,
     * updateProfile sends the profile without a photo.
     */
    private File mPhoto;
    /**
     * Set by the Remove choice, and cleared again by a photo picked afterwards; while true, save
     * takes the delete-avatar path and ignores mPhoto.
     */
    private boolean mIsDelete = false;

    /**
     * Holds the email and age text streams so onDestroy can stop both at once.
     */
    private CompositeSubscription mSubscription;

    /**
     * Null until injectDependencies runs, and createPresenter reads from it.
     */
    private ProfileEditComponent mComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        presenter.setUpFields();
        mSubscription = new CompositeSubscription();
        // debounce waits for 400 ms without a change and then emits off the main thread, so
        // observeOn moves the result back before the icon is changed. Text put in by showProfile
        // passes through these same streams.
        mSubscription.add(RxTextView.textChangeEvents(mEmail)
                .debounce(400, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(textViewTextChangeEvent -> {
                    updateEmail();
                }));
        mSubscription.add(RxTextView.textChangeEvents(mAgeEt)
                .debounce(400, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(textViewTextChangeEvent -> {
                    updateAge();
                }));
    }

    @NonNull
    @Override
    public ProfileEditPresenter createPresenter() {
        // Needs mComponent to be already set by injectDependencies.
        return mComponent.presenter();
    }

    private void showPictureDialog() {

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.choose_avatar_title)
                .setItems(R.array.avatar_sources, (dialog1, which) -> {
                    // which is the index into R.array.avatar_sources, so the case order must match
                    // that array. Request codes 0 and 1 are the ones onActivityResult switches on.
                    switch (which) {
                        case 0: //Gallery
                            Intent pickIntent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(pickIntent, 0);
                            break;

                        case 1: //Camera
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes the full image to fileUri rather than returning
                            // it, so the path is stored now and read back in onActivityResult.
                            Uri fileUri = PhotoUtil.getOutputMediaFileUri(PhotoUtil.MEDIA_TYPE_IMAGE);
                            mFilePath = fileUri.getPath();
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                            startActivityForResult(intent, 1);
                            break;

                        case 2://Remove
                            // Only the preview changes here. mPhoto keeps any earlier pick, but
                            // onSaveClicked checks mIsDelete first and takes the delete path
                            // instead.
                            Glide.with(getApplicationContext()).
                                    load(R.drawable.elem_profilepic_blank).into(mAvatar);
                            mIsDelete = true;
                            break;
                        default:
                            break;
                    }
                }).create();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture leaves mPhoto as it was.
        if (resultCode == RESULT_OK) {
            mIsDelete = false;
            switch (requestCode) {
                case 0:
                    // The gallery returns a content URI, which is turned into a file path before
                    // compressing; the upload uses the compressed file while the preview shows the
                    // original.
                    mFilePath = PhotoUtil.getRealPathFromURI(getApplicationContext(), data.getData());
                    mPhoto = new File(PhotoUtil.compressImage(mFilePath));
                    Glide.with(this)
                            .load(mFilePath).into(mAvatar);
                    break;
                case 1:
                    // Relies on mFilePath set when the camera was launched; it is kept in the saved
                    // state, so it survives the activity being recreated meanwhile.
                    mPhoto = new File(PhotoUtil.compressImage(mFilePath));
                    Glide.with(this)
                            .load(mFilePath).into(mAvatar);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showUpdateError() {
        // Closes the progress dialog opened by showLoading before the failure is reported.
        hideProgressDialog();
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.title_profile_edit))
                .setMessage(getString(R.string.profile_edit_error))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void showLoadingError() {
        hideProgressDialog();
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.title_profile_edit))
                .setMessage(getString(R.string.profile_loading_error))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void showLoading() {
        // The last argument makes the dialog indeterminate. The result callbacks in this class
        // hide it again through hideProgressDialog.
        mProgressDialog = ProgressDialog.show(this, getString(R.string.title_profile_edit),
                getString(R.string.updating_profile), true);
    }

    @Override
    public void showProfile(User aUser) {
        hideProgressDialog();
        Glide.with(this)
                .load(aUser.getAvatar()).error(R.drawable.elem_profilepic_blank)
                .into(mAvatar);
        mFirstName.setText(aUser.getFirstName());
        mLastName.setText(aUser.getLastName());
        mEmail.setText(aUser.getEmail());
        // Setting these texts fires the debounced streams from onCreate, so the email and age
        // icons reflect the loaded values.
        mAgeEt.setText(Integer.toString(aUser.getAge()));
        // A gender that matches neither constant leaves both buttons unchecked, so saving shakes
        // the gender group until the user picks one.
        switch (aUser.getGender()) {
            case RegistrationActivity.MALE:
                mMaleRb.setChecked(true);
                break;
            case RegistrationActivity.FEMALE:
                mFemaleRb.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void updateSuccessful() {
        hideProgressDialog();
    }

    @OnClick(R.id.avatar)
    public void onClick(View view) {
        // RxPermissions emits one Boolean that is true only when both permissions are granted. On
        // refusal or error nothing is shown.
        RxPermissions.getInstance(this).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aGranted) {
                        if (aGranted) {
                            showPictureDialog();
                        }
                    }
                });
    }

    @OnClick(R.id.save_button)
    public void onSaveClicked() {
        String firstName = mFirstName.getText().toString().trim();
        String lastName = mLastName.getText().toString().trim();
        String email = mEmail.getText().toString().trim();

        // The checks run in order and stop at the first failure, shaking only that view. For
        // example, with an empty first name and a bad email, only the first-name field shakes.
        if (TextUtils.isEmpty(firstName)) {
            ViewUtil.animateViewShake(this, mFirstName);
        } else if (TextUtils.isEmpty(lastName)) {
            ViewUtil.animateViewShake(this, mLastName);
        } else if (!TextUtil.verifyEmail(email)) {
            ViewUtil.animateViewShake(this, mEmail);
        } else if (!mFemaleRb.isChecked() && !mMaleRb.isChecked()) {
            ViewUtil.animateViewShake(this, mGenderGroup);
        } else if (TextUtils.isEmpty(mAgeEt.getText())) {
            ViewUtil.animateViewShake(this, mAgeEt);
        } else if (Integer.parseInt(mAgeEt.getText().toString()) > RegistrationActivity.MAX_AGE
                || Integer.parseInt(mAgeEt.getText().toString()) < RegistrationActivity.MIN_AGE) {
            updateAge();
        } else if (!mIsDelete) {
            presenter.updateProfile(getUserObjectFromValues(), mPhoto);
        } else {
            presenter.updateProfileDelPhoto(getUserObjectFromValues());
        }
    }

    @OnClick(R.id.change_password_button)
    public void onChangePassClicked() {
        Intent intent = NewPasswordActivity.getStartIntent(this, true);
        startActivity(intent);
    }

    private void updateEmail() {
        if (TextUtil.verifyEmail(mEmail.getText().toString().trim()))
            mEmail.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat
                    .getDrawable(getResources(), R.drawable.elem_valid_correct, null), null);
        else
            mEmail.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat
                    .getDrawable(getResources(), R.drawable.elem_valid_incorrect, null), null);
    }

    private void updateAge() {
        // Blank text clears the icon. Otherwise the range check is inclusive at both ends, the
        // exact opposite of the test in onSaveClicked.
        if (TextUtils.isEmpty(mAgeEt.getText().toString().trim())) {
            mAgeEt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else if (Integer.parseInt(mAgeEt.getText().toString()) <= RegistrationActivity.MAX_AGE
                && Integer.parseInt(mAgeEt.getText().toString()) >= RegistrationActivity.MIN_AGE) {
            mAgeEt.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat
                    .getDrawable(getResources(), R.drawable.elem_valid_correct, null), null);
        } else {
            mAgeEt.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat
                    .getDrawable(getResources(), R.drawable.elem_valid_incorrect, null), null);
        }
    }

    public User getUserObjectFromValues() {
        // Starts from the loaded user so that values not on this form are kept. The presenter's
        // copy is null before loading finishes or after detachView, and a new User is filled
        // instead. Because the same object is edited, the presenter's mUser already holds the form
        // values before any request is sent.
        User user = presenter.getUser();
        if (user == null) {
            user = new User();
        }
        user.setEmail(mEmail.getText().toString().trim());
        user.setFirstName(mFirstName.getText().toString().trim());
        user.setLastName(mLastName.getText().toString().trim());
        // Any state other than male becomes female; onSaveClicked calls this only after one of the
        // two buttons is checked.
        if (mMaleRb.isChecked()) {
            user.setGender(RegistrationActivity.MALE);
        } else {
            user.setGender(RegistrationActivity.FEMALE);
        }
        user.setAge(Integer.parseInt(mAgeEt.getText().toString()));
        return user;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the debounced streams so that no late callback touches the views of a destroyed
        // activity.
        mSubscription.unsubscribe();
    }

    @Override
    protected void injectDependencies() {
        InappApplication app = (InappApplication) getApplication();
        // Builds the activity-scoped component on top of the application's component;
        // createPresenter later takes the presenter from it.
        mComponent = DaggerProfileEditComponent.builder()
                .applicationComponent(app.getComponent())
                .activityModule(new ActivityModule())
                .build();
    }
}
