/*
 * Runs the end-user licence screen: each option is a LinearLayout row whose selected state acts as
 * a checkbox, and the accept button is enabled only while the required rows are selected.
 * Accepting stores whether statistics may be gathered, saves settings, cancels the reminder
 * notification and calls continueToNextScreen, which also runs at once when the licence was
 * already accepted. While the AttributionLoader is still loading, navigation is deferred through
 * refreshPending, and onAttributionsLoaded resumes it. Routing then goes to safe login, to the SMS
 * opt-out flow or to the welcome screen, and this activity finishes.
 */
package com.telteno.ms.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telteno.ms.engine.MobileSecurityApplication;
import com.telteno.ms.telteno_pc.R;
import com.telteno.ms.settings.ApplicationSettings;
import com.telteno.ms.tracking.OmnitureTracker;
import com.telteno.ms.tracking.TrackableActivity;
import com.telteno.ms.tracking.TrackingHelper;

import java.util.Arrays;
import java.util.Map;

import common.ActivationConfig;
import common.ActivationResolver;
import common.ActivationResult;
import common.AttributionLoader;
import app.payload.LicenseUtils;
import app.payload.NotificationHelper;

public class EulaActivity extends TrackableActivity implements View.OnClickListener, AttributionLoader.Listener {
    /**
     * Bundle keys for each row's selected state, written in onSaveInstanceState and read back in
     * onCreate when the activity is re-created.
     */
    private final String stateKeyTerms = "eula_state_terms";
    private final String stateKeyTermsCustom = "eula_state_terms_custom";
    private final String stateKeyStatistics = "eula_state_statistics";

    /**
     * Set when navigation is asked for while attributions are still loading; only one deferred
     * request is remembered.
     */
    private boolean refreshPending;

    private LinearLayout termsLayout;
    /**
     * Stays null unless the customized licence row is shown, and every use of it checks for that.
     */
    private LinearLayout termsCustomLayout;
    private LinearLayout statisticsLayout;
    private Button acceptButton;

    private AttributionLoader attributionLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the early exit because continueToNextScreen reads its loading flag even
        // when no layout is inflated.
        attributionLoader = new AttributionLoader(this, this);

        //Proceed if already accepted
        if (ApplicationSettings.instance().isEulaShown()) {
            // With false the SMS opt-out flow is never started, so routing goes to safe login or
            // straight to the welcome screen.
            continueToNextScreen(false);
            return;
        }

        setContentView(R.layout.eula);

        UiHelper.humanlyConfigureActionbar(this);

        //Please accept...
        UiHelper.setActionbarHint(this);
        TextView text = ((TextView) findViewById(R.id.text));
        text.setText(getString(R.string.AGREE_TERMS, getString(R.string.APP_NAME_LONG)));

        //Terms -checkbox
        termsLayout = (LinearLayout) findViewById(R.id.layout_terms);
        termsLayout.setOnClickListener(this);
        TextView termsCheckBox = (TextView) termsLayout.findViewById(R.id.textview);
        // Without LinkMovementMethod the ClickableSpans set below would not receive taps.
        termsCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        //Read policies
        setHtmlTextWithLinks(termsCheckBox, getString(R.string.CHECKBOX_EULA,
                getString(R.string.url_privacy_policy),
                getString(R.string.url_eula)));

        //EULA - customization
        String eulaCustomizedUrl = getString(R.string.url_eula_customized);
        // The row is shown only when the URL resource is non-empty and the opt-out applies, and it
        // starts selected.
        if (eulaCustomizedUrl.length() > 0 && ActivationSmsOptOut.isApplicable(this)) {
            termsCustomLayout = (LinearLayout) findViewById(R.id.layout_terms_customized);
            termsCustomLayout.setOnClickListener(this);
            termsCustomLayout.setVisibility(View.VISIBLE);
            termsCustomLayout.setSelected(true);
            TextView termsCustomCheckBox = (TextView) termsCustomLayout.findViewById(R.id.textview);
            termsCustomCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
            setHtmlTextWithLinks(termsCustomCheckBox, getString(R.string.EULA_CUSTOMIZED, eulaCustomizedUrl));
        }

        //Checkbox Statistics
        statisticsLayout = (LinearLayout) findViewById(R.id.layout_statistics);
        statisticsLayout.setOnClickListener(this);
        TextView statisticsCheckBox = (TextView) statisticsLayout.findViewById(R.id.textview);
        statisticsCheckBox.setText(R.string.CHECKBOX_STATISTICS_OPT_OUT);
        // The inner text view gets the listener too, and onClick maps it back to its parent row.
        statisticsCheckBox.setOnClickListener(this);

