/*
 * Lets the user type a reason and submit a report, with the Report button enabled only for
 * non-empty text and disabled while a submission is pending. The presenter is built from the
 * intent's type, uid and session id, and reports back through showReportError or onReportSuccess.
 */
package com.obvolio.radar.tv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.constants.UserKeys;
import com.obvolio.radar.tv.present.common2.ReportPresenter;
import com.obvolio.radar.tv.present.common.view.ReportView;
import com.obvolio.radar.tv.util.ToastUtil;

public class ReportActivity extends BaseNavActivity implements TextWatcher, ReportView {

    @BindView(R.id.et_reason)
    EditText etReason;
    @BindView(R.id.btn_report)
    Button btnReport;
    private ReportPresenter reportPresenter;
    private boolean reportPending;

    /**
     * Only uid and type are set here. session_id is read in onCreate but must be added by the
     * caller, otherwise it becomes an empty string.
     */
    public static Intent createIntent(Context context, String uid, int type) {
        return new Intent(context, ReportActivity.class).putExtra(UserKeys.uidKey, uid).putExtra("type", type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        showTitle("Report");
        etReason.addTextChangedListener(this);
        // type defaults to -1 when the extra is missing, and an absent uid or session id becomes
        // an empty string, so the presenter never receives null for them.
        int type = getIntent().getIntExtra("type", -1);
        String uid = getIntent().getStringExtra(UserKeys.uidKey);
        String sessionId = getIntent().getStringExtra("session_id");
        if (uid == null) {
            uid = "";
        }
        if (sessionId == null) {
            sessionId = "";
        }
        reportPresenter = new ReportPresenter(this, type, uid, sessionId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    @OnClick(R.id.btn_report)
    public void onClick() {
        // Disabling the button first and marking the report pending keeps onTextChanged from
        // re-enabling the button during the request, so one tap sends one report.
        btnReport.setEnabled(false);
        reportPending = true;
        reportPresenter.submitReport(etReason.getText().toString());
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Any non-empty text enables reporting while no request is pending, including whitespace only.
        btnReport.setEnabled(!reportPending && !TextUtils.isEmpty(charSequence));
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void showReportError(String errorMessage) {
        // Clearing the pending flag and re-enabling the button lets the user retry. The button is
        // enabled even if the field has since been emptied.
        reportPending = false;
        btnReport.setEnabled(true);
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReportSuccess() {
        ToastUtil.show(this, "Report success.");
        finish();
    }
}
