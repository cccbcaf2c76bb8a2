/*
 * Moves SetLockPatternActivity through PatternStage values as the user draws, working on its
 * shared fields: patternView, the header and footer widgets, stage and chosenPattern. A drawing
 * made in Introduction or ChoiceTooShort becomes the candidate if it is long enough. A drawing
 * made in NeedToConfirm or ConfirmWrong is compared with that candidate, and updateStage shows the
 * result.
 */
package cn.belrotor.launcher2;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives SetLockPatternActivity's stages from the pattern view: a first pattern of fewer than 4
 * dots is too short, a longer one is kept; the second must equal it to be confirmed.
 */
class PatternViewListener implements cn.belrotor.launcher2.util.PatternListener {
	final SetLockPatternActivity activity;

	PatternViewListener(SetLockPatternActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPatternStart() {
		// Cancels a pending clear so the new drawing is not wiped while it is being drawn; both
		// footer buttons stay off until it ends.
		activity.patternView.removeCallbacks(activity.clearPatternTask);
		activity.headerText.setText(R.string.lockpattern_recording_inprogress);
		activity.descriptionText.setText("");
		activity.leftFooterButton.setEnabled(false);
		activity.rightFooterButton.setEnabled(false);
	}

	@Override
	public void onPatternCleared() {
		activity.patternView.removeCallbacks(activity.clearPatternTask);
	}

	@Override
	public void onPatternChanged(List list) {
	}

	@Override
	public void onPatternDetected(List pattern) {
		if (activity.stage == PatternStage.NeedToConfirm || activity.stage == PatternStage.ConfirmWrong) {
			if (activity.chosenPattern == null) {
				throw new IllegalStateException("null chosen pattern in stage 'need to confirm");
			}
			if (activity.chosenPattern.equals(pattern)) {
				activity.updateStage(PatternStage.ChoiceConfirmed);
			} else {
				activity.updateStage(PatternStage.ConfirmWrong);
			}
		} else if (activity.stage == PatternStage.Introduction || activity.stage == PatternStage.ChoiceTooShort) {
			// For example, 3 dots give ChoiceTooShort, while 4 dots are kept.
			if (pattern.size() < 4) {
				activity.updateStage(PatternStage.ChoiceTooShort);
			} else {
				// Copies the list so that later changes to the view's list cannot alter the saved
				// choice.
				activity.chosenPattern = new ArrayList(pattern);
				activity.updateStage(PatternStage.FirstChoiceValid);
			}
		} else {
			throw new IllegalStateException("Unexpected stage " + activity.stage + " when "
					+ "entering the pattern.");
		}
	}
}
