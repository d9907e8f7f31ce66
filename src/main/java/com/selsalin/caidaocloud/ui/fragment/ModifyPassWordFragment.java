/*
 * Provides a form for changing the password, with fields for the old password, the new password
 * and a repeat of the new one. The same TextWatcher on all three fields enables submit only when
 * none is empty. Submit checks the input locally, then calls LoginApiManager.modifyPassWord. The
 * firstRevision argument picks the outcome. When true, the new password is used to log in again
 * through LoginDelegate. Otherwise the hosting activity finishes with RESULT_OK. Eye icons switch
 * each field between plain and hidden text, keeping their state in the icon's view tag.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.LoginApiManager;
import com.selsalin.caidaocloud.ui.LoginDelegate;
import com.selsalin.caidaocloud.ui.activity.IndexActivity;
import com.selsalin.caidaocloud.ui.activity.LoginActivity;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.datepicker.utils.AuthUtil;
import com.renvitix.ad.base.helper.ActivityHelper;

public class ModifyPassWordFragment extends BaseFragment implements TextWatcher
{

	private EditText editTextOldPassWord;
	private EditText editTextNewPassWord;
	private EditText editTextReInput;
	private Button   buttonSubmitModify;
	private ImageView oldPwdVisible;
	private ImageView newPwdVisible;
	private ImageView newPwdRepeatVisible;

	private LoginApiManager loginApiManager;


	private static final String BUNDLE_FIRST_REVISION = "BUNDLE_FIRST_REVISION";
	/**
	 * Read from the arguments in onCreate. It is false when the key is missing, as with the
	 * no-argument newInstance.
	 */
	private        boolean         firstRevision;
	/**
	 * Created on the first successful change in first-revision mode and reused afterwards.
	 */
	private LoginDelegate loginDelegate;

	/**
	 * Passes empty arguments, so firstRevision stays false and a successful change just finishes
	 * the activity.
	 */
	public static ModifyPassWordFragment newInstance()
	{
		Bundle data = new Bundle();
		ModifyPassWordFragment fragment = new ModifyPassWordFragment();
		fragment.setArguments(data);
		return fragment;
	}

	public static ModifyPassWordFragment newInstance(boolean firstRevision)
	{
		Bundle data = new Bundle();
		data.putBoolean(BUNDLE_FIRST_REVISION, firstRevision);
		ModifyPassWordFragment fragment = new ModifyPassWordFragment();
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public void onAttach(@NonNull Context context)
	{
		super.onAttach(context);
	}

	@Override
	public void onAttach(@NonNull Activity activity)
	{
		super.onAttach(activity);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle data = getArguments();
		if (null != data) {
			// A missing key falls back to false.
			firstRevision = data.getBoolean(BUNDLE_FIRST_REVISION, false);
		}
	}

	@Override
	public int inflateContentViewId()
	{
		return R.layout.activity_modify_password;
	}

	@Override
	protected void initContainerView(Bundle savedInstanceState)
	{
		editTextOldPassWord = getViewById(R.id.activity_modify_oldPassWord);
		editTextNewPassWord = getViewById(R.id.activity_modify_newPassWord);
		editTextReInput = getViewById(R.id.activity_modify_reInputPassWord);
		buttonSubmitModify = getViewById(R.id.activity_modify_submitModify);
		// In first-revision mode the button reads as confirm-and-log-in, otherwise it shows the
		// common confirm label.
		buttonSubmitModify.setText(firstRevision ? "确定并登录" : getResources().getString(R.string.common_label_sure));

		oldPwdVisible = getViewById(R.id.activity_modify_oldPassWord_visible);
		newPwdVisible = getViewById(R.id.activity_modify_newPassWord_visible);
		newPwdRepeatVisible = getViewById(R.id.activity_modify_newPassWord_repeat_visible);

		editTextOldPassWord.addTextChangedListener(this);
		editTextNewPassWord.addTextChangedListener(this);
		editTextReInput.addTextChangedListener(this);
		buttonSubmitModify.setOnClickListener(view -> {
			submitModifyPassWord();
		});

		oldPwdVisible.setOnClickListener(view -> toggleVisibleType(oldPwdVisible, editTextOldPassWord));
		newPwdVisible.setOnClickListener(view -> toggleVisibleType(newPwdVisible, editTextNewPassWord));
		newPwdRepeatVisible.setOnClickListener(view -> toggleVisibleType(newPwdRepeatVisible, editTextReInput));

		View oldPasswordBottomLabel = getViewById(R.id.pwd_label_origin_layout);
		// Each field's underline switches to the blue drawable while that field has focus and back
		// to the other drawable when focus leaves.
		editTextOldPassWord.setOnFocusChangeListener((view, hasFocus) -> {
			oldPasswordBottomLabel.setBackground(AppCompatResources.getDrawable(getContext(), hasFocus ? R.drawable.shape_focus_bottom_blue : R.drawable.shape_focus_bottom_d8));
		});

		View newPasswordBottomLabel = getViewById(R.id.pwd_label_new_layout);
		editTextNewPassWord.setOnFocusChangeListener((view, hasFocus) -> {
			newPasswordBottomLabel.setBackground(AppCompatResources.getDrawable(getContext(), hasFocus ? R.drawable.shape_focus_bottom_blue : R.drawable.shape_focus_bottom_d8));
		});

		View resetPasswordBottomLabel = getViewById(R.id.activity_modify_reInput_layout);
		editTextReInput.setOnFocusChangeListener((view, hasFocus) -> {
			resetPasswordBottomLabel.setBackground(AppCompatResources.getDrawable(getContext(), hasFocus ? R.drawable.shape_focus_bottom_blue : R.drawable.shape_focus_bottom_d8));
		});
	}

	/**
	 * Checks run in order, and the first failure shows a toast and stops. The order is: old empty,
	 * new empty, repeat empty, new equal to old, new different from repeat. All values are trimmed
	 * first, so " abc " and "abc" count as the same password.
	 */
	private void submitModifyPassWord()
	{
		final String oldPassWord = editTextOldPassWord.getEditableText().toString().trim();
		final String newPassWord = editTextNewPassWord.getEditableText().toString().trim();
		final String reInputPassWord = editTextReInput.getEditableText().toString().trim();

		if(TextUtils.isEmpty(oldPassWord)){
			ToastUtil.show(getContext(), getResources().getString(R.string.pwd_error_origin_empty));
			return;
		}
		if(TextUtils.isEmpty(newPassWord)){
			ToastUtil.show(getContext(), getResources().getString(R.string.pwd_input_new));
			return;
		}
		if(TextUtils.isEmpty(reInputPassWord)){
			ToastUtil.show(getContext(), getResources().getString(R.string.pwd_input_new_confirm));
			return;
		}
		if (newPassWord.equals(oldPassWord)) {
			ToastUtil.show(getContext(), getResources().getString(R.string.pwd_error_repeat));
			return;
		}

		if(!TextUtils.isEmpty(newPassWord) && !TextUtils.isEmpty(reInputPassWord) && !newPassWord.equals(reInputPassWord)){
			ToastUtil.show(getContext(), getResources().getString(R.string.pwd_reset_error_pwd_compare));
			return;
		}

		requireApiManager().showProgress();
		requireApiManager().modifyPassWord(null, oldPassWord, newPassWord, new HttpCallBack<String>()
		{
			@Override
			public void onSuccessful(String result)
			{
				requireApiManager().dismissProgress();
				// The trimmed new password is passed on because first-revision mode logs in with
				// it.
				doResultAction(newPassWord);
			}

			@Override
			public void onError(String error)
			{
				requireApiManager().dismissProgress();
				ToastUtil.show(getContext(), error);
			}
		});
	}

	/**
	 * Creates a single manager so that showProgress and dismissProgress act on the same instance.
	 */
	@NonNull
	private LoginApiManager requireApiManager() {
		if(null == loginApiManager){
			loginApiManager = new LoginApiManager(getContext());
		}
		return loginApiManager;
	}

	/**
	 * In first-revision mode it reads the stored account. If that account is empty, it shows a
	 * toast and opens the login screen; otherwise it logs in with the new password. Of the
	 * delegate callbacks, only toIndexPage does anything, opening IndexActivity. Outside that mode
	 * it sets RESULT_OK and finishes the host activity.
	 */
	private void doResultAction(String password) {
		if(firstRevision){
			if(null == loginDelegate){
				loginDelegate = new LoginDelegate(requireApiManager(), (AppCompatActivity) getActivity());
				loginDelegate.setLoginUpdateCallBack(new LoginDelegate.loginUpdateCallBack()
				{
					@Override
					public void onConfirmLoginError() {

					}

					@Override
					public void onHandleResultCallBack() {

					}

					@Override
					public void onReceiptTokenError() {

					}

					@Override
					public void toIndexPage() {
						ActivityHelper.startActivity(getContext(), IndexActivity.class);
					}

					@Override
					public void updateLogo() {

					}
				});
			}
			String account = AuthUtil.getAccount(getContext());
			if(TextUtils.isEmpty(account)){
				ToastUtil.show(getContext(), "请重新登录");
				ActivityHelper.startActivity(getContext(), LoginActivity.class);
			}else{
				loginDelegate.compatibleLogin(account, password, true, false);
			}
		}else{
			requireActivity().setResult(Activity.RESULT_OK);
			requireActivity().finish();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
	{

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
	{

	}

	/**
	 * Runs after an edit to any of the three fields, since all share this watcher, and re-reads
	 * all of them untrimmed. So input made only of spaces enables the button, but the trimmed
	 * checks in submitModifyPassWord reject it.
	 */
	@Override
	public void afterTextChanged(Editable editable)
	{
		String originPassWord = editTextOldPassWord.getEditableText().toString();
		String newPassWord = editTextNewPassWord.getEditableText().toString();
		String reInput = editTextReInput.getEditableText().toString();

		buttonSubmitModify.setEnabled(!TextUtils.isEmpty(originPassWord) && !TextUtils.isEmpty(newPassWord) && !TextUtils.isEmpty(reInput));
	}

	/**
	 * The tag holds the current icon resource id, and a missing tag counts as hidden. Hidden
	 * switches to plain text and the visible icon; otherwise the field returns to the password
	 * variation. The cursor position is read before setInputType and restored afterwards. A value
	 * of -1 means no selection, and then nothing is restored.
	 */
	private void toggleVisibleType(ImageView oldPwdVisible, EditText editText) {
		Integer currentIconRes = (Integer) oldPwdVisible.getTag();
		int cursorIndex = editText.getSelectionEnd();

		if(null == currentIconRes){
			currentIconRes = com.selsalin.caidaocloud.R.drawable.icon_login_pwd_invisible;
		}

		if(currentIconRes == com.selsalin.caidaocloud.R.drawable.icon_login_pwd_invisible){
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			oldPwdVisible.setTag(com.selsalin.caidaocloud.R.drawable.icon_login_pwd_visible);
			oldPwdVisible.setImageDrawable(getResources().getDrawable(R.drawable.icon_login_pwd_visible));
		}else {
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			oldPwdVisible.setTag(com.selsalin.caidaocloud.R.drawable.icon_login_pwd_invisible);
			oldPwdVisible.setImageDrawable(getResources().getDrawable(R.drawable.icon_login_pwd_invisible));
		}

		if(cursorIndex != -1){
			editText.setSelection(cursorIndex);
		}
	}

	/**
	 * 宿主页面切换到短信找回密码
	 */
	public interface SmsFindClickListener {
		void onSmsFindClick();
	}
}
