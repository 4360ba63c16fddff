/*
 * Popup for reporting a problem with a site; it prefills the website field. On submit it walks the
 * form's view tree, turns each focusable leaf into a bundle entry keyed by its tag's issue type,
 * and hands the bundle to the event tracker. Each dismissal also logs whether the dialog ended
 * with a submit, using the submitted0 flag that onSubmitClick sets just before dismissing.
 */
package popups;

import app.analytics.EventTracker;
import app.analytics.IssueType;
import app.analytics.ReportSubmitResult;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.ToggleButton;

import com.norsavex.core.browser.R;
import com.norsavex.core.browser.BaseApp;
import com.norsavex.core.browser.FocusChain;
import com.norsavex.core.browser.util.PopupUtils;

import java.util.ArrayList;
import java.util.List;

public class ReportIssuePopup extends PopupWindow {
  public EventTracker analytics;
  /**
   * True only between a submit click and the dismiss listener, which resets it; any other
   * dismissal sees false.
   */
  private boolean submitted0;

  public ReportIssuePopup(Context context, String websiteUrl) {
    super(LayoutInflater.from(context).inflate(R.layout.report_issue_popup, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    // Fills analytics, which the dismiss listener and submitForm both depend on.
    BaseApp.getAppComponent(context).injectReportIssuePopup(this);

    View contentView = getContentView();

    EditText issueWebsiteInput = contentView.findViewById(R.id.report_issue_popup_issue_website_input);
    issueWebsiteInput.setText(websiteUrl);

    Button positiveButton = contentView.findViewById(R.id.report_issue_positive_button);
    positiveButton.setOnClickListener(view -> onSubmitClick(contentView, view));

    Button negativeButton = contentView.findViewById(R.id.report_issue_negative_button);
    negativeButton.setOnClickListener(this::onCancelClick);

    setOnDismissListener(new OnDismissListener() {
      @Override
      public void onDismiss() {
        // Resetting the flag lets a reopened popup report NOT_SUBMIT if it is later closed without
        // submitting.
        if (ReportIssuePopup.this.submitted0) {
          ReportIssuePopup.this.analytics.logReportDialog(ReportSubmitResult.SUBMIT);
          ReportIssuePopup.this.submitted0 = false;
        } else {
          ReportIssuePopup.this.analytics.logReportDialog(ReportSubmitResult.NOT_SUBMIT);
        }
      }
    });

    // Moves focus to the first focusable view of the content so key navigation starts inside the
    // form.
    View firstFocusable = FocusChain.findFirstFocusable(contentView);
    firstFocusable.requestFocus();
  }

  private void putFieldValue(Bundle arguments, String issueType, View view) {
    // Switch, ToggleButton and CheckBox store their checked state as booleans, EditText its text
    // as a string; any other view type adds nothing.
    if (view instanceof Switch) {
      arguments.putBoolean(issueType, ((Switch) view).isChecked());
    } else if (view instanceof EditText) {
      arguments.putString(issueType, ((EditText) view).getText().toString());
    } else if (view instanceof ToggleButton) {
      arguments.putBoolean(issueType, ((ToggleButton) view).isChecked());
    } else if (view instanceof CheckBox) {
      arguments.putBoolean(issueType, ((CheckBox) view).isChecked());
    }
  }

  private void submitForm(View issueFormView) {
    Bundle arguments = new Bundle();
    View reportIssueForm = issueFormView.findViewById(R.id.report_issue_form);
    // Only views inside the report_issue_form subtree are collected.
    List<View> focusableViews = collectFocusableViews(reportIssueForm);

    putAllFields(arguments, focusableViews);
    analytics.logUserReportIssue(arguments);
  }

  private List<View> collectFocusableViews(View view) {
    List<View> focusableViews = new ArrayList<>();
    // Nested groups are recursed into and never added themselves, even when focusable; only
    // focusable leaves are returned, in layout order. A non-group view passed in yields an empty
    // list.
    if (view instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup) view;
      for (int childPosition = 0; childPosition < viewGroup.getChildCount(); childPosition++) {
        View child = viewGroup.getChildAt(childPosition);
        if (child instanceof ViewGroup) {
          focusableViews.addAll(collectFocusableViews(child));
        } else if (child.isFocusable()) {
          focusableViews.add(child);
        }
      }
    }
    return focusableViews;
  }

  private void onSubmitClick(View contentView, View view) {
    submitForm(contentView);
    // The flag must be set before dismiss(), because dismiss runs the listener that reads it.
    submitted0 = true;
    dismiss();
  }

  private void onCancelClick(View view) {
    dismiss();
  }

  public void show(View view) {
    showAtLocation(view, Gravity.CENTER, 0, 0);
    PopupUtils.applyDim(this);
  }

  private String toIssueType(String viewTag) {
    switch (viewTag) {
      case "issue_website":
        return IssueType.ISSUE_WEBSITE.toString();
      case "how_it_happened":
        return IssueType.HOW_IT_HAPPENED.toString();
      case "media_playback_issue":
        return IssueType.MEDIA_PLAYBACK_ISSUE.toString();
      case "crash_or_responsiveness":
        return IssueType.CRASH_OR_RESPONSIVENESS.toString();
      case "interface_issue":
        return IssueType.INTERFACE_ISSUE.toString();
      case "other":
        return IssueType.OTHER.toString();
      // Any unlisted tag maps to the empty key, so several such views share it and the last one
      // written wins in the bundle.
      default:
        return "";
    }
  }

  private void putAllFields(Bundle arguments, List<View> focusableViews) {
    for (View view : focusableViews) {
      // Each field's tag is expected to be a String naming its issue type.
      String issueType = toIssueType((String) view.getTag());
      putFieldValue(arguments, issueType, view);
    }
  }
}
