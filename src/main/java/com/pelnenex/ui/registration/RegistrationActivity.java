/*
 * Registration screen that collects first and last name, email, a password typed twice, gender,
 * age, an optional avatar and acceptance of the terms, then passes a User and the avatar file to
 * RegistrationPresenter.register. Validity marks update while the user types. Email and age use
 * 400 ms debounced Rx text streams, and both password fields use this class's TextWatcher
 * callback. The avatar flow goes from a storage permission request to a source dialog to
 * onActivityResult, which records the file and shows it in the avatar view. The RegistrationView
 * methods at the end lock and unlock the form, show errors, and on success replace the task with
 * MainActivity.
 */
package com.pelnenex.ui.registration;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.pelnenex.InappApplication;
import com.pelnenex.R;
import com.pelnenex.api.models.User;
import com.pelnenex.injection.module.ActivityModule;
import com.pelnenex.ui.base.BaseMvpActivity;
import com.pelnenex.ui.main.MainActivity;
import com.pelnenex.utils.HtmlUtils;
import com.pelnenex.utils.PhotoUtil;
import com.pelnenex.utils.TextUtil;
import com.pelnenex.utils.ViewUtil;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.tbruyelle.rxpermissions.RxPermissions;

import icepick.State;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class RegistrationActivity extends BaseMvpActivity<RegistrationView, RegistrationPresenter>
        implements RegistrationView, TextWatcher {

    /**
     * Values written to User.setGender by getUserObjectFromValues.
     */
    public static final String MALE = "M";
    public static final String FEMALE = "F";

    /**
     * Bounds that onSaveClicked treats as inclusive: a parsed age of 0 or 151 is rejected, while 1
     * and 150 are accepted.
     */
    public static final int MAX_AGE = 150;
    public static final int MIN_AGE = 1;

    @Bind(R.id.avatar) ImageView mAvatar;
    @Bind(R.id.first_name_edit_text) EditText mFirstNameEditText;
    @Bind(R.id.last_name_edit_text) EditText mLastNameEditText;
    @Bind(R.id.email_edit_text) EditText mEmailEditText;
    @Bind(R.id.password_edit_text) EditText mPasswordEditText;
    @Bind(R.id.retype_password_edit_text) EditText mRetypePasswordEditText;
    @Bind(R.id.age_et) EditText mAgeEt;
    @Bind(R.id.terms_and_conditions_container) LinearLayout mTermAndCondContainer;
    @Bind(R.id.accept_terms_and_conditions_checkbox) CheckBox mAcceptTermsAndConditionsCheckbox;
    @Bind(R.id.terms_and_conditions_link) TextView mTermsAndConditionsLink;
    @Bind(R.id.rbMale) RadioButton mMaleRb;
    @Bind(R.id.rbFemale) RadioButton mFemaleRb;
    @Bind(R.id.rgGender) RadioGroup mGenderGroup;

    /**
     * Set in injectDependencies and read by createPresenter, so it must be built before the
     * presenter is requested.
     */
    private RegistrationComponent mRegistrationComponent;
    /**
     * Holds the email and age debounce subscriptions so that onDestroy can release both with one
     * call.
     */
    private CompositeSubscription mSubscription;

    /**
     * Path of the chosen or captured image; for the camera it is set before the capture starts so
     * the result handler can load it, and kept in the saved state in case the activity is
     * recreated while the camera is in front.
     */
    @State String mFilePath;

    /**
     * Avatar file passed to register. It stays null until onActivityResult receives an OK result,
     * and save does not require it.
     */
    private File mPhoto;

    @Override
    protected void onCreate(final Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);
        setContentView(R.layout.activity_registration);
        // Binding has to come before the listener and drawable calls below, which all use the
        // bound fields.
        ButterKnife.bind(this);
        // The activity listens to both password fields, so editing either one reruns
        // updateRetypePassword with the current first password.
        mRetypePasswordEditText.addTextChangedListener(this);
        mPasswordEditText.addTextChangedListener(this);
        setUpHyperLink();
        mPasswordEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat.getDrawable(getResources(),
                R.drawable.elem_valid_correct, null), null);

        mSubscription = new CompositeSubscription();
        // debounce waits until 400 ms pass with no new text before emitting, and it emits on a
        // background scheduler. observeOn moves the call back to the main thread, where
        // updateEmail may change the view's drawables.
        mSubscription.add(RxTextView.textChangeEvents(mEmailEditText)
                .debounce(400, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TextViewTextChangeEvent>() {
                    @Override
                    public void call(TextViewTextChangeEvent aTextViewTextChangeEvent) {
                        updateEmail();
                    }
                }));
        mSubscription.add(RxTextView.textChangeEvents(mAgeEt)
                .debounce(400, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TextViewTextChangeEvent>() {
                    @Override
                    public void call(TextViewTextChangeEvent aTextViewTextChangeEvent) {
                        updateAge();
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing here drops any debounced event still pending, so updateEmail and updateAge
        // cannot run against a destroyed activity.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    /**
     * Relies on injectDependencies having already run; if it has not, mRegistrationComponent is
     * still null here.
     */
    @NonNull @Override public RegistrationPresenter createPresenter() {
        return mRegistrationComponent.presenter();
    }

    @OnClick(R.id.avatar)
    public void onAvatarClicked() {

        // RxPermissions emits a single Boolean for the combined request, and it is true only when
        // both storage permissions are granted.
        RxPermissions.getInstance(this).request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Subscriber<Boolean>() {
            @Override public void onCompleted() {

            }

            @Override public void onError(Throwable aE) {

            }

            // A refusal does nothing, so the picture dialog opens only after both permissions are
            // granted.
            @Override public void onNext(Boolean aGranted) {
                if (aGranted) {
                    showPictureDialog();
                }
            }
        });
    }

    /**
     * Checks the fields in a fixed order and reacts only to the first one that fails. For example,
     * an empty first name together with a bad email shakes only the first name field. register is
     * called only when every check passes.
     */
    @OnClick(R.id.save_button)
    public void onSaveClicked() {

        String firstName = mFirstNameEditText.getText().toString().trim();
        String lastName = mLastNameEditText.getText().toString().trim();
        String emailAddress = mEmailEditText.getText().toString().trim();
        String password = mPasswordEditText.getText().toString().trim();
        String passwordRetype = mRetypePasswordEditText.getText().toString().trim();

        if (TextUtils.isEmpty(firstName)) {
            ViewUtil.animateViewShake(this, mFirstNameEditText);
        } else if (TextUtils.isEmpty(lastName)) {
            ViewUtil.animateViewShake(this, mLastNameEditText);
        } else if (!TextUtil.verifyEmail(emailAddress)) {
            ViewUtil.animateViewShake(this, mEmailEditText);
        } else if (TextUtils.isEmpty(password)) {
            ViewUtil.animateViewShake(this, mPasswordEditText);
        } else if (password.length() < getResources().getInteger(R.integer.password_len)) {
            updateRetypePassword(password);
        } else if (TextUtils.isEmpty(passwordRetype) || !Objects.equals(password, passwordRetype)) {
            updateRetypePassword(password);
        } else if (!mFemaleRb.isChecked() && !mMaleRb.isChecked()) {
            ViewUtil.animateViewShake(this, mGenderGroup);
        } else if (TextUtils.isEmpty(mAgeEt.getText())) {
            ViewUtil.animateViewShake(this, mAgeEt);
        } else if (Integer.parseInt(mAgeEt.getText().toString()) > MAX_AGE || Integer.parseInt(mAgeEt.getText().toString()) < MIN_AGE) {
            updateAge();
        } else if (!mAcceptTermsAndConditionsCheckbox.isChecked()) {
            ViewUtil.animateViewShake(this, mTermAndCondContainer);
        } else {
            // Builds the User again from the current field values rather than reusing the strings
            // above, so the same trimming is applied in one place.
            presenter.register(getUserObjectFromValues(), mPhoto);
        }
    }

    /**
     * Clears the mark when the field is blank. Otherwise only ages strictly between MIN_AGE and
     * MAX_AGE get the correct mark: 25 is marked correct, while 1 and 150 are marked incorrect.
     */
    private void updateAge() {
        if (TextUtils.isEmpty(mAgeEt.getText().toString().trim())) {
            mAgeEt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        } else if (Integer.parseInt(mAgeEt.getText().toString()) < MAX_AGE && Integer.parseInt(mAgeEt.getText().toString()) > MIN_AGE) {
            mAgeEt.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat.getDrawable(getResources(),
                    R.drawable.elem_valid_correct, null), null);

        } else {
            mAgeEt.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat.getDrawable(getResources(),
                    R.drawable.elem_valid_incorrect, null), null);

        }
    }

    /**
     * Reads every field again, trimming the text fields, and parses the age. It is called only
     * from the fully validated branch of onSaveClicked.
     */
    public User getUserObjectFromValues() {
        User user = new User();
        user.setEmail(mEmailEditText.getText().toString().trim());
        user.setFirstName(mFirstNameEditText.getText().toString().trim());
        user.setLastName(mLastNameEditText.getText().toString().trim());
        user.setPassword1(mPasswordEditText.getText().toString().trim());
        user.setPassword2(mRetypePasswordEditText.getText().toString().trim());
        // Any state where male is not checked is sent as FEMALE. This relies on the gender check
        // in onSaveClicked to make sure one of the two buttons is checked.
        if (mMaleRb.isChecked()) {
            user.setGender(MALE);
        } else {
            user.setGender(FEMALE);
        }
        user.setAge(Integer.parseInt(mAgeEt.getText().toString()));
        return user;
    }

    /**
     * The caption and URL come from string resources, and HtmlUtils turns them into an anchor tag.
     * Without LinkMovementMethod the link would be drawn but tapping it would do nothing.
     */
    private void setUpHyperLink() {
        String url = getResources().getString(R.string.terms_and_conditions_link);
        String termsAndConditionsCaption = getResources().getString(R.string.terms_and_conditions);
        mTermsAndConditionsLink.setText(
                Html.fromHtml(HtmlUtils.createHtmlLinkTag(url, termsAndConditionsCaption)));
        mTermsAndConditionsLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The length test reads the password field directly, and the argument is used only for the
     * match test. With a long enough password, the password mark is cleared and the retype field
     * is marked correct only when its trimmed text equals the argument.
     */
    private void updateRetypePassword(String password) {
        if (mPasswordEditText.getText().toString().trim().length() < getResources().getInteger(R.integer.password_len)) {

            // When the password is too short, both fields are marked incorrect whatever the
            // retyped text is.
            mPasswordEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat.getDrawable(
                    getResources(), R.drawable.elem_valid_incorrect, null), null);
            mRetypePasswordEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat.getDrawable(
                    getResources(), R.drawable.elem_valid_incorrect, null), null);

        } else {
            mPasswordEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            if (mRetypePasswordEditText.getText().toString().trim().equals(password)) {
                mRetypePasswordEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat.getDrawable(
                        getResources(), R.drawable.elem_valid_correct, null), null);

            } else {
                mRetypePasswordEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat.getDrawable(
                        getResources(), R.drawable.elem_valid_incorrect, null), null);
            }
        }
    }


    /**
     * Blank text leaves whatever mark was last set, so clearing the field does not remove an
     * earlier correct or incorrect icon.
     */
    private void updateEmail() {
        if (!TextUtils.isEmpty(mEmailEditText.getText().toString().trim())) {
            if (TextUtil.verifyEmail(mEmailEditText.getText().toString().trim())) {
                mEmailEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat.getDrawable(getResources(),
                        R.drawable.elem_valid_correct, null), null);
            } else {
                mEmailEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat.getDrawable(
                        getResources(), R.drawable.elem_valid_incorrect, null), null);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence aText, int aStart, int aCount, int aAfter) {
    }

    @Override
    public void onTextChanged(CharSequence aText, int aStart, int aBefore, int aCount) {
    }

    /**
     * Called after every edit in either password field, so the marks always reflect the latest
     * contents of both fields.
     */
    @Override
    public void afterTextChanged(Editable aEditable) {
        updateRetypePassword(mPasswordEditText.getText().toString().trim());
    }

    /**
     * The item index depends on the order of R.array.registration_avatar_sources. Index 0 opens
     * the gallery picker and index 1 opens the camera, and each reuses its index as the request
     * code that onActivityResult switches on.
     */
    private void showPictureDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.choose_avatar_title)
                .setItems(R.array.registration_avatar_sources, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface aDialog, int aWhichButton) {
                        switch (aWhichButton) {
                            case 0:
                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(intent, 0);
                                break;
                            case 1:
                                Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The output path is stored before the camera starts because the
                                // camera writes to fileUri and returns no path. mFilePath is the
                                // only place onActivityResult can find the file.
                                Uri fileUri = PhotoUtil.getOutputMediaFileUri(PhotoUtil.MEDIA_TYPE_IMAGE);
                                mFilePath = fileUri.getPath();
                                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                startActivityForResult(imageCaptureIntent, 1);
                                break;
                        }
                    }
                })
                .create();

        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
        super.onActivityResult(aRequestCode, aResultCode, aData);
        // Cancelled or failed results are ignored, so mPhoto and the avatar view keep their
        // previous values.
        if (aResultCode == Activity.RESULT_OK) {
            switch (aRequestCode) {
                case 0:
                    // Photo selected from gallery
                    mFilePath = PhotoUtil.getRealPathFromURI(getApplicationContext(), aData.getData());
                    mPhoto = new File(mFilePath);
                    Glide.with(this).load(mFilePath).into(mAvatar);
                    break;
                case 1:
                    // Photo taken via camera
                    mPhoto = new File(mFilePath);
                    Glide.with(this).load(mFilePath).into(mAvatar);
                    break;
            }
        }
    }

    /**
     * Unlocks the form and closes the progress dialog without showing any message.
     */
    @Override
    public void hideLoading() {
        setFormEnabled(true);
        hideProgressDialog();
    }

    /**
     * Unlocks the form before showing the alert so the user can correct the fields and press save
     * again.
     */
    @Override
    public void showError() {
        setFormEnabled(true);
        hideProgressDialog();
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.title_registration))
                .setMessage(getString(R.string.registration_error))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void showEmailError() {
        setFormEnabled(true);
        hideProgressDialog();
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.title_registration))
                .setMessage(getString(R.string.email_error))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * setFormEnabled(false) stops edits while the request is running. The dialog is indeterminate
     * and is stored in the inherited mProgressDialog so that hideProgressDialog can close it.
     */
    @Override
    public void showLoading() {
        setFormEnabled(false);
        mProgressDialog = ProgressDialog.show(this, getString(R.string.title_registration),
                getString(R.string.registering), true);
    }

    /**
     * The form is not unlocked here because this screen is being replaced by MainActivity.
     */
    @Override
    public void registrationSuccessful() {
        hideProgressDialog();
        startMainActivity();
    }

    /**
     * Affects the avatar, the name, email and password fields, and the terms checkbox. The gender
     * buttons, the age field and the save button are left as they are.
     */
    private void setFormEnabled(boolean aEnabled) {
        mAvatar.setEnabled(aEnabled);
        mFirstNameEditText.setEnabled(aEnabled);
        mLastNameEditText.setEnabled(aEnabled);
        mEmailEditText.setEnabled(aEnabled);
        mPasswordEditText.setEnabled(aEnabled);
        mRetypePasswordEditText.setEnabled(aEnabled);
        mAcceptTermsAndConditionsCheckbox.setEnabled(aEnabled);
    }

    public void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes this activity and anything below it, so
        // pressing back from MainActivity does not return to registration.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void injectDependencies() {
        // Builds the per-activity component on top of the application-wide component. It must run
        // before createPresenter, which reads the result.
        mRegistrationComponent = DaggerRegistrationComponent.builder()
                .applicationComponent(InappApplication.get(this).getComponent())
                .activityModule(new ActivityModule())
                .build();
    }

}