        // On re-creation the saved selections replace the defaults, and a key missing from the
        // bundle reads as false.
        if (savedInstanceState != null) {
            //Restore
            if (TrackingHelper.isTrackingEnabled()) {
                //Statistics gathering used (allowed)
                statisticsLayout.setSelected(savedInstanceState.getBoolean(stateKeyStatistics));
            } else {
                //Statistics gathering not used: hide the option to reduce confusion.
                statisticsLayout.setVisibility(View.GONE);
            }
            termsLayout.setSelected(savedInstanceState.getBoolean(stateKeyTerms));
            if (termsCustomLayout != null) {
                termsCustomLayout.setSelected(savedInstanceState.getBoolean(stateKeyTermsCustom));
            }
        } else {
            if (TrackingHelper.isTrackingEnabled()) {
                //Default checked
                termsLayout.setSelected(true);
                statisticsLayout.setSelected(true);
            } else {
                termsLayout.setSelected(true);
                // A hidden statistics row is never selected, so accepting stores tracking as not
                // allowed.
                statisticsLayout.setVisibility(View.GONE);
            }
        }

        acceptButton = (Button) findViewById(R.id.button);
        acceptButton.setOnClickListener(this);
        // Computed once all rows have their starting state.
        updateAcceptButton();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(stateKeyTerms, termsLayout.isSelected());
        if (termsCustomLayout != null) {
            // Written only when the row exists, matching the guarded read in onCreate.
            outState.putBoolean(stateKeyTermsCustom, termsCustomLayout.isSelected());
        }
        outState.putBoolean(stateKeyStatistics, statisticsLayout.isSelected());
        super.onSaveInstanceState(outState);
    }

    /** {@inheritDoc} */
    @Override
    public void onResume() {
        super.onResume();
        if (ApplicationSettings.instance().isEulaShown()) {
            //Already accepted: skip showing this
            continueToNextScreen(false);
        } else {
            // Checks whether the configured activation types include the safe-login-only entry.
            boolean safeLoginOnly = Arrays.asList(LicenseUtils.instance().resources.getStringArray(R.array.ALLOWED_ACTIVATION_TYPES)).contains("ACTIVATION_TYPE_SAFE_LOGIN_ONLY");
            //Load attributions when only safe login is allowed and no referrer is stored
            String referrer = TrackingHelper.instance().storage.getString("k1", null);
            if (TextUtils.isEmpty(referrer) && safeLoginOnly) {
                final String token = "";
                String cwsUrl = "https://stable.attr.example/attr/v1/attributes";
                if (!(TextUtils.isEmpty(token) || TextUtils.isEmpty(cwsUrl))) {
                    // The loading flag keeps repeated resumes from starting a second load.
                    if (!attributionLoader.loading) {
                        attributionLoader.loading = true;
                        attributionLoader.mode = 3;
                        attributionLoader.start();
                    }
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onPause() {
        // isFinishing limits the reminder to a real close before acceptance, not a rotation or a
        // move to the background; the same id is cancelled on accept.
        if (isFinishing() && !ApplicationSettings.instance().isEulaShown() &&
                ApplicationSettings.instance().isNotificationEnabled()) {
            NotificationHelper notificationHelperObj = new NotificationHelper(MobileSecurityApplication.getAppContext());
            notificationHelperObj.show(-28);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (attributionLoader != null) {
            // Stops any pending attribution load along with the activity.
            attributionLoader.stop(false);
        }
        super.onDestroy();
    }

    /**
     * Example: terms selected and no customized row gives enabled; customized row shown but
     * unselected gives disabled. The statistics row never affects the button.
     */
    private void updateAcceptButton() {
        acceptButton.setEnabled(termsLayout.isSelected() &&
                (termsCustomLayout == null || termsCustomLayout.isSelected()));
    }

    /**
     * A click on an inner text view is remapped to its row by the parent id; a parent that is
     * neither the terms nor the statistics row is taken as the customized row.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.textview) {
            if (((View) view.getParent()).getId() == R.id.layout_terms) {
                id = R.id.layout_terms;
            } else if (((View) view.getParent()).getId() == R.id.layout_statistics) {
                id = R.id.layout_statistics;
            } else {
                id = R.id.layout_terms_customized;
            }
        }
        if (id == R.id.layout_terms) {
            termsLayout.setSelected(!termsLayout.isSelected());
            updateAcceptButton();
        } else if (id == R.id.layout_terms_customized) {
            termsCustomLayout.setSelected(!termsCustomLayout.isSelected());
            updateAcceptButton();
        } else if (id == R.id.layout_statistics) {
            // Statistics is optional, so the accept button is not recomputed.
            statisticsLayout.setSelected(!statisticsLayout.isSelected());
        } else if (id == R.id.button) {
            // The statistics row's selection is stored as permission to track.
            boolean statisticsAllowed = statisticsLayout.isSelected();
            //Store settings
            ApplicationSettings.instance().
                    setBoolean(ApplicationSettings.Key.TRACKING_ALLOWED, statisticsAllowed);

            ApplicationSettings.instance().save();
            NotificationHelper notificationHelperObj = new NotificationHelper(MobileSecurityApplication.getAppContext());
            // Removes the reminder that onPause posts with this id when the screen closes
            // unaccepted.
            notificationHelperObj.notificationManager.cancel(-28);

            //Continue to safe login or welcome screen
            continueToNextScreen(true);
        }
    }

    @Override
    public final void onAttributionsLoaded() {
        //Attributions download finished
        if (refreshPending) {
            // Cleared before continuing so a later callback cannot navigate a second time.
            refreshPending = false;
            continueToNextScreen(false);
        }
    }

    /**
     * Defers while attributions load; otherwise it picks the next screen and finishes, with
     * allowNewActivation deciding whether the SMS opt-out flow may be tried.
     */
    private void continueToNextScreen(boolean allowNewActivation) {
        if (attributionLoader.loading) {
            //Download and resolving is still in progress.
            //Let the callback take care of the rest.
            refreshPending = true;
        } else {
            ActivationResult activation = ActivationResolver.resolve(this, ActivationConfig.DEFAULT);
            String activationCode = null;
            // Only a result of type 2 supplies a code; every other type leaves it null.
            if (activation.type == 2) {
                activationCode = activation.code;
            }
            boolean activationCodeNeeded = false;
            LicenseUtils utils = LicenseUtils.instance();
            // An activation is needed only when the resolver gave no code, safe-login-only is
            // configured, the licence is not activated and no safe activation code is stored.
            if (activationCode == null &&
                    Arrays.asList(utils.resources.getStringArray(R.array.ALLOWED_ACTIVATION_TYPES)).
                            contains("ACTIVATION_TYPE_SAFE_LOGIN_ONLY")) {
                //Need to activate ºsafe
                if (LicenseUtils.isActivated() ||
                        !TextUtils.isEmpty(ApplicationSettings.instance().getString(ApplicationSettings.Key.SAFE_ACTIVATION_CODE))) {
                    //Already activated
                } else {
                    activationCodeNeeded = true;
                }
            }
            // One intent serves all branches, so any referrer extras reach whichever screen is
            // started.
            Intent intent = new Intent();
            String referrer = TrackingHelper.instance().storage.getString("k1", null);
            boolean attributionsCached = !"".isEmpty();

            String campaignId;
            boolean validReferrer = false;
            if (attributionsCached && !TextUtils.isEmpty(referrer)) {
                Map<String, String> campaignParts = OmnitureTracker.parseReferrer(referrer);
                campaignId = campaignParts.get("utm_term");
                // A referrer counts as valid only with both utm_term and utm_source; a utm_term
                // alone still adds the attribution id, and the raw referrer is added in either
                // case.
                if (!TextUtils.isEmpty(campaignId)) {
                    if (!TextUtils.isEmpty(campaignParts.get("utm_source"))) {
                        validReferrer = true;
                    }
                    intent.putExtra("safe.attribution.id", campaignId);
                }

                //in case there is no campaignId use normal referrer
                intent.putExtra("safe.referrer", referrer);
            }

            // A needed activation or a valid referrer sends the user to safe login without
            // creating an account.
            if (activationCodeNeeded || validReferrer) {
                //Go to safe login
                intent.setClass(getApplicationContext(), SafeloginActivity.class);
                intent.putExtra("safe.create.account", false);
                intent.putExtra("safe.start.main.on.back", false);
                startActivity(intent);
            } else if (!(allowNewActivation && ActivationSmsOptOut.startIfNeeded(this))) {
                //Go to welcome screen
                intent.setClass(getApplicationContext(), WelcomeScreenActivity.class);
                // Reached when allowNewActivation is false or startIfNeeded returns false; the
                // welcome screen starts a new task that clears the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            // Runs on every path that is not deferred, including the one where startIfNeeded
            // started another screen.
            finish();
        }
    }

    /**
     * Parses the HTML, swaps each URLSpan for a ClickableSpan that opens its URL through
     * UiHelper.openUrl, and keeps the unmodified parsed text as the view's tag.
     */
    private void setHtmlTextWithLinks(TextView v, String text) {
        final CharSequence cs = Html.fromHtml(text);
        final SpannableStringBuilder sb = new SpannableStringBuilder(cs);
        // Replace all spans with ClickableSpan
        for (URLSpan span : sb.getSpans(0, cs.length(), URLSpan.class))
            replaceUrlSpan(sb, span);
        v.setText(sb);
        v.setTag(cs);
    }

    private void replaceUrlSpan(SpannableStringBuilder spannable, final URLSpan span) {

        // The new span takes the old span's start, end and flags, so it covers the same text.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                UiHelper.openUrl(EulaActivity.this, span.getURL());
            }
        }, spannable.getSpanStart(span), spannable.getSpanEnd(span), spannable.getSpanFlags(span));
        // Removed only after its position is read, since a span no longer attached reports -1 as
        // its start and end.
        spannable.removeSpan(span);
    }
}
