/*
 * Screen that walks the user through choosing an unlock pattern as a series of PatternStage
 * values: introduction, an optional help animation, the first choice, its confirmation and the
 * final save. updateStage is the single place that applies a stage to the header, description,
 * footer buttons and pattern view. The pattern listener and footer buttons move between stages,
 * and onClick rejects any button press the current stage does not allow. The chosen pattern and
 * the stage ordinal survive recreation, and the confirmed pattern is stored through the lock
 * settings when the user confirms.
 */
package cn.belrotor.launcher2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.belrotor.ioslikeui.multilangsupport.MultiLanguageBaseActivity;
import cn.belrotor.launcher2.util.AccessResult;
import cn.belrotor.launcher2.util.LockPatternView;
import cn.belrotor.launcher2.util.PatternCell;
import cn.belrotor.launcher2.util.PatternDisplayMode;
import cn.belrotor.launcher2.util.PatternListener;
import cn.belrotor.launcher2.util.PatternSerializer;

import com.android.internal.widget.LinearLayoutWithDefaultTouchRecepient;
import com.google.android.collect.Lists;

import java.util.Collections;
import java.util.List;

public class SetLockPatternActivity extends MultiLanguageBaseActivity
		implements View.OnClickListener {

	protected TextView headerText;
	protected LockPatternView patternView;
	protected TextView descriptionText;
	/**
	 * Held between the first choice and confirmation; retry resets it to null.
	 */
	protected List chosenPattern = null;

	TextView leftFooterButton;
	TextView rightFooterButton;

	private AccessResult lockManager = null;

	/**
	 * Error stages fall back to the stage that was just asked for: a too-short first choice
	 * returns to Introduction and a wrong confirmation returns to NeedToConfirm; any other stage
	 * is left unchanged.
	 */
	final void goBackStage() {
		if (stage == PatternStage.Introduction
				|| stage == PatternStage.ChoiceTooShort) {
			updateStage(PatternStage.Introduction);
		} else if (stage == PatternStage.NeedToConfirm
				|| stage == PatternStage.ConfirmWrong) {
			updateStage(PatternStage.NeedToConfirm);
		}
	}

	// patterns
	private final List helpPattern = Collections
			.unmodifiableList(Lists.newArrayList(PatternCell.of(0, 0),
					PatternCell.of(0, 1), PatternCell.of(1, 1),
					PatternCell.of(2, 1)));

	protected PatternListener patternListener = new PatternViewListener(this);

	PatternStage stage = PatternStage.Introduction;
	/**
	 * Run by scheduleClearPattern after an error stage.
	 */
	Runnable clearPatternTask = new ClearPatternTask(this);

	private void scheduleClearPattern() {
		// Removing first keeps only one clear pending, so repeated errors restart the 2000 ms
		// delay instead of stacking.
		patternView.removeCallbacks(clearPatternTask);
		patternView.postDelayed(clearPatternTask, 2000);
	}

	private void confirmAndFinish() {

		// The activity finishes either way; only a successful save reports RESULT_OK.
		if (lockManager.savePattern(chosenPattern)) {
			setResult(Activity.RESULT_OK);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
		finish();
	}

	protected void initViews() {
		setContentView(R.layout.activity_set_lock_pattern);

		headerText = (TextView) findViewById(R.id.headerText);
		patternView = (LockPatternView) findViewById(R.id.lockPattern);
		patternView.setOnPatternListener(patternListener);
		// lockManager must already be set, so onCreate fetches it before calling initViews.
		patternView.setTactileFeedbackEnabled(lockManager.isTactileFeedbackEnabled());
		descriptionText = (TextView) findViewById(R.id.description_text);
		leftFooterButton = (TextView) findViewById(R.id.left_footer_button);
		rightFooterButton = (TextView) findViewById(R.id.right_footer_button);
		leftFooterButton.setOnClickListener(this);
		rightFooterButton.setOnClickListener(this);
	}

	protected void updateStage(PatternStage newStage) {
		stage = newStage;

		if (newStage == PatternStage.ChoiceTooShort) {
			// This header string takes a format argument, filled here with 4.
			headerText.setText(getResources().getString(newStage.headerMessage,
					4));
		} else {
			headerText.setText(newStage.headerMessage);
		}

		// -1 marks a stage with no footer message.
		if (newStage.footerMessage == -1) {
			descriptionText.setText("");
		} else {
			descriptionText.setText(newStage.footerMessage);
		}

		// footer Message/buttons
		if (newStage.leftFooterMode == FooterMode.Gone) {
			leftFooterButton.setVisibility(View.GONE);
		} else {
			leftFooterButton.setVisibility(View.VISIBLE);
			leftFooterButton.setText(newStage.leftFooterMode.textRes);
			leftFooterButton.setEnabled(newStage.leftFooterMode.enabled);
		}
		rightFooterButton.setText(newStage.rightFooterMode.textRes);
		rightFooterButton.setEnabled(newStage.rightFooterMode.enabled);

		// same for whether the patten is enabled
		if (newStage.patternEnabled) {
			patternView.enableInput();
		} else {
			patternView.disableInput();
		}

		// the rest of the stuff varies enough that it is easier just to handle
		// on a
		// case by case basis.
		patternView.setDisplayMode(PatternDisplayMode.Correct);

		// After the reset to the correct display mode above, the error stages switch it back to
		// wrong and schedule a clear.
		switch (this.stage) {
		case Introduction:
			patternView.clearPattern();
			break;
		case HelpScreen:
			patternView.setPattern(PatternDisplayMode.Animate, helpPattern);
			break;
		case ChoiceTooShort:
			patternView.setDisplayMode(PatternDisplayMode.Wrong);
			scheduleClearPattern();
			break;
		case FirstChoiceValid:
			break;
		case NeedToConfirm:
			patternView.clearPattern();
			break;
		case ConfirmWrong:
			patternView.setDisplayMode(PatternDisplayMode.Wrong);
			scheduleClearPattern();
			break;
		case ChoiceConfirmed:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// If the activity started for request code 80 did not return OK, this screen cancels and
		// finishes; the stage is reset to Introduction in both cases.
		case 80:
			if (resultCode != Activity.RESULT_OK) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
			updateStage(PatternStage.Introduction);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == leftFooterButton) {
			if (stage.leftFooterMode == FooterMode.Retry) {
				// Retry discards the first choice and starts over.
				chosenPattern = null;
				patternView.clearPattern();
				updateStage(PatternStage.Introduction);
			} else if (stage.leftFooterMode == FooterMode.Cancel) {
				// cancel
				setResult(Activity.RESULT_CANCELED);
				finish();
			} else {
				// A press that the current stage's button mode does not allow is treated as a
				// programming error.
				throw new IllegalStateException(
						"left footer button pressed, but stage of " + stage
								+ " doesn't make sense");
			}
		} else if (v == rightFooterButton) {
			if (stage.rightFooterMode == FooterButtonMode.Continue) {
				if (stage == PatternStage.FirstChoiceValid) {
					updateStage(PatternStage.NeedToConfirm);
				} else {
					throw new IllegalStateException(
							"expected ui stage "
									+ PatternStage.FirstChoiceValid
									+ " when button is "
									+ FooterButtonMode.Continue);
				}
			} else if (stage.rightFooterMode == FooterButtonMode.Confirm) {
				if (stage == PatternStage.ChoiceConfirmed) {
					confirmAndFinish();
				} else {
					throw new IllegalStateException(
							"expected ui stage "
									+ PatternStage.ChoiceConfirmed
									+ " when button is "
									+ FooterButtonMode.Confirm);
				}
			} else if (stage.rightFooterMode == FooterButtonMode.Ok) {
				if (stage == PatternStage.HelpScreen) {
					patternView.clearPattern();
					patternView.setDisplayMode(PatternDisplayMode.Correct);
					updateStage(PatternStage.Introduction);
				} else {
					throw new IllegalStateException(
							"Help screen is only mode with ok button, but "
									+ "stage is " + stage);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		lockManager = Launcher.launcherGuard.getLockSettings();
		initViews();

		((LinearLayoutWithDefaultTouchRecepient) findViewById(R.id.topLayout))
				.setDefaultTouchRecepient(patternView);

		boolean confirmCredentials = intent.getBooleanExtra(
				"confirm_credentials", true);

		// On a fresh start with confirm_credentials true, which is the default, no stage is
		// applied here, so the views keep their layout state while stage stays Introduction.
		if (savedInstanceState == null) {
			if (!confirmCredentials) {
				updateStage(PatternStage.Introduction);
			}
		} else {
			// restore from previous state
			final String pattern = savedInstanceState.getString("chosenPattern");
			if (pattern != null) {
				chosenPattern = PatternSerializer.stringToPattern(pattern);
			}

			final int uiStageId = savedInstanceState.getInt("uiStage");
			// The saved ordinal indexes PatternStage.values(), so reordering the enum breaks
			// restoring older state; getInt gives 0 if the key is missing.
			final PatternStage uiStage = PatternStage.values()[uiStageId];

			updateStage(uiStage);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on the help screen returns to the introduction and consumes the key, and menu on
		// the introduction opens help; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (stage == PatternStage.HelpScreen) {
				updateStage(PatternStage.Introduction);
				return true;
			}
		}
		if (keyCode == KeyEvent.KEYCODE_MENU
				&& stage == PatternStage.Introduction) {
			updateStage(PatternStage.HelpScreen);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored as the enum ordinal, matching the values() lookup in onCreate.
		outState.putInt("uiStage", stage.ordinal());
		if (chosenPattern != null) {
			outState.putString("chosenPattern",
					PatternSerializer.patternToString(chosenPattern));
		}
	}

}
